/*
 * Packs seventeen small one-argument functions into one class: each shared instance fixes a
 * variant index, and invoke switches on it. The branches cover cache-key strings, a digest line
 * for key material, a memory reservation with one reclaim-and-retry, and a decode size estimate.
 * Others zero and release buffers, wrap objects in weak references, check whether a reference was
 * cleared, and format bytes as hex. Casts are unchecked, so a wrong argument type fails with
 * ClassCastException, which rethrow passes on as is.
 */
package app.media;

import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;

public final class CacheTransform extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final CacheTransform entryKeyValue = new CacheTransform(1, 0);
    public static final CacheTransform cacheLoader = new CacheTransform(1, 1);
    public static final CacheTransform sizeBudget = new CacheTransform(1, 2);
    public static final CacheTransform entryToString = new CacheTransform(1, 3);
    public static final CacheTransform throwableLogger = new CacheTransform(1, 4);
    public static final CacheTransform byteHexFormatter = new CacheTransform(1, 5);
    public static final CacheTransform wiper = new CacheTransform(1, 6);
    public static final CacheTransform closer = new CacheTransform(1, 7);
    public static final CacheTransform stringKeyer = new CacheTransform(1, 8);
    public static final CacheTransform stringKeyerAlt = new CacheTransform(1, 9);
    public static final CacheTransform weakRunnable = new CacheTransform(1, 10);
    public static final CacheTransform weakRefCleared = new CacheTransform(1, 11);
    public static final CacheTransform byteHexFormatterAlt = new CacheTransform(1, 12);
    public static final CacheTransform weakWrapper = new CacheTransform(1, 13);
    public static final CacheTransform weakRefClearedAlt = new CacheTransform(1, 14);
    public static final CacheTransform throwableLoggerAlt = new CacheTransform(1, 15);
    public static final CacheTransform intHexFormatter = new CacheTransform(1, 16);
    /**
     * Selects the branch of invoke; values above 15 fall to the default branch.
     */
    public final int variant;

    public CacheTransform(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object arg0) {
        try {
            switch (this.variant) {
                // Turns an entry into "key:hex", where hex is the SHA-256 of the byte value;
                // EmbeddedMaterials joins these lines to build its id.
                case 0: {
                    Map.Entry entry = (Map.Entry) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("<name for destructuring parameter 0>", entry);
                    return ((String) entry.getKey()) + ":" + EnvelopeCodec.sha256Hex((byte[]) entry.getValue());
                }
                // Tries to reserve the given number of bytes in ReleaseSignals.releaseSignal and
                // returns the reservation, or null when none is granted.
                case 1: {
                    long longValue = ((Number) arg0).longValue();
                    // Built up front but only invoked when the first reservation fails.
                    ReclaimWhileOverBudget release = new ReclaimWhileOverBudget(longValue, true);
                    SparseBitSet sparseBitSet = ReleaseSignals.releaseSignal;
                    sparseBitSet.getClass();
                    // A negative request throws IllegalArgumentException instead of returning
                    // null.
                    if (longValue < 0L) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    MemoryReleaseCallback callback;
                    // Requests above min(64 MiB, a quarter of the max heap) are refused without
                    // trying; with a 128 MiB heap the cap is 32 MiB, so 40 MiB returns null.
                    if (longValue > Math.min(67108864L, Runtime.getRuntime().maxMemory() / 4)) {
                        callback = null;
                    } else {
                        callback = SparseBitSet.tryReserve(sparseBitSet, longValue);
                        if (callback == null) {
                            // One more attempt after the release callback has run.
                            release.invoke();
                            callback = SparseBitSet.tryReserve(sparseBitSet, longValue);
                        }
                    }
                    return callback;
                }
                // Estimates the memory needed to decode a variant. The plaintext size must be 1 to
                // 20 MiB, and four bytes are counted per plaintext byte. 16 MiB of headroom plus
                // that count must fit in half the max heap, and 256 KiB is added to the result.
                case 2: {
                    EncryptedCoilData encryptedCoilData = (EncryptedCoilData) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("it", encryptedCoilData);
                    int size = encryptedCoilData.descriptor.variant.plaintextBytes;
                    long maxMemory = Runtime.getRuntime().maxMemory();
                    if (1 > size || size >= 20971521) {
                        throw new EnvelopeException("SIZE_BUDGET");
                    }
                    long decodedBytes = (long) size * 4;
                    if (16777216L + decodedBytes > maxMemory / 2) {
                        throw new EnvelopeException("DECODE_MEMORY_BUDGET");
                    }
                    // Example: 1,000,000 plaintext bytes gives 4,000,000, needs a max heap of at
                    // least 41,554,432 bytes, and returns 4,262,144.
                    return decodedBytes + 262144L;
                }
                // Formats an entry as "key=value"; a null key or value prints as null.
                case 3: {
                    Map.Entry entry2 = (Map.Entry) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("it", entry2);
                    Object key = entry2.getKey();
                    Object value = entry2.getValue();
                    return key + "=" + value;
                }
                // Accepts a throwable and drops it, returning Unit; variant 15 does the same.
                case 4: {
                    app.runtime.Intrinsics.checkNotNullParameter("it", (Throwable) arg0);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    return unit;
                }
                // Masks the value to 0..255 and prints two lowercase hex digits: -1 gives "ff",
                // and 300 narrows to 44 and gives "2c".
                case 5:
                    return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Number) arg0).byteValue() & 0xff)}, 1));
                // Zero-fills the byte array in place; the holder keeps the same, now blank, array.
                case 6: {
                    BytesWithTimestamp bytesWithTimestamp = (BytesWithTimestamp) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("it", bytesWithTimestamp);
                    Arrays.fill(bytesWithTimestamp.bytes, (byte) 0);
                    kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                    return unit2;
                }
                case 7: {
                    BufferHolder holder = (BufferHolder) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("it", holder);
                    holder.release();
                    kotlin.Unit unit3 = kotlin.Unit.INSTANCE;
                    return unit3;
                }
                // Prefixes the string with its UTF-16 length and a colon, so "abc" becomes
                // "3:abc"; variant 9 is identical.
                case 8: {
                    String str = (String) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("it", str);
                    return str.length() + ":" + str;
                }
                case 9: {
                    String str2 = (String) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("it", str2);
                    return str2.length() + ":" + str2;
                }
                // Holding the result does not keep the runnable reachable.
                case 10: {
                    Runnable runnable = (Runnable) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("it", runnable);
                    return new WeakReference<>(runnable);
                }
                // TRUE once the referent has been collected or cleared; variant 14 is identical.
                case 11: {
                    WeakReference weakReference = (WeakReference) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("it", weakReference);
                    if (weakReference.get() == null) {
                        return Boolean.TRUE;
                    }
                    return false;
                }
                // Unlike variant 5, the Byte is passed unmasked; Formatter prints a negative Byte
                // as its unsigned value, so -1 still gives "ff".
                case 12:
                    return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) arg0).byteValue())}, 1));
                case 13: {
                    app.runtime.Intrinsics.checkNotNullParameter("it", arg0);
                    return new WeakReference<>(arg0);
                }
                case 14: {
                    WeakReference weakReference2 = (WeakReference) arg0;
                    app.runtime.Intrinsics.checkNotNullParameter("it", weakReference2);
                    if (weakReference2.get() == null) {
                        return Boolean.TRUE;
                    }
                    return false;
                }
                case 15: {
                    app.runtime.Intrinsics.checkNotNullParameter("it", (Throwable) arg0);
                    kotlin.Unit unit4 = kotlin.Unit.INSTANCE;
                    return unit4;
                }
                // Variant 16 and any unknown index behave like variant 5.
                default:
                    return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Number) arg0).byteValue() & 0xff)}, 1));
            }
        } catch (Throwable thrown) {
            // Lets EnvelopeException and other checked throwables leave invoke, which declares
            // none.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
