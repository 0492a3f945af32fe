/*
 * Draws a horizontal track with two round thumbs marking a low and a high value inside a range set
 * by XML attributes. toX and toValue map values linearly onto x positions, with the track inset by
 * one thumb radius inside the padding. A press picks the nearer thumb. Each press or move then
 * turns x into a clamped value, keeps the thumbs from crossing, redraws, and reports both values
 * to the listener.
 */
package tortatec.hzy.app.mine.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import tortatec.hzy.app.R

/**
 * 双滑块范围条: 取值范围由 seekMinValue / seekMaxValue 给出, 拖动时回调当前的小值和大值
 */
class DoubleSlideSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val minValue: Float
    private val maxValue: Float
    private var smallValue: Float
    private var bigValue: Float
    /**
     * Sizes are in dp scaled by display density; for example, a 12 dp radius is 36 px at density
     * 3.
     */
    private val thumbRadius = resources.displayMetrics.density * 12
    private val lineWidth = resources.displayMetrics.density * 3
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val colorLine = 0xFFE1E1E1.toInt()
    private val colorRange = resources.getColor(R.color.main_color)

    /** 正在拖动的滑块: 0 无, 1 小值, 2 大值 */
    private var dragging = 0
    private var onRangeListener: ((low: Float, big: Float) -> Unit)? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DoubleSlideSeekBar)
        minValue = array.getFloat(R.styleable.DoubleSlideSeekBar_seekMinValue, 0f)
        maxValue = array.getFloat(R.styleable.DoubleSlideSeekBar_seekMaxValue, 100f)
        array.recycle()
        smallValue = minValue
        // Both thumbs start at the ends of the range.
        bigValue = maxValue
    }

    fun setSmallAndBigValue(small: Float, big: Float) {
        // small is clamped to the range, and big is clamped between small and max; for example,
        // (80, 20) on a 0–100 range gives 80 and 80.
        smallValue = small.coerceIn(minValue, maxValue)
        bigValue = big.coerceIn(smallValue, maxValue)
        invalidate()
    }

    fun setOnRangeListener(listener: (low: Float, big: Float) -> Unit) {
        onRangeListener = listener
    }

    /** 高度只按滑块大小, 不随布局给的高度 */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (thumbRadius * 2).toInt() + paddingTop + paddingBottom)
    }

    /**
     * The track is inset by one radius on each side, so a thumb at either end is drawn fully
     * inside the view.
     */
    private val trackStart get() = paddingLeft + thumbRadius
    private val trackEnd get() = width - paddingRight - thumbRadius

    /**
     * Linear mapping; for example, with a range of 0–100 and a track from 36 to 1044 px, a value
     * of 25 gives 36 + 1008 × 0.25 = 288.
     */
    private fun toX(value: Float) = trackStart + (trackEnd - trackStart) * (value - minValue) / (maxValue - minValue)

    /**
     * The inverse of toX, clamped so that a drag past either end stops at min or max.
     */
    private fun toValue(x: Float) = (minValue + (x - trackStart) / (trackEnd - trackStart) * (maxValue - minValue)).coerceIn(minValue, maxValue)

    override fun onDraw(canvas: Canvas) {
        val cy = paddingTop + thumbRadius
        paint.strokeWidth = lineWidth
        paint.color = colorLine
        canvas.drawLine(trackStart, cy, trackEnd, cy, paint)
        paint.color = colorRange
        canvas.drawLine(toX(smallValue), cy, toX(bigValue), cy, paint)
        for (value in arrayOf(smallValue, bigValue)) {
            paint.color = 0xFFFFFFFF.toInt()
            canvas.drawCircle(toX(value), cy, thumbRadius, paint)
            // Each thumb is drawn as a white filled disk with a colored outline; the style is set
            // back to FILL for the next thumb and the next draw.
            paint.style = Paint.Style.STROKE
            paint.color = colorRange
            canvas.drawCircle(toX(value), cy, thumbRadius, paint)
            paint.style = Paint.Style.FILL
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 取离按下位置近的滑块; 两个重合时往右按动大值, 往左按动小值
                val ds = Math.abs(event.x - toX(smallValue))
                val db = Math.abs(event.x - toX(bigValue))
                dragging = if (ds < db || (ds == db && event.x < toX(smallValue))) 1 else 2
                // The press itself moves the chosen thumb, so tapping the track makes that thumb
                // jump to the tap.
                moveTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = 0
        }
        // Always consumes the event, so MOVE and UP keep arriving after DOWN.
        return true
    }

    private fun moveTo(x: Float) {
        val value = toValue(x)
        // The low value is capped at the high one and the high value is floored at the low one, so
        // the thumbs can meet but never cross.
        if (dragging == 1) smallValue = Math.min(value, bigValue) else if (dragging == 2) bigValue = Math.max(value, smallValue)
        invalidate()
        // The listener fires on every press and move, not only on release.
        onRangeListener?.invoke(smallValue, bigValue)
    }
}
