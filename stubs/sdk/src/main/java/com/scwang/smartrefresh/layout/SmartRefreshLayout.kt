// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a frame around one
// content view. Pulling down while the content is at its top fires the refresh listener; pulling up while it is at
// its end fires the load-more listener; autoRefresh fires the refresh listener. Each stays busy until finished.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {
    private var refreshListener: OnRefreshListener? = null
    private var loadmoreListener: OnLoadmoreListener? = null
    private var enableRefresh = true
    private var headerMaxDragRate = 2.5f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f

    var isRefreshing = false
        private set
    var isLoading = false
        private set

    @get:JvmName("isEnableLoadmoreValue")
    @set:JvmName("setEnableLoadmoreValue")
    var isEnableLoadmore = true

    fun isEnableRefresh() = enableRefresh

    override fun setEnableRefresh(enable: Boolean) = apply { enableRefresh = enable }

    override fun setEnableLoadmore(enable: Boolean) = apply { isEnableLoadmore = enable }

    /**
     * The rate is kept but nothing reads it here, while the real layout uses it to cap how far the
     * header can be pulled, as a multiple of the header height.
     */
    fun setHeaderMaxDragRate(rate: Float) = apply { headerMaxDragRate = rate }

    fun setOnRefreshListener(listener: OnRefreshListener?) = apply { refreshListener = listener }

    fun setOnLoadmoreListener(listener: OnLoadmoreListener?) = apply { loadmoreListener = listener }

    fun autoRefresh(delayed: Int = 0): Boolean {
        if (!enableRefresh || isRefreshing || isLoading) return false
        Handler(Looper.getMainLooper()).postDelayed({ refresh() }, delayed.toLong())
        return true
    }

    override fun finishRefresh() = apply { isRefreshing = false }

    override fun finishLoadmore() = apply { isLoading = false }

    private fun refresh() {
        if (!enableRefresh || isRefreshing || isLoading) return
        isRefreshing = true
        refreshListener?.onRefresh(this)
    }

    private fun loadmore() {
        if (!isEnableLoadmore || isRefreshing || isLoading) return
        isLoading = true
        loadmoreListener?.onLoadmore(this)
    }

    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                return (dy > touchSlop && content?.canScrollVertically(-1) != true && enableRefresh) ||
                    (dy < -touchSlop && content?.canScrollVertically(1) != true && isEnableLoadmore)
            }
        }
        return false
    }

    /**
     * Nothing moves with the finger: the listener fires on release once the pull passes the touch
     * slop, unlike the real layout, which drags a header or footer and fires past its trigger
     * height.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val dy = event.y - downY
            if (dy > touchSlop) refresh() else if (dy < -touchSlop) loadmore()
        }
        return true
    }
}
