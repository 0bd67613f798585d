/*
 * Produces the Coil cache key for encrypted media data, using an identity string read through a
 * ReferenceHolder tag on the request options. buildStandardAesGcmKey builds the key from that
 * identity and the data's descriptor. When the tag, its reference or the identity is absent, no
 * key is produced and MEDIA_IDENTITY_UNAVAILABLE is thrown unchecked.
 */
package app.media;

import app.media.envelope.EnvelopeException;
import app.outbox.CommonUtils;

import java.util.concurrent.atomic.AtomicReference;

public final class MediaIdentityResolver implements coil.key.Keyer {
    @Override
    public final String key(Object object, coil.request.Options context) {
        try {
            EncryptedCoilData data = (EncryptedCoilData) object;
            app.runtime.Intrinsics.checkNotNullParameter("data", data);

            ReferenceHolder holder = context.getTags().tag(ReferenceHolder.class);
            if (holder != null) {
                AtomicReference ref = holder.ref;
                if (ref != null) {
                    String identity = (String) ref.get();
                    if (identity != null) {
                        return CommonUtils.buildStandardAesGcmKey(identity, data.descriptor);
                    }
                }
            }
            throw new EnvelopeException("MEDIA_IDENTITY_UNAVAILABLE");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
