/*
 * Drives one ImageView's load and decides on every refresh whether the image may be shown, loaded,
 * cancelled or parked. View attach and detach call subscribe and unsubscribe, which hook the view
 * tree observer, the shared NetworkMonitor and the view's lifecycle owner. Each of those sources
 * calls refresh, which checks whether the preview's identity is still valid, may install a cached
 * preview, and then either animates or parks a loaded drawable or starts a load. A load is either
 * a lifecycle-scoped coroutine for SharedMedia or an enqueued Coil request. Status lives in
 * LoadStateHolder, while the generation and requestId counters mark superseded work, and parked
 * drawables are listed in the shared AnimationBudgets cache for eviction.
 */
package app.media

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import app.media.CacheHolder as AnimationBudgets
import app.media.CacheReleaseHandle as ControllerHandle
import app.media.CostEntry as BudgetEntry
import app.media.EncryptedCoilData as MediaSource
import app.media.LoadState as LoadStatus
import app.media.MediaRequestListener as LoadListener
import app.media.NativeCacheStats as MemoryPressure
import app.media.NetworkTracker as NetworkMonitor
import app.media.NoTarget.none as EmptyMedia
import app.media.PendingTarget as SharedMedia
import app.media.PosterCache as PreviewCache
import app.media.PosterDrawable as PreviewDrawable
import app.media.PosterHolder as PreviewTag
import app.media.RebindStats as LoadCounters
import app.media.ReferenceHolder as LoadReporter
import app.media.RenderCachedDrawable as ParkableDrawable
import app.media.RetryPolicy as RetryBackoff
import app.media.StandardMediaPoster as PreviewSnapshot
import app.media.ViewInvalidator as ControllerTask
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import coil.dispose
import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.size.Scale
import coil.target.ImageViewTarget
import com.belreza.nativeandroidapp.R
import app.network.NetworkOwner as DefaultNetworkCallback
import app.media.envelope.EnvelopeException as MediaException
import java.io.IOException
import java.lang.ref.WeakReference
import javax.net.ssl.SSLException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.state.LoadStateTracker as LoadStateHolder
import app.connectivity.NetworkState as NetworkSnapshot
import app.outbox.CommonUtils as DataKeys
import app.media.RebindReason as ClearReason
import util.Drawables

/**
 * One instance serves one view until destroy. The caller's builder lambda is applied both to the
 * template request and to every real request.
 */
