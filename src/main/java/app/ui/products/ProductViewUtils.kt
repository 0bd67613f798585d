// Result.Failure is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmName("ProductViewUtils")

package app.ui.products

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.outbox.CommonUtils
import app.product.ImageVisibilityLambda
import app.product.ProductItemView
import com.belreza.nativeandroidapp.R
import com.belreza.nativeandroidapp.model.Product
import coil.size.Scale as ScaleMode
import coil.size.Size as ScaleType
import coil.util.isHardware
import coil.util.toPx
import java.util.Collections
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt

fun <K, V> linkedMapOfPairs(vararg pairs: Pair<K, V>): LinkedHashMap<K, V> {
    val map = LinkedHashMap<K, V>(mapCapacity(pairs.size))
    putPairs(map, pairs)
    return map
}

fun <K, V> plusMap(map: Map<out K, V>, other: Map<out K, V>): LinkedHashMap<K, V> {
    val result = LinkedHashMap<K, V>(map)
    result.putAll(other)
    return result
}

fun <K, V> plusPair(map: Map<out K, V>, pair: Pair<K, V>): Map<K, V> {
    return if (map.isEmpty()) {
        singletonMapOf(pair)
    } else {
        val result = LinkedHashMap<K, V>(map)
        result.put(pair.first, pair.second)
        result
    }
}

fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
    return if (context != EmptyCoroutineContext) {
        context.fold<CoroutineContext>(element) { acc, item -> acc + item }
    } else {
        element
    }
}

fun <K, V> putPairs(map: LinkedHashMap<K, V>, pairs: Array<out Pair<K, V>>) {
    for (pair in pairs) {
        map.put(pair.first, pair.second)
    }
}

/**
 * Nulls out the slots from fromIndex inclusive to toIndex exclusive, so resetRange(a, 2, 5) clears
 * indices 2, 3 and 4; an empty or reversed range leaves the array untouched.
 */
fun resetRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
    for (index in fromIndex until toIndex) {
        array[index] = null
    }
}

// Backoff delay that grows with the number of attempts.
fun retryDelayMillis(attempt: Int): Long {
    // Attempts 0 or 1 wait 5 s, attempt 2 waits 15 s, attempt 3 waits 1 min, attempts 4 to 6 wait
    // 5 min, and attempt 7 or later waits 1 h, which is the cap.
    return if (attempt <= 1) {
        5000L
    } else if (attempt == 2) {
        15000L
    } else if (attempt == 3) {
        60000L
    } else if (attempt <= 6) {
        300000L
    } else {
        3600000L
    }
}

fun setTooltipText(view: View, text: CharSequence?) {
    TooltipCompat.setTooltipText(view, text)
}

// Deterministic pseudo-random value in [from, to] derived from the product's fields and a salt.
fun Product.stableRandomInRange(
    salt: String,
    from: Int,
    to: Int
): Int {
    // When to is below from the span is forced to 1, so the result is always from; for from=2500
    // and to=6800 the span is 4301 and results fall in 2500..6800.
    val span = (to - from + 1).coerceAtLeast(1)
    val seed = buildString {
        append(id)
        append('|')
        append(title)
        append('|')
        append(imageUrl)
        append('|')
        append(brand)
        append('|')
        append(shopName)
        append('|')
        // The same product and salt always produce the same seed, so a card shows the same number
        // on every bind; different salts give independent values for one product.
        append(salt)
    }.fold(1125899907L) { acc, char ->
        ((acc * 31L) + char.code.toLong()) and 0x7fffffffffffffffL
    }
    // The mask in the fold keeps the seed non-negative, so the remainder is in [0, span) and the
    // result never drops below from.
    return from + (seed % span).toInt()
}

/**
 * Pairs with createFailure: a value built there is unwrapped here and its exception rethrown,
 * while any other value, including null, passes through without effect.
 */
fun throwOnFailure(value: Any?) {
    if (value is Result.Failure) {
        throw value.exception
    }
}

/**
 * Zero and one pairs get the shared empty map or a singleton map; larger lists keep insertion
 * order, and a later pair with a repeated key overwrites the earlier value.
 */
