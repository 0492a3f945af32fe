/*
 * Connects a chat message list to a RecyclerView and provides view helpers that take a
 * MessageBean. initData builds a ChatMessageAdapter from this object and a fixed list of row
 * layouts, and keeps it in mAdapter. It then attaches a vertical layout manager that stacks from
 * the end. dealMessageStatus sets the send-state icon and uses mAdapter to redraw a row after a
 * resend. dealLongClickListener places a popup near the pressed view. stopPlay resets the two
 * voice views kept in mLastAnimViewLeft and mLastAnimViewRight. The JSON helpers turn Gson arrays
 * into lists and return null on empty or bad input.
 */
package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.bean.TujingAddressInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil

import java.util.ArrayList

/**
 * One instance is passed into ChatMessageAdapter and DealLongClickListener, so its mAdapter and
 * last voice views are shared with them.
 */
class ChatRecyclerData {

    /**
     * Stays null until initData runs; the scroll runnable and the retry click reach it only
     * through safe calls, so before then they do nothing.
     */
    var mAdapter: ChatRecyclerAdapter? = null


    /**
     * stopPlay reads this view and the one below, stops any running AnimationDrawable background
     * and restores a static drawable.
     */
    var mLastAnimViewLeft: View? = null
    var mLastAnimViewRight: View? = null
    /**
     * Returns null for null, empty or unparseable JSON, and logs parse errors instead of throwing.
     * The anonymous TypeToken subclass keeps the element type, which erasure would lose if only
     * ArrayList's class were passed.
     */
    private fun getTujingInfoFromJson(json: String?): ArrayList<TujingAddressInfo>? {
        var params: ArrayList<TujingAddressInfo>? = null
        if (json != null && json.isNotEmpty()) {
            try {
                params = Gson().fromJson<ArrayList<TujingAddressInfo>>(json, object : TypeToken<ArrayList<TujingAddressInfo>>() {

                }
                        .type)
            } catch (e: Exception) {
                LogUtil.show("json解析异常", "请求日志")
                e.printStackTrace()
            }

        }
        return params
    }

