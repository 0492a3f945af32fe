// Stand-in for SwipeDelMenuLayout (com.mcxtzhang.swipemenulib.SwipeMenuLayout): a row whose first child fills it
// and whose other children are a menu laid out past its right edge; dragging left opens the menu, right closes it.
package com.mcxtzhang.swipemenulib

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup

class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var swipeEnable = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var menuWidth = 0

    var isSwipeEnable: Boolean
        @JvmName("isSwipeEnableValue") get() = swipeEnable
        @JvmName("setSwipeEnableValue") set(value) = setSwipeEnable(value)

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        if (!enable) quickClose()
    }

    fun quickClose() = scrollTo(0, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        var width = 0
        menuWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (i == 0) {
                width = child.measuredWidth
                height = child.measuredHeight
            } else {
                menuWidth += child.measuredWidth
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val w = if (i == 0) measuredWidth else child.measuredWidth
            child.layout(left, 0, left + w, measuredHeight)
            left += w
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = ev.x; lastX = ev.x }
            MotionEvent.ACTION_MOVE -> return swipeEnable && Math.abs(ev.x - downX) > touchSlop
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnable) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                scrollTo((scrollX + (lastX - event.x).toInt()).coerceIn(0, menuWidth), 0)
                lastX = event.x
            }
            // On release the row jumps straight open when more than half the menu is showing,
            // otherwise shut; the real SwipeMenuLayout animates this and also closes any other
            // open row, which this stub does not.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scrollTo(if (scrollX > menuWidth / 2) menuWidth else 0, 0)
        }
        return true
    }
}
