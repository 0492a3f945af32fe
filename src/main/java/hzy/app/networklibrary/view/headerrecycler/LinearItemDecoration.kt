/*
 * Item decoration for linear lists that reserves a gap of span pixels after each item and fills it
 * with a solid color. The gap is below the item in vertical lists and to its right in horizontal
 * lists. getItemOffsets and onDraw both use hasLine, so the reserved space and the drawn line
 * always match. showLastLine false drops the gap after the final item. Instances come only from
 * Builder, which turns dimen resources into pixels.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 线性列表分割线：每项下方（横向列表为右侧）一条线，可设左右留白、是否画最后一条
 */
class LinearItemDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {
    private val span = builder.span
    private val leftPadding = builder.leftPadding
    private val rightPadding = builder.rightPadding
    private val showLastLine = builder.showLastLine
    private val paint = Paint().apply { color = builder.color }

    /**
     * A null or non-linear layout manager counts as vertical.
     */
    private fun isVertical(parent: RecyclerView): Boolean =
        (parent.layoutManager as? LinearLayoutManager)?.orientation != LinearLayoutManager.HORIZONTAL

    private fun hasLine(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Example: with count 5 and showLastLine false, only positions 0 to 3 get a line.
        // NO_POSITION, such as a view being removed, gets none.
        return position != RecyclerView.NO_POSITION && (showLastLine || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasLine(view, parent)) {
            outRect.set(0, 0, 0, 0)
        } else if (isVertical(parent)) {
            outRect.set(0, 0, 0, span)
        } else {
            outRect.set(0, 0, span, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val vertical = isVertical(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(child, parent)) continue
            // Children of a RecyclerView carry RecyclerView.LayoutParams, whose bottom and right
            // margins place the line just outside the item.
            val lp = child.layoutParams as RecyclerView.LayoutParams
            if (vertical) {
                // Adding the translation keeps the line under an item that is being animated.
                val top = child.bottom + lp.bottomMargin + Math.round(child.translationY)
                // leftPadding and rightPadding inset the line from the parent's padded left and
                // right edges.
                c.drawRect((parent.paddingLeft + leftPadding).toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight - rightPadding).toFloat(), (top + span).toFloat(), paint)
            } else {
                val left = child.right + lp.rightMargin + Math.round(child.translationX)
                // In horizontal lists, leftPadding insets the top end and rightPadding insets the
                // bottom end.
                c.drawRect(left.toFloat(), (parent.paddingTop + leftPadding).toFloat(),
                    (left + span).toFloat(), (parent.height - parent.paddingBottom - rightPadding).toFloat(), paint)
            }
        }
    }

    class Builder(private val context: Context) {
        /**
         * Defaults: with no setSpan the gap is 0 pixels, and with no setColorResource the color is
         * 0, which is fully transparent.
         */
        internal var span = 0
        internal var leftPadding = 0
        internal var rightPadding = 0
        internal var showLastLine = true
        internal var color = 0

        /** 线宽，dimen 资源 */
        fun setSpan(dimenRes: Int): Builder = apply { span = context.resources.getDimensionPixelSize(dimenRes) }

        fun setLeftPadding(dimenRes: Int): Builder = apply { leftPadding = context.resources.getDimensionPixelSize(dimenRes) }

        fun setRightPadding(dimenRes: Int): Builder = apply { rightPadding = context.resources.getDimensionPixelSize(dimenRes) }

        /** 边距直接给像素 */
        fun setLeftPadding(px: Float): Builder = apply { leftPadding = px.toInt() }

        fun setRightPadding(px: Float): Builder = apply { rightPadding = px.toInt() }

        fun setShowLastLine(show: Boolean): Builder = apply { showLastLine = show }

        fun setColorResource(colorRes: Int): Builder = apply { color = context.resources.getColor(colorRes) }

        /**
         * The decoration copies the builder's values when it is built, so later builder changes do
         * not affect it.
         */
        fun build(): LinearItemDecoration = LinearItemDecoration(this)
    }
}
