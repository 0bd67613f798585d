package app.font

import android.view.View
import android.view.ViewGroup
import app.network.UrlSanitizer
import java.net.URI
import java.util.Collections

/**
 * The helpers the app calls under this name. They stood in the R8-merged companion of E0.C_2, which stays out of the
 * build, and were moved here as they were.
 */
object CompatUtils {
    @JvmStatic
    fun containsKnownHost(urls: List<String>, disabled: Boolean): Boolean {
        // False when disabled or empty. Otherwise true only on an exact normalised host match,
        // so subdomains do not count.
        if (!disabled && !urls.isEmpty()) {
            for (url in urls) {
                if (normalizeHost(url) == "control.app.example") {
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
            val host = normalizeHost(url)
            if (UrlSanitizer.knownHosts.contains(host)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun normalizeHost(url: String): String {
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

    @JvmStatic
    fun findChildViewById(view: View?, id: Int): View? {
        // Searches the children only, never the view itself. A view that is not a group yields
        // null.
        if (view !is ViewGroup) {
            return null
        }
        for (index in 0 until view.childCount) {
            val found = view.getChildAt(index).findViewById<View>(id)
            if (found != null) {
                return found
            }
        }
        return null
    }

    @JvmStatic
    fun <K, V> toImmutableMap(map: Map<K, V>): Map<K, V> {
        // Returns a read-only map. Two or more entries are copied, keeping iteration order, so
        // later changes to the argument do not show through.
        return when (map.size) {
            0 -> emptyMap()
            1 -> {
                val entry = map.entries.first()
                Collections.singletonMap(entry.key, entry.value)
            }
            else -> Collections.unmodifiableMap(LinkedHashMap(map))
        }
    }
}
