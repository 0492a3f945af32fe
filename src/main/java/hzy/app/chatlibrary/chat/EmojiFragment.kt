/*
 * Shows the chat input panel: a three-page emoji ViewPager with page dots and a row of image/text
 * buttons. Emoji taps, the delete key and button taps are all forwarded to the one OnEmojiClick
 * set through setOnEmojiClick; if none is set, they are dropped. initView builds everything and
 * ends by hiding the hongbao_info_layout and zhuanzhang_info_layout blocks. Instances come from
 * newInstance, which fills the "type" and "isGroup" arguments that onCreate reads.
 */
package hzy.app.chatlibrary.chat

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.chatlibrary.ChatConstant
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import kotlinx.android.synthetic.main.chat_fragment_emoji.view.*

/**
 * 表情选择ViewPage
 */
 class EmojiFragment : BaseFragment() {

    private var isGroup = false
    private var mListener: OnEmojiClick? = null
    private var type = 0
    // Page whose dot is currently selected; onPageSelected clears this dot before it marks the new
    // one.
    internal var lastPosition = 0

    override fun getEmptyLayout(): View {
        return mView.viewpage_layout_comment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            type = arguments.getInt("type")
            isGroup = arguments.getBoolean("isGroup")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_emoji
    }

    // These visibility helpers reach into mView, so they assume the fragment's view already
    // exists.
    fun setShiPinLayoutVisible() {
        mView.shipin_hongbao_layout.visibility = View.VISIBLE
    }

    fun setShipinLayoutGone() {
         mView.shipin_hongbao_layout.visibility = View.GONE
    }

    fun setViewTempLineInVisible() {
         mView.view_temp_pinglun.visibility = View.INVISIBLE
    }

    // Returns VISIBLE, INVISIBLE or GONE for shipin_hongbao_layout, so callers can toggle it.
    val shipinVisibility: Int
        get() = mView.shipin_hongbao_layout.visibility

    // Hides both info blocks and shows hongbao_tip_view in their place; initView calls this last,
    // so the panel starts in this state.
    fun hideHongbaoZhuangz() {
        mView.hongbao_info_layout.visibility = View.GONE
         mView.zhuanzhang_info_layout.visibility = View.GONE
         mView.hongbao_tip_view.visibility = View.VISIBLE
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    fun setOnEmojiClick(listener: OnEmojiClick) {
        this.mListener = listener
    }

    override fun initData() {
    }

    override fun initView(mView: View) {
        // Each entry is one page of emoji; the page count also sets the number of dots and the
        // offscreen limit.
        val list = ArrayList<ArrayList<*>>()
        list.add(ChatConstant.mListEmoji1)
        list.add(ChatConstant.mListEmoji2)
        list.add(ChatConstant.mListEmoji3)
        val adapter = EmojiViewPagerAdapter(mContext, list)
        adapter.setEmojiClickListener(object : OnEmojiClickListener {
            override fun onEmojiClick(emoji: String) {
                if (mListener != null) {
                    mListener?.emojiClick(emoji)
                }
            }

            override fun onEmojiClick(emoji: EmojiIconInfo) {
                if (mListener != null) {
                    mListener?.emojiClick(emoji)
                }
            }

            override fun onEmojiBack() {
                if (mListener != null) {
                    mListener?.emojiDelete()
                }
            }
        })
        // A limit equal to the page count (3) keeps every page alive while swiping, so no page is
        // rebuilt.
        mView.view_pager_comment.offscreenPageLimit = list.size
        mView.view_pager_comment.adapter = adapter
        mView.view_pager_comment.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(i: Int) {
                // Indexes are taken modulo list.size so that any page index maps to a dot: with 3
                // dots, page 4 selects dot 1.
                mView.point_layout_comment.getChildAt(lastPosition % list.size).isSelected = false
                mView.point_layout_comment.getChildAt(i % list.size).isSelected = true
                lastPosition = i
            }
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageScrollStateChanged(i: Int) {}
        })
        setPoint(list, mView.point_layout_comment)
        // 拦截点击，避免穿透到下层
        mView.shipin_hongbao_layout.setOnClickListener { }
        // A button's icon and its label share one type constant, so tapping either sends the same
        // value to clickItem.
        initClick(mView.tupian_img, TYPE_TUPIAN)
        initClick( mView.tupian_text, TYPE_TUPIAN)
        initClick( mView.paizhao_img, TYPE_PAIZHAO)
        initClick( mView.paizhao_text, TYPE_PAIZHAO)
        initClick( mView.hongbao_img, TYPE_HONGBAO)
        initClick( mView.hongbao_text, TYPE_HONGBAO)
        initClick( mView.weizhi_img, TYPE_WEIZHI)
        initClick( mView.weizhi_text, TYPE_WEIZHI)
        initClick( mView.zhuanz_img, TYPE_ZHUANZ)
        initClick( mView.zhuanz_text, TYPE_ZHUANZ)
        hideHongbaoZhuangz()
    }

    private fun initClick(view: View, itemType:Int){
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Returns early when AppUtil.isFastClick() reports a repeat tap.
                if (AppUtil.isFastClick()) {
                    return
                }
                if (mListener != null) {
                    mListener?.clickItem(itemType)
                }
            }
        })
    }


    // Rebuilds the indicator from scratch: it removes the old dots, then adds one 12x4 dp
    // selector-backed ImageView per page. The first dot is selected and each later dot gets an 8
    // dp left margin.
    private fun setPoint(list: ArrayList<*>, pointLayout: LinearLayout) {
        pointLayout.removeAllViews()
        val size = list.size
        for (i in 0 until size) {
            val imageView = ImageView(context)
            imageView.setBackgroundResource(R.drawable.viewpager_point_selector)
            val params = LinearLayout.LayoutParams(
                StringUtil.dp2px(12f), StringUtil.dp2px(4f)
            )
            if (i == 0) {
                imageView.isSelected = true
            } else {

                imageView.isSelected = false
                params.leftMargin = StringUtil.dp2px(8f)
            }
            imageView.layoutParams = params
            pointLayout.addView(imageView)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    // Outward callback: clickItem gets one of the TYPE_ constants, the two emojiClick overloads
    // carry a text or icon emoji, and emojiDelete reports the back key.
    interface OnEmojiClick {
        fun clickItem(type: Int)
        fun emojiClick(emoji: EmojiIconInfo)
        fun emojiClick(emoji: String)
        fun emojiDelete()
    }

    // Callback called by the pager adapter; initView maps each method onto the matching
    // OnEmojiClick method.
    interface OnEmojiClickListener {
        fun onEmojiClick(emoji: String)
        fun onEmojiClick(emoji: EmojiIconInfo)
        fun onEmojiBack()
    }

    companion object {
        /**
         * Values passed to OnEmojiClick.clickItem, one for each button pair wired in initView.
         */
        val TYPE_TUPIAN = 1
        val TYPE_PAIZHAO = 2
        val TYPE_HONGBAO = 3
        val TYPE_WEIZHI = 4
        val TYPE_ZHUANZ = 5

        /**
         * isGroup defaults to false, and the type argument is always 0.
         */
        fun newInstance(isGroup: Boolean = false): EmojiFragment {
            val bundle = Bundle()
            bundle.putInt("type", 0)
            bundle.putBoolean("isGroup", isGroup)
            val fragment = EmojiFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
