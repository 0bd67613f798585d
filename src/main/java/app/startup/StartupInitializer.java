/*
 * Wires the app's startup objects into static fields in a fixed order. It sets up the media
 * loader, then the line store and failover manager over the default line pool, the API factory,
 * and the config and attribution stores. It then builds the bootstrap repository, retrying client,
 * install attribution repository and attribution manager, and finally starts attribution and
 * app-enter delivery. initialize is synchronized and returns at once after a completed run, and
 * the volatile initialized flag lets other threads such as SplashIntentTask check readiness
 * without the lock. Later steps read earlier fields back, so each assignment must come before its
 * first read.
 */
package app.startup;

import android.content.Context;
import android.content.SharedPreferences;

import app.quavano.AttributionInitializer;
import app.delivery.AppEnterDelivery;
import app.line.FailoverManager;
import app.line.LineStore;
import app.network.ApiServiceFactory;
import app.network.RetryingApiClient;
import app.runtime.Intrinsics;

import com.belreza.nativeandroidapp.startup.attribution.AttributionGateway;
import com.belreza.nativeandroidapp.startup.attribution.AttributionManager;
import com.belreza.nativeandroidapp.startup.attribution.AttributionStore;
import com.belreza.nativeandroidapp.startup.attribution.InstallAttributionRepository;
import com.belreza.nativeandroidapp.startup.attribution.InstallTokenResolver;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfigStore;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapRepository;

import java.util.List;

public final class StartupInitializer {
    public static AttributionGateway attributionGateway;
    public static AttributionManager attributionManager;
    public static AttributionStore attributionStore;
    public static BootstrapConfigStore bootstrapConfigStore;
    public static BootstrapRepository bootstrapRepository;
    public static ApiServiceFactory apiServiceFactory;
    public static RetryingApiClient serviceRegistry;
    public static InstallAttributionRepository installAttributionRepository;
    public static final StartupInitializer INSTANCE = new StartupInitializer();
    /**
     * Set only as the last step of initialize, so true means every field above was assigned. If a
     * step throws, the flag stays false and the next call starts over from the top, reassigning
     * the fields.
     */
    public static volatile boolean initialized = false;
    public static LineStore lineRepository;
    public static FailoverManager lineManager;

    /**
     * Synchronized on the receiving instance, so concurrent callers on INSTANCE run the setup
     * once: the second waits, then sees initialized and returns.
     */
    public final synchronized void initialize(Context context, AttributionGateway attributionGateway) {
        Intrinsics.checkNotNullParameter("context", context);
        Intrinsics.checkNotNullParameter("attributionGateway", attributionGateway);
        if (initialized) {
            return;
        }
        // Every component below receives the application context, not the caller's context.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNull(applicationContext);
        app.media.MediaImageLoader.install(applicationContext);
        List defaultLinePool = LinePoolDefaults.defaultLinePool;
        Intrinsics.checkNotNullParameter("defaultLinePool", defaultLinePool);
        // Line data is kept in the line_repository_prefs file in private mode (0), with the
        // built-in pool given to LineStore as its default.
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("line_repository_prefs", 0);
        Intrinsics.checkNotNullExpressionValue("getSharedPreferences(...)", sharedPreferences);
        LineStore lineStore = new LineStore(sharedPreferences, defaultLinePool);
        lineRepository = lineStore;
        lineManager = new FailoverManager(lineStore);
        apiServiceFactory = new ApiServiceFactory();
        bootstrapConfigStore = BootstrapConfigStore.Companion.create(applicationContext);
        attributionStore = AttributionStore.Companion.create(applicationContext);
        // Each field is read back and checked before use. The checks pass as long as the
        // assignments above come first, and throw if that order changes.
        LineStore currentLineStore = lineRepository;
        if (currentLineStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lineRepository");
            throw null;
        }
        ApiServiceFactory factory = apiServiceFactory;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("apiServiceFactory");
            throw null;
        }
        BootstrapConfigStore configStore = bootstrapConfigStore;
        if (configStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bootstrapConfigStore");
            throw null;
        }
        // BootstrapRepository gets a supplier, not the value, so the channel number is read from
        // attributionStore each time the supplier is invoked.
        StartupDependency channelNoProvider = StartupDependency.CHANNEL_NO;
        bootstrapRepository = new BootstrapRepository(currentLineStore, factory, configStore, channelNoProvider);
        FailoverManager failoverManager = lineManager;
        if (failoverManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lineManager");
            throw null;
        }
        ApiServiceFactory registryFactory = apiServiceFactory;
        if (registryFactory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("apiServiceFactory");
            throw null;
        }
        // The retrying client is built on the same failover manager and API factory used by the
        // rest of startup.
        serviceRegistry = new RetryingApiClient(failoverManager, registryFactory);
        RetryingApiClient retryingApiClient = serviceRegistry;
        if (retryingApiClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serviceRegistry");
            throw null;
        }
        AttributionStore repositoryStore = attributionStore;
        if (repositoryStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("attributionStore");
            throw null;
        }
        // The install attribution repository is given the retrying client and the attribution
        // store, so both must already be set.
        installAttributionRepository = new InstallAttributionRepository(retryingApiClient, repositoryStore);
        AttributionStore managerStore = attributionStore;
        if (managerStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("attributionStore");
            throw null;
        }
        Object resolverCompanion = InstallTokenResolver.Companion;
        AttributionStore resolverStore = attributionStore;
        if (resolverStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("attributionStore");
            throw null;
        }
        BootstrapConfigStore resolverConfigStore = bootstrapConfigStore;
        if (resolverConfigStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bootstrapConfigStore");
            throw null;
        }
        LineStore resolverLineStore = lineRepository;
        if (resolverLineStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lineRepository");
            throw null;
        }
        // The token resolver takes the attribution store, the bootstrap config store and the line
        // store, so all three must exist first.
        InstallTokenResolver installTokenResolver = new InstallTokenResolver(resolverStore, resolverConfigStore, resolverLineStore);
        StartupDependency installRepositoryProvider = StartupDependency.INSTALL_ATTRIBUTION_REPOSITORY;
        // The manager gets the install repository through a supplier that reads the static field
        // on each call.
        attributionManager = new AttributionManager(managerStore, installTokenResolver, installRepositoryProvider);
        // Stored only on a run that reaches this point; calls after a completed run return early
        // and keep the first gateway.
        StartupInitializer.attributionGateway = attributionGateway;
        AttributionInitializer attributionInitializer = AttributionInitializer.INSTANCE;
        InstallAttributionRepository attributionRepository = installAttributionRepository;
        if (attributionRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("installAttributionRepository");
            throw null;
        }
        // Attribution and app-enter delivery start last, after every dependency they receive
        // exists; an exception in either leaves initialized false.
        attributionInitializer.initialize(applicationContext, attributionRepository);
        AppEnterDelivery appEnterDelivery = AppEnterDelivery.INSTANCE;
        InstallAttributionRepository deliveryRepository = installAttributionRepository;
        if (deliveryRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("installAttributionRepository");
            throw null;
        }
        appEnterDelivery.start(applicationContext, deliveryRepository);
        // The volatile write comes last, so threads that read initialized as true also see every
        // field assigned above.
        initialized = true;
    }
}
