/*
 * Groups stateless helpers: scroll arithmetic from a RecyclerView's first and last visible
 * children, conversion of server receipts into click and app-enter outcomes, theme and
 * motion-easing resolution, and platform compatibility checks. Both receipt mappers accept a
 * receipt only when its schema is 1 and its event id matches the request. Three mutable fields
 * cache platform lookups, so the first lookup, failed or found, decides how later calls behave.
 */
package app.delivery

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Path
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.core.graphics.PathParser
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.State
import app.quavano.ClickDeliveryReceipt
import app.quavano.ClickDeliveryResult
// The merged object's name for the unconfirmed click result.
import app.quavano.ProtocolUnconfirmed as ClickDeliveryStates
import app.quavano.QuavaNoEventValidator
import app.quavano.Rejected
import app.quavano.Retry
import app.quavano.Stored
import app.outbox.CommonUtils
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent
import com.google.gson.JsonElement
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.regex.Pattern
import app.util.AppEnterUtils

object AppHelpers {
    /**
     * Set by reflection from Trace.TRACE_TAG_APP on the fallback path of isTraceTagEnabled, and 0
     * until then.
     */
    var traceTagApp: Long = 0

    /**
     * Returns 0 when there are no children, no items or a missing view. Without reversal it counts
     * the positions spanned inclusively, so 3 and 7 give 5. With reversal it returns the pixel
     * span from the start child's decorated start to the end child's decorated end, capped at
     * totalSpace.
     */
    fun countItemsBetween(
        layoutState: State,
        helper: OrientationHelper,
        startChild: View?,
        endChild: View?,
        layoutManager: LayoutManager,
        isReversed: Boolean
    ): Int {
        if (layoutManager.childCount == 0 || layoutState.itemCount == 0 || startChild == null || endChild == null) {
            return 0
        }
        if (!isReversed) {
            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
        }
        return Math.min(helper.totalSpace, helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild))
    }

    /**
     * The base value is the number of items before the lower visible position, or after the higher
     * one when isScrolling. For example, 20 items with positions 5 to 9 give 5, or 10 when
     * scrolling. With reversal that count is turned into pixels.
     */
    fun computeExtraOffset(
        layoutState: State,
        helper: OrientationHelper,
        startChild: View?,
        endChild: View?,
        layoutManager: LayoutManager,
        isReversed: Boolean,
        isScrolling: Boolean
    ): Int {
        if (layoutManager.childCount == 0 || layoutState.itemCount == 0 || startChild == null || endChild == null) {
            return 0
        }

        val position = Math.min(
            layoutManager.getPosition(startChild),
            layoutManager.getPosition(endChild)
        )
        val positionY = Math.max(
            layoutManager.getPosition(startChild),
            layoutManager.getPosition(endChild)
        )
        val position2 = if (isScrolling) {
            Math.max(0, layoutState.itemCount - positionY - 1)
        } else {
            Math.max(0, position)
        }

        if (!isReversed) {
            return position2
        }

        val rangeEnd = helper.getDecoratedEnd(endChild)
        val rangeStart = helper.getDecoratedStart(startChild)
        val extraPerItem = Math.abs(rangeEnd - rangeStart)
        val itemCount = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
        // For example, 300 px across 3 visible items is 100 px each, so 5 items give 500 px, plus
        // how far the start child lies before startAfterPadding.
        val avgItemSpace = extraPerItem.toFloat() / itemCount
        return Math.round(helper.startAfterPadding - helper.getDecoratedStart(startChild) + position2 * avgItemSpace)
    }

    /**
     * Without reversal the range is itemCount. With reversal it scales the average visible item
     * size to all items, so 300 px over 3 visible items with 50 items gives 5000.
     */
    fun computeScrollRange(
        layoutState: State,
        helper: OrientationHelper,
        startChild: View?,
        endChild: View?,
        layoutManager: LayoutManager,
        isReversed: Boolean
    ): Int {
        if (layoutManager.childCount == 0 || layoutState.itemCount == 0 || startChild == null || endChild == null) {
            return 0
        }
        if (!isReversed) {
            return layoutState.itemCount
        }

        val extraPerItem = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)
        val itemCount = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
        val newSize = (extraPerItem.toFloat() / itemCount * layoutState.itemCount).toInt()
        return newSize
    }

    fun checkToIndex(toIndex: Int, size: Int) {
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }

    // True when the value equals the expected text, or wraps it in one outer pair of parentheses.
    fun matchesWrappedValue(current: String, expected: String?): Boolean {
        if (current == expected) {
            return true
        }
        if (current.isEmpty()) {
            return false
        }

        // The first character must be '(' and depth may return to 0 only at the last character. So
        // '(a)(b)' fails, while '((a))' passes and is unwrapped once to '(a)'.
        var depth = 0
        current.withIndex().forEach { (index, char) ->
            if (index == 0 && char != '(') {
                return false
            }
            when (char) {
                '(' -> depth++
                ')' -> {
                    depth--
                    if (depth == 0 && index != current.length - 1) {
                        return false
                    }
                }
            }
        }

        if (depth != 0) {
            return false
        }
        // Here the text is one balanced outer pair, so removing it and trimming compares the
        // inside, for example '( x )' as 'x'.
        return current.substring(1, current.length - 1).trim().toString() == expected
    }

    /**
     * Cases are tried in order. Stored needs status 0, stored true and a trace id of 'clk' plus 1
     * to 61 allowed characters. Rejected needs stored and retryable false with status 'rejected'.
     * Retry needs stored false and retryable true. Anything else, including a stored receipt with
     * a bad trace id, yields the unconfirmed state.
     */
    fun buildEventResult(
        eventId: String,
        statusCode: Int?,
        receipt: ClickDeliveryReceipt?
    ): ClickDeliveryResult {
        if (
            receipt != null &&
            receipt.schema == 1 &&
            receipt.eventId == eventId &&
            statusCode != null &&
            statusCode == 0 &&
            receipt.stored == true
        ) {
            val traceId = receipt.traceId
            if (traceId != null && Pattern.compile("^clk[A-Za-z0-9._:-]{1,61}$").matcher(traceId).matches()) {
                return Stored(
                    traceId,
                    if (receipt.navigationAllowed == true) {
                        receipt.redirectUrl
                    } else {
                        ""
                    },
                    receipt.navigationAllowed
                )
            }
        }

        if (
            receipt != null &&
            receipt.schema == 1 &&
            receipt.eventId == eventId &&
            receipt.stored == false &&
            receipt.retryable == false &&
            receipt.deliveryStatus == "rejected"
        ) {
            return Rejected(statusCode == 4104)
        }

        if (
            receipt != null &&
            receipt.schema == 1 &&
            receipt.eventId == eventId &&
            receipt.stored == false &&
            receipt.retryable == true
        ) {
            return Retry("SERVER_RETRYABLE")
        }

        return ClickDeliveryStates
    }

    /**
     * Works like buildEventResult but for app-enter uploads. STORED needs code 0, stored true and
     * a trace id of 'ent_av1_' plus 56 lowercase hex digits. REJECTED also needs a non-null
     * nonzero code, and RETRY ignores the code. The parsed code is returned with the outcome.
     */
    fun resolveDeliveryResult(
        eventId: String,
        body: JsonElement
    ): AppEnterReceipt {
        val parsed = AppEnterUtils.parseDeliveryResponse(body)
        val code = parsed.code
        val receipt = parsed.receipt
        val outcome = when {
            receipt == null ||
                receipt.schema != 1 ||
                receipt.eventId != eventId -> UploadOutcome.PROTOCOL_WAIT
            code == 0 &&
                receipt.stored == true &&
                receipt.traceId?.let { Pattern.compile("^ent_av1_[a-f0-9]{56}$").matcher(it).matches() } == true -> UploadOutcome.STORED
            code != null &&
                code != 0 &&
                receipt.stored == false &&
                receipt.retryable == false &&
                receipt.deliveryStatus == "rejected" -> UploadOutcome.REJECTED
            receipt.stored == false &&
                receipt.retryable == true -> UploadOutcome.RETRY
            else -> UploadOutcome.PROTOCOL_WAIT
        }
        return AppEnterReceipt(code, outcome)
    }

    /**
     * Returns the resolved data only for a value of type 16; a missing attribute or any other type
     * gives defaultValue.
     */
    fun resolveIntAttr(context: Context, resId: Int, defaultValue: Int): Int {
        val typedValue = CommonUtils.resolveThemeAttr(context, resId)
        return if (typedValue != null && typedValue.type == 16) typedValue.data else defaultValue
    }

    /**
     * Returns the fallback when the theme lacks the attribute, and throws unless the value has
     * type 3. Text shaped like 'cubic-bezier(...)' or 'path(...)' is parsed into an interpolator;
     * any other value loads the interpolator resource it refers to.
     */
    fun resolveMotionEasing(
        context: Context,
        attrResId: Int,
        fallbackResId: Interpolator?
    ): TimeInterpolator? {
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attrResId, typedValue, true)) {
            return fallbackResId
        }
        if (typedValue.type != 3) {
            throw IllegalArgumentException(
                "Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes."
            )
        }

        val easingType = typedValue.string.toString()
        if (!isFunctionCall(easingType, "cubic-bezier") && !isFunctionCall(easingType, "path")) {
            return AnimationUtils.loadInterpolator(context, typedValue.resourceId)
        }

        if (isFunctionCall(easingType, "cubic-bezier")) {
            // Strips 'cubic-bezier(' and the final ')' before splitting, so
            // 'cubic-bezier(0.2,0,0,1)' yields four points.
            val controlPoints = Pattern.compile(",").split(easingType.substring("cubic-bezier".length + 1, easingType.length - 1))
            if (controlPoints.size != 4) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: ${controlPoints.size}"
                )
            }
            return PathInterpolatorCompat.create(
                parseControlPoint(0, controlPoints),
                parseControlPoint(1, controlPoints),
                parseControlPoint(2, controlPoints),
                parseControlPoint(3, controlPoints)
            )
        }

        if (!isFunctionCall(easingType, "path")) {
            throw IllegalArgumentException("Invalid motion easing type: $easingType")
        }
        val pathData = easingType.substring("path".length + 1, easingType.length - 1)
        val path = Path()
        val pathNodes = PathParser.createNodesFromPathData(pathData)
        try {
            PathParser.nodesToPath(pathNodes, path)
        } catch (error: RuntimeException) {
            throw RuntimeException("Error in parsing $pathData", error)
        }
        return PathInterpolatorCompat.create(path)
    }

    /**
     * Values outside 0..1 are refused, so 1.2 throws; non-numeric text fails in toFloat.
     */
    fun parseControlPoint(index: Int, controlPoints: Array<String>): Float {
        val value = controlPoints[index].toFloat()
        if (value < 0f || value > 1f) {
            throw IllegalArgumentException(
                "Motion easing control point value must be between 0 and 1; instead got: $value"
            )
        }
        return value
    }

    /**
     * Cleared after suppressLayout is found missing, so later calls below API 29 return without
     * trying again.
     */
    var sdkCallAvailable = true

    fun setLayoutSuppressedCompat(group: ViewGroup, suppress: Boolean) {
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress)
            return
        }
        if (!sdkCallAvailable) {
            return
        }
        try {
            group.suppressLayout(suppress)
        } catch (error: NoSuchMethodError) {
            sdkCallAvailable = false
        }
    }

    /**
     * For example, table 'events' and type 'INSERT' give
     * `room_table_modification_trigger_events_INSERT`, quoted in backticks for SQL.
     */
    fun triggerName(tableName: String, triggerType: String): String {
        return "`room_table_modification_trigger_${tableName}_$triggerType`"
    }

    var isTagEnabledMethod: Method? = null

    /**
     * Uses Trace.isEnabled while no method is cached. If that method or class is missing, it falls
     * back to reflection and caches the tag and method. Errors raised inside isTagEnabled are
     * rethrown, unwrapped when they are runtime exceptions. Other reflection failures are logged
     * and reported as false.
     */
    fun isTraceTagEnabled(): Boolean {
        try {
            if (isTagEnabledMethod == null) {
                return android.os.Trace.isEnabled()
            }
        } catch (ignored: NoSuchMethodError) {
            // Fall through to legacy reflection path.
        } catch (ignored: NoClassDefFoundError) {
            // Fall through to legacy reflection path.
        }

        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = android.os.Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                val params = arrayOf<Class<*>>(Long::class.javaPrimitiveType ?: Long::class.java)
                isTagEnabledMethod = android.os.Trace::class.java.getMethod("isTagEnabled", *params)
            }
            return isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
        } catch (error: Exception) {
            if (error is InvocationTargetException) {
                val cause = error.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
            android.util.Log.v("Trace", "Unable to call isTagEnabled via reflection", error)
            return false
        }
    }

    /**
     * Checks only the name with '(' and a trailing ')', so 'path(M0,0)' matches 'path' but
     * 'paths(x)' does not.
     */
    fun isFunctionCall(value: String, functionName: String): Boolean {
        return value.startsWith("$functionName(") && value.endsWith(")")
    }

    /**
     * Null or invalid events give false, and equal events give true. Otherwise existing must be
     * unfrozen with claim 0, and candidate must be frozen with a positive claim that existing can
     * bind to. Candidate must then equal existing with the new identity, its identity attributes,
     * any candidate install_trace_id and bindingFrozen set.
     */
    @JvmStatic
    fun shouldMergeClickEvent(
        existing: QuavaNoEvent,
        candidate: QuavaNoEvent?
    ): Boolean {
        if (candidate == null) {
            return false
        }
        if (
            !QuavaNoEventValidator.isValidEvent(existing) ||
            !QuavaNoEventValidator.isValidEvent(candidate)
        ) {
            return false
        }
        if (candidate == existing) {
            return true
        }
        if (
            existing.bindingFrozen ||
            existing.identity.installClaimId != 0L ||
            !candidate.bindingFrozen ||
            candidate.identity.installClaimId <= 0L ||
            !existing.identity.canBindTo(candidate.identity)
        ) {
            return false
        }

        val identity = candidate.identity
        @Suppress("UNCHECKED_CAST")
        val updatedAttributes = existing.attributes + QuavaNoEventValidator.identityAttributes(candidate.identity) as Map<String, String>
        val existingCandidateMetadata = candidate.attributes.filter { (key, _) ->
            key == "install_trace_id"
        }
        return candidate == existing.copy(
            identity = identity,
            attributes = updatedAttributes + existingCandidateMetadata,
            bindingFrozen = true
        )
    }
}
