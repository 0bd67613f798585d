/*
 * Static checks that throw EnvelopeException with a code string when a decode request or a byte
 * count is out of bounds.
 */
package app.media;

import app.media.envelope.EnvelopeException;
import app.runtime.Intrinsics;
import kotlin.collections.SetsKt;
import java.util.Set;

public abstract class ImageValidation {
    public static final Set SUPPORTED_MIME_TYPES = SetsKt.setOf(new String[]{"image/gif", "image/webp", "image/jpeg", "image/png"});

    public static void checkDecodeFormat(String str, String str2, int i, int i5) throws EnvelopeException {
        Intrinsics.checkNotNullParameter("expectedMime", str);
        // The expected MIME string must be supported and equal to the second argument; a null
        // second argument fails equals and reports DECODE_FORMAT.
        if (!SUPPORTED_MIME_TYPES.contains(str) || !str.equals(str2)) {
            throw new EnvelopeException("DECODE_FORMAT");
        }
        // Each side must be 1 to 8192 and the area at most 4194304, multiplied in long: 4096 ×
        // 1024 = 4194304 passes, 4096 × 1025 fails.
        if (i <= 0 || i5 <= 0 || i > 8192 || i5 > 8192 || ((long) i) * ((long) i5) > 4194304) {
            throw new EnvelopeException("DECODE_PIXEL_BUDGET");
        }
    }

    public static void checkSizeBudget(int i, int i5) throws EnvelopeException {
        // Accepts sizes 1 to 20971520 inclusive; this runs first, so a zero size reports
        // SIZE_BUDGET even when the lengths also differ.
        if (1 > i || i >= 20971521) {
            throw new EnvelopeException("SIZE_BUDGET");
        }
        if (i != i5) {
            throw new EnvelopeException("LENGTH_MISMATCH");
        }
    }
}
