/*
 * Binds JianliJsonBean entries into rows with a name, a time range, a position and a description.
 * When activity.isWodeJianli() is true, the row shows its edit icon, and a click on the row opens
 * UpdateGongzuojlActivity with the bean and the whole list. Otherwise the icon is hidden.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.bean.JianliJsonBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.mine.UpdateGongzuojlActivity

/**
 * Rows are read from list by position, so list must cover every position the base adapter binds
 * from items.
 */
class WorkAdapter(private val activity: PersonRencaiInfoActivity, private val list: ArrayList<JianliJsonBean>, private val dp12: Int, layoutId: Int, items: List<JianliJsonBean>) : BaseRecyclerAdapter<JianliJsonBean>(layoutId, items) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            val bean = list[position]
            // Only the first row drops its top padding; all rows keep bottom padding. With dp12 =
            // 36, row 0 pads (0, 0, 0, 36) and row 2 pads (0, 36, 0, 36).
            itemView.findViewById<LinearLayout>(R.id.gongzuojl_info_layout).setPadding(0, if (position == 0) 0 else dp12, 0, dp12)
            itemView.findViewById<TextViewApp>(R.id.title_text_gzjl).run {
                text = bean.name?:""
            }
            itemView.findViewById<TextViewApp>(R.id.time_text_gzjl).run {
                // The range shows only when both ends are non-empty: start "A" and end "B" give "A
                // - B". If either end is null or empty, the text is blank.
                text = if (bean.startTimeStr.isNullOrEmpty() || bean.endTimeStr.isNullOrEmpty()) "" else "${bean.startTimeStr ?: ""} - ${bean.endTimeStr}"
            }
            itemView.findViewById<TextViewApp>(R.id.zhiwei_text_gzjl).run {
                text = bean.position ?:""
            }
            itemView.findViewById<TextViewApp>(R.id.content_text_gzjl).run {
                text = bean.description ?:""
            }
            // The edit icon and the row click listener are set only in this branch.
            if (activity.isWodeJianli()) {
                itemView.findViewById<ImageView>(R.id.update_gzjl_img).run {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<LinearLayout>(R.id.gongzuojl_info_layout).run {
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (AppUtil.isFastClick())
                                return
                            // The same list instance used for binding is passed along with the
                            // bean, under the fast-click guard above.
                            UpdateGongzuojlActivity.newInstance(activity.mContext, bean, list)
                        }
                    })
                }
            }else{
                itemView.findViewById<ImageView>(R.id.update_gzjl_img).run {
                    visibility = View.GONE
                }
            }

        }
    }

}
