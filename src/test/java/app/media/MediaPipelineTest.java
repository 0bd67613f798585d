/*
 * Exercises the encrypted-image path end to end under Robolectric against a local test server.
 * Before each test, setUp starts the server and applies a signed media config whose credential
 * callback returns one class-wide signing credential, so a media session is open when the test
 * body runs. Downloads go either through BudgetedFetchFunction or through the plaintext registry's
 * fetch. UI tests bind ImageViews with CommonUtils.loadImage and poll the main looper until a
 * drawable, a load state or a retry time appears. Many tests first clear the key, URL, disk or
 * memory caches so that a real download happens, and they restore static server settings in
 * finally blocks so those settings do not leak into later tests.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.activity.ComponentActivity;
import app.content.ContentRepository;
import app.content.UiTestSupport;
import app.outbox.CommonUtils;
import api.signing.SigningCredential;
import app.media.envelope.CancellationToken;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantMetadata;
import coil.Coil;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import com.belreza.nativeandroidapp.media.SignedMediaEnvelope;
import com.belreza.nativeandroidapp.model.Product;
import com.belreza.nativeandroidapp.startup.attribution.AttributionStore;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import standin.AttributionRoutes;
import standin.ContentRoutes;
import standin.MediaRoutes;
import standin.StandInServer;

/** Encrypted images: the signed media config, the media session and its leases, keys, ciphertext and decryption. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPipelineTest {
    /** One credential for the whole class: the session made by the first test keeps reading it. */
    private static SigningCredential credential;
    /**
     * Started again for each test; its request log and failingHosts map are what the assertions
     * read and what failure injection writes.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // A main-thread dispatch posted in an earlier test went with that test's main looper.
        MediaManager.listenerRegistry.dispatchPending.set(false);
        // Issuing also registers the credential with the server's attribution routes, so one issue
        // keeps a single credential id known to both client and server.
        if (credential == null) {
            credential = issueCredential();
        }
        // The callback ignores the force flag and returns at once, so even a forced refresh yields
        // this same credential.
        Function2<Boolean, Continuation<? super SigningCredential>, Object> credentials = (force, continuation) -> credential;
        SignedMediaEnvelope config = new Gson().fromJson(MediaRoutes.signedConfig(), SignedMediaEnvelope.class);
        // Asserting here makes a refused default config fail in setup instead of surfacing as
        // confusing failures inside every test.
        assertTrue(MediaManager.applySignedConfig(config, RuntimeEnvironment.getApplication(), credentials));
    }

    @Test
    public void encryptedImageDecryptsThroughTheSessionKeyAndOrigin() throws Exception {
        // Key requests are counted before and after so the test proves exactly one key fetch for
        // one image; the log lines then show the control POST, the key call answered 200, and a
        // ciphertext GET from the first origin.
        int keysBefore = MediaRoutes.keyRequests.get();
        byte[] plaintext = download("encrypted-1");
        assertArrayEquals(Files.readAllBytes(StandInServer.dataDir().resolve("media/encrypted-1.png")), plaintext);
        assertEquals(keysBefore + 1, MediaRoutes.keyRequests.get());
        assertTrue(server.log.contains("POST control.app.example /android-media/v1/control"));
        assertTrue(server.log.contains("CONTROL /v1/key 200"));
        assertTrue(server.log.stream().anyMatch(line -> line.startsWith("GET origin-one.example /upload/android-encrypted/v1/")));
    }

    @Test
    public void coilLoadsTheEncryptedImageThroughTheAppsComponents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaImageLoader.install(app);
        awaitNamespace();
        ReferenceHolder identity = new ReferenceHolder();
        identity.ref.set(MediaManager.currentProfile());
        // The 96 x 96 size is what the final assertion reads back as the drawable's intrinsic
        // width.
        ImageRequest request = new ImageRequest.Builder(app).data(new EncryptedCoilData(descriptor("encrypted-1")))
                .tag(ReferenceHolder.class, identity).size(96, 96).build();
        AtomicReference<Object> result = new AtomicReference<>();
        // The load runs on its own thread inside runBlocking because it posts work to the main
        // looper, which this thread must keep idling.
        new Thread(() -> {
            try {
                result.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> Coil.imageLoader(app).execute(request, continuation)));
            } catch (InterruptedException e) {
                result.set(e);
            }
        }).start();
        // Up to 500 rounds of 20 ms, roughly 10 s; result stays null until the worker stores
        // either the Coil result or the InterruptedException.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The message prints whatever arrived, for example an error result or an exception, when
        // it is not a SuccessResult.
        assertTrue(String.valueOf(result.get()), result.get() instanceof SuccessResult);
        assertEquals(96, ((SuccessResult) result.get()).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void keyLivingLongerThanFiveMinutesIsRefused() throws Exception {
        // The server now issues keys valid for 600 s, and clearing the key cache forces a fresh
        // key request, which must be refused with KEY_EXPIRY.
        MediaRoutes.keyLifetimeSeconds = 600;
        MediaManager.instance.keyCache.entries.clear();
        try {
            download("encrypted-2");
            fail("a key valid for 600 s was used");
        } catch (EnvelopeException e) {
            assertEquals("KEY_EXPIRY", e.errorCode);
        } finally {
            // Restores the 300 s lifetime so later tests receive keys the client accepts.
            MediaRoutes.keyLifetimeSeconds = 300;
        }
    }

    @Test
    public void aFailingOriginGivesWayToTheBackupOne() throws Exception {
        // Both the key and URL caches are emptied so that each download resolves its key and
        // origin again; with origin one answering 503, the first attempt must surface
        // MEDIA_IO_RETRYABLE rather than ciphertext.
        MediaManager.instance.keyCache.entries.clear();
        MediaManager.instance.urlCache.indexByKey.clear();
        server.failingHosts.put("origin-one.example", 503);
        try {
            download("encrypted-2");
            fail("a failing origin served ciphertext");
        } catch (EnvelopeException e) {
            assertEquals("MEDIA_IO_RETRYABLE", e.errorCode);
        } finally {
            server.failingHosts.remove("origin-one.example");
        }
        // The same failure is injected again, and this time the bytes must match the file and the
        // log must show a GET to origin two.
        server.failingHosts.put("origin-one.example", 503);
        try {
            assertArrayEquals(Files.readAllBytes(StandInServer.dataDir().resolve("media/encrypted-2.png")), download("encrypted-2"));
            assertTrue(server.log.stream().anyMatch(line -> line.startsWith("GET origin-two.example /upload/android-encrypted/v1/")));
        } finally {
            server.failingHosts.remove("origin-one.example");
        }
    }

    @Test
    public void rejectedBearerTokenGetsOneNewLease() throws Exception {
        // The first download leaves the session holding a bearer token. Clearing the server's
        // tokens gets that token rejected, and clearing the key cache forces a key request that
        // must present it. The second download still returning the full length shows that a new
        // lease was taken after the rejection.
        download("encrypted-1");
        MediaRoutes.tokens.clear();
        MediaManager.instance.keyCache.entries.clear();
        assertEquals(Files.readAllBytes(StandInServer.dataDir().resolve("media/encrypted-1.png")).length, download("encrypted-1").length);
    }

    @Test
    public void configWithABadSignatureOpensNoSession() throws Exception {
        LocalTlsMediaSession current = MediaManager.instance;
        // Another generation, whose session would replace the current one if the signature were not checked.
        String forged = MediaRoutes.signedConfig("standin-forged").replaceFirst("\"signature_b64\":\"(.)", "\"signature_b64\":\"A$1");
        SignedMediaEnvelope config = new Gson().fromJson(forged, SignedMediaEnvelope.class);
        // The replaceFirst keeps the signature's first character but puts an A before it, so the
        // JSON stays well formed while the signature changes; the call's result is ignored, and
        // only the unchanged, still-open instance counts.
        MediaManager.applySignedConfig(config, RuntimeEnvironment.getApplication(), (force, continuation) -> credential);
        assertEquals(current, MediaManager.instance);
        assertTrue(current.isOpen());
    }

    @Test
    public void memoryPressureOnTheApplicationEmptiesThePlaintextRegistry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test runs on a fresh Application, while the loader remembers the process's install.
        Field installed = MediaImageLoader.class.getDeclaredField("installed");
        installed.setAccessible(true);
        // Clearing the static installed flag by reflection makes install run again for this test's
        // Application, whose trim and low-memory callbacks the next lines drive.
        installed.setBoolean(null, false);
        MediaImageLoader.install(app);
        fetchIntoRegistry("encrypted-1");
        // TRIM_MEMORY_UI_HIDDEN must leave the single registry entry in place; only onLowMemory
        // empties it and zeroes the byte total.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(1, MediaCaches.registry.entries.size());
        app.onLowMemory();
        assertTrue(MediaCaches.registry.entries.isEmpty());
        assertEquals(0L, MediaCaches.registry.totalBytes);
    }

    @Test
    public void twoLoadsOfOneImageShareOneDownload() throws Exception {
        awaitNamespace();
        EncryptedCoilData data = new EncryptedCoilData(descriptor("encrypted-2"));
        int keysBefore = MediaRoutes.keyRequests.get();
        // Each thread writes only its own slot, and both joins happen before the slots are read,
        // so the writes are visible here.
        byte[][] payloads = new byte[2][];
        Thread[] loads = new Thread[2];
        for (int i = 0; i < 2; i++) {
            int n = i;
            loads[i] = new Thread(() -> {
                try {
                    OnceCloseable result = (OnceCloseable) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> MediaCaches.registry.fetch(data, MediaManager.currentProfile(), false, continuation));
                    // The payload is copied before close so that the comparison does not depend on
                    // what close does to the buffer.
                    payloads[n] = result.payload.clone();
                    result.close();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        loads[0].start();
        // The second load starts while the first one's download is in flight.
        for (int i = 0; i < 500 && MediaCaches.registry.pending.isEmpty(); i++) {
            Thread.sleep(1);
        }
        loads[1].start();
        loads[0].join();
        loads[1].join();
        byte[] image = Files.readAllBytes(StandInServer.dataDir().resolve("media/encrypted-2.png"));
        assertArrayEquals(image, payloads[0]);
        assertArrayEquals(image, payloads[1]);
        // One key request for two loads, with nothing left pending, shows that the second load
        // joined the first download.
        assertEquals(keysBefore + 1, MediaRoutes.keyRequests.get());
        assertTrue(MediaCaches.registry.pending.isEmpty());
    }

    @Test
    public void networkValidatedAfterAFailedLoadStartsANewGenerationEmptiesTheCacheAndTellsTheControllers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaImageLoader.install(app);
        awaitNamespace();
        // The key cache, the disk file, the app memory caches and Coil's cache are all emptied so
        // the load must go to the network, and both origins then answer 503 so that it fails.
        MediaManager.instance.keyCache.entries.clear();
        MediaManager.instance.diskCache.fileFor(descriptor("encrypted-2")).delete();
        MediaMemoryMonitor.clearCaches();
        Coil.imageLoader(app).getMemoryCache().clear();
        server.failingHosts.put("origin-one.example", 503);
        server.failingHosts.put("origin-two.example", 503);
        ImageView card = visibleCard();
        List<Boolean> told = new java.util.ArrayList<>();
        kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> heard = connected -> {
            told.add(connected);
            return kotlin.Unit.INSTANCE;
        };
        try {
            CommonUtils.loadImage(card, new EncryptedCoilData(descriptor("encrypted-2")), builder -> kotlin.Unit.INSTANCE);
            // loadImage stores its controller as a tag on the view; the loop waits for retryAt to
            // become nonzero after the failing load, with no drawable set.
            ImageRequestController controller = (ImageRequestController) card.getTag(2131231365);
            for (int i = 0; i < 500 && controller.retryAt == 0L; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertTrue(controller.retryAt > 0L);
            assertNull(card.getDrawable());
            server.failingHosts.clear();
            // A marker entry shows whether the network change empties the memory cache.
            MediaCaches.memoryCache.entries.put("stale", "entry");
            NetworkTracker.listeners.add(heard);
            // The shared default-network callback hears the network lose, then regain, validation.
            ConnectivityManager manager = NetworkTracker.connectivityManager;
            Network network = manager.getActiveNetwork();
            // Capabilities without VALIDATED are delivered first, then the same object with
            // VALIDATED added, to every registered callback. The listener must hear true exactly
            // once, the generation must advance by one, and the memory cache must follow that
            // generation and be empty.
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            long generation = NetworkTracker.generation;
            for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
                callback.onCapabilitiesChanged(network, capabilities);
            }
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
                callback.onCapabilitiesChanged(network, capabilities);
            }
            // Idling runs the main-thread work posted by the callbacks before the asserts check
            // its effects.
            ShadowLooper.idleMainLooper();
            assertEquals(generation + 1, NetworkTracker.generation);
            assertEquals(NetworkTracker.generation, MediaCaches.memoryCache.generation);
            assertTrue(MediaCaches.memoryCache.entries.isEmpty());
            assertEquals(List.of(true), told);
        } finally {
            // Listeners and failing hosts are static, so they are removed even when an assertion
            // has failed.
            NetworkTracker.listeners.remove(heard);
            server.failingHosts.clear();
            CommonUtils.releaseImage(card);
            MediaMemoryMonitor.clearCaches();
            Coil.imageLoader(app).getMemoryCache().clear();
        }
    }

    @Test
    public void newMediaIdentityClosesTheOldSessionAndClearsItsImages() throws Exception {
        fetchIntoRegistry("encrypted-1");
        LocalTlsMediaSession old = MediaManager.instance;
        java.util.concurrent.atomic.AtomicInteger heard = new java.util.concurrent.atomic.AtomicInteger();
        // The local variable keeps the listener strongly reachable while only a weak reference to
        // it sits in the registry, added under the registry's lock.
        MediaListener view = () -> heard.incrementAndGet();
        synchronized (MediaManager.listenerRegistry.lock) {
            MediaManager.listenerRegistry.references.add(new java.lang.ref.WeakReference<>(view));
        }
        // A config for another generation, using the same credential, must close the old session,
        // empty the registry and drop the old namespace; the listener hears of it once the main
        // looper has run.
        SignedMediaEnvelope next = new Gson().fromJson(MediaRoutes.signedConfig("standin-g2"), SignedMediaEnvelope.class);
        assertTrue(MediaManager.applySignedConfig(next, RuntimeEnvironment.getApplication(), (force, continuation) -> credential));
        awaitNamespace();
        assertFalse(old.isOpen());
        assertTrue(MediaCaches.registry.entries.isEmpty());
        assertFalse(MediaManager.INSTANCE.hasNamespace(old.namespace));
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.get());
    }

    @Test
    public void pendingCardImageShowsOnceTheServerHasItReady() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:推荐:true:1");
        MediaImageLoader.install(RuntimeEnvironment.getApplication());
        awaitNamespace();
        // Read counts start empty so that the count for id 118 covers only this test.
        ContentRoutes.mediaReads.clear();
        // The first product of pid 14 (stubs/data/ui/sections.json) is still being prepared when its page is read.
        List<Product> page = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> new ContentRepository().loadSection("home.city", 4, true, c));
        // resolve on the PendingTarget gives the data that loadImage binds to the card.
        assertTrue(page.get(0).image instanceof PendingTarget);
        ImageView card = visibleCard();
        CommonUtils.loadImage(card, page.get(0).image.resolve(), builder -> kotlin.Unit.INSTANCE);
        // The card reads its page again, finds the image ready and loads it.
        awaitImage(card);
        // A count of 2 means the page load plus one reread by the card.
        assertEquals(2, (int) ContentRoutes.mediaReads.get("118"));
        CommonUtils.releaseImage(card);
    }

    @Test
    public void cardImagesShowOnceVisibleAndReleaseDestroysTheController() throws Exception {
        MediaImageLoader.install(RuntimeEnvironment.getApplication());
        awaitNamespace();
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView plain = new ImageView(activity);
        ImageView encrypted = new ImageView(activity);
        // The encrypted view starts GONE, so its controller must stay PENDING while the plain one
        // loads and reaches DONE.
        encrypted.setVisibility(View.GONE);
        root.addView(plain, new FrameLayout.LayoutParams(96, 96));
        root.addView(encrypted, new FrameLayout.LayoutParams(96, 96));
        activity.setContentView(root, new ViewGroup.LayoutParams(400, 400));
        // A plain URL on origin two goes through the same loadImage entry point as encrypted data.
        CommonUtils.loadImage(plain, "https://origin-two.example/ui-img/7.png", builder -> kotlin.Unit.INSTANCE);
        CommonUtils.loadImage(encrypted, new EncryptedCoilData(descriptor("encrypted-1")), builder -> kotlin.Unit.INSTANCE);
        ImageRequestController shown = (ImageRequestController) plain.getTag(2131231365);
        ImageRequestController hidden = (ImageRequestController) encrypted.getTag(2131231365);
        awaitImage(plain);
        assertEquals(LoadState.DONE, shown.state.status);
        // A hidden view starts no load until it is shown.
        assertEquals(LoadState.PENDING, hidden.state.status);
        encrypted.setVisibility(View.VISIBLE);
        awaitImage(encrypted);
        assertEquals(LoadState.DONE, hidden.state.status);
        // Binding the same data again keeps the controller; releasing destroys it.
        CommonUtils.loadImage(plain, "https://origin-two.example/ui-img/7.png", builder -> kotlin.Unit.INSTANCE);
        assertTrue(shown == plain.getTag(2131231365));
        CommonUtils.releaseImage(plain);
        assertTrue(shown.isDestroyed);
        assertNull(plain.getTag(2131231365));
        CommonUtils.releaseImage(encrypted);
        assertTrue(MediaManager.listenerRegistry.references.isEmpty());
    }

    @Test
    public void newSigningCredentialClearsTheMediaCachesAndReloadsTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaImageLoader.install(app);
        // A g4 config is applied first so that the card loads under a known session before the
        // credential changes.
        SignedMediaEnvelope config = new Gson().fromJson(MediaRoutes.signedConfig("standin-g4"), SignedMediaEnvelope.class);
        assertTrue(MediaManager.applySignedConfig(config, app, (force, continuation) -> credential));
        awaitNamespace();
        ImageView card = visibleCard();
        CommonUtils.loadImage(card, new EncryptedCoilData(descriptor("encrypted-1")), builder -> kotlin.Unit.INSTANCE);
        ImageRequestController controller = (ImageRequestController) card.getTag(2131231365);
        awaitImage(card);
        String before = MediaManager.currentProfile();
        int keysBefore = MediaRoutes.keyRequests.get();
        // A credential refresh stores its new credential (the signing_* values) as the claim does.
        AttributionStore.Companion.create(app).saveSigningCredential(new SigningCredential("rotated-secret", "cred_rotated",
                credential.issuedAt, credential.expiresAt, "inst-media", 77, "dev-media", "c1", "s1", "HMAC-SHA256"));
        // Waits up to about 10 s until three things hold: the controller's request key has left
        // the old profile, it equals the current profile, and a bitmap is shown.
        for (int i = 0; i < 500 && (before.equals(controller.requestKey) || !MediaManager.currentProfile().equals(controller.requestKey)
                || !(card.getDrawable() instanceof BitmapDrawable)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The identity is new, the plaintext cache moved to it, and the card loaded its image again (a new key).
        assertFalse(before.equals(MediaManager.currentProfile()));
        assertEquals(MediaManager.currentProfile(), controller.requestKey);
        assertEquals(MediaManager.currentProfile(), MediaCaches.registry.namespace);
        assertTrue(card.getDrawable() instanceof BitmapDrawable);
        // More key requests than before show that the image was fetched again with a new key
        // rather than served from a cache.
        assertTrue(MediaRoutes.keyRequests.get() > keysBefore);
        CommonUtils.releaseImage(card);
    }

    @Test
    public void cardWithTamperedCiphertextKeepsItsPlaceholder() throws Exception {
        MediaImageLoader.install(RuntimeEnvironment.getApplication());
        awaitNamespace();
        MediaManager.instance.keyCache.entries.clear();
        MediaManager.instance.diskCache.fileFor(descriptor("encrypted-2")).delete();
        // The server alters the ciphertext for encrypted-2; with the key and disk caches cleared,
        // the load must download it and fail.
        MediaRoutes.tampered.add("encrypted-2");
        ImageView card = visibleCard();
        try {
            CommonUtils.loadImage(card, new EncryptedCoilData(descriptor("encrypted-2")), builder -> kotlin.Unit.INSTANCE);
            ImageRequestController controller = (ImageRequestController) card.getTag(2131231365);
            for (int i = 0; i < 500 && controller.state.status != LoadState.FAILED; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // A refused image is not retried and shows nothing but the placeholder (none here); nothing is cached.
            assertEquals(LoadState.FAILED, controller.state.status);
            assertNull(card.getDrawable());
            // Neither a key nor a ciphertext file is kept after the refusal, so a later load
            // starts over.
            assertNull(MediaManager.instance.keyCache.entries.get(descriptor("encrypted-2").cacheKey()));
            assertFalse(MediaManager.instance.diskCache.fileFor(descriptor("encrypted-2")).exists());
        } finally {
            MediaRoutes.tampered.remove("encrypted-2");
            CommonUtils.releaseImage(card);
        }
    }

    /** A 96 px image view shown as the content of a resumed activity. */
    private static ImageView visibleCard() {
        // setup takes the activity through create, start and resume before the view is set as its
        // content.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ImageView card = new ImageView(activity);
        activity.setContentView(card, new ViewGroup.LayoutParams(96, 96));
        return card;
    }

    private static void awaitImage(ImageView view) throws InterruptedException {
        // Polls like the other waits, about 10 s in all; the assert message prints whatever
        // drawable is present, null included.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(view.getDrawable()), view.getDrawable() instanceof BitmapDrawable);
    }

    /** Loads one image through the registry (the coil fetcher's path) and checks it is kept. */
    private static void fetchIntoRegistry(String name) throws Exception {
        awaitNamespace();
        EncryptedCoilData data = new EncryptedCoilData(descriptor(name));
        // Passes true as the third argument where the shared-download test passes false, and
        // exactly one registry entry must remain after close.
        OnceCloseable result = (OnceCloseable) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> MediaCaches.registry.fetch(data, MediaManager.currentProfile(), true, continuation));
        result.close();
        assertEquals(1, MediaCaches.registry.entries.size());
    }

    /** The credential read and the identity switch (ClearAllCachesJob) run in the background after a new config. */
    private static void awaitNamespace() throws InterruptedException {
        // Waits up to about 2 s for the profile to leave PENDING and for the registry namespace to
        // match it; the assert below fails the test if the switch never finished.
        for (int i = 0; i < 100 && (MediaManager.currentProfile().equals(MediaManager.PENDING)
                || !MediaManager.currentProfile().equals(MediaCaches.registry.namespace)); i++) {
            Thread.sleep(20);
        }
        assertEquals(MediaManager.currentProfile(), MediaCaches.registry.namespace);
    }

    private static byte[] download(String name) throws Exception {
        // Calls the fetch function directly, without Coil, with a new cancellation token and
        // 20_000 as its third argument, and casts the result to the plaintext bytes.
        return (byte[]) BudgetedFetchFunction.INSTANCE.invoke(new EncryptedCoilData(descriptor(name)), new CancellationToken(), 20_000L);
    }

    private static VariantMetadata descriptor(String name) throws Exception {
        // Takes the first variant from the server's img_media for this name and runs it through
        // the strict parser.
        String variant = JsonParser.parseString(MediaRoutes.imgMedia(name)).getAsJsonObject().getAsJsonArray("variants").get(0).toString();
        return VariantMetadata.parse(variant);
    }

    /** A signing credential for one install, known to the stand-in as if the claim had issued it. */
    private static SigningCredential issueCredential() throws Exception {
        // Seconds since the epoch; both client and server treat the credential as valid for one
        // hour from now.
        long now = System.currentTimeMillis() / 1000;
        // The TreeMap keeps the binding keys in sorted order.
        Map<String, String> binding = new TreeMap<>(Map.of("app_install_id", "inst-media", "install_claim_id", "77",
                "device_id", "dev-media", "channel_no", "c1", "sub_channel_no", "s1"));
        String secret = "media-secret-0123456789abcdef";
        // Registering the same secret and binding with the server lets it verify requests signed
        // with this credential.
        AttributionRoutes.credentials.put("cred_media", new AttributionRoutes.Credential("cred_media", secret, binding, now + 3600));
        return new SigningCredential(secret, "cred_media", now, now + 3600, "inst-media", 77, "dev-media", "c1", "s1", "HMAC-SHA256");
    }
}
