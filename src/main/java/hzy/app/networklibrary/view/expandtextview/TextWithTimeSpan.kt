/*
 * Replacement span that draws its text over a rounded rectangle in a fixed background color, with
 * 4dp of padding on the left and right. getSize reports the text width plus both paddings, so the
 * layout reserves that room. draw paints the box first, then restores the paint's own color to
 * draw the text.
 */
package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * 圆角底色的小标签（如正文后的"广告"），文字用原画笔颜色
 */
class TextWithTimeSpan(context: Context, bgColorRes: Int) : ReplacementSpan() {
    private val bgColor = context.resources.getColor(bgColorRes)
    /**
     * 4dp in pixels, used as both the side padding and the corner radius.
     */
    private val padding = 4 * context.resources.displayMetrics.density
    private val rect = RectF()

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + padding * 2).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val textColor = paint.color
        // The box spans from ascent to descent around the baseline y, matching the text's height.
        rect.set(x, y + paint.ascent(), x + paint.measureText(text, start, end) + padding * 2, y + paint.descent())
        paint.color = bgColor
        canvas.drawRoundRect(rect, padding, padding, paint)
        // Restoring the color makes the text use the original color and leaves the shared paint as
        // it was for later drawing.
        paint.color = textColor
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
    }
}
