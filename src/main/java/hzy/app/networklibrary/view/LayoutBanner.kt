/*
 * Image carousel built from a ViewPager, with a dot row and an "n/total" label stacked on top.
 * initViewTop replaces the list, adapter, indicators and page listener, so it can be called again
 * with new data. Pages are created on demand from each KindInfoBean, using its drawable resource
 * when that is non-zero and its url otherwise. Autoplay is a self-reposting Runnable on this
 * view's queue: postRunnable starts it, cancelRunnable stops it, and initViewTop cancels it before
 * rebuilding.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Outline
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.KindInfoBean

/**
 * 轮播图：图片取 imgResources（本地）或 url，可自动轮播、圆点/数字指示
 */
class LayoutBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val viewPager = ViewPager(context)
    private val pointLayout = LinearLayout(context)
    private val numText = TextView(context)
    /**
     * Shared by the adapter, the page listener and the autoplay runnable; it is replaced only in
     * initViewTop.
     */
    private var list: List<KindInfoBean> = ArrayList()
    private var isAutoPlay = false
    private var isLoop = true
    /**
     * Pixels per dp; the margins below multiply it, so 10dp at density 3 is 30px.
     */
    private val dp = resources.displayMetrics.density
    private val autoRunnable = object : Runnable {
        override fun run() {
            // Example with 3 pages: from page 1 it moves to page 2 with animation. From page 2 it
            // jumps to page 0 without animation when looping, and otherwise stays put. Either way
            // it reposts itself every 3 seconds until removed.
            val count = list.size
            if (count > 1) {
                val next = viewPager.currentItem + 1
                if (next < count) viewPager.currentItem = next else if (isLoop) viewPager.setCurrentItem(0, false)
            }
            postDelayed(this, DELAY)
        }
    }

    interface BannerClickListener {
        fun bannerClick(info: KindInfoBean, position: Int, view: View)

        fun onPageSelected(position: Int) {}

        /** 视频轮播：把播放器加到这一页的布局里 */
        fun addVodLayout(info: KindInfoBean, parentLayout: FrameLayout) {}
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pointLayout.gravity = Gravity.CENTER
        addView(pointLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply {
            bottomMargin = (10 * dp).toInt()
        })
        numText.setTextColor(resources.getColor(R.color.white))
        numText.setBackgroundResource(R.drawable.corner_big_bg_grayeb)
        numText.setPadding((8 * dp).toInt(), (2 * dp).toInt(), (8 * dp).toInt(), (2 * dp).toInt())
        addView(numText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply {
            bottomMargin = (10 * dp).toInt()
            rightMargin = (12 * dp).toInt()
        })
    }

    /**
     * @param cornerRadius 圆角（像素），0 为直角
     * @param isHasVod 每页都回调 addVodLayout
     */
    @JvmOverloads
    fun initViewTop(
        context: Context, list: List<KindInfoBean>, width: Int, height: Int, listener: BannerClickListener,
        isAutoPlay: Boolean, cornerRadius: Int, isShowIndicator: Boolean, isLoop: Boolean,
        isCenterCrop: Boolean = true, isShowNum: Boolean = false, isHasVod: Boolean = false, isClickable: Boolean = true
    ) {
        // Stops any autoplay from an earlier call before the list changes.
        cancelRunnable()
        this.list = list
        this.isAutoPlay = isAutoPlay
        this.isLoop = isLoop
        // The size is applied only if the view already has layout params; otherwise width and
        // height are ignored.
        if (width > 0 && height > 0) layoutParams?.let {
            it.width = width
            it.height = height
            layoutParams = it
        }
        if (cornerRadius > 0) {
            // Outline clipping rounds the whole banner, pages and indicators included, without
            // clipping each image on its own.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) =
                    outline.setRoundRect(0, 0, view.width, view.height, cornerRadius.toFloat())
            }
            clipToOutline = true
        } else {
            clipToOutline = false
        }
        // Removes the listener from a previous initViewTop call so that page callbacks are not
        // doubled.
        viewPager.clearOnPageChangeListeners()
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = list.size

            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val info = list[position]
                val page = FrameLayout(context)
                val img = ImageView(context)
                img.scaleType = if (isCenterCrop) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
                page.addView(img, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                if (info.imgResources != 0) img.setImageResource(info.imgResources)
                else Glide.with(context).load(info.url).into(img)
                // Each page captures its own position and info and passes them back on click.
                if (isClickable) img.setOnClickListener { listener.bannerClick(info, position, img) }
                if (isHasVod) listener.addVodLayout(info, page)
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pointLayout.removeAllViews()
        // A single page gets no dots. Dot i starts selected only when i == 0, matching the first
        // page shown.
        if (isShowIndicator && list.size > 1) {
            for (i in list.indices) {
                val point = View(context)
                point.setBackgroundResource(R.drawable.viewpager_point_selector)
                point.isSelected = i == 0
                pointLayout.addView(point, LinearLayout.LayoutParams((6 * dp).toInt(), (6 * dp).toInt()).apply {
                    leftMargin = (3 * dp).toInt()
                    rightMargin = leftMargin
                })
            }
        }
        numText.visibility = if (isShowNum && list.isNotEmpty()) View.VISIBLE else View.GONE
        numText.text = "1/${list.size}"
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Only the dot at the new position stays selected. When there are no dots this
                // loop does nothing, and the label is still updated.
                for (i in 0 until pointLayout.childCount) pointLayout.getChildAt(i).isSelected = i == position
                numText.text = "${position + 1}/${list.size}"
                listener.onPageSelected(position)
            }
        })
        postRunnable()
    }

    /** 开始自动轮播 */
    fun postRunnable() {
        // Removing first keeps at most one pending callback when this is called repeatedly.
        // Nothing is posted without autoplay or with fewer than two pages.
        removeCallbacks(autoRunnable)
        if (isAutoPlay && list.size > 1) postDelayed(autoRunnable, DELAY)
    }

    fun cancelRunnable() {
        removeCallbacks(autoRunnable)
    }

    companion object {
        private const val DELAY = 3000L
    }
}
