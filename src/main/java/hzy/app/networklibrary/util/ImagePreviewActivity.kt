/*
 * Full-screen black ViewPager that shows the URLs passed by startPreviewImageActivity, one
 * ImageView per page, starting at the given position. The adapter builds pages on demand and
 * removes them when the pager drops them. Tapping any image closes the screen.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 图片预览：左右滑动，点击关闭
 */
class ImagePreviewActivity : Activity() {

    companion object {
        const val EXTRA_URLS = "urls"
        const val EXTRA_POSITION = "position"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra the list is empty and the pager shows no pages.
        val urls = intent.getStringArrayListExtra(EXTRA_URLS) ?: arrayListOf()
        val viewPager = ViewPager(this)
        viewPager.setBackgroundColor(Color.BLACK)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough here.
            override fun isViewFromObject(view: View, any: Any): Boolean = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@ImagePreviewActivity)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { finish() }
                Glide.with(this@ImagePreviewActivity).load(urls[position]).into(imageView)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        // A missing position starts at page 0.
        viewPager.currentItem = intent.getIntExtra(EXTRA_POSITION, 0)
        setContentView(viewPager)
    }
}