fun <K, V> pairsToMap(list: ArrayList<Pair<K, V>>): Map<K, V> {
    return when (list.size) {
        0 -> emptyMap()
        1 -> singletonMapOf(list[0])
        else -> {
            val map = LinkedHashMap<K, V>(mapCapacity(list.size))
            for (pair in list) {
                map.put(pair.first, pair.second)
            }
            map
        }
    }
}

fun <K, V> toReadOnlyMap(map: Map<out K, V>): Map<K, V> {
    return when (map.size) {
        0 -> emptyMap()
        1 -> {
            val entry = map.entries.iterator().next()
            Collections.singletonMap(entry.key, entry.value)
        }
        else -> toLinkedMap(map)
    }
}

fun <K, V> toLinkedMap(map: Map<out K, V>): LinkedHashMap<K, V> {
    return LinkedHashMap<K, V>(map)
}

/**
 * Compares the array slice starting at offset with other element by element using equals; a length
 * mismatch returns false before any element is read.
 */
fun rangeEquals(array: Array<Any?>, offset: Int, length: Int, other: List<*>): Boolean {
    if (length != other.size) {
        return false
    }
    for (index in 0 until length) {
        if (array[offset + index] != other[index]) {
            return false
        }
    }
    return true
}

/**
 * An element that is the collection itself prints as a placeholder, so a collection containing
 * itself does not recurse forever; the capacity is only a starting size for the builder.
 */
fun rangeToString(array: Array<Any?>, offset: Int, length: Int, thisCollection: Collection<*>): String {
    val builder = StringBuilder(length * 3 + 2)
    builder.append("[")
    for (index in 0 until length) {
        if (index > 0) {
            builder.append(", ")
        }
        val element = array[offset + index]
        if (element === thisCollection) {
            builder.append("(this Collection)")
        } else {
            builder.append(element)
        }
    }
    return builder.append("]").toString()
}

fun bindProductCard(
    root: View,
    product: Product,
    clickHandler: (Product) -> Unit
) {
    // Expects a LinearLayout whose first child is the image frame; any other root returns silently
    // and leaves the view unbound.
    val cardRoot = root as? LinearLayout ?: return
    val imageFrame = cardRoot.getChildAt(0) as? FrameLayout
    imageFrame?.findViewById<ImageView>(R.id.imgProduct)?.let { image ->
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        CommonUtils.loadImage(image, product.image.resolve(), ImageVisibilityLambda.loadImage::invoke)
        logImageAudit("appoint_or_operation_card", product.imageUrl, image.scaleType)
    }

    imageFrame?.findViewById<TextView>(R.id.tvSatisfaction)?.let { view ->
        val raw = product.satisfaction.trim()
        // A blank satisfaction value falls back to 99%, and the suffix is appended only when the
        // text lacks it, so "98%" and "98%满意" both end up as "98%满意".
        val display = raw.ifBlank { "99%" }.trim()
        view.text = when {
            display.isBlank() -> "99%满意"
            display.contains("满意") -> display
            else -> "${display}满意"
        }
    }
    imageFrame?.findViewById<TextView>(R.id.tvLikeCount)?.let { view ->
        val raw = product.likeCount.trim()
        // A blank like count is replaced by a stable value between 2500 and 6800 seeded by the
        // product, so it does not change between rebinds.
        val display = raw.ifBlank {
            product.stableRandomInRange("appoint_like", 2500, 6800).toString()
        }
        view.text = "${display}喜欢"
    }
    cardRoot.findViewById<TextView>(R.id.tvProductTitle)?.text = product.title
    cardRoot.findViewById<ImageView>(R.id.imgBadge)?.visibility = View.VISIBLE
    cardRoot.findViewById<TextView>(R.id.tvNearbyDistance)?.let { view ->
        val distanceKm = product.stableRandomInRange("nearby_distance_tenths", 21, 135) / 10f
        view.text = String.format(Locale.US, "附近%.1fkm", distanceKm)
        view.visibility = View.VISIBLE
    }
    cardRoot.findViewById<TextView>(R.id.tvProductPrice)?.let { view ->
        val text = product.text.ifBlank { product.fallbackText }
        view.text = text
        // Hides the price row when both the text and its fallback are blank, so an empty label
        // takes no space.
        view.visibility = if (view.text.isNullOrBlank()) View.GONE else View.VISIBLE
    }
    cardRoot.findViewById<View>(R.id.vipBadgeImage)?.visibility = View.GONE
    cardRoot.findViewById<View>(R.id.xvBadgeImage)?.visibility = View.GONE
    // The listener captures this product; binding the same view again replaces the earlier
    // listener.
    root.setOnClickListener { clickHandler(product) }
}

