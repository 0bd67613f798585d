/*
 * Builds Coil cache keys from Uri values: any scheme other than android.resource keys on the plain
 * string, while resource URIs also append the current configuration's uiMode bits so each variant
 * caches apart.
 */
package app.cache.key;

import app.runtime.Intrinsics;

import android.content.res.Configuration;
import android.net.Uri;

import coil.request.Options;

public final class UriCacheKeyer implements CacheKeyer {

    @Override
    public final String key(Object obj, Options context) {
        var uri = (Uri) obj;
        if (!Intrinsics.areEqual(uri.getScheme(), "android.resource")) return uri.toString();
        Configuration configuration = context.getContext().getResources().getConfiguration();
        // resource keys vary with the night-mode bits of the configuration
        return uri + "-" + (configuration.uiMode & 0x30);
    }

}
