/*
 * Binds rows showing a title, an end-time deadline and the poster's round avatar for each entry of
 * the constructor list.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

class TcWyRecyclerAdapter(private var list: ArrayList<DataInfoBean>, layoutId: Int, data: MutableList<DataInfoBean>) :
    BaseRecyclerAdapter<DataInfoBean>(layoutId,
        data
    ) {

    override fun getViewHolder(view: View) = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view_item = holder.itemView
            // The index comes from the base adapter built on data, so list must be at least as
            // long.
            val info = list[position]
            view_item.findViewById<TextViewApp>(R.id.title_text_tc_wy).text = info.title
            // When getTimeStr returns an empty string the text would read only " 截止", so the next
            // line hides the view in that case.
            view_item.findViewById<TextViewApp>(R.id.time_text_tc_wy).text = "${AppUtil.getTimeStr(info.endTime)} 截止"
            view_item.findViewById<TextViewApp>(R.id.time_text_tc_wy).visibility =  if (AppUtil.getTimeStr(info.endTime).isEmpty()) View.GONE else View.VISIBLE
            val userInfo = info.userInfo
            // Every item must carry userInfo; a null one makes the !! throw while binding.
            view_item.findViewById<CircleImageView>(R.id.header_icon_img_tc_wy).setCircleImageUrl(userInfo!!.headIcon)

        }
    }

}
