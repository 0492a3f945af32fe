/*
 * Turns an HTML string into styled text whose links open in the in-app WebViewActivity instead of
 * the default URL handler. It parses with Html.fromHtml, swaps every URLSpan for a ClickableSpan
 * over the same range, and gives the TextView a LinkMovementMethod so taps reach those spans. The
 * returned text is not assigned to the TextView here; the caller must set it.
 */
package tortatec.hzy.app.html

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import tortatec.hzy.app.common.WebViewActivity

/**
 * html 文字
 */
object HtmlUtil {

    /**
     * html 转成文字, 其中的链接点击后在 WebViewActivity 打开
     * @param isUnderline 链接是否带下划线
     */
    fun setTextLinkOpenByWebView(context: Context, html: String, textView: TextView, isUnderline: Boolean): CharSequence {
        @Suppress("DEPRECATION")
        val text = SpannableStringBuilder(Html.fromHtml(html))
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            // Start and end are read before removeSpan, because a detached span no longer reports
            // a position.
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            // The replacement covers exactly the old link's range, so the visible text is
            // unchanged and only the tap action differs.
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.newInstance(context, span.url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // super applies the link colour and the default underline, and the next line
                    // then sets the underline from isUnderline.
                    super.updateDrawState(ds)
                    ds.isUnderlineText = isUnderline
                }
            }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without this movement method, touches never reach ClickableSpan.onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
        return text
    }
}
