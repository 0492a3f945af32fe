/*
 * Shows a chat message list in a RecyclerView, where each numeric view type picks one of the
 * layout resources passed to the constructor. Most layouts come in left and right pairs, and a few
 * are single tip rows. onCreateViewHolder inflates the chosen layout and hands it to the
 * subclass's getViewHolder. onBindViewHolder then sets up the tap and optional long-press
 * callbacks and passes content binding to the subclass's initView, using an index shifted for a
 * header. The message list is held by reference, and its size is the item count.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.view.headerrecycler.BaseRecyclerViewAdapter

/**
 * Chat list adapter that inflates a layout per message type; subclasses build and bind the holders.
 */
abstract class ChatRecyclerAdapter(private val layoutResourceTip: Int,
                                   private val layoutResourceLimitTip: Int,
                                   private val layoutResourceLeftText: Int,
                                   private val layoutResourceRightText: Int,
                                   private val layoutResourceLeftPhoto: Int,
                                   private val layoutResourceRightPhoto: Int,
                                   private val layoutResourceLeftVoice: Int,
                                   private val layoutResourceRightVoice: Int,
      private val layoutResourceLeftVod: Int,
     private val layoutResourceRightVod: Int,
      private val layoutResourceLeftLocation: Int,
     private val layoutResourceRightLocation: Int,
      private val layoutResourceLeftMingpian: Int,
      private val layoutResourceRightMingpian: Int,
      private val layoutResourceLeftZixun: Int,
      private val layoutResourceRightZixun: Int,
      private val layoutResourceLeftGift: Int,
      private val layoutResourceRightGift: Int,
      private val layoutResourceLeftHongbao: Int,
      private val layoutResourceRightHongbao: Int,
     private val layoutResourceLeftZhuanzhang: Int,
      private val layoutResourceRightZhuanzhang: Int,
      private val layoutResourceHongbaoLingquTip: Int,
     private val layoutResourceLeftChexian: Int,
      private val layoutResourceRightChexian: Int,
      private val layoutResourceLeftXuqiu: Int,
      private val layoutResourceRightXuqiu: Int,
      private val layoutResourceLeftRencai: Int,
      private val layoutResourceRightRencai: Int,
      private val layoutResourceLeftZhiwei: Int,
      private val layoutResourceRightZhiwei: Int,
      private val layoutResourceLeftWeixin: Int,
      private val layoutResourceRightWeixin: Int,
      private val layoutResourceLeftDianhua: Int,
      private val layoutResourceRightDianhua: Int,
      private val layoutResourceLeftJianli: Int,
      private val layoutResourceRightJianli: Int,
      private val list: MutableList<MessageBean>) : BaseRecyclerViewAdapter<ViewHolder>() {
    // Returns the same list the adapter was built with, not a copy. Changes made through it show
    // up in getItemCount at once, but rows on screen only redraw after the RecyclerView is
    // notified.
    val datas get() = list
    // View type codes read by onCreateViewHolder; each code needs a matching branch there to get
    // its own layout. Paired codes put the left code first, and the tip rows (-1, 1 and 20) have
    // no pair.
    companion object {
        const val ITEM_TYPE_TIP_LIMIT = -1
        const val ITEM_TYPE_TIP = 1
        const val ITEM_TYPE_LEFT_TEXT = 2
        const val ITEM_TYPE_RIGHT_TEXT = 3
        const val ITEM_TYPE_LEFT_PHOTO = 4
        const val ITEM_TYPE_RIGHT_PHOTO = 5
        const val ITEM_TYPE_LEFT_VOICE = 6
        const val ITEM_TYPE_RIGHT_VOICE = 7
        const val ITEM_TYPE_LEFT_VOD = 8
        const val ITEM_TYPE_RIGHT_VOD = 9
        const val ITEM_TYPE_LEFT_LOCATION = 10
        const val ITEM_TYPE_RIGHT_LOCATION = 11
        const val ITEM_TYPE_LEFT_MINGPIAN = 12
        const val ITEM_TYPE_RIGHT_MINGPIAN = 13
        const val ITEM_TYPE_LEFT_ZIXUN = 14
        const val ITEM_TYPE_RIGHT_ZIXUN = 15
        const val ITEM_TYPE_LEFT_GIFT = 16
        const val ITEM_TYPE_RIGHT_GIFT = 17
        const val ITEM_TYPE_LEFT_HONGBAO = 18
        const val ITEM_TYPE_RIGHT_HONGBAO = 19
        const val ITEM_TYPE_HONGBAO_LINGQU_TIP = 20
        const val ITEM_TYPE_LEFT_ZHUANZHANG = 21
        const val ITEM_TYPE_RIGHT_ZHUANZHANG = 22
        const val ITEM_TYPE_LEFT_CHEXIAN = 23
        const val ITEM_TYPE_RIGHT_CHEXIAN = 24
        const val ITEM_TYPE_LEFT_XUQIU = 25
        const val ITEM_TYPE_RIGHT_XUQIU = 26
        const val ITEM_TYPE_LEFT_RENCAI = 27
        const val ITEM_TYPE_RIGHT_RENCAI = 28
        const val ITEM_TYPE_LEFT_ZHIWEI = 29
        const val ITEM_TYPE_RIGHT_ZHIWEI = 30
        const val ITEM_TYPE_LEFT_WEIXIN = 31
        const val ITEM_TYPE_RIGHT_WEIXIN = 32
        const val ITEM_TYPE_LEFT_DIANHUA = 33
        const val ITEM_TYPE_RIGHT_DIANHUA = 34
        const val ITEM_TYPE_LEFT_JIANLI = 35
        const val ITEM_TYPE_RIGHT_JIANLI = 36
    }

    // A single callback for both tap kinds; while it is null, tapping a row does nothing.
    private var mListener: OnItemClickListener? = null
    // Read in onBindViewHolder, so a change affects a row only when that row is next bound. Rows
    // already on screen keep the long-press state they got at their last bind.
    var isLongClick = false
        private set
    // Search term held for callers; it starts empty and changes only through setKeyWord.
    private var keyword = ""

    fun getKeyWord(): String {
        return keyword
    }

    fun setKeyWord(keyword: String) {
        this.keyword = keyword
    }

    fun setIsLongClick(isLongClick: Boolean) {
        this.isLongClick = isLongClick
    }


    // Passes through to the base adapter. Its result is what onCreateViewHolder switches on, so
    // whatever supplies the type must return one of the companion codes to avoid the fallback
    // layout.
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    // Inflates with attachToRoot false because the RecyclerView attaches the item view itself. The
    // parent is still passed so that the layout's root parameters are applied.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View
        // Example: viewType 6 inflates layoutResourceLeftVoice. An unlisted value such as 99 falls
        // to the else branch and shows the right text layout.
        when (viewType) {
            ITEM_TYPE_TIP_LIMIT -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLimitTip, parent, false)
            ITEM_TYPE_TIP -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceTip, parent, false)
            ITEM_TYPE_LEFT_TEXT -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftText, parent, false)
            ITEM_TYPE_RIGHT_TEXT -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightText, parent, false)
            ITEM_TYPE_LEFT_PHOTO -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftPhoto, parent, false)
            ITEM_TYPE_RIGHT_PHOTO -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightPhoto, parent, false)
            ITEM_TYPE_LEFT_VOICE -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftVoice, parent, false)
            ITEM_TYPE_RIGHT_VOICE -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightVoice, parent, false)
            ITEM_TYPE_LEFT_VOD -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftVod, parent, false)
            ITEM_TYPE_RIGHT_VOD -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightVod, parent, false)
            ITEM_TYPE_LEFT_LOCATION -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftLocation, parent, false)
            ITEM_TYPE_RIGHT_LOCATION -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightLocation, parent, false)
            ITEM_TYPE_LEFT_MINGPIAN -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftMingpian, parent, false)
            ITEM_TYPE_RIGHT_MINGPIAN -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightMingpian, parent, false)
            ITEM_TYPE_LEFT_ZIXUN -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftZixun, parent, false)
            ITEM_TYPE_RIGHT_ZIXUN -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightZixun, parent, false)
            ITEM_TYPE_LEFT_GIFT -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftGift, parent, false)
            ITEM_TYPE_RIGHT_GIFT -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightGift, parent, false)
            ITEM_TYPE_LEFT_HONGBAO -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftHongbao, parent, false)
            ITEM_TYPE_RIGHT_HONGBAO -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightHongbao, parent, false)
            ITEM_TYPE_HONGBAO_LINGQU_TIP -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceHongbaoLingquTip, parent, false)
            ITEM_TYPE_LEFT_ZHUANZHANG -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftZhuanzhang, parent, false)
            ITEM_TYPE_RIGHT_ZHUANZHANG -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightZhuanzhang, parent, false)
            ITEM_TYPE_LEFT_CHEXIAN -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftChexian, parent, false)
            ITEM_TYPE_RIGHT_CHEXIAN -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightChexian, parent, false)
            ITEM_TYPE_LEFT_XUQIU -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftXuqiu, parent, false)
            ITEM_TYPE_RIGHT_XUQIU -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightXuqiu, parent, false)
            ITEM_TYPE_LEFT_RENCAI -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftRencai, parent, false)
            ITEM_TYPE_RIGHT_RENCAI -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightRencai, parent, false)
            ITEM_TYPE_LEFT_ZHIWEI -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftZhiwei, parent, false)
            ITEM_TYPE_RIGHT_ZHIWEI -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightZhiwei, parent, false)
            ITEM_TYPE_LEFT_WEIXIN -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftWeixin, parent, false)
            ITEM_TYPE_RIGHT_WEIXIN -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightWeixin, parent, false)
            ITEM_TYPE_LEFT_DIANHUA -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftDianhua, parent, false)
            ITEM_TYPE_RIGHT_DIANHUA -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightDianhua, parent, false)
            ITEM_TYPE_LEFT_JIANLI -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceLeftJianli, parent, false)
            ITEM_TYPE_RIGHT_JIANLI -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightJianli, parent, false)
            else -> view = LayoutInflater.from(parent.context)
                    .inflate(layoutResourceRightText, parent, false)
        }
        // getViewHolder receives only the inflated view, not viewType, so any type-specific setup
        // in the subclass has to work from the view.
        return getViewHolder(view)
    }

    /**
     * Creates the holder for an inflated item view.
     */
    abstract fun getViewHolder(view: View): ViewHolder


    // Listeners are set again on every bind because holders are reused across positions. The tap
    // position is looked up when the tap happens, so inserts or removals after binding still
    // report the current index.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            if (mListener != null) {
                mListener?.onItemClickListener(getRealPosition(holder), holder)
            }
        }
        // The else branch clears the long-press listener on recycled holders. Without it, a holder
        // bound while isLongClick was true would keep answering long presses after the flag was
        // turned off.
        if (isLongClick) {
            holder.itemView.setOnLongClickListener {
                if (mListener != null)
                    mListener?.onItemLongClickListener(getRealPosition(holder), holder)
                // Returning true consumes the long press, so the plain tap callback does not also
                // fire for it.
                true
            }
        } else {
            holder.itemView.setOnLongClickListener(null)
        }
        // The index given to initView comes from holder.adapterPosition rather than the position
        // argument, so it is shifted for the header the same way the tap callbacks are.
        initView(holder, getRealPosition(holder))
    }

    // Turns an adapter position into an index into list. Example: with a header, the row at
    // adapter position 3 maps to list index 2; without a header it stays 3.
    fun getRealPosition(holder: ViewHolder): Int {
        return if (isAddHeader()) {// a header occupies the first adapter position
            holder.adapterPosition - 1
        } else {
            holder.adapterPosition
        }
    }

    /**
     * Binds the list data at the given position.
     */
    abstract fun initView(holder: ViewHolder, position: Int)

    // Only delegates to the base class; no per-holder cleanup, such as clearing listeners, happens
    // here.
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
    }


    // Replaces any earlier listener, since only one is kept.
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    // Equal to the size of the shared list, so it follows changes made through datas.
    override fun getItemCount(): Int {
        return list.size
    }

    // Both callbacks get the header-adjusted list index and the holder that was touched.
    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: ViewHolder)
        /**
         * Has an empty default body, so an implementer that never turns on long presses only needs
         * the tap method.
         */
        fun onItemLongClickListener(position: Int, holder: ViewHolder) {}
    }

}
