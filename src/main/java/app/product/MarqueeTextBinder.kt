/*
 * Any failure from fetchText becomes null and then an empty string, so the text view keeps its
 * text.
 */
package app.product

import com.belreza.nativeandroidapp.ui.common.MarqueeTextView

/**
 * 拉取文案并整行绑定到 [MarqueeTextView]；拉取失败或文案为空白时保持原内容不变。
 */
internal class MarqueeTextBinder(private val textView: MarqueeTextView) {
    suspend fun bind() {
        val text = runCatching { MarqueeUtil.dispatcher.fetchText() }.getOrNull().orEmpty()
        if (text.isBlank()) return
        textView.text = text
    }
}
