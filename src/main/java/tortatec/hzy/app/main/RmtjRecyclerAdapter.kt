/*
 * Binds recommended company cards showing the first logo with rounded corners, the name and the
 * city. Each bind also builds a fresh wrap layout of category tags. When an item has no parent
 * categories, a single tag naming its company type is added instead. The selection marker and
 * follow text are always hidden here, and the tag views need a context from the owning fragment.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

class RmtjRecyclerAdapter(private var fragment: MainFragment, private var list: ArrayList<DataInfoBean>, var radius: Int, layoutId: Int, data: MutableList<DataInfoBean>) :
    BaseRecyclerAdapter<DataInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View) = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view_item = holder.itemView
            val info = list[position]
            // This local list shadows the constructor list, so list below refers to the logo
            // paths, not the items.
            val list = AppUtil.getPhotoRealList(info.logo)
            if (list.isNotEmpty()) {
                view_item.findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(list[0], radius)
            } else {
                view_item.findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(R.drawable.default_placeholder, radius)
            }
            view_item.findViewById<TextViewApp>(R.id.title_text_rmtj).text = info.name
            view_item.findViewById<TextViewApp>(R.id.city_text_rmtj).text = info.city


            // City is set visible on every bind because recycled cards reuse the same views.
            view_item.findViewById<TextViewApp>(R.id.city_text_rmtj).visibility = View.VISIBLE
            view_item.findViewById<ImageView>(R.id.select_tip_img).visibility = View.GONE

            // Recycled views still hold the previous item's tags; clearing first stops them from
            // piling up.
            view_item.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).removeAllViews()
            info.serviceParentCategoryList.forEach {
                // The fragment's context must be non-null while binding, or the !! throws.
                var layout = KindAutoLayout(fragment.mContext!!)
                layout.textItem.text = it.name
                view_item.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).addView(layout)
            }
            // Without categories, show the company type as a single tag
            if (view_item.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount <= 0) {
                var layout = KindAutoLayout(fragment.mContext!!)
                // Type 2 gives 劳务服务商; any value other than 1, 2 or 3, including 0, gives 建设方.
                var str = when (info.type) {
                    1 -> {
                        "供应商"
                    }
                    2 -> {
                        "劳务服务商"
                    }
                    3 -> {
                        "合伙人"
                    }
                    else -> {
                        "建设方"
                    }
                }
                layout.textItem.text = str
                view_item.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).addView(layout)
            }
            view_item.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).visibility = if (view_item.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount > 0) View.VISIBLE else View.GONE

            view_item.findViewById<TextViewApp>(R.id.guanzhu_text).visibility = View.GONE
        }
    }

}
