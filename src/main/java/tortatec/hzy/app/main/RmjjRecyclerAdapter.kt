/*
 * Binds hot solution cards from the constructor list. Each card gets a gradient background chosen
 * by position, a rounded image from the item URL or a bundled fallback, and a title and
 * description. A null name or description becomes an empty string, so a recycled card never keeps
 * stale text.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

/**
 *  热门解决方案
 */
class RmjjRecyclerAdapter(private var list: ArrayList<KindInfoBean>, var radius: Int, layoutId: Int, data: MutableList<KindInfoBean>) :
    BaseRecyclerAdapter<KindInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View) = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view_item = holder.itemView
            // Positions index the constructor list rather than the base adapter's data, so list
            // must cover every bound position.
            val info = list[position]
            // Backgrounds cycle every 6 items
            val index = position % 6
            // Position 7 gives index 1 and the gongys gradient. Index 4 repeats gongys and index 5
            // falls to else, repeating jianshe, so only four distinct backgrounds appear across
            // the six slots.
            when (index) {
                0 -> {
                    view_item.findViewById<LinearLayout>(R.id.content_layout_rmjj).setBackgroundResource(R.drawable
                        .gradient_jianshe_rz_bg)
                }
                1 -> {
                    view_item.findViewById<LinearLayout>(R.id.content_layout_rmjj).setBackgroundResource(R.drawable
                        .gradient_gongys_rz_bg)
                }
                2 -> {
                    view_item.findViewById<LinearLayout>(R.id.content_layout_rmjj).setBackgroundResource(R.drawable
                        .gradient_laowus_rz_bg)
                }
                3 -> {
                    view_item.findViewById<LinearLayout>(R.id.content_layout_rmjj).setBackgroundResource(R.drawable
                        .gradient_touthhr_rz_bg)
                }
                4 -> {
                    view_item.findViewById<LinearLayout>(R.id.content_layout_rmjj).setBackgroundResource(R.drawable
                        .gradient_gongys_rz_bg)
                }
                else -> {
                    view_item.findViewById<LinearLayout>(R.id.content_layout_rmjj).setBackgroundResource(R.drawable
                        .gradient_jianshe_rz_bg)
                }
            }
            // Both a null and an empty URL use the bundled drawable, keeping the same radius so
            // fallback images match remote ones.
            if (!info.url.isNullOrEmpty()) {
                view_item.findViewById<ImageView>(R.id.tip_img_rmjj).setImageURLRound(info.url, radius)
            } else {
                view_item.findViewById<ImageView>(R.id.tip_img_rmjj).setImageURLRound(R.drawable.sy_kpq_zhsq, radius)
            }
            view_item.findViewById<TextViewApp>(R.id.title_text_rmjj).text = info.name ?: ""
            view_item.findViewById<TextViewApp>(R.id.content_text_rmjj).text = info.description ?: ""
        }
    }

}
