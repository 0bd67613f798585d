/*
 * Snapshot of an HTTP response's send and receive times, whether a TLS handshake took place, and
 * its headers. writeTo stores the snapshot as newline-terminated text, and the BufferedSource
 * constructor reads it back in the same order, so the two must keep the same field order and
 * format. The Response constructor copies a live response. The parsed cache directives and media
 * type are worked out from the stored headers only on first access, through LazyCacheValue.
 */
package app.cache;

import app.runtime.Intrinsics;

import okhttp3.Headers;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

public final class CacheEntry {
    public final long sentAtMillis;
    public final long receivedAtMillis;
    public final Headers headers;
    public final boolean hasHandshake;
    /**
     * Each lazy holds its own LazyCacheValue, so a header is parsed only if its value is actually
     * read.
     */
    public final Lazy cacheControl = LazyKt.lazy(new LazyCacheValue(this, 0));
    public final Lazy contentType = LazyKt.lazy(new LazyCacheValue(this, 1));

    public CacheEntry(Response response) {
        this.sentAtMillis = response.sentRequestAtMillis();
        this.receivedAtMillis = response.receivedResponseAtMillis();
        // Only the presence of a handshake is kept, so an entry read back knows that one existed
        // but nothing about it.
        this.hasHandshake = response.handshake() != null;
        this.headers = response.headers();
    }

    public final void writeTo(BufferedSink bufferedSink) throws java.io.IOException {
        bufferedSink.writeDecimalLong(this.sentAtMillis).writeByte(10);
        bufferedSink.writeDecimalLong(this.receivedAtMillis).writeByte(10);
        bufferedSink.writeDecimalLong(this.hasHandshake ? 1L : 0L).writeByte(10);
        // The count comes before the header lines so the reader knows how many lines to consume.
        bufferedSink.writeDecimalLong(this.headers.size()).writeByte(10);
        int size = this.headers.size();
        for (int index = 0; index < size; index++) {
            bufferedSink.writeUtf8(this.headers.name(index)).writeUtf8(": ").writeUtf8(this.headers.value(index)).writeByte(10);
        }
    }

    public CacheEntry(BufferedSource bufferedSource) throws java.io.IOException {
        this.sentAtMillis = Long.parseLong(bufferedSource.readUtf8LineStrict());
        this.receivedAtMillis = Long.parseLong(bufferedSource.readUtf8LineStrict());
        // Any positive number counts as a handshake, though writeTo only writes 1 or 0.
        this.hasHandshake = Integer.parseInt(bufferedSource.readUtf8LineStrict()) > 0;
        // readUtf8LineStrict needs a newline-terminated line, so truncated input fails with an
        // exception, and a non-numeric line fails in parseInt.
        int count = Integer.parseInt(bufferedSource.readUtf8LineStrict());
        Headers.Builder builder = new Headers.Builder();
        for (int index = 0; index < count; index++) {
            String line = bufferedSource.readUtf8LineStrict();
            // The line is split at the first colon, so a value with its own colons, such as a URL,
            // stays whole; a line with no colon aborts the read.
            int separatorIndex = StringsKt.indexOf(line, ':', 0, false);
            if (separatorIndex == -1) {
                throw new IllegalArgumentException(("Unexpected header: " + line).toString());
            }
            String rawName = line.substring(0, separatorIndex);
            Intrinsics.checkNotNullExpressionValue("substring(...)", rawName);
            String str = StringsKt.trim(rawName).toString();
            // The value keeps everything after the colon, including the space that writeTo put
            // there; only the name is trimmed here.
            String rawValue = line.substring(separatorIndex + 1);
            Intrinsics.checkNotNullExpressionValue("substring(...)", rawValue);
            // addUnsafeNonAscii accepts values with non-ASCII characters, which the plain add
            // would reject.
            builder.addUnsafeNonAscii(str, rawValue);
        }
        this.headers = builder.build();
    }
}
