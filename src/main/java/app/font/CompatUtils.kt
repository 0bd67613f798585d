package app.font

import android.view.View
import androidx.viewbinding.ViewBindings
import app.network.UrlSanitizer as HostLists
import java.net.URI

/**
 * The app's own members of the R8-merged class that the first commit names both `app.font.CompatUtils` and
 * `E0.C_2`. E0/C_2.kt stays out of the build (its supertype can't be identified); these members were moved here
 * from it as they stood, and are mended here.
 */
abstract class CompatUtils {
    companion object {
        @JvmStatic
        fun containsKnownHost(urls: List<String>, disabled: Boolean): Boolean {
            // False when disabled or empty. Otherwise true only on an exact normalised host match,
            // so subdomains do not count.
            if (!disabled && !urls.isEmpty()) {
                for (url in urls) {
                    if (q(url) == "control.app.example") {
                        return true
                    }
                }
                return false
            }
            return false
        }

        @JvmStatic
        fun containsTrackedUrl(rawUrls: List<String>): Boolean {
            if (rawUrls.isEmpty()) {
                return false
            }
            // Each URL's normalised host must match the known set exactly.
            for (url in rawUrls) {
                val host = q(url)
                if (HostLists.knownHosts.contains(host)) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun q(url: String): String {
            // Blank or unparsable input yields an empty string. A scheme is added when missing so
            // that a bare host parses as a host: " Example.COM/a " gives "example.com".
            val trimmed = url.trim()
            if (trimmed.isBlank()) {
                return ""
            }
            return runCatching {
                val withScheme = if (!trimmed.contains("://")) "https://".plus(trimmed) else trimmed
                URI(withScheme).host?.lowercase() ?: ""
            }.getOrDefault("")
        }

        // viewbinding's ViewBindings.findChildViewById, under the name the first commit's screens call it by.
        @JvmStatic
        fun findChildViewById(view: View?, id: Int): View? = ViewBindings.findChildViewById(view, id)
    }
}
