/*
 * RecyclerView that places header and footer views around the items of the adapter given to
 * setAdapter. When any header or footer exists, that adapter is wrapped in WrapAdapter. The
 * wrapper lists headers, then inner items, then footers, passes creation and binding for inner
 * positions to the inner adapter, and shifts the inner adapter's change notices by the header
 * count. innerAdapter keeps the unwrapped adapter so later header or footer additions can wrap it
 * or refresh it.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 可加头部、尾部的 RecyclerView。有头尾时外面包一层 Adapter，列表数据的位置顺延头部个数
 */
class HeaderRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {
    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()
    /**
     * The adapter exactly as passed in; the adapter property may hold the wrapper instead.
     */
    private var innerAdapter: Adapter<*>? = null

    /** 头部个数: 列表数据在外层 Adapter 中的位置要减去它 */
    val headerCount get() = headers.size

    fun addHeaderView(view: View) {
        headers.add(view)
        // Before any adapter is set, wrap returns at once and setAdapter does the wrapping later.
        wrap()
    }

    /**
     * @param isNotify 是否立即刷新列表
     */
    fun addFooterView(view: View, isNotify: Boolean) {
        footers.add(view)
        // With a wrapper already in place and isNotify false, the footer is in the list but
        // appears only after the next refresh. Without a wrapper, it wraps immediately either way.
        if (isNotify || adapter !is WrapAdapter) wrap()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        innerAdapter = adapter
        (adapter as? BaseRecyclerViewAdapter<*>)?.setAddHeader(headers.isNotEmpty())
        // With no headers and no footers, the adapter is used directly and positions need no
        // offset.
        if (adapter != null && (headers.isNotEmpty() || footers.isNotEmpty())) super.setAdapter(WrapAdapter(adapter))
        else super.setAdapter(adapter)
    }

    private fun wrap() {
        val inner = innerAdapter ?: return
        val current = adapter
        (inner as? BaseRecyclerViewAdapter<*>)?.setAddHeader(headers.isNotEmpty())
        // The wrapper reads the header and footer lists live, so notifyDataSetChanged is enough
        // once it exists.
        if (current is WrapAdapter) current.notifyDataSetChanged() else super.setAdapter(WrapAdapter(inner))
    }

    /**
     * Marks holders of header and footer views, so binding and recycling skip the inner adapter
     * for them.
     */
    private class HeaderHolder(view: View) : ViewHolder(view)

    @Suppress("UNCHECKED_CAST")
    private inner class WrapAdapter(adapter: Adapter<*>) : Adapter<ViewHolder>() {
        private val inner = adapter as Adapter<ViewHolder>
        /**
         * The inner adapter reports its own positions, so each is shifted by the header count.
         * Example: with 2 headers, an insert at inner position 0 is announced at 2.
         */
        private val observer = object : AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart + headers.size, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart + headers.size, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart + headers.size, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart + headers.size, itemCount)
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                // A moved range is announced as one single-item move per item.
                for (i in 0 until itemCount) notifyItemMoved(fromPosition + headers.size + i, toPosition + headers.size + i)
            }
        }

        /**
         * Example: 1 header, 10 items and 2 footers give 13.
         */
        override fun getItemCount(): Int = headers.size + inner.itemCount + footers.size

        override fun getItemViewType(position: Int): Int {
            val innerCount = inner.itemCount
            return when {
                // Each header and footer gets its own view type offset from TYPE_HEADER or
                // TYPE_FOOTER. Example: 1 header and 10 items make position 11 TYPE_FOOTER + 0.
                // Inner view types must stay out of these ranges.
                position < headers.size -> TYPE_HEADER + position
                position < headers.size + innerCount -> inner.getItemViewType(position - headers.size)
                else -> TYPE_FOOTER + position - headers.size - innerCount
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = when {
                // Turns the view type back into an index in the header or footer list.
                viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size -> headers[viewType - TYPE_HEADER]
                viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size -> footers[viewType - TYPE_FOOTER]
                else -> return inner.onCreateViewHolder(parent, viewType)
            }
            (view.parent as? ViewGroup)?.removeView(view)
            // The view is detached from any earlier parent first, because a view can have only one
            // parent.
            return HeaderHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Subtracts the header count to get back the inner position.
            if (holder !is HeaderHolder) inner.onBindViewHolder(holder, position - headers.size)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (holder !is HeaderHolder) inner.onBindViewHolder(holder, position - headers.size, payloads)
        }

        override fun onViewRecycled(holder: ViewHolder) {
            if (holder !is HeaderHolder) inner.onViewRecycled(holder)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            // The observer is registered while attached and removed on detach, so inner notices
            // reach the wrapper only while it is in use.
            inner.registerAdapterDataObserver(observer)
            inner.onAttachedToRecyclerView(recyclerView)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            inner.unregisterAdapterDataObserver(observer)
            inner.onDetachedFromRecyclerView(recyclerView)
        }
    }

    companion object {
        /**
         * Int.MIN_VALUE / 2 is -1073741824 and Int.MIN_VALUE / 4 is -536870912, so header types
         * stay below footer types for up to 536870912 headers.
         */
        private const val TYPE_HEADER = Int.MIN_VALUE / 2
        private const val TYPE_FOOTER = Int.MIN_VALUE / 4
    }
}
