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

abstract class AppEnterUtils {
    abstract fun onSwap(waiter: WaiterNode?, next: WaiterNode?)
    abstract fun onOwnerChanged(waiter: WaiterNode?, thread: Thread?)
    abstract fun mergeSpans(future: FutureState, expect: WaiterNode?, update: WaiterNode?): Boolean
    abstract fun compareNodes(future: FutureState, expect: ListenerNode?, update: ListenerNode?): Boolean
    abstract fun equalValues(future: FutureState, expect: Any?, update: Any?): Boolean

    // Updates the visibility bits of View.mViewFlags through reflection.
    open fun setViewFlags(view: View, visibility: Int) {
        if (!viewFlagsFieldFetched) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
            }
            // Set even when the lookup failed, so a missing field is looked up only once and later
            // calls do nothing.
            viewFlagsFieldFetched = true
        }
        viewFlagsField?.let { field ->
            try {
                val flags = field.getInt(view)
                // Clears bits 2 and 3 (mask 0xc), keeps every other flag and ORs in the new value.
                // For example, flags 0x0D with visibility 0x08 gives (0x0D and 0x...F3) = 0x01,
                // then 0x01 or 0x08 = 0x09.
                field.setInt(view, visibility or (flags and 0xc.inv()))
            } catch (e: IllegalAccessException) {
            }
        }
    }

    open fun setAlphaCompat(view: View, alpha: Float) {
        if (alphaEnabled) {
            try {
                TransitionAlphaAccess.setTransitionAlpha(view, alpha)
                return
            } catch (e: NoSuchMethodError) {
                // The flag is shared by the getter and setter in the companion. After one
                // NoSuchMethodError, both go straight to View.alpha for the rest of the process.
                alphaEnabled = false
            }
        }
        view.alpha = alpha
    }

    open fun getAlphaCompat(view: View): Float {
        if (alphaEnabled) {
            try {
                return TransitionAlphaAccess.getTransitionAlpha(view)
            } catch (e: NoSuchMethodError) {
                alphaEnabled = false
            }
        }
        return view.alpha
    }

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
        fun compareNullable(a: Comparable<Any?>?, b: Comparable<Any?>?): Int {
            if (a === b) return 0
            // A null sorts before any non-null value, and two nulls compare equal through the
            // identity check above.
            if (a == null) return -1
            if (b == null) return 1
            return a.compareTo(b)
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
        fun singletonListOf(element: Any?): List<Any?> = Collections.singletonList(element)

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

        @JvmField
        var viewFlagsFieldFetched = false
        @JvmField
        var viewFlagsField: Field? = null
        @JvmField
        var alphaEnabled = true

        @JvmStatic
        fun toColorStateList(drawable: Drawable?): ColorStateList? = when {
            drawable is ColorDrawable -> ColorStateList.valueOf(drawable.color)
            // The SDK check comes first and && short-circuits, so ColorStateListDrawable is only
            // referenced on API 29 and up.
            Build.VERSION.SDK_INT >= 29 && drawable is ColorStateListDrawable ->
                drawable.colorStateList
            else -> null
        }

        @JvmStatic
        fun walkParents(connection: InputConnection?, info: EditorInfo, view: View) {
            // Nothing happens without a connection or when a hint is already set.
            if (connection == null || info.hintText != null) return
            var parent = view.parent
            while (parent is View) parent = parent.parent
        }

        @JvmStatic
        fun parseDeliveryResponse(body: HttpResponse): QuavaNoRawResponse {
            // A body that is not a JSON object yields a response with both code and receipt null.
            if (body !is JsonObject) return QuavaNoRawResponse(null, null)
            val r = body.getAsJsonObject()
            val codeElement = r.get("code")
            val code = codeElement.takeIfValidInt()
            val dataElt = (r.get("data") as? JsonObject)?.getAsJsonObject()

            val receipt = dataElt?.let { d ->
                val dto = ClickDeliveryDto(
                    d.get("event_schema"),
                    d.get("event_id"), d.get("stored"), d.get("trace_id"),
                    d.get("redirect_url"), d.get("retryable"),
                    d.get("delivery_status"), d.get("navigation_allowed"),
                )
                ClickDeliveryReceipt(
                    eventSchema = dto.eventSchema?.takeIfValidSchema(),
                    eventId = dto.eventId.asString(),
                    stored = dto.stored.asBoolean(),
                    traceId = dto.traceId.asString(),
                    redirectUrl = dto.redirectUrl.asString().orEmpty(),
                    retryable = dto.retryable.asBoolean(),
                    deliveryStatus = dto.deliveryStatus.asString(),
                    navigationAllowed = dto.navigationAllowed.asBoolean(),
                )
            }
            return QuavaNoRawResponse(code, receipt)
        }

        private fun HttpResponse?.takeIfValidInt(): Int? {
            val prim = this as? JsonPrimitive ?: return null
            if (prim.getAsJsonPrimitive().value !is Number) return null
            val s = prim.getAsString()
            // Accepts one to ten digits with an optional leading minus, so fractions and exponents
            // are rejected. Ten digits can still exceed Int: "9999999999" passes the pattern, but
            // toIntOrNull then gives null.
            if (!Pattern.compile("^-?[0-9]{1,10}$").matcher(s).matches()) return null
            return prim.getAsString()?.toIntOrNull()
        }

        private fun HttpResponse?.takeIfValidSchema(): Int? {
            val prim = this as? JsonPrimitive ?: return null
            if (prim.getAsJsonPrimitive().value !is Number) return null
            // The schema is kept only when its string form is exactly "1". Any other number, and
            // any non-number, gives null.
            return prim.getAsString()?.takeIf { it == "1" }?.let { prim.getAsInt() }
        }

        @JvmStatic
        fun HttpResponse?.asBoolean(): Boolean? {
            val prim = this as? JsonPrimitive ?: return null
            // There is no coercion: the string "true" or the number 1 gives null.
            return if (prim.getAsJsonPrimitive().value is Boolean) prim.getAsBoolean() else null
        }

        @JvmStatic
        fun HttpResponse?.asString(): String? {
            val prim = this as? JsonPrimitive ?: return null
            // A number or boolean primitive gives null here rather than its text.
            return if (prim.getAsJsonPrimitive().value is String) prim.getAsString() else null
        }

        @JvmStatic
        fun scheduleAppEnterWork(context: Context, drainPending: Boolean) {
            // Any exception from scheduling is caught and only logged, so the caller never sees a
            // failure.
            val init = runCatching {
                val scheduler = WorkScheduler.getInstance(context)
                val cp = WorkConstraints(2, false, false, false, false, -1L, -1L, LinkedHashSet<Any?>().toSet())

                if (drainPending) {
                    val request = PeriodicRequestBuilder(AppEnterUploadWorker::class.java, TimeUnit.MINUTES).setConstraints(cp).build()
                    scheduler.enqueueUniquePeriodic("android-app-enter-recovery-v1", request)
                } else {
                    val list = listOf(
                        OneTimeRequestBuilder(AppEnterUploadWorker::class.java).setConstraints(cp).build()
                    )
                    UniqueWorkChain(scheduler, "android-app-enter-drain-v1", 2, list).enqueue()
                }
            }
            init.exceptionOrNull()?.let {
                Log.w("AppEnterOutbox", "APP_ENTER_WORK_SCHEDULE_FAILED")
            }
        }

        @JvmStatic
        fun setTagValue(view: View, owner: SavedStateOwner) {
            view.setTag(R.id.view_tree_saved_state_registry_owner, owner)
        }

        @JvmStatic
        fun clearElement(index: Int, array: Array<Any?>) {
            // An index at or beyond the array size is ignored rather than throwing.
            if (index < array.size) array[index] = null
        }
    }
}