class ImageRequestController(
    @JvmField val imageView: ImageView,
    request: Any?,
    val requestBuilder: (ImageRequest.Builder) -> Unit,
) : View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener, ViewTreeObserver.OnScrollChangedListener, LifecycleEventObserver {

    /**
     * The resolver must be assigned before value because value is computed through it. MediaTarget
     * arguments are unwrapped with resolve(), and the cache identity key comes from the raw
     * argument.
     */
    @JvmField val request = ResolvedData().apply {
        resolver = { if (it is MediaTarget) it.resolve() else it }
        key = DataKeys.toCacheIdentity(request)
        value = resolver(request)
    }

    @JvmField val state = LoadStateHolder()

    /**
     * Built with null data only to capture the caller's settings: its placeholder and listener are
     * reused later, while each real load builds a fresh request in refresh.
     */
    val imageRequest: ImageRequest = ImageRequest.Builder(imageView.context)
        .data(null)
        .apply { requestBuilder(this) }
        .build()

    @JvmField val placeholder: Drawable? = imageRequest.placeholder

    /**
     * One-way flag: once set, refresh returns at once and re-attaching does not subscribe again.
     */
    @JvmField var isDestroyed: Boolean = false

    var disposable: ControllerHandle? = null

    var lifecycleOwner: LifecycleOwner? = null

    var viewTreeObserver: ViewTreeObserver? = null

    val visibleBounds = Rect()
    var isVisible = false
    /**
     * Same checks as isVisible plus a RESUMED lifecycle owner, and only this flag lets refresh
     * start loads or keep animations running.
     */
    @JvmField var canDisplay = false

    @JvmField val handler = Handler(Looper.getMainLooper())

    val retryRunnable = ControllerTask(this, 0)

    /**
     * Uptime millis before which refresh will not start a load. It is set by scheduleRetry and
     * reset to 0 once the wait has passed.
     */
    @JvmField var retryAt = 0L

    /**
     * Stops refresh from posting retryRunnable2 again while one delayed post is pending.
     */
    @JvmField var retryScheduled = false

    @JvmField val retryState = RetryBackoff()

    /**
     * Preview snapshot taken from PreviewCache. requestKey records the namespace it was found
     * under, and hasCachedResult allows one reload per memory epoch.
     */
    @JvmField var cachedResult: PreviewSnapshot? = null

    @JvmField var requestKey: String? = null

    @JvmField var hasCachedResult = false

    val identityState = IdentityRetry()

    @JvmField var decodeJob: Disposable? = null

    /**
     * Incremented for each Coil request, cancel and clear, so a value captured earlier, as given
     * to LoadListener or cancelableDelay, stops matching once that request is superseded.
     */
    @JvmField var requestId = 0L

    /**
     * Counterpart of requestId for the coroutine path. cancel and clear bump it, so a running
     * TimedRunCoroutine's captured generation no longer equals it.
     */
    var generation = 0L

    @JvmField var currentJob: Job? = null

    var identityJob: Job? = null

    /**
     * Stats epoch at which a preview reload was last chosen. It is reset to -1 whenever a preview
     * is installed.
     */
    @JvmField var lastLoadTime = -1L

    /**
     * True while this controller has an entry in the AnimationBudgets cache.
     * discardFromCacheTracking resets it.
     */
    var trackedInCache = false

    /**
     * updateAnimation compares against this drawable and currentAnimated, so repeated calls with
     * an unchanged pair do nothing.
     */
    var currentDrawable: Drawable? = null

    var currentAnimated = false

    /**
     * Only this task is posted by refresh for backoff waits and removed by cancelDelayedRetry.
     */
    val retryRunnable2 = ControllerTask(this, 1)

    /**
     * Only regaining connectivity triggers a refresh; losing it is ignored.
     */
    val networkListener: (Boolean) -> Unit = { connected ->
        if (connected) {
            refresh()
        }
    }

    /** Told on the main thread when the media caches were cleared for a new identity: the view re-checks what it shows. */
    @JvmField val listener = MediaListener { refresh() }

    /** The held preview is redrawn only while it is still the current one. */
    fun needsInvalidate(): Boolean = isDrawableCurrent(imageView.drawable)

    /**
     * ON_DESTROY tears the controller down. Every other event refreshes, so ON_PAUSE clears
     * canDisplay and ON_RESUME can restart a load.
     */
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroy(ClearReason.OWNER_DESTROY)
        } else {
            refresh()
        }
    }

    // Timeouts and plain I/O failures (except TLS) can be retried.
    fun isRetryable(error: Throwable): Boolean {
        // && binds tighter than ||. A SocketTimeoutException, being an IOException, is retryable,
        // while an SSLHandshakeException is not; a MediaException qualifies only with one of the
        // two codes.
        return error is IOException && error !is SSLException ||
            error is MediaException && setOf("TIME_BUDGET", "MEDIA_IO_RETRYABLE").contains(error.errorCode)
    }

    /**
     * The first subscriber registers one default network callback for the whole process; later
     * subscribers only add their listener. It then moves the pre-draw and scroll listeners to the
     * view's current observer, adopts the lifecycle owner and refreshes.
     */
    fun subscribe() {
        val context = imageView.context
        val listener = networkListener
        // Throws IllegalStateException off the main thread. The shared NetworkMonitor state is
        // changed here without any locking.
        check(Looper.myLooper() == Looper.getMainLooper())
        NetworkMonitor.listeners.add(listener)
        if (NetworkMonitor.activeOwner == null) {
            val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            NetworkMonitor.connectivityManager = manager
            val activeNetwork = manager.activeNetwork
            val validated = if (activeNetwork != null) {
                manager.getNetworkCapabilities(activeNetwork)
                    ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
            } else {
                false
            }
            val snapshot = NetworkSnapshot()
            snapshot.network = activeNetwork
            // Counts as validated only with an active network whose capabilities report
            // NET_CAPABILITY_VALIDATED; missing capabilities give false.
            snapshot.validated = activeNetwork != null && validated
            val callback = DefaultNetworkCallback(snapshot)
            NetworkMonitor.activeOwner = callback
            try {
                manager.registerDefaultNetworkCallback(callback)
            } catch (e: SecurityException) {
                NetworkMonitor.activeOwner = null
                NetworkMonitor.connectivityManager = null
            }
        }
        // Removing from the previous observer first prevents duplicate callbacks. The isAlive
        // check matters because a dead ViewTreeObserver throws on listener changes.
        viewTreeObserver?.takeIf { it.isAlive }?.let {
            it.removeOnPreDrawListener(this)
            it.removeOnScrollChangedListener(this)
        }
        imageView.viewTreeObserver.also { observer ->
            observer.addOnPreDrawListener(this)
            observer.addOnScrollChangedListener(this)
            viewTreeObserver = observer
        }
        updateLifecycleOwner()
        refresh()
    }

    /**
     * The last listener to leave unregisters the shared callback, and runCatching swallows any
     * failure from that call. A loaded image's Coil request is disposed, then a ParkableDrawable
     * is parked in the budget or another drawable only has its animation stopped.
     */
    fun unsubscribe() {
        cancelDelayedRetry()
        val listener = networkListener
        NetworkMonitor.listeners.remove(listener)
        if (NetworkMonitor.listeners.isEmpty()) {
            val callback = NetworkMonitor.activeOwner
            if (callback != null) {
                runCatching {
                    NetworkMonitor.connectivityManager?.unregisterNetworkCallback(callback)
                }
            }
            NetworkMonitor.activeOwner = null
            NetworkMonitor.connectivityManager = null
        }
        // These must be false before trackInCache and updateAnimation run below, so nothing keeps
        // animating while detached.
        canDisplay = false
        isVisible = false
        if (state.isLoaded()) {
            imageView.dispose()
            decodeJob = null
            if (Drawables.unwrap(imageView.drawable) is ParkableDrawable) {
                trackInCache()
            } else {
                updateAnimation(canDisplay = false)
            }
        }
        // Stops any in-flight load and shows the preview or the placeholder.
        cancel()
        viewTreeObserver?.takeIf { it.isAlive }?.run {
            removeOnPreDrawListener(this@ImageRequestController)
            removeOnScrollChangedListener(this@ImageRequestController)
        }
        viewTreeObserver = null
    }

    fun refresh() {
        if (isDestroyed) {
            return
        }
        updateLifecycleOwner()
        checkIdentityChanged()

        // A nearly transparent ancestor hides the image.
        val isOpaque = generateSequence(imageView as View) { it.parent as? View }
            .all { it.alpha > 0.01f }

        visibleBounds.setEmpty()
        val globalVisible = imageView.getGlobalVisibleRect(visibleBounds)

        val isAttached = imageView.isAttachedToWindow
        val isShown = imageView.isShown
        val windowVisibilityOk = imageView.windowVisibility == View.VISIBLE
        val hasSize = imageView.width > 0 && imageView.height > 0

        // Bounds count only when getGlobalVisibleRect returns true, so a view scrolled fully off
        // screen counts as zero-sized and invisible.
        isVisible = isAttached &&
            isShown &&
            windowVisibilityOk &&
            isOpaque &&
            hasSize &&
            (if (globalVisible) visibleBounds.width() else 0) > 0 &&
            (if (globalVisible) visibleBounds.height() else 0) > 0

        val lifecycleOwner = lifecycleOwner
        canDisplay = (lifecycleOwner != null && lifecycleOwner.lifecycle.currentState >= Lifecycle.State.RESUMED) &&
            imageView.isAttachedToWindow &&
            imageView.isShown &&
            windowVisibilityOk &&
            isOpaque &&
            imageView.width > 0 &&
            imageView.height > 0 &&
            (if (globalVisible) visibleBounds.width() else 0) > 0 &&
            (if (globalVisible) visibleBounds.height() else 0) > 0

        // Looks for a preview only while none is held, the view is visible, the data is a
        // MediaSource and a session namespace exists. The view's width, height and scale form part
        // of the lookup, so resizing gives a different result.
        if (cachedResult == null && isVisible) {
            val source = request.value as? MediaSource
            if (source != null) {
                val key = currentAccountKey()
                if (key != null) {
                    val snapshot = PreviewCache.get(key, source.descriptor, imageView.width, imageView.height, currentScale())
                    if (snapshot != null) {
                        cachedResult = snapshot
                        requestKey = key
                        hasCachedResult = true
                        // A reset to -1 makes the epoch check below pass on a later refresh,
                        // allowing one full reload.
                        lastLoadTime = -1L
                        imageView.setImageDrawable(PreviewDrawable(imageView.resources, snapshot))
                        PreviewCache.lookupCount.incrementAndGet()
                    }
                }
            }
        }

        // Inside this block, return@run drops through to the load path with status PENDING, while
        // a plain return ends refresh.
        run {
            if (state.isLoaded()) {
                val isParkable = Drawables.unwrap(imageView.drawable) is ParkableDrawable
                if (!canDisplay && isParkable) {
                    trackInCache()
                } else {
                    // Reload a shown preview once per memory epoch when the budget allows it.
                    if (hasCachedResult && canDisplay && lastLoadTime != MemoryPressure.getStatsEpoch()) {
                        val res = cachedResult
                        if (res != null) {
                            val size = res.animationCost
                            if (size > 0L && 1L <= size) {
                                val budget = MemoryPressure.cache
                                if (size <= budget.capacity &&
                                    (budget.canAcquire(size) || AnimationBudgets.memoryCache.entries.size > 0)
                                ) {
                                    lastLoadTime = MemoryPressure.getStatsEpoch()
                                    state.status = LoadStatus.PENDING
                                    return@run
                                }
                            }
                        }
                    }
                    // A displayed drawable is removed from the parking list so that eviction
                    // cannot release it while it is on screen.
                    if (canDisplay) {
                        discardFromCacheTracking()
                    }
                    updateAnimation(canDisplay)
                    return
                }
            }
        }

        // Neither loaded nor displayable: pending retries and in-flight work are dropped.
        if (!canDisplay) {
            cancelDelayedRetry()
            cancel()
            return
        }

        val currentKey = currentAccountKey()
        val lastLoadedKey = identityState.pendingKey
        // A load failed with MEDIA_IDENTITY_CHANGED under pendingKey. Once the session switches to
        // a different eligible key and retries remain, one retry is used up and the load restarts.
        if (lastLoadedKey != null &&
            identityState.remaining != 0 &&
            IdentityRetry.isEligible(currentKey) &&
            currentKey != lastLoadedKey
        ) {
            identityState.remaining--
            identityState.pendingKey = null
            state.status = LoadStatus.PENDING
        }

        // FAILED stays put until clear, an identity retry or a preview reload sets the status back
        // to PENDING.
        if (state.status == LoadStatus.FAILED || state.isInFlight()) {
            return
        }

        // Example: retryAt 10_500 and an uptime of 10_000 post retryRunnable2 after 500 ms.
        val wait = retryAt - SystemClock.uptimeMillis()
        if (wait > 0) {
            if (!retryScheduled) {
                retryScheduled = true
                imageView.postDelayed(retryRunnable2, wait)
            }
            return
        }

        retryAt = 0L
        cancelDelayedRetry()

        val data = request.value
        val loadData = data as? SharedMedia
        if (loadData != null) {
            val source = loadData.target
            // A SharedMedia without a target cannot load and fails with true.
            if (source == null) {
                state.fail(true)
            } else if (state.status == LoadStatus.PENDING) {
                state.status = LoadStatus.LOADING
                checkNotNull(source)
                // The new generation is captured by the coroutine, and any later cancel or clear
                // makes it stale.
                val generation = generation + 1
                this.generation = generation
                // LAZY start ensures currentJob is assigned before the body can run inside
                // start(). lifecycleScope also cancels the job when the owner is destroyed.
                val job = lifecycleOwner?.let { owner ->
                    owner.lifecycleScope.launch(
                        start = CoroutineStart.LAZY,
                        block = { TimedRunCoroutine(source, this@ImageRequestController, generation, loadData).run() },
                    )
                }
                currentJob = job
                if (job == null) {
                    // Without a lifecycle owner there is no scope to launch in, so the load fails
                    // with false.
                    state.fail(false)
                } else {
                    job.start()
                }
            }
            return
        }

        // Null data, EmptyMedia and blank strings skip loading and reach the fail(true) at the
        // end.
        if (data != null && data !== EmptyMedia && !(data is String && data.isBlank())) {
            if (state.status == LoadStatus.PENDING) {
                state.status = LoadStatus.LOADING
                LoadCounters.startCount.incrementAndGet()
                val requestId = requestId + 1
                this.requestId = requestId
                val reporter = LoadReporter()
                // The preview is reused as placeholder and error only while its namespace,
                // descriptor, size and scale still match the request.
                val cachedSnapshot =
                    cachedResult?.takeIf {
                        val source = request.value as? MediaSource
                        source != null && PreviewCache.isValid(
                            it,
                            it.namespace,
                            source.descriptor,
                            imageView.width,
                            imageView.height,
                            currentScale(),
                        )
                    }
                if (cachedSnapshot != null && cachedSnapshot.animationCost > 0L) {
                    PreviewCache.placeholderUses.incrementAndGet()
                }
                val loader = imageView.context.imageLoader
                // The caller's builder runs after data and target, so it may override them. The
                // preview, tags, size, scale and listener are set afterwards and override the
                // caller's values.
                val builder = ImageRequest.Builder(imageView.context).apply {
                    data(request.value)
                    target(ImageViewTarget(imageView))
                    requestBuilder(this)
                    cachedSnapshot?.let { snapshot ->
                        tag(PreviewTag::class.java, PreviewTag(snapshot))
                        placeholder(PreviewDrawable(imageView.resources, snapshot))
                        error(PreviewDrawable(imageView.resources, snapshot))
                        crossfade(false)
                    }
                    tag(LoadReporter::class.java, reporter)
                    tag(RequestMarker::class.java, RequestMarker)
                    this@ImageRequestController.lifecycleOwner?.lifecycle?.let { lifecycle(it) }
                    // canDisplay guarantees that both dimensions are positive here.
                    size(imageView.width, imageView.height)
                    scale(currentScale())
                    // Wraps the listener from the caller's template request together with this
                    // requestId and the reporter.
                    listener(LoadListener(this@ImageRequestController, requestId, imageRequest.listener, reporter))
                }
                decodeJob = loader.enqueue(builder.build())
            }
            return
        }

        state.fail(true)
    }

    /**
     * Runs before every draw, so visibility changes are noticed without extra hooks; returning
     * true lets the frame draw.
     */
    override fun onPreDraw(): Boolean {
        refresh()
        return true
    }

    override fun onScrollChanged() = refresh()

    override fun onViewAttachedToWindow(v: View) {
        if (!isDestroyed) {
            subscribe()
        }
    }

    override fun onViewDetachedFromWindow(v: View) = unsubscribe()

    /**
     * True only when the preview's namespace is still open, its key equals the one recomputed for
     * the view's current size and scale, and the drawable holds that same bitmap (compared by
     * identity), not recycled.
     */
    fun isDrawableCurrent(drawable: Drawable?): Boolean {
        return when (val result = cachedResult) {
            null -> false
            else -> {
                val source = request.value as? MediaSource
                if (source == null) return false
                val visibleKey = result.namespace
                if (!MediaManager.hasNamespace(visibleKey)) {
                    false
                } else if (result.key != PreviewCache.createKey(visibleKey, source.descriptor, imageView.width, imageView.height, currentScale())) {
                    false
                } else {
                    val bitmapDrawable = drawable as? BitmapDrawable
                    bitmapDrawable?.bitmap === result.bitmap && !result.bitmap.isRecycled
                }
            }
        }
    }

    fun releaseCurrentJob() {
        currentJob?.cancel()
        currentJob = null
    }

    /**
     * Safe to call repeatedly because later calls return at once. unsubscribe runs before clear so
     * retries and listeners are gone before the state resets.
     */
    fun destroy(reason: ClearReason) {
        if (isDestroyed) {
            return
        }
        isDestroyed = true
        disposable?.close()
        disposable = null
        unsubscribe()
        clear(reason)
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        imageView.removeOnAttachStateChangeListener(this)
        // Clears the tag only while it still points at this controller, leaving any newer
        // controller's tag in place.
        if (imageView.getTag(R.id.coil_suspend_view_tree_lifecycle) === this) {
            imageView.setTag(R.id.coil_suspend_view_tree_lifecycle, null)
        }
    }

    private fun currentAccountKey(): String? {
        // The key is the current media session's identity (its namespace); null without an open session.
        return MediaManager.currentNamespace()
    }

    /**
     * Changing from one owner to another clears the image with OWNER_CHANGE, while the first owner
     * is simply adopted. addObserver delivers catch-up events, which call refresh again through
     * onStateChanged.
     */
    fun updateLifecycleOwner() {
        val lifecycleOwner = imageView.findViewTreeLifecycleOwner()
        if (lifecycleOwner === this.lifecycleOwner) return
        if (this.lifecycleOwner != null) {
            clear(ClearReason.OWNER_CHANGE)
        }
        this.lifecycleOwner?.lifecycle?.removeObserver(this)
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    /**
     * Only the first MEDIA_IDENTITY_CHANGED per pending key is handled here; any other error
     * returns false so the caller deals with it.
     */
    fun handleError(targetKey: String?, error: Throwable): Boolean {
        val errorCode = (error as? MediaException)?.errorCode
        if (
            errorCode == "MEDIA_IDENTITY_CHANGED" &&
            IdentityRetry.isEligible(targetKey) &&
            identityState.remaining != 0 &&
            identityState.pendingKey == null
        ) {
            identityState.pendingKey = targetKey
            state.fail(true)
            val currentKey = currentAccountKey()
            // The session has already moved on, so the identity check in refresh will restart the
            // load without waiting.
            if (currentKey != null && currentKey != targetKey) {
                return true
            }
            // Captured so that a later request or clear bumps the field away from the value handed
            // to cancelableDelay.
            val requestId = requestId
            identityJob?.cancel()
            identityJob = lifecycleOwner?.let { owner ->
                owner.lifecycleScope.launch(
                    block = { cancelableDelay(requestId) },
                )
            }
            return true
        }
        return false
    }

    /**
     * The attempt counter is post-incremented: attempt 0 uses RETRY_DELAYS[0] and then becomes 1.
     * Past the end of the list, getOrNull yields null, giving fail(true) with no retryAt.
     */
    fun scheduleRetry(delayed: Boolean, flagged: Boolean) {
        retryState.inFlight = flagged
        val delay = if (!delayed) {
            null
        } else {
            RetryBackoff.RETRY_DELAYS.getOrNull(retryState.attempt++) as Long?
        }
        state.fail(delay == null)
        if (delay != null) {
            retryAt = delay + SystemClock.uptimeMillis()
        }
    }

    fun cancelDelayedRetry() {
        imageView.removeCallbacks(retryRunnable2)
        retryScheduled = false
    }

    /**
     * A preview namespace, or a loaded request key different from it, that is no longer open
     * triggers a clear with AUTH_INVALID. The change is then offered to handleError, and
     * fail(true) is used if it declines.
     */
    fun checkIdentityChanged(): Boolean {
        val cachedKey = cachedResult?.namespace
        val mediaKey = requestKey.takeIf { state.isLoaded() }

        val changedKey = when {
            cachedKey != null && !MediaManager.hasNamespace(cachedKey) -> cachedKey
            mediaKey != null && mediaKey != cachedKey && !MediaManager.hasNamespace(mediaKey) -> mediaKey
            else -> null
        }

        if (changedKey != null) {
            clear(ClearReason.AUTH_INVALID)
            if (!handleError(changedKey, MediaException("MEDIA_IDENTITY_CHANGED"))) {
                state.fail(true)
            }
            return true
        }

        return false
    }

    /**
     * cancel uses this as its fallback, and it returns null once the namespace has closed.
     */
    fun buildCachedDrawable(): PreviewDrawable? {
        val validCache = cachedResult?.let { snapshot ->
            snapshot.takeIf { MediaManager.hasNamespace(it.namespace) }
        }
        return validCache?.let { PreviewDrawable(imageView.resources, it) }
    }

    /**
     * FIT_CENTER, FIT_START, FIT_END and CENTER_INSIDE map to FIT; CENTER_CROP, CENTER, FIT_XY and
     * MATRIX map to FILL.
     */
    fun currentScale(): Scale {
        return if (setOf(
                ImageView.ScaleType.FIT_CENTER,
                ImageView.ScaleType.FIT_START,
                ImageView.ScaleType.FIT_END,
                ImageView.ScaleType.CENTER_INSIDE,
            ).contains(imageView.scaleType)
        ) {
            Scale.FIT
        } else {
            Scale.FILL
        }
    }

    /**
     * The generation bump and job release always happen. The rest runs only for in-flight loads,
     * which fall back to PENDING so a later refresh can restart them.
     */
    fun cancel() {
        generation++
        releaseCurrentJob()

        if (!state.isInFlight()) {
            return
        }

        state.status = LoadStatus.PENDING
        LoadCounters.cancelCount.incrementAndGet()
        requestId++
        decodeJob?.dispose()
        decodeJob = null
        imageView.dispose()

        // Keeps a still-valid preview on screen, using the template placeholder otherwise.
        val fallback = buildCachedDrawable() ?: placeholder
        imageView.setImageDrawable(fallback)
    }

    /**
     * Full reset whatever the status, ending with PENDING and the placeholder. A reason is counted
     * only for loaded images, and getValue throws if the reason is missing from the counts map.
     */
    fun clear(reason: ClearReason) {
        discardFromCacheTracking()
        if (state.isLoaded()) {
            (LoadCounters.counts.getValue(reason) as java.util.concurrent.atomic.AtomicLong).incrementAndGet()
        }

        generation++
        releaseCurrentJob()
        requestId++
        identityJob?.cancel()
        identityJob = null
        identityState.pendingKey = null

        // Animation is stopped before the parked drawable is released.
        updateAnimation(canDisplay = false)
        (Drawables.unwrap(imageView.drawable) as? ParkableDrawable)?.release()
        currentDrawable = null

        decodeJob?.dispose()
        decodeJob = null
        imageView.dispose()

        requestKey = null
        cachedResult = null
        hasCachedResult = false

        state.status = LoadStatus.PENDING
        imageView.setImageDrawable(placeholder)
    }

    /**
     * Parks an off-screen ParkableDrawable in the shared budget with its cost and a release
     * closure. That closure reaches the controller only through a WeakReference.
     */
    fun trackInCache() {
        if (isDestroyed) {
            updateAnimation(canDisplay = false)
            return
        }

        val drawable = Drawables.unwrap(imageView.drawable) as? ParkableDrawable ?: return
        updateAnimation(canDisplay = false)

        if (trackedInCache) {
            return
        }

        trackedInCache = true
        val reference = WeakReference(this)
        val budget = AnimationBudgets.memoryCache
        val byteSize = drawable.cache.animationCost
        val release: () -> Unit = {
            reference.get()?.let { controller ->
                (Drawables.unwrap(controller.imageView.drawable) as? ParkableDrawable)?.release()
            }
        }
        budget.entries.remove(this)
        // A zero cost or one above capacity cannot be parked. Example: an 80 MB cost against a 64
        // MB capacity falls through to an immediate release.
        if (byteSize > 0L && byteSize <= budget.capacity) {
            budget.entries[this] = BudgetEntry(byteSize, release)
            budget.changes += 1L
            // Evict until both the byte budget and the entry cap are respected.
            while (true) {
                // Example: 25 entries of 1 MB against a 64 MB capacity break the 24-entry cap, so
                // one evictOldest call runs before the loop exits.
                var total = 0L
                for (entry in budget.entries.values) {
                    total += (entry as BudgetEntry).cost
                }
                if (total <= budget.capacity && budget.entries.size <= 24) {
                    return
                }
                budget.evictOldest()
            }
        }
        release()
    }

    fun discardFromCacheTracking() {
        trackedInCache = false
        val budget = AnimationBudgets.memoryCache
        if (budget.entries.remove(this) != null) {
            budget.changes += 1L
        }
    }

    /**
     * A drawable that changes has its predecessor stopped if that was Animatable. The current one
     * is started or stopped to match canDisplay, and an unchanged pair returns early.
     */
    fun updateAnimation(canDisplay: Boolean) {
        val drawable = imageView.drawable
        val previousDrawable = currentDrawable
        if (drawable == previousDrawable && canDisplay == currentAnimated) {
            return
        }

        if (drawable != previousDrawable) {
            (previousDrawable as? Animatable)?.stop()
        }

        currentDrawable = drawable
        currentAnimated = canDisplay
        (drawable as? Animatable)?.run {
            if (canDisplay) start() else stop()
        }
    }
}
