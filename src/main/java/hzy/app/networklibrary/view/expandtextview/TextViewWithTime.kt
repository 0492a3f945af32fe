/*
 * Text view that appends a small gray time after its content. The time stays on the content's last
 * line when it fits within contentWidth and moves to a new line otherwise. initWidth must supply
 * the usable width before setTextWithTime; while the width is 0, the time always follows two
 * spaces.
 */
package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import hzy.app.networklibrary.R
import hzy.app.networklibrary.view.TextViewApp

/**
 * 正文后面跟时间的文字：最后一行放得下就接在后面，否则换行
 */
class TextViewWithTime @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextViewApp(context, attrs) {
    private var contentWidth = 0

    /**
     * 文字可用宽度（像素），setTextWithTime 据此判断时间是否换行
     */
    fun initWidth(width: Int) {
        contentWidth = width
    }

    fun setTextWithTime(content: CharSequence?, time: String?) {
        val text = content ?: ""
        val timeStr = time ?: ""
        // 12sp in pixels, used both to measure the time and to size it in the span.
        val timeSize = (12 * resources.displayMetrics.scaledDensity).toInt()
        // A copy of the view's paint at the time size, so the measurement matches how the time
        // will render.
        val timePaint = TextPaint(paint).apply { textSize = timeSize.toFloat() }
        var separator = "  "
        if (contentWidth > 0 && text.isNotEmpty()) {
            @Suppress("DEPRECATION")
            val layout = StaticLayout(text, paint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            val lastLine = layout.getLineWidth(layout.lineCount - 1)
            if (lastLine + paint.measureText(separator) + timePaint.measureText(timeStr) > contentWidth) separator = "\n"
        }
        // The separator comes before start, so only the time gets the gray color and the small
        // size.
        val builder = SpannableStringBuilder(text).append(separator)
        val start = builder.length
        builder.append(timeStr)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.gray_9)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(timeSize), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(builder)
    }
}
