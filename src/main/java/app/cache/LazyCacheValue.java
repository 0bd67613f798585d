/*
 * Deferred computation behind CacheEntry's two lazy fields, evaluated against that entry's stored
 * headers when the lazy is first read. The kind number chosen by CacheEntry picks which header is
 * parsed.
 */
package app.cache;

import kotlin.jvm.functions.Function0;

import okhttp3.CacheControl;
import okhttp3.MediaType;

public final class LazyCacheValue implements Function0 {
    public final int kind;
    public final CacheEntry source;

    public LazyCacheValue(CacheEntry cacheEntry, int i) {
        this.kind = i;
        this.source = cacheEntry;
    }

    // Kind 0 parses the stored Cache-Control, any other kind the stored Content-Type
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CacheControl.Companion.parse(this.source.headers);
            default:
                String str = this.source.headers.get("Content-Type");
                if (str != null) {
                    return MediaType.Companion.parse(str);
                }
                // With no Content-Type header the lazy contentType value is null, so readers must
                // handle null.
                return null;
        }
    }
}
