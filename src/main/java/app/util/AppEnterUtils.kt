/*
 * Groups static helpers for view handling, Gson response parsing and WorkManager scheduling. The
 * view helpers keep reflection state in companion fields shared by every instance. The mViewFlags
 * field is looked up once, and the transitionAlpha path is turned off for all later calls after
 * its first NoSuchMethodError. parseDeliveryResponse turns a Gson tree into a QuavaNoRawResponse,
 * and strict type checks turn each wrongly typed field into null. scheduleAppEnterWork enqueues
 * AppEnterUploadWorker under a unique name, either as a one-time drain or as periodic work.
 */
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
import app.quavano.ClickDeliveryReceipt
import app.quavano.QuavaNoRawResponse
import com.google.gson.JsonElement as HttpResponse
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import androidx.savedstate.SavedStateRegistryOwner as SavedStateOwner
import androidx.work.Constraints as WorkConstraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest.Builder as OneTimeRequestBuilder
import androidx.work.PeriodicWorkRequest.Builder as PeriodicRequestBuilder
import androidx.work.WorkManager as WorkScheduler
import androidx.savedstate.R
import com.belreza.nativeandroidapp.startup.attribution.ClickDeliveryDto
import com.belreza.nativeandroidapp.stats.appenter.AppEnterUploadWorker
import java.lang.reflect.Field
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

abstract class AppEnterUtils {

