/*
 * Three zero-argument suppliers that read StartupInitializer's static fields only when invoked, so
 * a dependent object gets the value current at call time and not at construction.
 * StartupInitializer passes CHANNEL_NO to BootstrapRepository and INSTALL_ATTRIBUTION_REPOSITORY
 * to AttributionManager; each invoke reads the field again.
 */
package app.startup;

import kotlin.jvm.functions.Function0;

import app.runtime.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.belreza.nativeandroidapp.startup.attribution.AttributionStore;
import com.belreza.nativeandroidapp.startup.attribution.InstallAttributionRepository;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapRepository;

public final class StartupDependency extends Lambda implements Function0 {
    public static final StartupDependency BOOTSTRAP_REPOSITORY = new StartupDependency(0, 0);
    public static final StartupDependency CHANNEL_NO = new StartupDependency(0, 1);
    public static final StartupDependency INSTALL_ATTRIBUTION_REPOSITORY = new StartupDependency(0, 2);
    /**
     * Chooses what invoke returns: 0 gives the bootstrap repository, 1 the channel number, and any
     * other value the install attribution repository.
     */
    public final int selector;

    public StartupDependency(int arity, int selector) {
        super(arity);
        this.selector = selector;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                BootstrapRepository bootstrapRepository = StartupInitializer.bootstrapRepository;
                if (bootstrapRepository != null) {
                    return bootstrapRepository;
                }
                // An unset field throws instead of returning null; the throw null after it is
                // never reached.
                Intrinsics.throwUninitializedPropertyAccessException("bootstrapRepository");
                throw null;
            case 1:
                AttributionStore attributionStore = StartupInitializer.attributionStore;
                if (attributionStore != null) {
                    // The store is read on each invoke, so every call gets the channel number from
                    // the store at that moment.
                    return attributionStore.read().getChannelNo();
                }
                Intrinsics.throwUninitializedPropertyAccessException("attributionStore");
                throw null;
            default:
                InstallAttributionRepository installAttributionRepository = StartupInitializer.installAttributionRepository;
                if (installAttributionRepository != null) {
                    return installAttributionRepository;
                }
                Intrinsics.throwUninitializedPropertyAccessException("installAttributionRepository");
                throw null;
        }
    }
}