fun bindProductGrid(
    container: ViewGroup,
    products: List<Product>,
    clickHandler: (Product) -> Unit
) {
    // Containers that are not a GridLayout keep their existing ProductItemView descendants: the
    // i-th card gets the i-th product and leftover cards are hidden; products beyond the card
    // count are not shown.
    if (container !is GridLayout) {
        val cards = container.collectProductCards()
        cards.forEachIndexed { index, view ->
            val card = view as ProductItemView
            val product = products.getOrNull(index)
            if (product != null) {
                card.visibility = View.VISIBLE
                card.bind(product, clickHandler)
            } else {
                card.visibility = View.GONE
            }
        }
        return
    }

    val grid = container
    // Images in the old children are released before they are removed, and nothing is added back
    // when the list is empty.
    grid.recycleAndRemoveViews()
    if (products.isEmpty()) return

    // A column count of 0 or less falls back to 5, and exactly 3 columns switches to the
    // highlighted single-style cells with 5 dp margins.
    val columns = grid.columnCount.takeIf { it > 0 } ?: 5
    val isSingleColumn = columns == 3
    val paddingDp = if (isSingleColumn) 5 else 0
    // Before the first layout the grid width is 0, so the screen width minus 28 dp serves as an
    // estimate.
    val availableWidth = grid.width
        .minus(grid.paddingLeft)
        .minus(grid.paddingRight)
        .takeIf { it > 0 }
        ?: (grid.resources.displayMetrics.widthPixels - dpToPx(28))
    val spacingTotal = dpToPx(paddingDp * 2) * columns
    // Example at density 3 with 5 columns and 1080 px available: there is no margin, so each cell
    // is 216 px; the icon is clamped to 180..195 px and becomes 195, and the subtitle is clamped
    // to 168..204 px and becomes 204.
    val rawCellWidth = (availableWidth - spacingTotal).coerceAtLeast(dpToPx(1)) / columns
    val iconSize = if (isSingleColumn) {
        dpToPx(65)
    } else {
        rawCellWidth.coerceIn(dpToPx(60), dpToPx(65))
    }
    val subtitleWidth = if (isSingleColumn) {
        dpToPx(68)
    } else {
        rawCellWidth.coerceIn(dpToPx(56), dpToPx(68))
    }
    val rowHeight = grid.resources.getDimensionPixelSize(
        if (isSingleColumn) R.dimen.single_grid_row_height else R.dimen.grid_row_height
    )

    products.forEach { product ->
        val item = ProductItemView(grid.context).apply {
            if (isSingleColumn) {
                setBackgroundResource(R.drawable.bg_single_grid_item)
                setPadding(dpToPx(4), dpToPx(7), dpToPx(4), dpToPx(8))
                clipToOutline = true
            } else {
                setBackgroundResource(R.drawable.bg_grid_item)
                setPadding(0, 0, 0, 0)
            }
        }
        val fiveColumns = !isSingleColumn
        val itemTextSizeSp = if (fiveColumns) 13f else 12f
        val labelHeight = item.dp(24)
        item.imageView.layoutParams = (item.imageView.layoutParams as LinearLayout.LayoutParams).apply {
            width = iconSize
            height = iconSize
        }
        item.subtitleView.layoutParams = (item.subtitleView.layoutParams as LinearLayout.LayoutParams).apply {
            width = subtitleWidth
            height = labelHeight
        }
        item.titleView.apply {
            textSize = itemTextSizeSp
            setTypeface(Typeface.DEFAULT, if (isSingleColumn) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(
                ContextCompat.getColor(
                    item.context,
                    if (isSingleColumn) R.color.grid_title_highlight else R.color.grid_title_default
                )
            )
        }
        // Weight 1 on both specs with width 0 lets GridLayout share the columns equally, and the
        // item wraps to a new row once the column count is reached.
        val params = GridLayout.LayoutParams(
            GridLayout.spec(GridLayout.UNDEFINED, 1f),
            GridLayout.spec(GridLayout.UNDEFINED, 1f)
        ).apply {
            width = 0
            height = rowHeight
            val paddingPx = dpToPx(paddingDp)
            setMargins(paddingPx, paddingPx, paddingPx, paddingPx)
        }
        item.layoutParams = params
        // Layout params are set before binding and the item is added last, so each cell arrives in
        // the grid fully sized and bound.
        item.bind(product, clickHandler)
        grid.addView(item)
    }
}

fun bindProductRowsDefault(
    container: LinearLayout,
    products: List<Product>,
    clickHandler: (Product) -> Unit
) {
    // Each inflated row item is filled by bindProductCard, so the layout must follow the structure
    // that function expects.
    bindProductRows(container, products, R.layout.item_product_row) { view, product ->
        bindProductCard(view, product, clickHandler)
    }
}

fun bindProductRows(
    container: LinearLayout,
    products: List<Product>,
    rowLayoutRes: Int,
    bindItem: (View, Product) -> Unit
) {
    container.orientation = LinearLayout.VERTICAL
    // Each rebind releases the images in the old rows and rebuilds every row from scratch.
    container.recycleAndRemoveViews()
    // Products are laid out two per row; for example three products give rows [a, b] and [c], and
    // every row after the first gets a 12 dp top margin.
    products.chunked(2).forEachIndexed { index, rowProducts ->
        val row = LinearLayout(container.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                if (index > 0) {
                    topMargin = dpToPx(12)
                }
            }
        }
        rowProducts.forEachIndexed { itemIndex, product ->
            val itemView = LayoutInflater.from(container.context).inflate(rowLayoutRes, row, false)
            val itemParams = itemView.layoutParams as? LinearLayout.LayoutParams
            // The width becomes 0 with weight 1 so both items share the row equally, while the
            // height from the inflated layout is kept, or wrap_content when it has none.
            itemView.layoutParams = LinearLayout.LayoutParams(
                0,
                itemParams?.height ?: LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            bindItem(itemView, product)
            row.addView(itemView)
            // Only the first item in a row is followed by a fixed 10 dp gap.
            if (itemIndex == 0) {
                row.addView(Space(container.context).apply {
                    layoutParams = LinearLayout.LayoutParams(dpToPx(10), 1)
                })
            }
        }
        // A lone last item gets a weight-1 spacer on its right, so it stays half-width instead of
        // stretching across the row.
        if (rowProducts.size == 1) {
            row.addView(Space(container.context).apply {
                layoutParams = LinearLayout.LayoutParams(0, 1, 1f)
            })
        }
        container.addView(row)
    }
}

fun ViewGroup.recycleAndRemoveViews() {
    // Images are released while the children are still attached, since removeAllViews makes them
    // unreachable from this group.
    for (index in 0 until childCount) {
        getChildAt(index).recycleViewImages()
    }
    removeAllViews()
}

/**
 * Walks the whole subtree depth-first and passes every ImageView to CommonUtils.releaseImage.
 */
fun View.recycleViewImages() {
    if (this is ImageView) {
        CommonUtils.releaseImage(this)
    }
    if (this is ViewGroup) {
        for (index in 0 until childCount) {
            getChildAt(index).recycleViewImages()
        }
    }
}

/**
 * Searches depth-first in child order, so the card order matches the visual order; it does not
 * descend into a ProductItemView's own children.
 */
fun ViewGroup.collectProductCards(): ArrayList<View> {
    val cards = ArrayList<View>()
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        when {
            child is ProductItemView -> cards.add(child)
            child is ViewGroup -> cards.addAll(child.collectProductCards())
        }
    }
    return cards
}

