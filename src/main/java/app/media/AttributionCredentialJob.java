/*
 * Reads the signing credential from the startup attribution store as a coroutine body.
 * invokeSuspend returns null until StartupInitializer reports it is initialised. After that, a
 * null store is reported as an uninitialised property; otherwise the store's current contents are
 * passed to readSigningCredential.
 */
package app.media;

import app.startup.StartupInitializer;
import com.belreza.nativeandroidapp.startup.attribution.AttributionStore;

public final class AttributionCredentialJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public AttributionCredentialJob(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The scope argument is ignored; each call builds a fresh job with arity 2, bound to the
        // given continuation.
        return new AttributionCredentialJob(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AttributionCredentialJob) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // The store reference is taken before the flag is checked, so the value examined below is
        // the one captured here.
        AttributionStore attributionStore = StartupInitializer.attributionStore;
        if (StartupInitializer.initialized) {
            if (attributionStore == null) {
                app.runtime.Intrinsics.throwUninitializedPropertyAccessException("attributionStore");
                // The call above always throws; this throw only marks the branch as ending.
                throw null;
            }
            return attributionStore.readSigningCredential(attributionStore.read());
        }
        return null;
    }
}