    fun initData(mContext: BaseActivity,
                 recyclerView: RecyclerView,
                 list: ArrayList<MessageBean>,
                 conversationId: String,
                 listener: ChatDataListener,
                 mMediaManager: MediaManager?,
                 isGroup: Boolean): ChatRecyclerAdapter? {

        // The hash of the hosting activity becomes the adapter's activityId; appending an empty
        // string does not change the value.
        val activityId: String = mContext.hashCode().toString() + ""


        StringUtil.dp2px(6f)
        AppUtil.getDisplayW()
        AppUtil.getDisplayH()


        // mMediaManager is declared nullable, but the !! throws a NullPointerException if it is
        // null. The adapter takes the layouts by position, so this order must match its
        // constructor. The weixin and rencai pairs appear twice and feed two slots with the same
        // layouts.
        mAdapter = ChatMessageAdapter(this, list, mContext, listener, isGroup, activityId, conversationId, mMediaManager!!, R.layout.chat_item_chat_tip_final
                , R.layout.chat_item_chat_limit_tip_final

                , R.layout.chat_item_chat_text_left_final
                , R.layout.chat_item_chat_text_right_final
                , R.layout.chat_item_chat_photo_left_final
                , R.layout.chat_item_chat_photo_right_final
                , R.layout.chat_item_chat_voice_left_final
                , R.layout.chat_item_chat_voice_right_final
                , R.layout.chat_item_chat_vod_left_final
                , R.layout.chat_item_chat_vod_right_final
                , R.layout.chat_item_chat_location_left_final
                , R.layout.chat_item_chat_location_right_final


                , R.layout.chat_item_chat_text_mingpian_left_final
                , R.layout.chat_item_chat_text_mingpian_right_final

                , R.layout.chat_item_chat_text_zixun_left_final
                , R.layout.chat_item_chat_text_zixun_right_final
                , R.layout.chat_item_chat_gift_left_final
                , R.layout.chat_item_chat_gift_right_final


                , R.layout.chat_item_chat_text_hongbao_left_final
                , R.layout.chat_item_chat_text_hongbao_right_final

                , R.layout.chat_item_chat_text_zhuanzhang_left_final
                , R.layout.chat_item_chat_text_zhuanzhang_right_final
                , R.layout.chat_item_chat_hongbao_tip_final

                , R.layout.chat_item_chat_text_chexian_left_final
                , R.layout.chat_item_chat_text_chexian_right_final

                , R.layout.chat_item_chat_text_xuqiu_left_final
                , R.layout.chat_item_chat_text_xuqiu_right_final

                , R.layout.chat_item_chat_text_rencai_left_final
                , R.layout.chat_item_chat_text_rencai_right_final

                , R.layout.chat_item_chat_text_zhiwei_left_final
                , R.layout.chat_item_chat_text_zhiwei_right_final

                , R.layout.chat_item_chat_text_weixin_left_final
                , R.layout.chat_item_chat_text_weixin_right_final

                , R.layout.chat_item_chat_text_weixin_left_final
                , R.layout.chat_item_chat_text_weixin_right_final


                , R.layout.chat_item_chat_text_rencai_left_final
                , R.layout.chat_item_chat_text_rencai_right_final

                , list
            )

        recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // 布局变矮（如弹出键盘）时滚动到最后一条
                if (bottom < oldBottom) {
                    // The 10 ms delay lets the shorter layout settle before scrolling. The item
                    // count is read when the runnable runs, so rows added meanwhile are counted.
                    // With 30 items, it scrolls to position 29.
                    recyclerView.postDelayed(object : Runnable {
                        override fun run() {
                            val count = mAdapter?.itemCount ?: 0
                            if (count > 0) {
                                recyclerView.smoothScrollToPosition(count - 1)
                            }
                        }
                    }, 10)
                }
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        // Fills the list from the bottom, so a short conversation sits against the input area
        // instead of the top.
        layoutManager.stackFromEnd = true
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // A zero change duration removes the cross-fade, so a notifyItemChanged, such as the one
        // after a resend, redraws the row at once.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * 更新聊天信息
     *
     * @param message
     */
    internal fun updateChatMessage(message: EMMessage?) {
        // Writes changes made to the message object back through the Hyphenate chat manager.
        EMClient.getInstance().chatManager().updateMessage(message)
    }


    /**
     * The icon is picked from msgType and the message's send status when the row is bound. FAIL
     * shows a static icon, SUCCESS hides it, and any other status starts its animation. A missing
     * emMessage hides it.
     */
    internal fun dealMessageStatus(mContext: BaseActivity?,
                                   view: ImageView?,
                                   info: MessageBean,
                                   position: Int) {

        LogUtil.show("==dealMessageStatus====info.emMessage.status():" + info.emMessage?.status() + "===position:" + position + "===view:" + view + '=', "status")

        if (view == null) {
            return
        }

        // Rows with msgType -10 get a visible static icon. The click listener is replaced with a
        // no-op, so a retry handler left from a recycled row no longer fires.
        if (info.msgType == -10) { // 特殊消息类型
            view.run {
                // Stops an animation left over from an earlier binding of this recycled view
                // before the image is replaced.
                val newLocal = drawable
                if (newLocal != null) { // 正在播放动画
                    if (newLocal is AnimationDrawable) {
                        if (newLocal.isRunning) {
                            newLocal.stop()
                        }
                    }
                }
            }
            view.setImageResource(info.imgResources)
            view.visibility = View.VISIBLE
            view.isSelected = false
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // 无点击操作
                }
            })
        } else {
            if (info.emMessage != null) { /////////////////////////////// emMessage msg不为空
                if (info.emMessage?.status() === EMMessage.Status.FAIL) {//失败状态

                    view.run {
                        val newLocal = drawable
                        if (newLocal != null) { // 正在播放动画
                            if (newLocal is AnimationDrawable) {
                                if (newLocal.isRunning) {
                                    newLocal.stop()
                                }
                            }
                        }
                    }

                    // A failed message keeps the icon visible and unselected, which marks the icon
                    // that the click handler below uses to resend.
                    view.setImageResource(info.imgResources)
                    view.visibility = View.VISIBLE
                    view.isSelected = false

                } else if (info.emMessage?.status() === EMMessage.Status.SUCCESS) {// 发送成功 正常状态
                    view.run {
                        val newLocal = drawable
                        if (newLocal != null) { // 正在播放动画
                            if (newLocal is AnimationDrawable) {
                                if (newLocal.isRunning) {
                                    newLocal.stop()
                                }
                            }
                        }
                    }

                    view.setImageResource(info.imgResources)
                    view.visibility = View.GONE
                    view.isSelected = false

                } else {
                    // For any status other than FAIL and SUCCESS, the selected flag is set, which
                    // sets this state apart from the finished ones. The icon shows only after the
                    // user has tapped retry.
                    view.setImageResource(info.imgResources)
                    view.isSelected = true

                    // 播放动画
                    if (info.isClickRetry) {//点击重试
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }

                    // The animation is started after setImageResource, so it runs on the newly set
                    // drawable, not the old one.
                    val newLocal = view.drawable
                    if (newLocal != null) {
                        if (newLocal is AnimationDrawable) {
                            newLocal.start()
                        }
                    }

                }

                // The status is checked at click time, not at bind time, so a message that failed
                // after this row was bound can still be resent.
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        if (info.emMessage?.status() === EMMessage.Status.FAIL) { // 点击后重新发送失败的消息
                            // Uses the view's own context for the toast when no activity was
                            // passed.
                            Toast.makeText(mContext ?: view.context, "正在重新发送...", Toast.LENGTH_SHORT).show()
                            // Setting isClickRetry makes the next binding show the animated icon
                            // while the resend is in progress. notifyItemChanged then redraws the
                            // position captured at bind time.
                            info.isClickRetry = true
                            EMClient.getInstance().chatManager().resendMessage(info.emMessage
                            )
                            mAdapter?.notifyItemChanged(position)
                        }
                    }
                })
            } else { /////////////////////////////// emMessage msg为空
                // With no underlying message the icon is hidden and unselected, and any running
                // animation is stopped.
                view.visibility = View.GONE
                view.isSelected = false

                view.run {
                    val newLocal = drawable
                    if (newLocal != null) { // 正在播放动画
                        if (newLocal is AnimationDrawable) {
                            if (newLocal.isRunning) {
                                newLocal.stop()
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Receives the params built by ChatMainPhotoItemClickListener when an item in the photo strip
     * is clicked.
     */
    interface ChatDataListener {
        fun clickItem(params: BaseParams)
    }

    /**
     * Sets a long-press handler that works out a screen y for the popup and then shows
     * DealLongClickListener there. isLeft picks which offset table is used.
     */
    internal fun dealLongClickListener(mContext: BaseActivity?,
                                       conversationId: String?,
                                       view: View?,
                                       info: MessageBean,
                                       list: ArrayList<MessageBean>,
                                       holder: RecyclerView.ViewHolder?,
                                       isLeft: Boolean) {

        if (view == null) {
            return
        }
        // Both values are turned into pixels once and captured by the listener, so every long
        // press uses the same sizes.
        val mDialogViewHeight = StringUtil.dp2px(100f)
        val marginpx = StringUtil.dp2px(8f)

        view.setOnLongClickListener(object : View.OnLongClickListener {


            override fun onLongClick(v: View?): Boolean {

                // 获取view坐标
                val originPoint = IntArray(2)
                view.getLocationOnScreen(originPoint)

                // The offset lifts the popup above the pressed view. Right-side rows use 0, or one
                // dialog height plus five margins for files. Left-side rows use four heights, or
                // six heights plus five margins for files. With a height of 300, a margin of 24
                // and a left file row at y 1500, y becomes 1500 - 1920 = -420.
                val scrollY2: Int = if (!isLeft) {
                    when (info.msgType) {
                        MsgTypeConfig.MESSAGE_TYPE_IS_FILE -> marginpx * 5 + mDialogViewHeight
                        else -> 0
                    }
                } else {

                    when (info.msgType) {
                        MsgTypeConfig.MESSAGE_TYPE_IS_FILE -> marginpx * 5 + 6 * mDialogViewHeight
                        else -> 4 * mDialogViewHeight
                    }

                }

                val originPointScrollY2 = originPoint[1] - scrollY2

                // Estimated popup height used for the bottom clamp: file and image messages count
                // as twice the base height.
                val mH = when (info.msgType) {
                    MsgTypeConfig.MESSAGE_TYPE_IS_FILE -> mDialogViewHeight * 2
                    MsgTypeConfig.MESSAGE_TYPE_IS_IMAGE -> mDialogViewHeight * 2
                    else -> mDialogViewHeight
                }

                mContext?.run {
                    // This keeps the popup above a band of 74dp at the bottom of the window. For
                    // example, with a window of 1920, a limit of 1920 - 148 = 1772, a y of 1700
                    // and an mH of 200, the overflow is 1900 - 1772 = 128. y moves up by that value.
                    // When mContext is null, y keeps the raw screen position.
                    if (originPointScrollY2 + mH > this.getWindowHeight() - StringUtil.dp2px(74f)) {
                        val minusNum = originPointScrollY2 + mH - (this.getWindowHeight() - StringUtil.dp2px(74f)) // 最下
                        originPoint[1] = originPointScrollY2 - minusNum
                    } else {
                        originPoint[1] = originPointScrollY2
                    }
                }

                // The popup is shown only when both the activity and the holder exist. The handler
                // still returns true, so the press is consumed and no click follows it.
                if (mContext != null && holder != null)
                    DealLongClickListener(mContext, conversationId ?: "", this@ChatRecyclerData, info, list, holder).show(originPoint[0], originPoint[1])
                return true
            }
        })
    }


    /**
     * Left and right are handled the same way, each with its own static drawable. A running
     * animation is stopped before the background is reset. The stored references stay set after
     * the reset.
     */
    fun stopPlay() {
        if (mLastAnimViewLeft != null) {
            if (mLastAnimViewLeft!!.background is AnimationDrawable) {
                // The cast comes after the is-check above, so it does not throw here.
                val drawable = (if (mLastAnimViewLeft != null) mLastAnimViewLeft!!.background else null) as AnimationDrawable
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            if (mLastAnimViewLeft != null) {
                mLastAnimViewLeft!!.setBackgroundResource(R.drawable.v_anim3_left)
            }
        }
        if (mLastAnimViewRight != null) {
            if (mLastAnimViewRight!!.background is AnimationDrawable) {
                val drawable = (if (mLastAnimViewRight != null) mLastAnimViewRight!!.background else null) as AnimationDrawable
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            if (mLastAnimViewRight != null) {
                mLastAnimViewRight!!.setBackgroundResource(R.drawable.v_anim3)
            }
        }
    }


    /**
     * Sets up a horizontal strip of photo URLs inside a message row. Clicks are wrapped with the
     * outer message and the listener, so the chat screen learns which message the photo belongs
     * to.
     */
    internal fun initMainPhotoRecyclerAdapter(mContext: BaseActivity?,
                                              recyclerView: RecyclerView,
                                              listUrl: ArrayList<String>,
                                              outInfo: MessageBean,
                                              listener: ChatDataListener): BaseRecyclerAdapter<String> {

        // Turning off nested scrolling stops the inner strip from taking part in the outer chat
        // list's scrolling.
        recyclerView.isNestedScrollingEnabled = false
        // listUrl is passed twice, once as the data source and once as a separate argument, along
        // with a 6dp size value.
        val adapter = ChatMainPhotoAdapter(listUrl, StringUtil.dp2px(6f), R.layout.chat_item_zixun_photo_list, listUrl)

        adapter.setOnItemClickListener(ChatMainPhotoItemClickListener(outInfo, listener))

        // 横向列表
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * 解析标签列表json
     *
     * @param json
     * @return
     */
    internal fun getTagListFromJson(json: String?): ArrayList<String>? {
        // Follows the same rules as the address parser: null, empty or unparseable input returns
        // null, and parse errors are logged, not thrown.
        var params: ArrayList<String>? = null
        if (json != null && !json.isEmpty()) {
            try {
                params = Gson().fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {

                }
                        .type)
            } catch (e: Exception) {
                LogUtil.show("json解析异常", "请求日志")
                e.printStackTrace()
            }

        }
        return params
    }

    /**
     * A plain carrier pairing a message with an event type string; both start unset, with
     * eventType as an empty string.
     */
    class CollectMessageEvent {
        var info: MessageBean? = null

        var eventType = ""
    }
    /**
     * The TYPE_ codes name the kinds of message content. The three string ids mark tip,
     * customer-service and limit-tip entries, so those entries can be told apart from normal
     * messages by id.
     */
    companion object {

        const val TYPE_USER = 1 //  文本消息
        const val TYPE_ADDRESS = 2 // 地址消息

        const val TYPE_ZIXUN = 3  //  资讯消息
        const val TYPE_VOD = 4   // 视频消息


        const val TYPE_HONGBAO_LEFT = 5   //  发红包 左侧
        const val TYPE_HONGBAO_RIGHT = 6   //  发红包  右侧
        const val TYPE_ZHUANZHUANG_LEFT = 7 //  转账
        const val TYPE_ZHUANZHUANG_RIGHT = 8 // 转账

        const val TYPE_CHEXIAN = 9 // 车险

        const val TYPE_XUQIU = 10  //发布金融需求后下发

        const val TYPE_RENCAI = 11 //金融求职展示【应聘全职】

        const val TYPE_ZHIWEI = 12 // 职位消息下发

        const val TYPE_WEIXIN = 13// 微信

        const val TYPE_DIANHUA = 14// 电话

        const val TYPE_JIANLI = 15// 发简历 [应聘全职]

        const val TYPE_CHONGZHI_VIP = 16// vip充值

        const val FROM_TIP_ID = "-999"  // 提示消息id

        const val KEFU_TIP_ID = "-666"  // 客服id


        const val FROM_LIMIT_TIP_ID = "-888"  // 限制提示消息id
    }

}
