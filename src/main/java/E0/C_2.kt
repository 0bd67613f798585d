/*
 * Static helpers sit on an abstract class whose many abstract members are implemented by
 * subclasses. The companion functions fall into a few groups: directional focus geometry (g, H, N,
 * O, f) that tests and ranks rectangles relative to a source rectangle, Gson parsing wrappers (V,
 * X, Y), size-bounded bitmap and animated-frame decoding into DecodedImage (b, c), and temp-file
 * and stream helpers (G, P, m, n, l, k). There is also key-event dispatch for API levels below 28
 * (o, p) and a count limit on workers with content URI triggers (j). The only shared mutable state
 * is the reflection cache in a–d, which p fills on first use and never resets.
 */
package E0

import O.Q_2
import O.S_2
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EdgeEffect
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.WorkDatabase
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import core.BoundedJson
import core.CacheKeys
import core.ContentData
import core.ContentState
import core.DecodeCounters
import core.DecodedImage
import core.ImageSpec
import core.ScreenState
import errors.CodedException
import hosts.HostLists
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URI
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class C_2 : U.j {

    abstract fun A(): Int

    abstract fun B(): Int

    abstract fun C(view: View): Int

    abstract fun D(layout: CoordinatorLayout): Int

    abstract fun E(type: Class<*>): Array<String>

    abstract fun F(): Int

    abstract fun I(value: Float): Boolean

    abstract fun K(type: Class<*>): Boolean

    abstract fun L(view: View): Boolean

    abstract fun M(x: Float, y: Float): Boolean

    abstract fun Q(error: Throwable)

    abstract fun R(value: Int)

    abstract fun S(typeface: Typeface, flag: Boolean)

    abstract fun T(info: N0.i)

    abstract fun W(intent: Intent, code: Int): Any?

    abstract fun e0(view: View, value: Float): Boolean

    abstract fun h(params: ViewGroup.MarginLayoutParams): Int

    abstract fun i(index: Int): Float

    abstract fun j0(params: ViewGroup.MarginLayoutParams, start: Int, end: Int)

    abstract fun t(type: Class<*>, field: Field): Method

    abstract fun u(type: Class<*>): Constructor<*>

    abstract fun v(target: D1.u_2, x: Float, y: Float)

    abstract fun x(): Int

    abstract fun y(): Int

    companion object {
        // Whether the ActionBar "onMenuKeyEvent" lookup has been attempted.
        @JvmField
        var a = false

        /**
         * Holds the action bar's onMenuKeyEvent method once p has looked it up, and stays null
         * when that class has no such method; a stops the lookup from being repeated.
         */
        @JvmField
        var b: Method? = null

        // Whether the Dialog "mOnKeyListener" lookup has been attempted.
        @JvmField
        var c = false

        /**
         * Holds Dialog's private mOnKeyListener field, made accessible, once p has looked it up,
         * and stays null when the field does not exist; c stops the lookup from being repeated.
         */
        @JvmField
        var d: Field? = null

        @JvmStatic
        fun G(context: Context): File? {
            val cacheDir = context.cacheDir ?: return null
            // Process and thread ids go into the name so that callers on different threads try
            // different names; pid 1234 and tid 5678 give .font1234-5678-0 up to
            // .font1234-5678-99.
            val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
            // createNewFile returns false when the name already exists, so up to 100 suffixes are
            // tried, and an IOException just moves on to the next suffix.
            for (index in 0 until 100) {
                val file = File(cacheDir, prefix + index)
                try {
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                }
            }
            // Reached when every one of the 100 names was taken or failed; a null cache directory
            // has already returned null above.
            return null
        }

        @JvmStatic
        fun H(direction: Int, source: Rect, dest: Rect): Boolean {
            // Tells whether dest lies in the given direction from source: source must reach past
            // dest's far edge, or start at or beyond it, and its leading edge must be further
            // along. For direction 17, source left 100 and right 200 with dest left 0 and right 50
            // gives 200 > 50 and 100 > 0, so the result is true.
            return when (direction) {
                17 -> (source.right > dest.right || source.left >= dest.right) && source.left > dest.left
                33 -> (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top
                66 -> (source.left < dest.left || source.right <= dest.left) && source.right < dest.right
                130 -> (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        @JvmStatic
        fun N(direction: Int, source: Rect, dest: Rect): Int {
            // Gap along the direction of travel between source's leading edge and dest's facing
            // edge; overlapping rectangles give a negative difference, which is clamped to 0. For
            // direction 66 with source.right 200, dest.left 250 gives 50, while dest.left 150
            // gives 0.
            val distance = when (direction) {
                17 -> source.left - dest.right
                33 -> source.top - dest.bottom
                66 -> dest.left - source.right
                130 -> dest.top - source.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return max(0, distance)
        }

        @JvmStatic
        fun O(direction: Int, source: Rect, dest: Rect): Int {
            return when (direction) {
                // Horizontal moves compare vertical centres and vertical moves compare horizontal
                // centres. Source top 0 with height 100 has centre 50, dest top 80 with height 40
                // has centre 100, so the result is 50; integer division drops the half pixel of
                // odd sizes.
                17, 66 -> abs(source.height() / 2 + source.top - (dest.height() / 2 + dest.top))
                33, 130 -> abs(source.width() / 2 + source.left - (dest.width() / 2 + dest.left))
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        @JvmStatic
        fun P(context: Context, uri: Uri): MappedByteBuffer? {
            val contentResolver = context.contentResolver
            try {
                // A missing descriptor or any IOException, including a file that cannot be found,
                // makes the result null. The use blocks close the descriptor and the stream, but a
                // mapped buffer stays valid once the channel is closed.
                contentResolver.openFileDescriptor(uri, "r", null).use { descriptor ->
                    if (descriptor == null) {
                        return null
                    }
                    FileInputStream(descriptor.fileDescriptor).use { stream ->
                        val channel = stream.channel
                        val size = channel.size()
                        // The whole file is mapped read-only, starting at offset 0 and covering
                        // channel.size() bytes.
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
                    }
                }
            } catch (e: IOException) {
                return null
            }
        }

        @JvmStatic
        fun U(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            // On API 31 and above the result comes from U.e.c. Older versions call U.d_2.a and
            // return deltaDistance unchanged.
            if (Build.VERSION.SDK_INT >= 31) {
                return U.e.c(effect, deltaDistance, displacement)
            }
            U.d_2.a(effect, deltaDistance, displacement)
            return deltaDistance
        }

        @JvmStatic
        fun V(reader: JsonReader): JsonElement {
            val lenient = reader.isLenient
            // Lenient parsing is forced so that Streams.parse accepts relaxed JSON, and finally
            // puts back the caller's setting even when parsing fails.
            reader.isLenient = true
            try {
                return Streams.parse(reader)
            } catch (e: StackOverflowError) {
                throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
            } catch (e: OutOfMemoryError) {
                throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
            } finally {
                reader.isLenient = lenient
            }
        }

        @JvmStatic
        fun X(json: String): JsonElement {
            val reader = StringReader(json)
            try {
                val jsonReader = JsonReader(reader)
                val element = V(jsonReader)
                // After the first value, anything other than the end of the document is rejected,
                // so "1 2" fails. A result that parsed to JSON null skips this trailing check.
                if (!element.isJsonNull && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonSyntaxException("Did not consume the entire document.")
                }
                return element
            } catch (e: MalformedJsonException) {
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                throw JsonSyntaxException(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        @JvmStatic
        @Throws(CodedException::class)
        fun Y(): LinkedHashMap<String, String> {
            val bytes = "{}".toByteArray(Charsets.UTF_8)
            // Parsing goes through BoundedJson.parseObject with a limit of 32768.
            val root = BoundedJson.parseObject(bytes, 32768)
            val result = LinkedHashMap<String, String>()
            for ((key, value) in root.entrySet()) {
                // Every member value must be a JSON string primitive, and a single number, object
                // or null makes the whole call throw CONTROL_PUBLIC_PIN_INVALID. LinkedHashMap
                // keeps the entries in parse order.
                if (!value.isJsonPrimitive || !value.asJsonPrimitive.isString) {
                    throw CodedException("CONTROL_PUBLIC_PIN_INVALID")
                }
                result[key] = value.asString
            }
            return result
        }

        @JvmStatic
        fun a(isTaskExecutor: Boolean): ExecutorService {
            val factory = b_2(isTaskExecutor)
            // The pool size is availableProcessors - 1 clamped to the range 2 to 4, so 1 core
            // gives 2 threads, 4 cores give 3 and 8 cores give 4. Threads come from b_2, which is
            // built with the isTaskExecutor flag.
            return Executors.newFixedThreadPool(
                max(2, min(Runtime.getRuntime().availableProcessors() - 1, 4)),
                factory
            )
        }

        @JvmStatic
        @Throws(CodedException::class)
        fun b(
            result: W0.m_2,
            spec: ImageSpec,
            options: c1.o_2,
            width: Int,
            height: Int,
            timestamp: Long
        ): DecodedImage {
            val sourceHeight = spec.height
            val sourceWidth = spec.width
            // The whole payload is read into memory through peek, and the array reaches u2.j.B in
            // finally whether decoding succeeds or throws.
            val bytes = result.a.d().peek().readByteArray()
            try {
                // The target size comes from N0.f_2.a0, with the fill flag set only for the FILL
                // mode.
                val target = N0.f_2.a0(sourceWidth, sourceHeight, width, height, options.e == d1.g_2.FILL)
                val decodeOptions = BitmapFactory.Options()
                // The source must have positive sides, each at most 8192, and at most 4194304
                // pixels in total. The Long product keeps sizes such as 8192x8192 from overflowing
                // Int, and any violation throws before decoding.
                if (sourceWidth <= 0 || sourceHeight <= 0 || sourceWidth > 8192 || sourceHeight > 8192 ||
                    sourceWidth.toLong() * sourceHeight > 4194304L
                ) {
                    throw CodedException("DECODE_PIXEL_BUDGET")
                }
                val targetWidth = target.width
                val targetHeight = target.height
                // The computed target size must meet the same limits as the source.
                if (targetWidth <= 0 || targetHeight <= 0 || targetWidth > 8192 || targetHeight > 8192 ||
                    targetWidth.toLong() * targetHeight > 4194304L
                ) {
                    throw CodedException("DECODE_PIXEL_BUDGET")
                }
                // The sample size doubles while the next power of two still keeps both sides at or
                // above the target. For source 4000x3000 and target 900x600: 2 gives 2000x1500, 4
                // gives 1000x750, and 8 would give 500x375, which is too small, so inSampleSize
                // ends at 4.
                var sampleSize = 1
                while (sampleSize <= max(sourceWidth, sourceHeight) / 2) {
                    val nextSampleSize = sampleSize * 2
                    if (sourceWidth / nextSampleSize < targetWidth || sourceHeight / nextSampleSize < targetHeight) {
                        break
                    }
                    sampleSize = nextSampleSize
                }
                decodeOptions.inSampleSize = sampleSize
                val config = Bitmap.Config.ARGB_8888
                decodeOptions.inPreferredConfig = config
                decodeOptions.inMutable = false
                // The counter goes up before decoding, so it counts attempts, failed ones
                // included.
                DecodeCounters.bitmapDecodes.incrementAndGet()
                // A null from BitmapFactory means the bytes could not be decoded, which is
                // reported as DECODE_FORMAT.
                var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOptions)
                    ?: throw CodedException("DECODE_FORMAT")
                // Sampling only shrinks by powers of two, so the result is scaled with filtering
                // to the exact target; in the example, 1000x750 becomes 900x600.
                if (bitmap.width != targetWidth || bitmap.height != targetHeight) {
                    val scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
                    // createScaledBitmap can hand back the same instance, and only a distinct
                    // original is recycled so that the returned bitmap is never freed.
                    if (scaled !== bitmap) {
                        bitmap.recycle()
                    }
                    bitmap = scaled
                }
                // The returned bitmap must be immutable, so a mutable result is copied and the
                // original recycled; a failed copy throws DECODE_MEMORY_BUDGET.
                if (bitmap.isMutable) {
                    val copy = bitmap.copy(config, false)
                    bitmap.recycle()
                    if (copy == null) {
                        throw CodedException("DECODE_MEMORY_BUDGET")
                    }
                    bitmap = copy
                }
                val id = spec.id
                // The cache key is built from the requested width and height, not from the
                // computed target size.
                val cacheKey = CacheKeys.create(id, spec.variant, width, height, options.e)
                return DecodedImage(id, cacheKey, bitmap, timestamp)
            } finally {
                u2.j.B(bytes)
            }
        }

        @JvmStatic
        @Throws(CodedException::class)
        fun c(
            drawable: Drawable,
            spec: ImageSpec,
            options: c1.o_2,
            width: Int,
            height: Int,
            timestamp: Long
        ): DecodedImage {
            // Only an AnimatedImageDrawable is accepted, either directly or when V0.c_2 holds one
            // in b; anything else throws DECODE_FORMAT.
            val animated = when (drawable) {
                is AnimatedImageDrawable -> drawable
                is V0.c_2 -> drawable.b as? AnimatedImageDrawable
                else -> null
            } ?: throw CodedException("DECODE_FORMAT")
            if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                throw CodedException("DECODE_FORMAT")
            }
            val fill = options.e == d1.g_2.FILL
            val target = N0.f_2.a0(spec.width, spec.height, width, height, fill)
            // Bounds are saved here because renderFrame changes them, and restoreBounds puts them
            // back even when drawing throws.
            val originalBounds = Rect(drawable.bounds)
            val config = Bitmap.Config.ARGB_8888
            // Scratch bitmap at the target size; the outer finally detaches the canvas from it and
            // then recycles it.
            val bitmap = Bitmap.createBitmap(target.width, target.height, config)
            val canvas = Canvas(bitmap)
            val startNanos = System.nanoTime()
            // Timing and the attempt counter start before the running check, so rejected drawables
            // still count as attempts and still add elapsed time.
            DecodeCounters.animatedDecodes.incrementAndGet()
            try {
                val running = animated.isRunning
                // Draws the drawable's current frame into the scratch bitmap and returns an
                // immutable copy, which outlives the recycling of the scratch bitmap.
                val renderFrame = {
                    drawable.setBounds(0, 0, target.width, target.height)
                    drawable.draw(canvas)
                    bitmap.copy(Bitmap.Config.ARGB_8888, false)
                }
                val restoreBounds = { drawable.bounds = originalBounds }
                // A drawable that is currently animating is rejected rather than drawn.
                if (running) {
                    throw CodedException("DECODE_FORMAT")
                }
                val frame: Bitmap
                try {
                    frame = renderFrame()
                } finally {
                    restoreBounds()
                }
                // Only frames that rendered successfully increase the completed counter.
                DecodeCounters.animatedDecodesCompleted.incrementAndGet()
                val id = spec.id
                val cacheKey = CacheKeys.create(id, spec.variant, width, height, options.e)
                return DecodedImage(id, cacheKey, frame, timestamp)
            } finally {
                // Elapsed time is clamped at zero before it is added.
                DecodeCounters.animatedDecodeNanos.addAndGet((System.nanoTime() - startNanos).coerceAtLeast(0L))
                canvas.setBitmap(null)
                bitmap.recycle()
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun d(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
            // A transform, when given, wins. Otherwise a CharSequence is appended as is, null
            // appends the text "null", a Char is appended as a single character, and anything else
            // uses toString.
            when {
                transform != null -> builder.append(transform(element))
                element == null || element is CharSequence -> builder.append(element as CharSequence?)
                element is Char -> builder.append(element)
                else -> builder.append(element.toString())
            }
        }

        @JvmStatic
        fun d0(view: View, onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
            // Stores the owner as a view tag under a fixed id, where anything reading that tag id
            // on this view can retrieve it.
            view.setTag(2131231361, onBackPressedDispatcherOwner)
        }

        @JvmStatic
        suspend fun e(scope: ProducerScope<*>, block: () -> Unit) {
            // The caller must be running in the producer's own job, otherwise an
            // IllegalStateException is thrown.
            check(coroutineContext[Job] === scope) { "awaitClose() can only be invoked from the producer context" }
            try {
                // Suspends until the channel closes and the close handler resumes it. Cancellation
                // also ends the wait, and block runs in finally either way. A channel accepts only
                // one invokeOnClose handler, so calling this twice on the same scope fails.
                suspendCancellableCoroutine<Unit> { continuation ->
                    scope.invokeOnClose { continuation.resume(Unit) }
                }
            } finally {
                block()
            }
        }

        @JvmStatic
        fun f(direction: Int, source: Rect, rect1: Rect, rect2: Rect): Boolean {
            val rect1InBeam = g(direction, source, rect1)
            val rect2InBeam = g(direction, source, rect2)
            // rect1 can win on beam grounds only when it overlaps source's beam and rect2 does
            // not.
            if (rect2InBeam || !rect1InBeam) {
                return false
            }
            // For direction 17 this is true when rect2's right edge is past source's left edge; in
            // general it is true when rect2 is not entirely beyond source's leading edge, and then
            // rect1 wins outright.
            val rect2NotBehind = when (direction) {
                17 -> source.left < rect2.right
                33 -> source.top < rect2.bottom
                66 -> source.right > rect2.left
                130 -> source.bottom > rect2.top
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            if (rect2NotBehind) {
                return true
            }
            // For directions 17 and 66, being in the beam is enough for rect1 to win.
            if (direction == 17 || direction == 66) {
                return true
            }
            // For vertical moves, rect1 still wins only if its gap is smaller than the distance to
            // rect2's far edge, with that distance floored at 1. For direction 130 with
            // source.bottom 100, rect1.top 150 gives a gap of 50 and rect2.bottom 180 gives 80, so
            // rect1 wins.
            val majorDistance = N(direction, source, rect1)
            val farEdgeDistance = when (direction) {
                17 -> source.left - rect2.left
                33 -> source.top - rect2.top
                66 -> rect2.right - source.right
                130 -> rect2.bottom - source.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return majorDistance < max(1, farEdgeDistance)
        }

        @JvmStatic
        fun g(direction: Int, rect1: Rect, rect2: Rect): Boolean {
            // The beam test checks overlap across the direction of travel, and touching edges
            // count. For direction 17, rect1 with top 0 and bottom 100 against rect2 with top 100
            // and bottom 200 overlaps, because 200 >= 0 and 100 <= 100.
            return when (direction) {
                17, 66 -> rect2.bottom >= rect1.top && rect2.top <= rect1.bottom
                33, 130 -> rect2.right >= rect1.left && rect2.left <= rect1.right
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        @JvmStatic
        fun g0(context: Context, attr: Int): Int {
            // Looks the attribute up in the platform Animation_Activity style. The result is -1
            // when the attribute is absent, and the array is recycled before returning.
            val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            val resourceId = array.getResourceId(0, -1)
            array.recycle()
            return resourceId
        }

        @JvmStatic
        fun <T> h0(list: List<T>): List<T> {
            // An empty list and a one-element list map to small immutable forms. Larger lists are
            // copied first, so later changes to the argument do not show through the read-only
            // result.
            return when (list.size) {
                0 -> emptyList()
                1 -> Collections.singletonList(list.first())
                else -> Collections.unmodifiableList(ArrayList(list))
            }
        }

        @JvmStatic
        fun <K, V> i0(map: Map<K, V>): Map<K, V> {
            // Follows the same pattern as h0. The LinkedHashMap copy keeps the argument's
            // iteration order.
            return when (map.size) {
                0 -> emptyMap()
                1 -> {
                    val entry = map.entries.first()
                    Collections.singletonMap(entry.key, entry.value)
                }
                else -> Collections.unmodifiableMap(LinkedHashMap(map))
            }
        }

        @JvmStatic
        fun j(workDatabase: WorkDatabase, configuration: a_2, continuation: F0.o_2) {
            val continuations = mutableListOf(continuation)
            var alreadyEnqueuedCount = 0
            var newCount = 0
            while (continuations.isNotEmpty()) {
                // Takes the last entry in the list and counts the items in its e whose b.j.h is
                // non-empty.
                val current = continuations.removeAt(continuations.lastIndex)
                val work = current.e
                newCount += work.count { (it as E_2).b.j.h.isNotEmpty() }
            }
            // When there is no new work of that kind, the method returns without touching the
            // database.
            if (newCount == 0) {
                return
            }
            val workSpecDao = workDatabase.u()
            // Counts stored work specs that have non-empty content_uri_triggers and a state
            // outside the listed set.
            val query = m0.j.c(
                0,
                "Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)"
            )
            val database = workSpecDao.a as WorkDatabase
            database.b()
            val cursor = database.n(query, null)
            try {
                if (cursor.moveToFirst()) {
                    alreadyEnqueuedCount = cursor.getInt(0)
                }
            } finally {
                // The cursor is closed and the query released even when reading fails. With no row
                // the stored count stays 0.
                cursor.close()
                query.d()
            }
            val limit = configuration.i
            // The enqueue is rejected when stored plus new exceeds configuration.i. With a limit
            // of 8 and 6 already stored, 3 new gives 9 and throws, while 2 new gives exactly 8 and
            // passes.
            if (alreadyEnqueuedCount + newCount > limit) {
                throw IllegalArgumentException(
                    "Too many workers with contentUriTriggers are enqueued:\ncontentUriTrigger workers limit: " +
                        limit + ";\nalready enqueued count: " + alreadyEnqueuedCount +
                        ";\ncurrent enqueue operation count: " + newCount +
                        ".\nTo address this issue you can: \n1. enqueue less workers or batch some of workers with content uri triggers together;\n2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\nPlease beware that workers with content uri triggers immediately occupy slots in JobScheduler so no updates to content uris are missed."
                )
            }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun k(lock: FileLock?, cause: Throwable?) {
            // A null lock does nothing. With no pending cause, a close failure propagates. With a
            // pending cause, the close failure is attached to it as suppressed so that the
            // original error is kept.
            if (lock != null) {
                if (cause == null) {
                    lock.close()
                } else {
                    try {
                        lock.close()
                    } catch (e: Throwable) {
                        cause.addSuppressed(e)
                    }
                }
            }
        }

        @JvmStatic
        fun k0(state: ScreenState, data: ContentData): ScreenState {
            // Only a ContentState is replaced, by a new one that wraps data; every other state
            // comes back unchanged.
            return if (state is ContentState) ContentState(data) else state
        }

        @JvmStatic
        fun l(closeable: Closeable?) {
            // A null argument is ignored and an IOException from close is swallowed; other
            // exceptions still propagate.
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                }
            }
        }

        @JvmStatic
        fun m(file: File, resources: Resources, id: Int): Boolean {
            var stream: InputStream? = null
            try {
                // If openRawResource throws, stream stays null, l ignores it, and the exception
                // propagates. Otherwise the stream is closed here after n has finished copying.
                stream = resources.openRawResource(id)
                return n(file, stream)
            } finally {
                l(stream)
            }
        }

        @JvmStatic
        fun n(file: File, stream: InputStream): Boolean {
            // Disk writes are allowed temporarily on this thread, and finally restores the earlier
            // StrictMode policy.
            val policy = StrictMode.allowThreadDiskWrites()
            var output: FileOutputStream? = null
            try {
                // The file is opened with append false, so earlier contents are replaced, and
                // bytes are copied in 1024-byte chunks until read returns -1.
                output = FileOutputStream(file, false)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                return true
            } catch (e: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
                return false
            } finally {
                l(output)
                StrictMode.setThreadPolicy(policy)
            }
        }

        @JvmStatic
        fun o(view: View, event: KeyEvent): Boolean {
            var handled = false
            // On API 28 and above this always returns false. Below that, a Q_2 object stored as a
            // tag on the view remembers the last event it saw.
            if (Build.VERSION.SDK_INT < 28) {
                var manager = view.getTag(2131231263) as Q_2?
                if (manager == null) {
                    manager = Q_2()
                    manager.a = null
                    manager.b = null
                    manager.c = null
                    view.setTag(2131231263, manager)
                }
                val lastEvent = manager.c
                // The weak reference is compared by identity, so the same event object arriving a
                // second time skips all processing and returns false.
                if (lastEvent == null || lastEvent.get() !== event) {
                    manager.c = WeakReference(event)
                    if (manager.b == null) {
                        manager.b = SparseArray()
                    }
                    val capturedKeys = manager.b
                    var reference: WeakReference<*>? = null
                    // When the action is 1, the stored entry for this key code is taken and
                    // removed; otherwise the entry is only looked up.
                    if (event.action == 1) {
                        val index = capturedKeys.indexOfKey(event.keyCode)
                        if (index >= 0) {
                            reference = capturedKeys.valueAt(index) as WeakReference<*>
                            capturedKeys.removeAt(index)
                        }
                    }
                    if (reference == null) {
                        reference = capturedKeys.get(event.keyCode) as WeakReference<*>?
                    }
                    if (reference != null) {
                        val target = reference.get() as View?
                        if (target != null && target.isAttachedToWindow) {
                            val listeners = target.getTag(2131231264) as ArrayList<*>?
                            if (listeners != null) {
                                val last = listeners.size - 1
                                if (last >= 0) {
                                    E.c_2.v(listeners[last])
                                    throw NullPointerException()
                                }
                            }
                        }
                        // The event counts as handled whenever an entry existed for the key, even
                        // if the referenced view is gone or detached.
                        handled = true
                    }
                }
            }
            return handled
        }

        @JvmStatic
        fun p(component: O.j?, view: View?, callback: Window.Callback?, event: KeyEvent): Boolean {
            // A null component returns false. On API 28 and above, dispatch goes straight to
            // component.c.
            if (component == null) {
                return false
            }
            if (Build.VERSION.SDK_INT >= 28) {
                return component.c(event)
            }
            // For an Activity, onUserInteraction is called first. The order is then: action bar
            // menu handling, the window's own dispatch, S_2.b on the decor view, and finally
            // KeyEvent.dispatch with the activity as receiver. The first of these that handles the
            // event ends dispatch.
            if (callback is Activity) {
                callback.onUserInteraction()
                val window = callback.window
                if (window.hasFeature(8)) {
                    val actionBar = callback.actionBar
                    if (event.keyCode == 82 && actionBar != null) {
                        // The lookup runs only once per process: a is set even when the method is
                        // missing, so a failed lookup is never retried.
                        if (!a) {
                            try {
                                b = actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                            } catch (e: NoSuchMethodException) {
                            }
                            a = true
                        }
                        var menuHandled = false
                        val method = b
                        if (method != null) {
                            try {
                                val result = method.invoke(actionBar, event)
                                // A null result, or an invocation error, leaves the menu unhandled
                                // and dispatch moves on to the window.
                                if (result != null) {
                                    menuHandled = result as Boolean
                                }
                            } catch (e: IllegalAccessException) {
                            } catch (e: InvocationTargetException) {
                            }
                        }
                        if (menuHandled) {
                            return true
                        }
                    }
                }
                if (window.superDispatchKeyEvent(event)) {
                    return true
                }
                val decorView = window.decorView
                if (S_2.b(decorView, event)) {
                    return true
                }
                return event.dispatch(callback, decorView?.keyDispatcherState, callback)
            }
            if (callback is Dialog) {
                // The private field is looked up once and cached in d, and c is set even when the
                // field is missing.
                if (!c) {
                    try {
                        d = Dialog::class.java.getDeclaredField("mOnKeyListener").also { it.isAccessible = true }
                    } catch (e: NoSuchFieldException) {
                    }
                    c = true
                }
                val field = d
                val listener = if (field != null) {
                    try {
                        field.get(callback) as DialogInterface.OnKeyListener?
                    } catch (e: IllegalAccessException) {
                        null
                    }
                } else {
                    null
                }
                // The dialog's own key listener gets the first chance to consume the key.
                if (listener != null && listener.onKey(callback, event.keyCode, event)) {
                    return true
                }
                // The dialog is required to have a window here; the !! throws if it does not.
                val window = callback.window!!
                if (window.superDispatchKeyEvent(event)) {
                    return true
                }
                val decorView = window.decorView
                if (S_2.b(decorView, event)) {
                    return true
                }
                return event.dispatch(callback, decorView?.keyDispatcherState, callback)
            }
            // For any other callback, S_2.b is tried on the view first and component.c second; a
            // null view goes straight to the component.
            return view != null && S_2.b(view, event) || component.c(event)
        }

        @JvmStatic
        fun r(view: View?, id: Int): View? {
            // Only the subtrees of the direct children are searched, never the view itself. The
            // first child in index order with a match wins, and a non-ViewGroup or no match gives
            // null.
            if (view !is ViewGroup) {
                return null
            }
            for (index in 0 until view.childCount) {
                val found = view.getChildAt(index).findViewById<View>(id)
                if (found != null) {
                    return found
                }
            }
            return null
        }

        @JvmStatic
        fun s(workSpec: N0.o_2): N0.j {
            return N0.j(workSpec.t, workSpec.a)
        }

        @JvmStatic
        fun w(effect: EdgeEffect): Float {
            // Below API 31 the result is always 0; on 31 and above it comes from U.e.b.
            if (Build.VERSION.SDK_INT >= 31) {
                return U.e.b(effect)
            }
            return 0.0f
        }

        @JvmStatic
        fun z(type: KClass<*>): Class<*> {
            // The cast expects a class-based KClass and throws ClassCastException for any other
            // implementation.
            val jClass = (type as ClassBasedDeclarationContainer).jClass
            // Non-primitive classes come back unchanged. Primitives are mapped by name to their
            // boxed wrappers, so int becomes java.lang.Integer and void becomes java.lang.Void.
            if (!jClass.isPrimitive) {
                return jClass
            }
            return when (jClass.name) {
                "double" -> java.lang.Double::class.java
                "int" -> java.lang.Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> jClass
            }
        }
    }
}
