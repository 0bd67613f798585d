/*
 * Turns a product tap into navigation. Untracked products open DetailActivity at once. Tracked
 * ones pick the first non-blank of three links, register the click with the attribution service in
 * captureClick, and launch an AttributionRequestJob that receives that link and a NavigateLambda.
 * captureClick reserves a slot in the service's bounded click map and a pending-entry id, then
 * bundles both results in an ImageCache whose callback is invoked when the job ends. parseSafeUri
 * limits every external link to http or https with a host.
 */
package app.product;


import action.FlushAction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.quavano.AttributionInitializer;
import app.quavano.CaptureClickContextAction;
import app.quavano.QuavaNo;
import app.quavano.QuavaNoState;
import app.quavano.EmptyAction;
import app.quavano.Retry;


import collection.BoundedMap;

import com.belreza.nativeandroidapp.startup.attribution.ClickPrepareResult;
import com.belreza.nativeandroidapp.ui.detail.DetailActivity;


import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import com.belreza.nativeandroidapp.model.Product;

import app.media.SparseBitSet;

import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineStart;

import app.outbox.ImageCache;

public abstract class ProductClickNavigator {

    // Schemes that are always refused, even before the http/https check.
    public static final Set ALLOWED_SCHEMES = SetsKt.setOf(new String[]{"javascript", "data", "file", "intent", "vbscript", "about", "chrome", "chrome-extension"});