fun Drawable.toBitmap(
    config: Bitmap.Config?,
    resize: ScaleType,
    scale: ScaleMode,
    allowHardwareReuse: Boolean
): Bitmap {
    // Fast path: a BitmapDrawable whose bitmap already has the requested config is returned as is,
    // either when allowHardwareReuse is true or when CommonUtils reports a scale factor of exactly
    // 1.0.
    if (this is BitmapDrawable) {
        val existingBitmap = bitmap
        // Hardware configs and a null config are replaced by ARGB_8888, because a Canvas cannot
        // draw into a hardware bitmap.
        val requestedConfig = config?.takeUnless { it.isHardware }
            ?: Bitmap.Config.ARGB_8888
        if (existingBitmap.config == requestedConfig) {
            if (allowHardwareReuse) {
                return existingBitmap
            }
            val existingFactor = CommonUtils.computeScaleFactor(
                existingBitmap.width,
                existingBitmap.height,
                if (resize == ScaleType.ORIGINAL) existingBitmap.width else resize.width.toPx(scale),
                if (resize == ScaleType.ORIGINAL) existingBitmap.height else resize.height.toPx(scale),
                scale
            )
            if (existingFactor == 1.0) {
                return existingBitmap
            }
        }
    }
    val target = mutate()
    // Drawables with no intrinsic size, which report 0 or -1, are drawn at 512 px on that axis.
    val intrinsicWidth = ((target as? BitmapDrawable)?.bitmap?.width ?: target.intrinsicWidth)
        .takeIf { it > 0 }
        ?: 512
    val intrinsicHeight = ((target as? BitmapDrawable)?.bitmap?.height ?: target.intrinsicHeight)
        .takeIf { it > 0 }
        ?: 512
    val factor = CommonUtils.computeScaleFactor(
        intrinsicWidth,
        intrinsicHeight,
        if (resize == ScaleType.ORIGINAL) intrinsicWidth else resize.width.toPx(scale),
        if (resize == ScaleType.ORIGINAL) intrinsicHeight else resize.height.toPx(scale),
        scale
    )
    // The output size is the source size times the factor rounded to the nearest pixel, so 300 ×
    // 200 with factor 0.5 becomes 150 × 100.
    val outputWidth = (intrinsicWidth * factor).roundToInt()
    val outputHeight = (factor * intrinsicHeight).roundToInt()
    val outputBitmap = Bitmap.createBitmap(
        outputWidth,
        outputHeight,
        config
            ?.takeUnless { it.isHardware }
            ?: Bitmap.Config.ARGB_8888
    )
    val previousBounds = target.bounds
    val left = previousBounds.left
    val top = previousBounds.top
    val right = previousBounds.right
    val bottom = previousBounds.bottom
    // The drawable is stretched to the output for drawing and its old bounds are restored
    // afterwards, so any view that hosts it keeps its layout.
    target.setBounds(0, 0, outputWidth, outputHeight)
    target.draw(Canvas(outputBitmap))
    target.setBounds(left, top, right, bottom)
    return outputBitmap
}

