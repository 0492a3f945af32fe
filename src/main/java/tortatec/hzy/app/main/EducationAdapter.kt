/*
 * Binds a résumé's education entries to rows, one per entry. It shows the name, a time range and a
 * "degree · major" line. When the activity reports the user's own résumé, it also shows an edit
 * icon and makes the row clickable through EducationItemClickListener. Rows read from the separate
 * `list` argument rather than from the base class items, so the caller must keep the two lists the
 * same length and order.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.bean.JianliJsonBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

/**
 * 简历的教育经历; 自己的简历可点开编辑(EducationItemClickListener)
 */
class EducationAdapter(val activity: PersonRencaiInfoActivity, val list: ArrayList<JianliJsonBean>, private val dp12: Int, layoutId: Int, items: List<JianliJsonBean>) : BaseRecyclerAdapter<JianliJsonBean>(layoutId, items) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            val bean = list[position]
            // Only the first row has no top gap, and every row has a bottom gap. With dp12 = 36
            // px, row 0 gets padding (0, 0, 0, 36) and row 1 gets (0, 36, 0, 36).
            itemView.findViewById<LinearLayout>(R.id.jiaoyujl_info_layout).setPadding(0, if (position == 0) 0 else dp12, 0, dp12)
            itemView.findViewById<TextViewApp>(R.id.title_text_jyjl).text = bean.name ?: ""
            // The range appears only when both ends are present. In the next line, empty parts are
            // dropped before joining, so a degree with no major shows alone without a dangling " ·
            // ".
            itemView.findViewById<TextViewApp>(R.id.time_text_jyjl).text =
                if (bean.startTimeStr.isNullOrEmpty() || bean.endTimeStr.isNullOrEmpty()) "" else "${bean.startTimeStr} - ${bean.endTimeStr}"
            // 学历 · 专业
            itemView.findViewById<TextViewApp>(R.id.xueli_text_jyjl).text =
                listOf(bean.education ?: "", bean.mojor ?: "").filter { it.isNotEmpty() }.joinToString(" · ")
            // Both branches set the icon visibility and the listener because rows are recycled.
            // Clearing the listener to null stops a reused row from keeping an edit click that
            // belonged to the user's own résumé.
            if (activity.isWodeJianli()) {
                itemView.findViewById<ImageView>(R.id.update_jyjl_img).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.jiaoyujl_info_layout).setOnClickListener(EducationItemClickListener(this, position, bean))
            } else {
                itemView.findViewById<ImageView>(R.id.update_jyjl_img).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.jiaoyujl_info_layout).setOnClickListener(null)
            }
        }
    }
}
