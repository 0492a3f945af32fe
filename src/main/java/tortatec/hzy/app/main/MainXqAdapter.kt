/*
 * Binds one DataInfoBean to each row of the list, filling its title, content, author line, photo
 * grid and tag chips. initView looks up the bean in the separate beans list by adapter position,
 * while layoutId and dataList go to BaseRecyclerAdapter. It then writes every child view,
 * including ones it hides or clears. This matters because recycled rows keep whatever the previous
 * bean left in them. The photo grid is delegated to MainFragment, and taps on the content area go
 * to XqClickListener.
 */
package tortatec.hzy.app.main

import android.graphics.BlurMaskFilter
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.MaskFilterSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

class MainXqAdapter(val mainFragment: MainFragment, private val beans: ArrayList<DataInfoBean>, layoutId: Int, dataList: MutableList<DataInfoBean>)
    : BaseRecyclerAdapter<DataInfoBean>(layoutId, dataList) {
    /**
     * Always returns MainViewHolder, so the type check in initView passes for every holder this
     * adapter creates.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView
            val bean = beans[position]
            // Set on every bind, whether or not the row is blurred. The MaskFilterSpan blur used
            // below is drawn through a software layer.
            view.findViewById<TextViewApp>(R.id.title_text_xq).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // A nonzero isTop puts xq_zd on the left. Passing 0 removes a drawable left over from
            // a recycled row.
            view.findViewById<TextViewApp>(R.id.title_text_xq).setCompoundDrawablesWithIntrinsicBounds(if (bean.isTop != 0) R.drawable.xq_zd else 0, 0, 0, 0)
            // Both branches set the tip layout and mh_tip_img visibility, so a recycled row never
            // shows both or neither.
            if (bean.isVague != 0) {
                view.findViewById<LinearLayout>(R.id.xuqiu_info_tip_layout).visibility = View.GONE
                view.findViewById<ImageView>(R.id.mh_tip_img).visibility = View.VISIBLE
                // Blur the title except for its last six characters
                val spannableString = SpannableString(bean.title ?: "")
                // For a 10-character title the span covers 0..4, blurring four characters. For
                // titles of six characters or fewer the end is 0, so the span is empty and nothing
                // is blurred.
                spannableString.setSpan(MaskFilterSpan(BlurMaskFilter(12f, BlurMaskFilter.Blur.NORMAL)), 0, Math.max(0, spannableString.length - 6), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                view.findViewById<TextViewApp>(R.id.title_text_xq).text = spannableString
            } else {
                view.findViewById<LinearLayout>(R.id.xuqiu_info_tip_layout).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.mh_tip_img).visibility = View.GONE
                view.findViewById<TextViewApp>(R.id.title_text_xq).text = bean.title ?: ""
            }

            view.findViewById<TextViewApp>(R.id.content_text_xq).text = bean.content
            // Content that is null or "" collapses the view, and any other content makes it
            // visible again.
            view.findViewById<TextViewApp>(R.id.content_text_xq).visibility = if (bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE

            view.findViewById<CircleImageView>(R.id.header_icon_img_xq).setCircleImageUrl(bean.userInfo.headIcon)
            // The author's nickname, the fixed literal and createTime formatted by toSumTime3 are
            // concatenated in that order.
            view.findViewById<TextViewApp>(R.id.name_time_text_xq).text = bean.userInfo.nickname + "  发布于 " + (bean.createTime.toSumTime3())

            // photoList is rebuilt from bean.photo on every bind. Clearing it first keeps repeated
            // binds of the same bean from duplicating entries.
            bean.photoList.clear()
            bean.photoList.addAll(AppUtil.getPhotoRealList(bean.photo))
            // The same grid setup serves MainZxAdapter, which passes 0 where this passes 1.
            mainFragment.initMainZxPhotoRecyclerAdapter(view.findViewById(R.id.recycler_view_photo_xq), bean.photoList, bean, 1)
            view.findViewById<RecyclerView>(R.id.recycler_view_photo_xq).visibility = if (bean.photoList.isEmpty()) View.GONE else View.VISIBLE
            // The parsed tags decide whether the category chip is shown.
            val list = mainFragment.getTagListFromJson(bean.tags)
            // Chips from a previously bound bean must be removed before new ones are appended.
            view.findViewById<AutoLineLayout>(R.id.auto_layout_xq).removeAllViews()
            // The category name becomes a chip only as a fallback, when it is non-empty and there
            // are no tags.
            if (!bean.categoryInfo.name.isNullOrEmpty() && (list == null || list.isEmpty())) {
                val item = KindAutoLayout(mainFragment.mContext)
                item.textItem.text = bean.categoryInfo.name
                item.textItem.setTextColor(view.resources.getColor(R.color.main_color))
                item.textLayout.setBackgroundResource(R.drawable.stroke_main_color)
                view.findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(item)
            }
            // Each tag becomes one main-colour chip, in list order.
            list?.forEach {
                val item = KindAutoLayout(mainFragment.mContext)
                item.textItem.text = it
                item.textItem.setTextColor(view.resources.getColor(R.color.main_color))
                item.textLayout.setBackgroundResource(R.drawable.stroke_main_color)
                view.findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(item)
            }
            // The urgent chip is always appended last and drawn in red.
            if (bean.isUrgent != 0) {
                val item = KindAutoLayout(mainFragment.mContext)
                item.textItem.text = "紧急"
                item.textItem.setTextColor(view.resources.getColor(R.color.red_ff4457))
                item.textLayout.setBackgroundResource(R.drawable.stroke_red_color)
                view.findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(item)
            }
            // For example, no category, no tags and isUrgent 0 leave zero children, so the chip
            // row is hidden.
            view.findViewById<AutoLineLayout>(R.id.auto_layout_xq).visibility =
                    if (view.findViewById<AutoLineLayout>(R.id.auto_layout_xq).childCount > 0) View.VISIBLE else View.GONE

            //是否侧滑删除
            view.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_xuqiu).isSwipeEnable = false

            // A fresh listener is set on every bind, replacing the one for whichever bean this row
            // showed before.
            view.findViewById<LinearLayout>(R.id.content_layout_xq).setOnClickListener(XqClickListener(this, bean))
        }
    }
}
