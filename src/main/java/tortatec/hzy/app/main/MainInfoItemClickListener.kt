/*
 * Item-click listener for DataInfoBean rows: it ignores clicks flagged by AppUtil.isFastClick,
 * then reads the bean at the clicked position.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class MainInfoItemClickListener(private val list: ArrayList<DataInfoBean>) : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        if (AppUtil.isFastClick())
            return
        // position must lie inside list, or list[position] throws IndexOutOfBoundsException.
        val bean = list[position]
    }
}
