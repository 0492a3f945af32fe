/*
 * Adapter base holding a flag that HeaderRecyclerView sets to tell subclasses whether header rows
 * come before their items; nothing here reads it.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.support.v7.widget.RecyclerView

/**
 * HeaderRecyclerView 用的 Adapter：加了头部时 isAddHeader() 为 true，位置要减去头部
 */
abstract class BaseRecyclerViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private var addHeader = false

    fun isAddHeader(): Boolean = addHeader

    fun setAddHeader(addHeader: Boolean) {
        this.addHeader = addHeader
    }
}