fun createFailure(exception: Throwable): Any {
    return Result.Failure(exception)
}

/**
 * Uses the system display density, not a context's, and rounds to the nearest pixel: 10 dp at
 * density 2.75 is 27.5 + 0.5, which truncates to 28.
 */
fun dpToPx(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Returns the element only when its key matches, which is the lookup behaviour of a single-element
 * context.
 */
fun elementForKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
    return if (element.key != key) null else element
}

fun Context.resolveColorExact(attr: Int, fallback: Int): Int {
    // An attribute that points to a color resource is resolved through ContextCompat; an inline
    // color uses the raw data; an attribute that cannot be resolved yields fallback.
    return CommonUtils.resolveThemeAttr(this, attr)?.let { value ->
        if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
    } ?: fallback
}

fun View.resolveColorAttr(attr: Int): Int {
    // There is no fallback here: the lookup goes through requireThemeAttr, which receives the
    // view's class name, instead of returning a default color.
    val value = CommonUtils.requireThemeAttr(context, attr, javaClass.canonicalName)
    return if (value.resourceId != 0) {
        ContextCompat.getColor(context, value.resourceId)
    } else {
        value.data
    }
}

fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int {
    // Lookup order: the exact name, then the name in backticks, then on API 25 and lower a scan
    // for a table-prefixed name.
    var columnIndex = cursor.getColumnIndex(name)
    if (columnIndex < 0) {
        columnIndex = cursor.getColumnIndex("`$name`")
        if (columnIndex < 0) {
            columnIndex = -1
            // Older platforms may report columns with a table prefix.
            if (Build.VERSION.SDK_INT <= 25 && name.length != 0) {
                val columnNames = cursor.columnNames
                val suffix = ".$name"
                val quotedSuffix = ".$name`"
                for ((index, columnName) in columnNames.withIndex()) {
                    // The length check demands at least a dot and one prefix character, so
                    // "products.id" matches "id" and "`products.id`" matches through the quoted
                    // suffix.
                    if (columnName.length >= name.length + 2 &&
                        (columnName.endsWith(suffix) ||
                            columnName[0] == '`' && columnName.endsWith(quotedSuffix))
                    ) {
                        columnIndex = index
                        break
                    }
                }
            }
        }
    }
    if (columnIndex >= 0) {
        return columnIndex
    }
    // The column list is only for the error message; if reading it fails, "unknown" is used so the
    // IllegalArgumentException is still thrown.
    val availableColumns = try {
        cursor.columnNames.joinToString()
    } catch (e: Exception) {
        Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
        "unknown"
    }
    throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
}

