package app.media;

import b.u_2;

/*
 * The kinds of the ReflectiveInvoker lambda group that can't compile, moved here unchanged from
 * its switch (left out of the build): 4 and 5 evaluate a CacheLimitReconciler, which exists nowhere
 * in the app. 8 and 9 call OnBackPressedDispatcher's private updateEnabledCallbacks (b.u_2), 10 the
 * Kotlin-internal readAppEnterOutboxContext under its release-build name (AppEnterOutbox and QuavaNo use real function references instead).
 */
final class ReflectiveInvokerParts {
    Object invoke(int kind) {
            switch (kind) {
                case 4:
                    return ((CacheLimitReconciler) this.c).evaluate();
                case 5:
                    return ((CacheLimitReconciler) this.c).evaluate();
                case 8:
                    ((u_2) this.c).c();
                    return Unit.INSTANCE;
                case 9:
                    ((u_2) this.c).c();
                    return Unit.INSTANCE;
                case 10:
                    return ((InstallAttributionRepository) this.c).readAppEnterOutboxContext$app_release();
            }
            return null;
    }
}
