package app.font

import android.view.View
import androidx.viewbinding.ViewBindings
import app.media.envelope.EnvelopeException as CodedException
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

        // Walks the GIF block structure and rejects files over the size, frame or pixel budget.
        @JvmStatic
        fun validateGifBytes(bytes: ByteArray) {
            // Thirteen bytes hold the signature and the logical screen descriptor, so shorter
            // input cannot contain a block and falls through to the rejection at the end.
            if (bytes.size >= 14) {
                val signatures = setOf("GIF87a", "GIF89a")
                var frameCount = 0
                val signature = bytes.copyOfRange(0, 6)
                if (signatures.contains(String(signature, Charsets.US_ASCII))) {
                    val width = b0(bytes, 6)
                    val height = b0(bytes, 8)
                    // Logical screen size is read little-endian at offsets 6 and 8. The cap of
                    // 4194304 pixels equals 2048 by 2048, though one side may reach 8192 if the
                    // other is small.
                    if (width <= 0 || height <= 0 || width > 8192 || height > 8192 || width.toLong() * height > 4194304L) {
                        throw CodedException("DECODE_PIXEL_BUDGET")
                    }
                    var pos = 13
                    if ((c0(bytes, 10) and 0x80) != 0) {
                        // Bit 0x80 of the packed byte marks a global colour table of 2^(n+1)
                        // three-byte entries. With n = 7 that is 256 entries and 768 bytes, so the
                        // blocks start at 781.
                        pos = 13 + (1 shl ((c0(bytes, 10) and 7) + 1)) * 3
                    }
                    var totalArea = 0L
                    blocks@ while (true) {
                        val next = pos + 1
                        val introducer = c0(bytes, pos)
                        // 33, 44 and 59 are the GIF extension, image descriptor and trailer
                        // introducers. Any other byte rejects the file.
                        if (introducer != 33) {
                            if (introducer != 44) {
                                if (introducer != 59) {
                                    a0()
                                }
                                // The trailer must be the very last byte and must follow at least
                                // one frame. This is the only normal return.
                                if (frameCount == 0 || next != bytes.size) {
                                    a0()
                                }
                                return
                            }
                            val left = b0(bytes, next)
                            val top = b0(bytes, pos + 3)
                            val frameWidth = b0(bytes, pos + 5)
                            val frameHeight = b0(bytes, pos + 7)
                            val flags = c0(bytes, pos + 9)
                            pos += 10
                            // Every frame needs a non-zero size and must lie inside the logical
                            // screen.
                            if (frameWidth < 1 || frameHeight < 1 || left + frameWidth > width || top + frameHeight > height) {
                                a0()
                            }
                            frameCount++
                            totalArea += frameWidth.toLong() * frameHeight
                            // The budgets cover all frames together: at most 240 frames and
                            // 16777216 frame pixels. For example, 240 frames of 256 by 256 total
                            // 15728640 and pass.
                            if (frameCount > 240 || totalArea > 16777216L) {
                                a0()
                            }
                            if ((flags and 0x80) != 0) {
                                pos += (1 shl ((flags and 7) + 1)) * 3
                            }
                            var sub = pos + 1
                            val minCodeSize = c0(bytes, pos)
                            // The LZW minimum code size must be 2 through 8.
                            if (2 > minCodeSize || minCodeSize >= 9) {
                                a0()
                            }
                            // Image data is a chain of length-prefixed sub-blocks ended by a zero
                            // byte. After the terminator, pos points at the next block introducer.
                            while (true) {
                                pos = sub + 1
                                val size = c0(bytes, sub)
                                if (size == 0) {
                                    continue@blocks
                                }
                                // A sub-block longer than the remaining bytes leaves the loop and
                                // reaches the rejection below.
                                if (size > bytes.size - pos) {
                                    break
                                }
                                sub = size + pos
                            }
                            a0()
                        }
                        // Skips the introducer and the label. Reading the label only confirms that
                        // it exists.
                        pos += 2
                        c0(bytes, next)
                        while (true) {
                            val sub = pos + 1
                            val size = c0(bytes, pos)
                            if (size != 0) {
                                if (size > bytes.size - sub) {
                                    a0()
                                }
                                pos = size + sub
                                continue
                            }
                            pos = sub
                            break
                        }
                    }
                }
            }
            // Reached for input under 14 bytes or with a signature other than GIF87a or GIF89a.
            a0()
        }

        @JvmStatic
        fun a0(): Nothing {
            // Every GIF structure or budget failure, whether malformed or oversized, is reported
            // through this one code.
            throw CodedException("DECODE_ANIMATION_BUDGET")
        }

        @JvmStatic
        fun b0(bytes: ByteArray, offset: Int): Int {
            // This is a little-endian 16-bit read: bytes 0x20 and 0x03 give 800.
            val low = c0(bytes, offset)
            return (c0(bytes, offset + 1) shl 8) or low
        }

        @JvmStatic
        fun c0(bytes: ByteArray, index: Int): Int {
            if (index < 0 || index >= bytes.size) {
                a0()
            }
            return bytes[index].toInt() and 0xff
        }

        // viewbinding's ViewBindings.findChildViewById, under the name the first commit's screens call it by.
        @JvmStatic
        fun findChildViewById(view: View?, id: Int): View? = ViewBindings.findChildViewById(view, id)
    }
}