    // Updates the visibility bits of View.mViewFlags through reflection.
    open fun setViewFlags(view: View, visibility: Int) {
        // The lookup runs at most once. The fetched flag is set even when the field is missing, so
        // later calls skip reflection and then change nothing.
        if (!viewFlagsFieldFetched) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
            }
            viewFlagsFieldFetched = true
        }
        viewFlagsField?.let { field ->
            try {
                val flags = field.getInt(view)
                // Clears the bits covered by 0xc and ORs in visibility, leaving all other flag
                // bits as they were; for example, flags 0x1C with visibility 0x4 gives 0x10 or
                // 0x4, which is 0x14.
                field.setInt(view, visibility or (flags and 0xc.inv()))
            } catch (e: IllegalAccessException) {
            }
        }
    }

    open fun setAlphaCompat(view: View, alpha: Float) {
        // alphaEnabled is shared static state, so once one view hits NoSuchMethodError, every
        // later call on any view uses View.alpha.
        if (alphaEnabled) {
            try {
                view.transitionAlpha = alpha
                return
            } catch (e: NoSuchMethodError) {
                alphaEnabled = false
            }
        }
        view.alpha = alpha
    }

    /**
     * Reads back the same property setAlphaCompat writes, choosing between them with the same
     * shared flag.
     */
    open fun getAlphaCompat(view: View): Float {
        if (alphaEnabled) {
            try {
                return view.transitionAlpha
            } catch (e: NoSuchMethodError) {
                alphaEnabled = false
            }
        }
        return view.alpha
    }

    companion object {
        @JvmStatic
        fun compareNullable(a: Comparable<Any?>?, b: Comparable<Any?>?): Int {
            // The identity check runs first, so two nulls compare equal, and a null sorts before
            // any non-null value.
            if (a === b) return 0
            if (a == null) return -1
            if (b == null) return 1
            return a.compareTo(b)
        }

        @JvmStatic
        fun singletonListOf(element: Any?): List<Any?> = Collections.singletonList(element)

        @JvmField
        var viewFlagsFieldFetched = false
        @JvmField
        var viewFlagsField: Field? = null
        @JvmField
        var alphaEnabled = true

        @JvmStatic
        fun toColorStateList(drawable: Drawable?): ColorStateList? = when {
            // A ColorDrawable gives a single-color list. The API 29 check comes before the
            // ColorStateListDrawable test, and any other drawable or null yields null.
            drawable is ColorDrawable -> ColorStateList.valueOf(drawable.color)
            Build.VERSION.SDK_INT >= 29 && drawable is ColorStateListDrawable ->
                drawable.colorStateList
            else -> null
        }

        @JvmStatic
        fun walkParents(connection: InputConnection?, info: EditorInfo, view: View) {
            // Returns early when there is no connection or a hint is already set; otherwise climbs
            // ancestors until the first parent that is not a View.
            if (connection == null || info.hintText != null) return
            var parent = view.parent
            while (parent is View) parent = parent.parent
        }

        @JvmStatic
        fun parseDeliveryResponse(body: HttpResponse): QuavaNoRawResponse {
            // A body that is an array, a primitive or JsonNull gives a response whose code and
            // receipt are both null.
            if (body !is JsonObject) return QuavaNoRawResponse(null, null)
            val r = body.getAsJsonObject()
            val codeElement = r.get("code")
            // For example, a numeric 200 gives 200, the string "200" gives null, and 9999999999
            // passes the pattern but toIntOrNull returns null.
            val code = codeElement.takeIfValidInt()
            // A missing or non-object "data" leaves the receipt null.
            val dataElt = (r.get("data") as? JsonObject)?.getAsJsonObject()

            val receipt = dataElt?.let { d ->
                val dto = ClickDeliveryDto(
                    d.get("event_schema"),
                    d.get("event_id"), d.get("stored"), d.get("trace_id"),
                    d.get("redirect_url"), d.get("retryable"),
                    d.get("delivery_status"), d.get("navigation_allowed"),
                )
                // Each field keeps its JSON type or becomes null, so a string "true" for stored
                // gives null. redirectUrl is the only field that becomes an empty string when
                // absent.
                ClickDeliveryReceipt(
                    dto.eventSchema?.takeIfValidSchema(),
                    dto.eventId.asString(),
                    dto.stored.asBoolean(),
                    dto.traceId.asString(),
                    dto.redirectUrl.asString().orEmpty(),
                    dto.retryable.asBoolean(),
                    dto.deliveryStatus.asString(),
                    dto.navigationAllowed.asBoolean(),
                )
            }
            return QuavaNoRawResponse(code, receipt)
        }

        private fun HttpResponse?.takeIfValidInt(): Int? {
            val prim = this as? JsonPrimitive ?: return null
            if (!prim.isNumber) return null
            val s = prim.getAsString()
            // Allows an optional minus sign and one to ten digits, rejecting forms such as 1.5 or
            // 1e3 before conversion.
            if (!Pattern.compile("^-?[0-9]{1,10}$").matcher(s).matches()) return null
            return prim.getAsString()?.toIntOrNull()
        }

        private fun HttpResponse?.takeIfValidSchema(): Int? {
            val prim = this as? JsonPrimitive ?: return null
            if (!prim.isNumber) return null
            // Only a number whose text is exactly "1" passes, so the result is 1 or null; 1.0 or 2
            // give null.
            return prim.getAsString()?.takeIf { it == "1" }?.let { prim.getAsInt() }
        }

        @JvmStatic
        fun HttpResponse?.asBoolean(): Boolean? {
            // Does no conversion: a number or the string "true" yields null.
            val prim = this as? JsonPrimitive ?: return null
            return if (prim.isBoolean) prim.getAsBoolean() else null
        }

        @JvmStatic
        fun HttpResponse?.asString(): String? {
            // Numbers and booleans yield null rather than their text.
            val prim = this as? JsonPrimitive ?: return null
            return if (prim.isString) prim.getAsString() else null
        }

        @JvmStatic
        fun scheduleAppEnterWork(context: Context, periodicRecovery: Boolean) {
            val init = runCatching {
                val scheduler = WorkScheduler.getInstance(context)
                // Work may run only while the network is connected; the other requirements are
                // off, and there are no delays or content URI triggers.
                val cp = WorkConstraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, LinkedHashSet<WorkConstraints.ContentUriTrigger>().toSet())

                if (periodicRecovery) {
                    // Fifteen minutes is the shortest periodic interval WorkManager allows. KEEP
                    // leaves existing work with this name in place, so calling again does not
                    // restart its schedule.
                    val request = PeriodicRequestBuilder(AppEnterUploadWorker::class.java, 15, TimeUnit.MINUTES).setConstraints(cp).build()
                    scheduler.enqueueUniquePeriodicWork("android-app-enter-recovery-v1", ExistingPeriodicWorkPolicy.KEEP, request)
                } else {
                    val list = listOf(
                        OneTimeRequestBuilder(AppEnterUploadWorker::class.java).setConstraints(cp).build()
                    )
                    // KEEP keeps a pending or running drain with this name and drops the new
                    // request.
                    scheduler.enqueueUniqueWork("android-app-enter-drain-v1", ExistingWorkPolicy.KEEP, list)
                }
            }
            // Any exception raised while scheduling is caught and logged here and never reaches
            // the caller.
            init.exceptionOrNull()?.let {
                Log.w("AppEnterOutbox", "APP_ENTER_WORK_SCHEDULE_FAILED")
            }
        }

        @JvmStatic
        fun setTagValue(view: View, owner: SavedStateOwner) {
            // Stores the owner under the androidx saved-state tag id, where view-tree lookups for
            // a saved-state registry owner read it.
            view.setTag(R.id.view_tree_saved_state_registry_owner, owner)
        }

        @JvmStatic
        fun clearElement(index: Int, array: Array<Any?>) {
            // Indexes at or past the end are ignored, while a negative index still throws.
            if (index < array.size) array[index] = null
        }
    }
}