    /**
     * Only builds the explicit intent; callers start it, and the extras carry id, name, slogan,
     * description and the source label.
     */
    public static Intent createDetailIntent(Context context, Product product, String source) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("extra_id", product.id);
        intent.putExtra("extra_name", product.name);
        intent.putExtra("extra_slogan", product.slogan);
        intent.putExtra("extra_desc", product.description);
        intent.putExtra("extra_source", source);
        return intent;
    }

    /**
     * Links are tried in the order primaryLink, secondaryLink, fallbackLink, and the first
     * non-blank one is used; when all three are blank, the blank fallbackLink is still passed on.
     */
    public static void navigate(Fragment fragment, Product product, String source) {
        app.runtime.Intrinsics.checkNotNullParameter("fragment", fragment);
        app.runtime.Intrinsics.checkNotNullParameter("product", product);
        // Untracked products skip click capture and start the detail screen synchronously.
        if (!product.tracked) {
            fragment.startActivity(createDetailIntent(fragment.requireContext(), product, source));
        } else {
            Context context = fragment.requireContext();
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragment);
            String targetUrl = product.primaryLink;
            if (StringsKt.isBlank(targetUrl)) {
                targetUrl = product.secondaryLink;
            }
            if (StringsKt.isBlank(targetUrl)) {
                targetUrl = product.fallbackLink;
            }
            captureClick(context, scope, product.id, source, targetUrl, new NavigateLambda(fragment, context, product, source));
        }
    }

    /**
     * Returns true only when startActivity returned without throwing. It shows a toast and returns
     * false when the trimmed link fails parseSafeUri, or when starting the view intent throws, for
     * example when no app handles it. NavigateLambda uses false to fall back to the detail screen.
     */
    public static boolean openExternalUrl(Context context, String targetUrl) {
        app.runtime.Intrinsics.checkNotNullParameter("context", context);
        app.runtime.Intrinsics.checkNotNullParameter("targetUrl", targetUrl);
        Uri uri = parseSafeUri(StringsKt.trim((CharSequence) targetUrl).toString());
        if (uri == null) {
            Toast.makeText(context, context.getString(2131755108), 0).show();
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(268435456);
            context.startActivity(intent);
            return true;
        } catch (Throwable failure) {
            // Only the exception's class name is logged, never the link or the message.
            Log.w("ProductClickNavigator", "外部链接打开失败 type=" + failure.getClass().getSimpleName());
            Toast.makeText(context, context.getString(2131755116), 0).show();
            return false;
        }
    }

    /**
     * Reads AttributionInitializer.sharedInstance once. When it is null, both results are
     * completed on the spot as failures, so the navigation job still runs with results already
     * settled.
     */
    public static void captureClick(Context context, LifecycleCoroutineScope scope, int productId, String source, String targetUrl, kotlin.jvm.functions.Function1 onTarget) {
        ImageCache imageCache;
        Long id;
        CompletableDeferred deferred;
        QuavaNo quavaNo = AttributionInitializer.sharedInstance;
        if (quavaNo != null) {
            // A fresh random id per click keys both the bounded map entry and the flush action.
            String clickId = UUID.randomUUID().toString();
            app.runtime.Intrinsics.checkNotNullExpressionValue("toString(...)", clickId);
            long currentTimeMillis = System.currentTimeMillis();
            CompletableDeferred prepared = CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
            QuavaNoState quavaNoState = new QuavaNoState(prepared);
            BoundedMap boundedMap = quavaNo.lock;
            synchronized (boundedMap) {
                deferred = (CompletableDeferred) boundedMap.entries.get(clickId);
                if (deferred == null) {
                    // When the map is at capacity, the click is not stored and gets a deferred
                    // already completed with Retry FOREGROUND_WINDOW_CAPACITY; otherwise an open
                    // deferred is stored under clickId.
                    if (boundedMap.entries.size() >= boundedMap.capacity) {
                        Retry retry = new Retry("FOREGROUND_WINDOW_CAPACITY");
                        CompletableDeferred rejected = CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
                        rejected.complete(retry);
                        deferred = rejected;
                    } else {
                        deferred = CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
                        boundedMap.entries.put(clickId, deferred);
                    }
                }
            }
            FlushAction flushAction = new FlushAction(quavaNo, 7, clickId);
            ImageCache imageCache2 = new ImageCache(prepared, deferred, flushAction);
            SparseBitSet sparseBitSet = quavaNo.pending;
            // This lock is taken after the map's lock is released, so the two are never held
            // together.
            synchronized (sparseBitSet) {
                // At most 128 reservations may be pending. Below that, the next counter value
                // becomes the id and quavaNoState is registered under it, so ids rise by one per
                // accepted click.
                if (((LinkedHashMap) sparseBitSet.onReservationDropped).size() >= 128) {
                    id = null;
                } else {
                    long next = sparseBitSet.mediaEntryCache;
                    sparseBitSet.mediaEntryCache = 1 + next;
                    id = Long.valueOf(next);
                    ((LinkedHashMap) sparseBitSet.onReservationDropped).put(id, quavaNoState);
                }
            }
            // No id means the pending table is full. The click is counted as waiting, prepared is
            // completed with a not-saved result, and flushAction runs at once instead of a capture
            // coroutine.
            if (id == null) {
                quavaNo.waitingCount.incrementAndGet();
                // compareAndSet lets only the first caller that finds flushing false log the
                // error, so repeats stay quiet until the flag is reset.
                if (quavaNo.flushing.compareAndSet(false, true)) {
                    Log.e("QuavaNo", "CLICK_PRE_PERSIST_CAPACITY_EXCEEDED");
                }
                prepared.complete(new ClickPrepareResult(false, "", "", "点击待保存容量已满，事件未保存", false, "", null));
                flushAction.invoke();
            } else {
                quavaNo.acceptedCount.incrementAndGet();
                // The capture coroutine runs in the service's own scope, so it is not cancelled
                // with the caller's lifecycle.
                BuildersKt.launch(quavaNo.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CaptureClickContextAction(quavaNo, productId, source, currentTimeMillis, clickId, quavaNoState, id, imageCache2, null));
            }
            imageCache = imageCache2;
        } else {
            AttributionInitializer attributionInitializer = AttributionInitializer.INSTANCE;
            AttributionInitializer.pendingCount.incrementAndGet();
            if (AttributionInitializer.initialized.compareAndSet(false, true)) {
                Log.e("QuavaNo", "CLICK_CAPTURE_NOT_INITIALIZED");
            }
            ClickPrepareResult clickPrepareResult = new ClickPrepareResult(false, "", "", "点击服务尚未就绪，事件未保存", false, "", null);
            CompletableDeferred preparedResult = CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
            preparedResult.complete(clickPrepareResult);
            Retry retry2 = new Retry("CAPTURE_NOT_INITIALIZED");
            CompletableDeferred notInitialized = CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
            notInitialized.complete(retry2);
            // EmptyAction takes the place of FlushAction here because no map entry or id was
            // reserved.
            imageCache = new ImageCache(preparedResult, notInitialized, EmptyAction.EMPTY_ACTION);
        }
        ImageCache requests = imageCache;
        // The click's waiting slot is released once the navigation job ends, however it ends.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, continuation) -> new AttributionRequestJob(onTarget, targetUrl, context, requests).run(continuation))
                .invokeOnCompletion(cause -> requests.callback.invoke());
    }

    /**
     * Returns the Uri only when the value is non-blank, parses, has a scheme that lower-cases to
     * http or https, and has a non-blank host; every other case yields null. A value with scheme
     * HTTPS and a host passes, while one with scheme mailto or an empty host is refused.
     */
    public static Uri parseSafeUri(String value) {
        if (StringsKt.isBlank(value)) {
            return null;
        }
        Uri uri;
        // A parse failure is treated as no Uri.
        try {
            uri = Uri.parse(value);
        } catch (Throwable error) {
            uri = null;
        }
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }
        Locale locale = Locale.ROOT;
        app.runtime.Intrinsics.checkNotNullExpressionValue("ROOT", locale);
        String lowerCase = scheme.toLowerCase(locale);
        app.runtime.Intrinsics.checkNotNullExpressionValue("toLowerCase(...)", lowerCase);
        if (ALLOWED_SCHEMES.contains(lowerCase)) {
            return null;
        }
        if (!lowerCase.equals("http") && !lowerCase.equals("https")) {
            return null;
        }
        String host = uri.getHost();
        return (host == null || StringsKt.isBlank(host)) ? null : uri;
    }
}
