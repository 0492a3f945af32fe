/*
 * A horizontally scrolling tab bar that follows a ViewPager. setupWithViewPager builds one Tab per
 * adapter page inside the Strip row and listens for page changes. A tab click either moves the
 * pager, whose page listener then calls selectTab, or calls selectTab directly when there is no
 * pager or the page is already current, so every selection passes through selectTab. selectTab
 * flips the views' selected state, notifies the listener and redraws Strip, which reads
 * selectedTab and isMainTab to draw a short underline under the selected tab. tabMode decides
 * whether tabs share the width equally or keep their own width and scroll.
 */
package hzy.app.networklibrary.view.xtablayout

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import hzy.app.networklibrary.R

/**
 * 标签栏：与 ViewPager 联动，标签可用自定义布局；底部导航（setMainTab(true)）不画指示线
 */
class XTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    /**
     * The only child of the scroll view. It holds each tab's view in creation order, so a tab's
     * child index equals its position in tabs.
     */
    private val strip = Strip(context)
    private val tabs = ArrayList<Tab>()
    /**
     * Null before the first selection and after setupWithViewPager resets it; selectTab compares
     * against it to tell a reselection from a new choice.
     */
    private var selectedTab: Tab? = null
    private var listener: OnTabSelectedListener? = null
    private var tabMode = MODE_SCROLLABLE
    private var isMainTab = false
    private var viewPager: ViewPager? = null
    /**
     * Kept as one instance so setupWithViewPager can remove it from a previous pager before
     * attaching to a new one; swipes reach selectTab through it.
     */
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            getTabAt(position)?.let { selectTab(it) }
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        // Lets the strip stretch to the viewport width, which the MODE_FIXED weights need in order
        // to split the full width.
        isFillViewport = true
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab)
        fun onTabUnselected(tab: Tab)
        fun onTabReselected(tab: Tab)
    }

    /**
     * Wraps one tab's clickable FrameLayout; position is the page index it was created for, and
     * clickTab sends that value to the pager.
     */
    class Tab internal constructor(private val parent: XTabLayout, val position: Int, title: CharSequence?) {
        private val mView = FrameLayout(parent.context)
        private val titleText = TextView(parent.context)

        init {
            val pad = parent.dp(12f)
            titleText.text = title
            titleText.gravity = Gravity.CENTER
            titleText.setPadding(pad, pad, pad, pad)
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            // The selected state gets main_color and any other state gets gray_3; the first
            // matching state set wins, so the empty set has to come last.
            titleText.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(parent.resources.getColor(R.color.main_color), parent.resources.getColor(R.color.gray_3))))
            mView.addView(titleText, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
            // Clicks go through clickTab rather than selectTab, so with a pager attached the
            // change comes back through its page listener.
            mView.setOnClickListener { parent.clickTab(this) }
        }

        /** 自定义标签布局，设了就替换默认文字 */
        var customView: View? = null
            set(value) {
                field = value
                // Replaces whatever is shown; setting null puts the default title text back.
                mView.removeAllViews()
                val view = value ?: titleText
                (view.parent as? ViewGroup)?.removeView(view)
                mView.addView(view, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
                // Copies the current selection, so a custom view set on an already selected tab is
                // drawn as selected.
                view.isSelected = mView.isSelected
            }

        /** 标签本身的控件 */
        fun getmView(): View = mView
    }

    fun setTabMode(mode: Int) {
        tabMode = mode
        // Existing tabs get new params at once; tabs built later read tabMode in tabParams.
        for (tab in tabs) tab.getmView().layoutParams = tabParams()
    }

    /**
     * 底部主导航：标签平分宽度，不画指示线
     */
    fun setMainTab(isMainTab: Boolean) {
        this.isMainTab = isMainTab
        // Only the strip's underline depends on isMainTab, so a redraw is enough.
        strip.invalidate()
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        this.listener = listener
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    fun setupWithViewPager(viewPager: ViewPager?) {
        // Detaches from the previous pager first, so its page changes no longer select tabs here.
        this.viewPager?.removeOnPageChangeListener(pageListener)
        this.viewPager = viewPager
        tabs.clear()
        strip.removeAllViews()
        selectedTab = null
        // With no pager or no adapter, the bar stays empty and no page listener is added.
        val adapter = viewPager?.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = Tab(this, i, adapter.getPageTitle(i))
            tabs.add(tab)
            strip.addView(tab.getmView(), tabParams())
        }
        viewPager.addOnPageChangeListener(pageListener)
        // Selects the pager's current page. selectedTab was reset above, so this fires
        // onTabSelected, not onTabReselected.
        getTabAt(viewPager.currentItem)?.let { selectTab(it) }
    }

    /**
     * MODE_FIXED gives each tab zero width and weight 1, so n tabs each take 1/n of the strip;
     * otherwise tabs wrap their content.
     */
    private fun tabParams(): LinearLayout.LayoutParams =
        if (tabMode == MODE_FIXED) LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        else LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    private fun clickTab(tab: Tab) {
        val pager = viewPager
        // Moving the pager triggers pageListener, which selects the tab. A click on the current
        // page, or with no pager, selects directly and can therefore report a reselection.
        if (pager != null && pager.currentItem != tab.position) pager.currentItem = tab.position
        else selectTab(tab)
    }

    private fun selectTab(tab: Tab) {
        val old = selectedTab
        // Reselecting the current tab only notifies; no state or drawing changes.
        if (old == tab) {
            listener?.onTabReselected(tab)
            return
        }
        old?.getmView()?.isSelected = false
        selectedTab = tab
        tab.getmView().isSelected = true
        strip.invalidate()
        // Centres the tab in the bar. For a 400 px bar and a 100 px tab at left 600, it scrolls to
        // 600 - (400 - 100) / 2 = 450.
        if (tabMode != MODE_FIXED) post { smoothScrollTo(tab.getmView().left - (width - tab.getmView().width) / 2, 0) }
        // Listeners hear the old tab's unselect before the new tab's select.
        if (old != null) listener?.onTabUnselected(old)
        listener?.onTabSelected(tab)
    }

    /**
     * Converts dp to pixels and truncates: 12 dp at density 2.75 gives 33.
     */
    internal fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    /** 放标签的一行，选中标签下画指示线 */
    private inner class Strip(context: Context) : LinearLayout(context) {
        private val paint = Paint().apply { color = resources.getColor(R.color.main_color) }

        override fun dispatchDraw(canvas: Canvas) {
            // Draws the tabs first, so the underline is painted over them.
            super.dispatchDraw(canvas)
            val view = selectedTab?.getmView() ?: return
            // Main tabs and tabs not yet measured get no underline.
            if (isMainTab || view.width == 0) return
            // The underline is 20 dp wide, or the tab's width if that is smaller, and is centred 2
            // dp tall at the strip's bottom. A 200 px tab at left 100, with 20 dp = 55 px, gives
            // left = 100 + (200 - 55) / 2 = 172.
            val lineWidth = Math.min(dp(20f), view.width)
            val left = view.left + (view.width - lineWidth) / 2
            canvas.drawRect(left.toFloat(), (height - dp(2f)).toFloat(), (left + lineWidth).toFloat(), height.toFloat(), paint)
        }
    }

    companion object {
        const val MODE_SCROLLABLE = 0
        const val MODE_FIXED = 1
    }
}