fun Context.loadDrawable(resId: Int): Drawable? = AppCompatResources.getDrawable(this, resId)

fun <K, V> requireValue(map: Map<K, V>, key: K): V {
    val value = map[key]
    // The containsKey check runs only when the value is null, so a key that is present but holds
    // null returns null instead of throwing.
    if (value == null && !map.containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    @Suppress("UNCHECKED_CAST")
    return value as V
}

// Relative luminance from the sRGB-to-XYZ conversion.
fun isLightColor(color: Int): Boolean {
    // A color value of 0 always counts as dark, and alpha is ignored for every other value.
    if (color != 0) {
        val outXyz = DoubleArray(3)
        val red = Color.red(color) / 255.0
        val linearRed = if (red < 0.04045) red / 12.92 else Math.pow((red + 0.055) / 1.055, 2.4)
        val green = Color.green(color) / 255.0
        val linearGreen = if (green < 0.04045) green / 12.92 else Math.pow((green + 0.055) / 1.055, 2.4)
        val blue = Color.blue(color) / 255.0
        val linearBlue = if (blue < 0.04045) blue / 12.92 else Math.pow((blue + 0.055) / 1.055, 2.4)
        outXyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0
        outXyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0
        outXyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0
        // Only the Y component of XYZ decides: pure white gives Y = 100 and counts as light, while
        // mid gray 0x808080 gives about 21.6 and counts as dark.
        if (outXyz[1] / 100.0 > 0.5) {
            return true
        }
    }
    return false
}

fun layerColor(backgroundColor: Int, overlayAlpha: Float, overlayColor: Int): Int {
    // The overlay's own alpha is multiplied by overlayAlpha before compositing: an opaque overlay
    // with 0.5 gets alpha round(127.5) = 128 over the background.
    return ColorUtils.compositeColors(
        ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)),
        backgroundColor
    )
}

fun <K, V> mutableMapOfPairs(vararg pairs: Pair<K, V>): LinkedHashMap<K, V> {
    val map = LinkedHashMap<K, V>(mapCapacity(pairs.size))
    putPairs(map, pairs)
    return map
}

fun logImageAudit(tag: String, url: String, scaleType: ImageView.ScaleType) {
    // Only a flag for whether the path, with any query removed, ends in .gif is logged; the URL
    // itself never reaches the log.
    Log.d(
        "ImageAudit",
        tag + " image=redacted gif=" + url.substringBefore('?').endsWith(".gif", ignoreCase = true) +
            " scaleType=" + scaleType
    )
}

fun mapCapacity(expectedSize: Int): Int {
    // A negative size is passed through unchanged and is rejected by the LinkedHashMap
    // constructor; sizes 0 to 2 get one spare slot.
    return if (expectedSize < 0) {
        expectedSize
    } else if (expectedSize < 3) {
        expectedSize + 1
    } else if (expectedSize < 1073741824) {
        (expectedSize / 0.75f + 1.0f).toInt()
    } else {
        // Larger expected sizes are clamped to Int.MAX_VALUE instead of overflowing.
        Int.MAX_VALUE
    }
}

fun <K, V> singletonMapOf(pair: Pair<K, V>): Map<K, V> {
    return Collections.singletonMap(pair.first, pair.second)
}

fun <K, V> mapOfPairs(vararg pairs: Pair<K, V>): Map<K, V> {
    // Zero pairs return the shared empty map; otherwise the map is a LinkedHashMap in argument
    // order, and for duplicate keys the last value wins.
    return if (pairs.size > 0) {
        val map = LinkedHashMap<K, V>(mapCapacity(pairs.size))
        putPairs(map, pairs)
        map
    } else {
        emptyMap()
    }
}

fun removeElementKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
    // Removing its own key leaves an empty context, and any other key leaves the element
    // unchanged.
    return if (element.key == key) EmptyCoroutineContext else element
}
