/*
 * Base adapter for lists built from one item layout over a list. onCreateViewHolder inflates
 * layoutId, wraps it through getViewHolder and wires clicks to the listener. onBindViewHolder
 * calls initView, whose default passes on to the view-only overload, so subclasses override
 * whichever form they need. Positions given to the listener leave out a HeaderRecyclerView's
 * header rows.
 */
package hzy.app.networklibrary.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getVipStatus
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

/**
 * 单一布局的列表适配器: 子类绑定每项(默认 ViewHolder 为 MainViewHolder)
 */
abstract class BaseRecyclerAdapter<T>(private val layoutId: Int, private val list: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)

        /**
         * Has an empty default, so a listener may implement only the click.
         */
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {}
    }

    open fun getViewHolder(view: View): RecyclerView.ViewHolder? = MainViewHolder(view)

    /**
     * 绑定第 position 项; 只用条目布局的子类可改写 initView(view, position)
     */
    open fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        initView(holder.itemView, position)
    }

    open fun initView(view: View, position: Int) {}

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * 会员是否在有效期内
     */
    fun isDateEffective(): Boolean = App.instance().getVipStatus() != 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // A subclass that returns null falls back to MainViewHolder.
        val holder = getViewHolder(view) ?: MainViewHolder(view)
        holder.itemView.setOnClickListener {
            val position = itemPosition(holder)
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClickListener(position, holder)
            }
        }
        holder.itemView.setOnLongClickListener {
            val position = itemPosition(holder)
            val listener = onItemClickListener
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemLongClickListener(position, holder)
            }
            // The long press is consumed only when a listener is set.
            listener != null
        }
        return holder
    }

    /** 在本列表中的位置: HeaderRecyclerView 的头部不算 */
    private fun itemPosition(holder: RecyclerView.ViewHolder): Int {
        val position = holder.adapterPosition
        // Example: adapter position 3 in a list with 1 header gives item 2.
        val headers = (holder.itemView.parent as? HeaderRecyclerView)?.headerCount ?: 0
        // NO_POSITION passes through unshifted so the click handlers can still recognise it.
        return if (position == RecyclerView.NO_POSITION) position else position - headers
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        initView(holder, position)
    }

    override fun getItemCount(): Int = list.size
}
