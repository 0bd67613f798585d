package app.media;

import app.startup.StartupInitializer;
import com.belreza.nativeandroidapp.startup.attribution.AttributionStore;

public final class AttributionCredentialJob extends z2.i implements H2.p_2 {
    public AttributionCredentialJob(int arity, x2.d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final x2.d_2 create(Object obj, x2.d_2 continuation) {
        return new AttributionCredentialJob(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AttributionCredentialJob) create((S2.z_2) obj, (x2.d_2) obj2)).invokeSuspend(t2.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        u2.w_2.J(obj);
        AttributionStore attributionStore = StartupInitializer.attributionStore;
        // No credential is available before startup initialization, so null is returned without
        // reading the store.
        if (StartupInitializer.initialized) {
            // After initialization, a null store does not give null; the call ends with an
            // exception.
            if (attributionStore == null) {
                app.runtime.Intrinsics.throwUninitializedPropertyAccessException("attributionStore");
                throw null;
            }
            return attributionStore.readSigningCredential(attributionStore.read());
        }
        return null;
    }
}
