/*
 * Binds recommended product rows. For each position it reads the matching entry from the
 * constructor list and shows its first real photo with rounded corners of the given radius. It
 * then fills in the enterprise name, the product name and a spec line. Positions come from the
 * base adapter built on data, while binding indexes list, so list must hold at least as many
 * entries as data.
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
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

/**
 * 推荐的产品
 */
class CptjRecyclerAdapter(private var list: ArrayList<DataInfoBean>, var radius: Int, layoutId: Int, data: MutableList<DataInfoBean>) :
    BaseRecyclerAdapter<DataInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View) = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view_item = holder.itemView
            val info = list[position]
            // Only the first photo is shown; an empty result falls back to the bundled placeholder
            // with the same radius.
            val cplist = AppUtil.getPhotoRealList(info.photo)
            if (cplist.isNotEmpty()) {
                view_item.findViewById<ImageView>(R.id.tip_img_cptj).setImageURLRound(cplist[0], radius)
            } else {
                view_item.findViewById<ImageView>(R.id.tip_img_cptj).setImageURLRound(R.drawable.default_placeholder, radius)
            }
            view_item.findViewById<TextViewApp>(R.id.qiye_text_cptj).text = info.enterpriseInfo.name
            view_item.findViewById<TextViewApp>(R.id.title_text_cptj).text = info.name
            view_item.findViewById<TextViewApp>(R.id.content_text_cptj).text = "规格："+info.spec
        }
    }

}
