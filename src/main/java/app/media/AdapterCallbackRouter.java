/*
 * Dispatches a two-argument call to one of several receiver methods, chosen by the kind passed at
 * construction, so one function-reference type can stand for several suspending callbacks. The
 * receiver comes from the FunctionReferenceImpl base. Every branch casts the first argument to the
 * parameter type of the chosen method and passes the second on as the Continuation of a suspending
 * call.
 */
package app.media;

import app.concurrent.CoroutineChecks;
import app.concurrent.Dispatchers;
import app.coroutines.Continuation;
import app.functions.FragmentHomeBinding;
import app.runtime.FunctionReferenceImpl;
import com.belreza.nativeandroidapp.startup.attribution.InstallAttributionRepository;
import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent;
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoIdentity;

public final class AdapterCallbackRouter extends FunctionReferenceImpl implements FragmentHomeBinding {

    public final int kind;

    /**
     * The first six arguments go unchanged to FunctionReferenceImpl; only the last, i5, is kept
     * here as kind.
     */
    public AdapterCallbackRouter(int i, Object obj, Class cls, String str, String str2, int i10, int i5) {
        super(i, obj, cls, str, str2, i10);
        this.kind = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // kind is fixed at construction, so every call on one instance takes the same branch.
        switch (this.kind) {
            case 0:
                boolean zBooleanValue = ((Boolean) obj).booleanValue();
                Continuation continuation = (Continuation) obj2;
                ((MediaCredentialStore) this.receiver).getClass();
                // The getClass call on the receiver throws NullPointerException if the receiver is
                // null, before any work starts; the credential read then runs on the IO
                // dispatcher, suspending the caller's continuation until it returns.
                return CoroutineChecks.withContext(Dispatchers.IO, new ReadMediaCredentialSuspend(zBooleanValue, null), continuation);
            case 1:
                return ((InstallAttributionRepository) this.receiver).sendAppEnterOutboxEvent$app_release((AppEnterEvent) obj, (Continuation) obj2);
            case 2:
                return ((InstallAttributionRepository) this.receiver).recoverQuavaNoClaim$app_release((QuavaNoIdentity) obj, (Continuation) obj2);
            default:
                return ((InstallAttributionRepository) this.receiver).recoverQuavaNoClaim$app_release((QuavaNoIdentity) obj, (Continuation) obj2);
        }
    }
}
