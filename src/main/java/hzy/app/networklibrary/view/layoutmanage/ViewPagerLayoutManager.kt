/*
 * Linear layout manager that pages one item at a time through a PagerSnapHelper and reports page
 * events to an OnViewPagerListener. While attached, it watches child attach and detach to report
 * the first page and each released page. It records the last scroll delta to tell the direction.
 * When scrolling becomes idle, it reports the page the snap helper settles on. Events that happen
 * before a listener is set are dropped.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 整页翻动的列表（如竖向短视频），停稳后回调当前页
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    /**
     * Last scroll delta; zero or positive counts as moving forward.
     */
    private var drift = 0
    private var dragging = false
    private var allowScrollSelect = true
    private var canScrollVertical = true

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // Fires whenever an attach leaves exactly one child, as when the first page of an
            // empty list appears.
            if (childCount == 1) listener?.onInitComplete()
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            listener?.onPageRelease(drift >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.listener = listener
    }

    /**
     * false 时只有手指拖动后停稳才回调 onPageSelected，代码滚动不回调
     */
    fun setAllowScrollSelect(allowScrollSelect: Boolean) {
        this.allowScrollSelect = allowScrollSelect
    }

    fun setIsCanScrollVertical(canScrollVertical: Boolean) {
        this.canScrollVertical = canScrollVertical
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // The snap helper is bound here and unbound on detach, so it acts only while this manager
        // is attached.
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnChildAttachStateChangeListener(attachListener)
        snapHelper.attachToRecyclerView(null)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragging = true
        } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val wasDragging = dragging
            dragging = false
            // Example: with allowScrollSelect false, a scroll started from code ends without a
            // drag, so no page is reported.
            if (!wasDragging && !allowScrollSelect) return
            val view = snapHelper.findSnapView(this) ?: return
            val position = getPosition(view)
            // isBottom is true when the snapped item is the last one.
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    /**
     * canScrollVertical false blocks all vertical scrolling, including dragging; horizontal
     * scrolling is unaffected.
     */
    override fun canScrollVertically(): Boolean = canScrollVertical && super.canScrollVertically()
}
