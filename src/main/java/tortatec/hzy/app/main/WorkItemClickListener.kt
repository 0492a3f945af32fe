/*
 * Item-click listener for JianliJsonBean rows: it ignores clicks flagged by AppUtil.isFastClick,
 * then reads the bean at the clicked position.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.bean.JianliJsonBean
import hzy.app.networklibrary.util.AppUtil

class WorkItemClickListener(private val list: ArrayList<JianliJsonBean>) : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        if (AppUtil.isFastClick())
            return
        // position must lie inside list, or list[position] throws IndexOutOfBoundsException.
        val bean = list[position]
    }
}
