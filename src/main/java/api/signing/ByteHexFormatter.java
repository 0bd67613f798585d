/*
 * Kotlin function object that turns one byte into hex text; RequestSigner passes the shared
 * INSTANCE to joinToString when rendering nonce bytes and HMAC digests.
 */
package api.signing;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;

// Formats one byte as two lowercase hex digits.
public final class ByteHexFormatter extends Lambda implements Function1 {
    public static final ByteHexFormatter INSTANCE = new ByteHexFormatter(1);

    public ByteHexFormatter(int arity) {
        super(arity);
    }

    @Override // functions.Function1
    public final Object invoke(Object obj) {
        // Masking with 255 turns a signed byte such as -1 into 255, so it prints as ff and not as
        // a negative number.
        return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Number) obj).byteValue() & 255)}, 1));
    }
}
