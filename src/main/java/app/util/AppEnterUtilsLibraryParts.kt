package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import app.quavano.ClickDeliveryReceipt
import app.quavano.QuavaNoRawResponse
import app.continuation.BaseContinuation
import app.continuation.InterceptableContinuation
import app.coroutinestart.CreatedContinuation
import app.coroutinestart.RestrictedCreatedContinuation
import app.coroutinestart.RestrictedStartedContinuation
import app.coroutinestart.StartedContinuation
import app.futures.FutureState
import app.futures.ListenerNode
import app.futures.WaiterNode
import app.json.HttpResponse
import app.json.JsonObject
import app.json.JsonPrimitive
import app.lazyinit.SynchronizedLazy
import app.lazyinit.UninitializedValue
import app.listbuilder.ListBuffer
import app.savedstate.SavedStateOwner
import app.transition.TransitionAlphaAccess
import app.work.UniqueWorkChain
import app.work.WorkScheduler
import app.workrequest.OneTimeRequestBuilder
import app.workrequest.PeriodicRequestBuilder
import app.workrequest.WorkConstraints
import com.belreza.nativeandroidapp.R
import com.belreza.nativeandroidapp.startup.attribution.ClickDeliveryDto
import com.belreza.nativeandroidapp.stats.appenter.AppEnterUploadWorker
import java.lang.reflect.Field
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine


/**
 * The library members that R8 merged into AppEnterUtils (androidx.concurrent AbstractResolvableFuture.AtomicHelper,
 * a lifecycle "wait until started" helper, kotlin.coroutines intrinsics, lazy and ListBuilder). Its app members are
 * in AppEnterUtils.kt.
 */
abstract class AppEnterUtils {
    abstract fun onSwap(waiter: WaiterNode?, next: WaiterNode?)
    abstract fun onOwnerChanged(waiter: WaiterNode?, thread: Thread?)
    abstract fun mergeSpans(future: FutureState, expect: WaiterNode?, update: WaiterNode?): Boolean
    abstract fun compareNodes(future: FutureState, expect: ListenerNode?, update: ListenerNode?): Boolean
    abstract fun equalValues(future: FutureState, expect: Any?, update: Any?): Boolean

    companion object {
        // Returns at once when the lifecycle is already STARTED; otherwise waits on an
        // observer, which is removed again however the wait ends.
        @JvmStatic
        suspend fun awaitStarted(lifecycle: Lifecycle) {
            // Already STARTED or later returns without suspending and without adding an observer.
            if (lifecycle.currentState.compareTo(Lifecycle.State.STARTED) >= 0) return

            var observer: LifecycleObserver? = null
            try {
                suspendCancellableCoroutine<Unit> { continuation ->
                    val obs = HomeAdapter(continuation)
                    // The observer is recorded before it is added, so the finally block can remove
                    // it whether the wait resumes, throws or is cancelled.
                    observer = obs
                    lifecycle.addObserver(obs)
                }
            } finally {
                observer?.let { lifecycle.removeObserver(it) }
            }
        }

        @JvmStatic
        fun createCoroutineUnintercepted(block: suspend (Any?) -> Any?, receiver: Any?, completion: Continuation<Any?>): Continuation<Any?> {
            return when (block) {
                is BaseContinuation -> block.create(receiver, completion)
                else -> {
                    val context = completion.context
                    // An empty context selects the restricted wrapper. Any other context is passed
                    // on to the created continuation.
                    if (context == EmptyCoroutineContext) RestrictedCreatedContinuation(block, receiver, completion)
                    else CreatedContinuation(completion, context, block, receiver)
                }
            }
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun callUnintercepted(block: suspend (Any?) -> Any?, receiver: Any?, completion: Continuation<Any?>): Any? {
            val context = completion.context
            val wrapped = if (context == EmptyCoroutineContext) RestrictedStartedContinuation(completion)
            else StartedContinuation(completion, context)
            return (block as (Any?, Continuation<Any?>) -> Any?).invoke(receiver, wrapped)
        }

        @JvmStatic
        fun intercept(completion: Continuation<Any?>): Continuation<Any?> {
            val impl = completion as? InterceptableContinuation
            // Falls back to the completion itself when it is not interceptable or when
            // intercepted() returns null.
            return impl?.intercepted() ?: completion
        }

        @JvmStatic
        fun createLazy(initializer: () -> Any?): Lazy<Any?> {
            return SynchronizedLazy().apply {
                this.initializer = initializer
                // The UninitializedValue marker means the initializer has not run yet.
                this.storedValue = UninitializedValue
            }
        }

        @JvmStatic
        fun newBuffer(): ListBuffer = ListBuffer(10)

        @JvmStatic
        fun finishBuffer(buffer: ListBuffer): ListBuffer {
            // This check runs before readOnly is set, so finishing a buffer that is already
            // read-only goes through checkMutable first.
            buffer.checkMutable()
            buffer.readOnly = true
            // An empty buffer is swapped for the shared EMPTY instance, so the caller may not get
            // back the object it passed in.
            return if (buffer.length > 0) buffer else ListBuffer.EMPTY
        }
    }
}
