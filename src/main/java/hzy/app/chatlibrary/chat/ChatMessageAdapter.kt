/*
 * Binds a chat conversation's messages to RecyclerView rows, deciding each row's view type from
 * which MessageBean fields are filled and whether the sender id equals the current user id.
 * getItemViewType maps each message to a numeric type, with left and right variants for most kinds
 * of content, and initView calls it again to pick which branch fills the row. initView first
 * resets shared parts of the row (root visibilities, avatar, time header, read receipt, send
 * status) and then the per-type content. Long presses and the failure icon are handed to
 * ChatRecyclerData, and taps go to one of the numbered ChatClickListener classes, each given this
 * adapter, the message, its position and the holder. The list must not change between the two
 * getItemViewType calls for a position, since both index it with the same position.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.image.setImageURLGif
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.TextViewApp

/**
 * The constructor forwards 37 layout ids, layoutId0 through layoutId36, plus dataList to
 * ChatRecyclerAdapter in the same order they arrive. chatData, list, activity, listener and
 * mediaManager are internal, so code in the same module, including the ChatClickListener classes
 * handed this adapter, can reach them. isGroup, eventType and conversationId are private and only
 * read in initView: isGroup hides the right-side read receipt, eventType is passed to the link and
 * mention helpers, and conversationId is passed to every dealLongClickListener call.
 */
class ChatMessageAdapter(internal val chatData: ChatRecyclerData, internal val list: ArrayList<MessageBean>,
                         internal val activity: BaseActivity, internal val listener: ChatRecyclerData.ChatDataListener,
                         private val isGroup: Boolean, private val eventType: String,
                         private val conversationId: String, //会话ID
                         internal val mediaManager: MediaManager,
                         layoutId0: Int, layoutId1: Int, layoutId2: Int, layoutId3: Int, layoutId4: Int,
                         layoutId5: Int, layoutId6: Int, layoutId7: Int, layoutId8: Int, layoutId9: Int,
                         layoutId10: Int, layoutId11: Int, layoutId12: Int, layoutId13: Int, layoutId14: Int,
                         layoutId15: Int, layoutId16: Int, layoutId17: Int, layoutId18: Int, layoutId19: Int,
                         layoutId20: Int, layoutId21: Int, layoutId22: Int, layoutId23: Int, layoutId24: Int,
                         layoutId25: Int, layoutId26: Int, layoutId27: Int, layoutId28: Int, layoutId29: Int,
                         layoutId30: Int, layoutId31: Int, layoutId32: Int, layoutId33: Int, layoutId34: Int,
                         layoutId35: Int, layoutId36: Int,
                         dataList: MutableList<MessageBean>) :
        ChatRecyclerAdapter(layoutId0, layoutId1, layoutId2, layoutId3, layoutId4,
                                layoutId5, layoutId6, layoutId7, layoutId8, layoutId9,
                                layoutId10, layoutId11, layoutId12, layoutId13, layoutId14,
                                layoutId15, layoutId16, layoutId17, layoutId18, layoutId19,
                                layoutId20, layoutId21, layoutId22, layoutId23, layoutId24,
                                layoutId25, layoutId26, layoutId27, layoutId28, layoutId29,
                                layoutId30, layoutId31, layoutId32, layoutId33, layoutId34,
                                layoutId35, layoutId36,
                                dataList){

    // The earliest matching test wins, so precedence matters: fromId "-999" or msgType 1 gives 1,
    // fromId "-888" gives -1, then the sender test splits mine from theirs. Within each side,
    // voice beats short video, which beats image, location, card, article, gift and the other
    // kinds, in that order. For example, a message of mine with both imagePath and giftInfoBean.id
    // set becomes 5, not 17. Returned values are -1, 1 and 2 to 36 except 23 and 24; 20 is shared
    // by both sides.
    override fun getItemViewType(position: Int): Int {
        val msgBean = list[position] as MessageBean
        return when {
            // These two tests run before the sender test, so any message with fromId "-999" or
            // msgType 1 gets type 1 no matter who sent it.
            msgBean.fromId == "-999" || msgBean.msgType == 1 -> 1 //发红包提示 或者自定义提示
            msgBean.fromId=="-888" -> -1 //展示限制提示
            // Comparison is by string: the numeric user id from getUserId is turned into text and
            // compared with fromId, so an id stored with different formatting would fall into the
            // other branch.
            msgBean.fromId == getUserId(activity).toString() -> { //我的
                when {
                    // A message counts as voice when either voicePath is non-empty or voiceSeconds
                    // is above zero, so a duration alone with no path still yields 7.
                    msgBean.voicePath.isNullOrEmpty() && msgBean.voiceSeconds <= 0 -> {
                        // Short video uses the same rule as voice: a non-empty vodPath or positive
                        // vodSeconds gives 9, and only when both are absent do the remaining kinds
                        // get tested.
                        if (msgBean.vodPath.isNullOrEmpty() && msgBean.vodSeconds <= 0) {
                            // Location needs latitude and longitude both non-zero and a non-empty
                            // address, so a coordinate of exactly 0.0 on either axis drops through
                            // to the card, article and later tests. Card checks
                            // personInfoBean.userId, the other kinds check their info object's id,
                            // while red packet and transfer check only that the object is
                            // non-null.
                            if (!msgBean.imagePath.isNullOrEmpty()) 5 //right
                            else if (msgBean.latitude != 0.0 && msgBean.longitude != 0.0 && !msgBean.address.isNullOrEmpty()) 11 //定位
                            else if (msgBean.personInfoBean.userId!=0) 13 //我的名片
                            else if (msgBean.dataInfoBean.id!=0) 15 //我的资讯
                            else if (msgBean.giftInfoBean.id!=0) 17 //我的礼物
                            else if (msgBean.xuqiuInfo.id!=0) 26 //我的需求
                            else if (msgBean.rencaiInfo.id!=0) 28 //我的人才
                            else if (msgBean.jianliInfo.id!=0) 36 //我的简历
                            else if (msgBean.weixinInfo.id!=0) 32 //我的微信
                            else if (msgBean.dianhuaInfo.id!=0) 34 //我的电话
                            else if (msgBean.zhiweiInfo.id!=0) 30 //我的职位
                            else if (msgBean.redPacketInfo!=null) 19 //我的红包
                            else if (msgBean.transferInfo!=null) 22 //我的转账
                            else if (msgBean.msgType==3) 20 //红包记录
                            else 3
                        } else 9 //我的短视频
                    }
                    else -> 7 //我的语音
                }
            }
            else -> { //不是我的 left
                // Mirror of the branch above for messages from anyone else, giving mostly even
                // numbers where the right side gives odd ones (transfer is the exception: 21 here,
                // 22 for mine), and the same 20 for msgType 3.
                when {
                    msgBean.voicePath.isNullOrEmpty() && msgBean.voiceSeconds <= 0 -> {
                        if (msgBean.vodPath.isNullOrEmpty() && msgBean.vodSeconds <= 0) {
                            if (!msgBean.imagePath.isNullOrEmpty()) 4 //left
                            else if (msgBean.latitude != 0.0 && msgBean.longitude != 0.0 && !msgBean.address.isNullOrEmpty()) 10 //定位 left
                            else if (msgBean.personInfoBean.userId!=0) 12 //对方的名片
                            else if (msgBean.dataInfoBean.id!=0) 14 //对方的资讯
                            else if (msgBean.giftInfoBean.id!=0) 16 //对方的礼物
                            else if (msgBean.xuqiuInfo.id!=0) 25 //对方的需求
                            else if (msgBean.rencaiInfo.id!=0) 27 //对方的人才
                            else if (msgBean.jianliInfo.id!=0) 35 //对方简历
                            else if (msgBean.weixinInfo.id!=0) 31 //对方的微信
                            else if (msgBean.dianhuaInfo.id!=0) 33 //对方的电话
                            else if (msgBean.zhiweiInfo.id!=0) 29 //对方的职位
                            else if (msgBean.redPacketInfo!=null) 18 //对方的红包
                            else if (msgBean.transferInfo!=null) 21 //对方的转账
                            else if (msgBean.msgType==3) 20 //红包记录
                            else 2
                        } else 8 //对方的短视频
                    }
                    else -> 6 //对方的语音
                }
            }
        }
    }

    // Every view type uses the same MainViewHolder; the differences between rows come only from
    // the layout inflated for the type and from initView.
    override fun getViewHolder(view: View): RecyclerView.ViewHolder =MainViewHolder(view)

    // Fills one row. findViewById returns null for ids the inflated layout lacks, so each block
    // first checks for its view and silently skips rows of other types. The type is recomputed
    // with getItemViewType(position) rather than stored, so the content branch always agrees with
    // the decision logic; changing one without the other would look for views that are absent and
    // fill nothing.
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Reads from list, the constructor's ArrayList, and not from dataList, so both lists
            // must be at this position's message whenever a row is bound.
            val msgBean = list[position] as MessageBean
            holder.itemView.apply {
                // Each bind sets every known root container visible. The ?. call makes ids missing
                // from this layout a no-op, so only the roots actually inflated for the current
                // type are touched.
                findViewById<LinearLayout>(R.id.root_layout_tip_final)?.visibility = View.VISIBLE //提示
                findViewById<LinearLayout>(R.id.root_layout_limit_tip_final)?.visibility = View.VISIBLE //限制提示

                findViewById<LinearLayout>(R.id.root_layout_text_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_text_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_photo_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_photo_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_voice_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_voice_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_vod_right_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_vod_left_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_location_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_location_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_text_mingpian_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_text_mingpian_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_text_zixun_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_text_zixun_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_text_chexian_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_text_chexian_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_xuqiu_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_xuqiu_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_rencai_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_rencai_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_weixin_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_weixin_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_zhiwei_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_zhiwei_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_gift_right_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_gift_left_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_text_hongbao_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_text_hongbao_right_final)?.visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.root_layout_text_zhuanzhang_left_final)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.root_layout_text_zhuanzhang_right_final)?.visibility = View.VISIBLE
                // This is the last of the root resets; the avatar, time, receipt and status steps
                // below apply to any type whose layout contains those views.
                findViewById<LinearLayout>(R.id.root_layout_hongbao_tip_final)?.visibility = View.VISIBLE



                //头像 vip图标
                if (findViewById<HeaderWithViewLayout>(R.id.url_image_head_chat) != null) {
                    // Avatar comes from fromHeadIcon on the message itself, so each row shows the
                    // sender stored with that message.
                    findViewById<HeaderWithViewLayout>(R.id.url_image_head_chat).setHeadIcon(msgBean.fromHeadIcon)
                    // A fresh listener is created on every bind, replacing the one left on the
                    // recycled view with the current message and position.
                    findViewById<HeaderWithViewLayout>(R.id.url_image_head_chat).setOnClickListener(ChatClickListener1(this@ChatMessageAdapter,msgBean,position,holder))
                }

                //时间提示
                if (findViewById<TextViewApp>(R.id.time_text_chat) != null) {
                    // The text is always set; only visibility below decides whether the header
                    // shows.
                    findViewById<TextViewApp>(R.id.time_text_chat).text = toSumTime2(msgBean.lastTime)
                    // The first row always shows its time, since there is no earlier message to
                    // compare with.
                    if (position == 0) findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.VISIBLE
                    else {
                        val msgBean1 = list[position - 1] as MessageBean
                        // Shown only when this message and the one before it are more than 3 * 60
                        // * 1000 = 180000 ms apart. For example, lastTime values 100000 and 250000
                        // differ by 150000, so the header is hidden; 100000 and 300000 differ by
                        // 200000, so it shows. Math.abs makes the test hold even if the list is
                        // not in time order.
                        if (Math.abs(msgBean.lastTime - msgBean1.lastTime) > 3 * 60 * 1000)
                            findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.VISIBLE
                        else findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.GONE
                    }
                }

                //已读未读
                if (findViewById<TextViewApp>(R.id.isread_tip_chat_left) != null) {
                    // The left receipt is always hidden; its text is still set from isAcked below.
                    findViewById<TextViewApp>(R.id.isread_tip_chat_left).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.isread_tip_chat_left).text = activity.getString(if (msgBean.isAcked) R.string.chat_yidu else R.string.chat_weidu)
                }

                //已读未读 仅单聊中自己发送成功的消息显示
                if (findViewById<TextViewApp>(R.id.isread_tip_chat_right) != null) {
                    findViewById<TextViewApp>(R.id.isread_tip_chat_right).visibility =
                            when {
                                isGroup || msgBean.msgType == -10 || msgBean.fromId != getUserId(activity).toString() -> View.GONE
                                msgBean.emMessage != null -> {
                                    if (msgBean.emMessage.to != getUserId(activity).toString() && msgBean.emMessage.status() == EMMessage.Status.SUCCESS)
                                        View.VISIBLE
                                    else
                                        View.GONE
                                }
                                else -> View.GONE
                            }
                    // Text follows isAcked whether or not the receipt is visible, so toggling
                    // visibility elsewhere never shows stale text.
                    findViewById<TextViewApp>(R.id.isread_tip_chat_right).text = activity.getString(if (msgBean.isAcked) R.string.chat_yidu else R.string.chat_weidu)
                }

                // Picks the send-status drawable: the failure icon for a FAIL status or msgType
                // -10, the loading animation for any other status that is not SUCCESS, and 0 for
                // success or when there is no emMessage.
                msgBean.imgResources = when {
                    msgBean.emMessage != null -> {
                        // msgType -10 is only treated as failed when emMessage is non-null;
                        // without emMessage the else branch gives 0.
                        if (msgBean.emMessage.status() == EMMessage.Status.FAIL||msgBean.msgType==-10) {
                            R.drawable.ic_chat_fail
                        }else if (msgBean.emMessage.status() != EMMessage.Status.SUCCESS) R.drawable.anim_chat_loading else 0
                    }
                    else -> 0
                }

                // Runs after imgResources is assigned, so anything dealMessageStatus reads from
                // msgBean reflects this bind's status. The ImageButton lookup may return null on
                // layouts without it.
                chatData.dealMessageStatus(activity,findViewById<ImageButton>(R.id.fail_tip_imgbtn_chat_right),msgBean,position)

                //根据类型设置内容
                when (getItemViewType(position)) {
                    -1 ->{ //限制提示
                        // Only the text view is looked up for null; limit_tip_chongzhi_chat is
                        // assumed to exist in the same layout, and binding would fail if a layout
                        // had the first without the second.
                        if (findViewById<TextViewApp>(R.id.limit_tip_text_chat) != null) {
                            findViewById<TextViewApp>(R.id.limit_tip_text_chat).text= "3条免费消息已用完，快去充值吧"
                            findViewById<TextViewApp>(R.id.limit_tip_chongzhi_chat).text= "去充值"
                            // The recharge button's tap goes to ChatClickListener2 with this
                            // message and position.
                            findViewById<TextViewApp>(R.id.limit_tip_chongzhi_chat).setOnClickListener(ChatClickListener2(this@ChatMessageAdapter,msgBean,position,holder))
                        }
                    }
                    1 -> { //发红包提示
                        if (findViewById<TextViewApp>(R.id.tip_text_chat) != null)
                            // Type 1 shows lastMessage as-is, without the decode or emoji handling
                            // used for text messages.
                            findViewById<TextViewApp>(R.id.tip_text_chat).text = msgBean.lastMessage
                    }

                    2 -> { //left文本
                        if (findViewById<TextViewApp>(R.id.name_text_chat_left) != null) {
                            findViewById<TextViewApp>(R.id.name_text_chat_left).text = msgBean.fromName
                            // Cleared before the text is rebuilt so nothing set on this recycled
                            // TextView by an earlier bind stays attached.
                            findViewById<TextViewApp>(R.id.content_text_chat_left).movementMethod=null
                            // The stored text is first passed through StringUtil.decode, then
                            // emoji codes are turned into images, and that result goes to
                            // AppUtil.putUrlClick with the left side's url_color and eventType.
                            val smiledText = EmojiUtils.getSmiledText(activity,StringUtil.decode(msgBean.lastMessage)) //普通表情
                            findViewById<TextViewApp>(R.id.content_text_chat_left).text = AppUtil.putUrlClick(findViewById<TextViewApp>(R.id.content_text_chat_left),activity,smiledText,R.color.url_color,eventType)
                            // The final true marks this as the other party's message; the
                            // right-side branch passes false, and the image, video and card
                            // branches compute the same flag as fromId != my id.
                            chatData.dealLongClickListener(activity,conversationId,findViewById<TextViewApp>(R.id.content_text_chat_left),msgBean,list,holder,true)

                            // 处理@的情况
                            if (msgBean.listAte!=null&&msgBean.listAte.isNotEmpty()){
                                // listStr and listInt are built in step, so index i holds "@" plus
                                // the userName and the userId of the same mention; putStrMultiAte
                                // relies on that pairing.
                                val listStr = arrayListOf<String>()
                                val listInt = arrayListOf<Int>()
                                msgBean.listAte.forEach {
                                    listStr.add("@"+it.userName)
                                    listInt.add(it.userId)
                                }
                                // Uses the view's current text, which already holds the emoji and
                                // link result, so the mention styling is applied on top of it
                                // rather than replacing it.
                                findViewById<TextViewApp>(R.id.content_text_chat_left).text = AppUtil.putStrMultiAte(
                                        findViewById<TextViewApp>(R.id.content_text_chat_left),activity,listStr.toTypedArray(),
                                        listInt.toTypedArray(),findViewById<TextViewApp>(R.id.content_text_chat_left).text,eventType,R.color.url_color)

                            }

                        }
                    }
                    3 -> { //right文字
                        if (findViewById<TextViewApp>(R.id.name_text_chat_right) != null) {
                            findViewById<TextViewApp>(R.id.name_text_chat_right).text = msgBean.fromName
                            // Same reset as the left text branch, for the same reason.
                            findViewById<TextViewApp>(R.id.content_text_chat_right).movementMethod=null
                            val smiledText = EmojiUtils.getSmiledText(activity,StringUtil.decode(msgBean.lastMessage)) //普通表情
                            // Same pipeline as the left side but with white as the link color
                            // passed to putUrlClick.
                            findViewById<TextViewApp>(R.id.content_text_chat_right).text = AppUtil.putUrlClick(findViewById<TextViewApp>(R.id.content_text_chat_right),activity,smiledText,R.color.white,eventType)
                            // false here marks the message as mine for the long-press handling.
                            chatData.dealLongClickListener(activity,conversationId,findViewById<TextViewApp>(R.id.content_text_chat_right),msgBean,list,holder,false)

                            // 处理@的情况
                            if (msgBean.listAte!=null&&msgBean.listAte.isNotEmpty()){
                                val listStr = arrayListOf<String>()
                                val listInt = arrayListOf<Int>()
                                msgBean.listAte.forEach {
                                    listStr.add("@"+it.userName)
                                    listInt.add(it.userId)
                                }
                                // Mentions on my own messages are styled with white, matching the
                                // link color above.
                                findViewById<TextViewApp>(R.id.content_text_chat_right).text = AppUtil.putStrMultiAte(
                                        findViewById<TextViewApp>(R.id.content_text_chat_right),activity,listStr.toTypedArray(),
                                        listInt.toTypedArray(),findViewById<TextViewApp>(R.id.content_text_chat_right).text,eventType,R.color.white)

                            }
                        }
                    }
                    4, 5 -> { //图片
                        if (findViewById<ImageView>(R.id.photo_chat) != null) {
                            // Images on both sides share photo_chat; the side flag is derived from
                            // the sender id instead of being fixed per branch.
                            chatData.dealLongClickListener(activity,conversationId,findViewById<ImageView>(R.id.photo_chat),msgBean,list,holder,msgBean.fromId!=getUserId(activity).toString())
                            // Both sizes come from the screen: height is a quarter of the display
                            // height, width is half the display width.
                            val heightMax = AppUtil.getDisplayH() / 4
                            val widthMax = AppUtil.getDisplayW() / 2
                            val minWidth = StringUtil.dp2px(120.0f)
                            val roundPixel = StringUtil.dp2px(6.0f)
                            // min caps the width at 120dp regardless of the name minWidth. For a
                            // 1080 x 1920 screen at density 3, widthMax is 540 and 120dp is 360,
                            // so the box is 360 wide and 480 high; on a 600-wide screen at density
                            // 3 it is 300 wide.
                            val width = Math.min(widthMax,minWidth)
                            // The view is resized on every bind so a recycled row never keeps the
                            // size set for a previous message.
                            viewSetLayoutParamsWh(findViewById<ImageView>(R.id.photo_chat),width,heightMax)
                            // Loaded with setImageURLGif, so animated images go through the same
                            // path, with default_placeholder passed as the fallback drawable.
                            setImageURLGif(findViewById<ImageView>(R.id.photo_chat), msgBean.imagePath, true,R.drawable.default_placeholder)
                            // ChatClickListener7 also receives holder.itemView, giving the tap
                            // handler access to the whole row.
                            findViewById<ImageView>(R.id.photo_chat).setOnClickListener(ChatClickListener7(holder.itemView,this@ChatMessageAdapter,msgBean,position,holder))
                        }
                    }
                    6 -> { //left 语音
                        if (findViewById<LinearLayout>(R.id.voice_layout_chat_left) != null) {
                            // Width comes from StringUtil.getRecorderViewWidth for the recorded
                            // seconds; -2 is ViewGroup.LayoutParams.WRAP_CONTENT for the height.
                            viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.voice_layout_chat_left), StringUtil.getRecorderViewWidth(msgBean.voiceSeconds), -2)
                            // The background is reset to v_anim3_left on every bind, so a recycled
                            // row always starts from the same drawable whatever it showed before.
                            findViewById<View>(R.id.voice_view_chat_left).setBackgroundResource(R.drawable.v_anim3_left)
                            findViewById<TextViewApp>(R.id.voice_time_text_chat_left).text="${msgBean.voiceSeconds}″"
                            // The unread dot shows only when isReadedVoice is 0; INVISIBLE rather
                            // than GONE keeps its space so the row width does not change once it
                            // is read.
                            findViewById<View>(R.id.voice_unread_tip_chat_left).visibility =if (msgBean.isReadedVoice==0) View.VISIBLE else View.INVISIBLE
                            chatData.dealLongClickListener(activity,conversationId,findViewById<LinearLayout>(R.id.voice_layout_chat_left),msgBean,list,holder,true)
                            // Playback taps go to ChatClickListener9 with the row view;
                            // mediaManager is reachable through the adapter passed with it.
                            findViewById<LinearLayout>(R.id.voice_layout_chat_left).setOnClickListener(ChatClickListener9(holder.itemView,this@ChatMessageAdapter,msgBean,position,holder))
                        }
                    }
                    7 -> { //right 语音
                        if (findViewById<LinearLayout>(R.id.voice_layout_chat_right) != null) {
                            // Same sizing as the left voice bubble.
                            viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.voice_layout_chat_right), StringUtil.getRecorderViewWidth(msgBean.voiceSeconds), -2)
                            // The right side resets to v_anim3 instead of v_anim3_left, and has no
                            // unread dot.
                            findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.v_anim3)
                            findViewById<TextViewApp>(R.id.voice_time_text_chat_right).text="${msgBean.voiceSeconds}″"
                            chatData.dealLongClickListener(activity,conversationId,findViewById<LinearLayout>(R.id.voice_layout_chat_right),msgBean,list,holder,false)
                            // Right-side voice taps go to ChatClickListener10.
                            findViewById<LinearLayout>(R.id.voice_layout_chat_right).setOnClickListener(ChatClickListener10(holder.itemView,this@ChatMessageAdapter,msgBean,position,holder))
                        }
                    }
                    10,11 -> { //定位
                        if (findViewById<LinearLayout>(R.id.location_chat_root_layout)!=null) {

                            // The parsed address is cached in addressEvent on the message, so JSON
                            // parsing happens at most once per MessageBean rather than on every
                            // scroll.
                            if (msgBean.addressEvent==null){
                                try{
                                    // Only an address containing "{" is parsed as a
                                    // SearchAddressEvent; a plain address string skips parsing and
                                    // leaves addressEvent null.
                                    if (msgBean.address.contains("{"))
                                        msgBean.addressEvent=Gson().fromJson(msgBean.address,SearchAddressEvent::class.java)
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }
                            // A parse failure is printed and leaves addressEvent null, which lands
                            // here in the else branch.
                            if (msgBean.addressEvent!=null){
                                findViewById<TextViewApp>(R.id.location_chat_name).text =msgBean.addressEvent.addressName
                                findViewById<TextViewApp>(R.id.location_chat_address).text =msgBean.addressEvent.address
                            }else{
                                // Name and address both fall back to the same chat_weizhi_weizhi
                                // string when there is no parsed event.
                                findViewById<TextViewApp>(R.id.location_chat_name).text =activity.getString(R.string.chat_weizhi_weizhi)
                                findViewById<TextViewApp>(R.id.location_chat_address).text =activity.getString(R.string.chat_weizhi_weizhi)
                            }

                            // Both location sides share one listener class, ChatClickListener8.
                            findViewById<LinearLayout>(R.id.location_chat_root_layout).setOnClickListener(ChatClickListener8(this@ChatMessageAdapter,msgBean,position,holder))
                        }
                    }
                    12,13 -> { //对方名片 自己名片
                        if (findViewById<LinearLayout>(R.id.renzheng_layout)!=null) {
                            // The certification row and both badge texts are hidden and emptied on
                            // every bind; nothing below shows them again, so a recycled card never
                            // keeps values from another message.
                            findViewById<LinearLayout>(R.id.renzheng_layout).visibility = View.GONE
                            findViewById<TextViewApp>(R.id.renzheng_text).visibility = View.GONE
                            findViewById<TextViewApp>(R.id.mendian_text).visibility = View.GONE
                            findViewById<TextViewApp>(R.id.renzheng_text).text = ""
                            findViewById<TextViewApp>(R.id.mendian_text).text = ""
                            // An empty or null nickname falls back to the app_name string.
                            findViewById<TextViewApp>(R.id.content_text_chat_mingpian).text = if (msgBean.personInfoBean.nickname.isNullOrEmpty()) activity.getString(R.string.app_name) else msgBean.personInfoBean.nickname
                            // Head icon is drawn rounded with a 6dp radius into a 60dp by 60dp
                            // size; the false flag is passed to setImageURLRound as given.
                            findViewById<ImageView>(R.id.mianpian_text_header_img).setImageURLRound(msgBean.personInfoBean.headIcon, StringUtil.dp2px(6.0f),false,StringUtil.dp2px(60.0f),StringUtil.dp2px(60.0f))


                            findViewById<LinearLayout>(R.id.mingpian_root_layout).setOnClickListener(ChatClickListener11(this@ChatMessageAdapter,msgBean,position,holder))
                        }
                    }
                    14,15 -> { //资讯文章
                        if (findViewById<ImageView>(R.id.img_wz_single) != null) {
                            //设置数据 图标 标题
                            msgBean.dataInfoBean.photo.apply {
                                // Inside apply, this is the photo string; null or empty hides the
                                // thumbnail.
                                if (this.isNullOrEmpty()){
                                    findViewById<ImageView>(R.id.img_wz_single).visibility=View.GONE
                                }else{
                                    findViewById<ImageView>(R.id.img_wz_single).visibility=View.VISIBLE
                                    // AppUtil.getPhotoRealList turns the photo string into a list,
                                    // and only its first entry is loaded as the thumbnail.
                                    val photo = AppUtil.getPhotoRealList(this)
                                    if (photo.isNotEmpty()){
                                        findViewById<ImageView>(R.id.img_wz_single).setImageURLRound(photo[0], StringUtil.dp2px(6.0f))
                                    }
                                }
                            }
                            // An empty title falls back to the chat_zixun_text string.
                            findViewById<TextViewApp>(R.id.content_text_wz_single).text = if (msgBean.dataInfoBean.title.isNullOrEmpty()) activity.getString(R.string.chat_zixun_text) else msgBean.dataInfoBean.title

                            findViewById<LinearLayout>(R.id.wenzhang_root_layout).setOnClickListener(ChatClickListener12(this@ChatMessageAdapter,msgBean,position,holder))
                        }
                    }
                    16,17 -> { //礼物
                        if (findViewById<ImageView>(R.id.img_photo_chat_gift) != null) {
                            // Gift image is loaded with 0 passed as the placeholder.
                            setImageURL(findViewById<ImageView>(R.id.img_photo_chat_gift), msgBean.giftInfoBean.url, 0)
                            findViewById<TextViewApp>(R.id.time_text_chat_gift).text = msgBean.giftInfoBean.name
                            // Price goes through AppUtil.formatPrice and gets the 婚币 suffix; these
                            // gift rows get no click listener.
                            findViewById<TextViewApp>(R.id.price_text_chat_gift).text = "${AppUtil.formatPrice(msgBean.giftInfoBean.price)}婚币"
                            findViewById<TextViewApp>(R.id.chat_gift_tip_text).text= "礼物"
                        }
                    }

                    18 -> { //对方红包
                        if (findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout) != null) {
                            // The ?. is only for the type system: getItemViewType returns 18 only
                            // when redPacketInfo is non-null. Inside apply, status and remark
                            // belong to redPacketInfo.
                            msgBean.redPacketInfo?.apply {
                                // status 1 sets the selected state on both the background and the
                                // icon; every other status clears it, so recycled rows do not keep
                                // a stale selection.
                                findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout).isSelected = status==1
                                findViewById<ImageView>(R.id.hongbao_tip_img).isSelected = status==1
                                // The remark is shown as the packet's caption.
                                findViewById<TextViewApp>(R.id.hongbao_tip_text).text = this.remark
                                findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout).setOnClickListener(ChatClickListener3(this@ChatMessageAdapter,msgBean,position,holder))
                            }
                        }
                    }
                    19 -> { //自己的红包
                        if (findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout) != null) {
                            // Same binding as the other party's packet but on the right
                            // background, with taps sent to ChatClickListener4 instead of
                            // ChatClickListener3.
                            msgBean.redPacketInfo?.apply {
                                findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout).isSelected = status==1
                                findViewById<ImageView>(R.id.hongbao_tip_img).isSelected = status==1
                                findViewById<TextViewApp>(R.id.hongbao_tip_text).text = this.remark
                                findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout).setOnClickListener(ChatClickListener4(this@ChatMessageAdapter,msgBean,position,holder))
                            }
                        }
                    }

                    20 -> { //红包记录
                        if (findViewById<TextViewApp>(R.id.hongbao_tip_text_chat) != null)
                            // The decoded lastMessage is passed to AppUtil.putStrSearch together
                            // with the keyword 红包 and the yellow_hongbao color.
                            findViewById<TextViewApp>(R.id.hongbao_tip_text_chat).text = AppUtil.putStrSearch(activity,"红包",StringUtil.decode(msgBean.lastMessage),R.color.yellow_hongbao)
                    }

                    21 -> { //对方转账
                        if (findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout) != null) {
                            msgBean.transferInfo?.apply {
                                // Transfers use the same selected-state rule as red packets:
                                // selected only for status 1.
                                findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).isSelected = status==1
                                findViewById<ImageView>(R.id.zhuangzhang_tip_img).isSelected = status==1
                                findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text).text = AppUtil.formatPriceWithRmb(money).toString()
                                // Status text: 1 is 已收款, 2 is 已退还, and any other value, including
                                // 0 or an unknown code, shows 等待收款.
                                findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text).text = when (status) {
                                    1 -> "已收款"
                                    2 -> "已退还"
                                    else -> "等待收款"
                                }
                                findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).setOnClickListener(ChatClickListener5(this@ChatMessageAdapter,msgBean,position,holder))
                            }
                        }
                    }

                    22 -> { //自己转账
                        if (findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout) != null) {
                            msgBean.transferInfo?.apply {
                                // Same binding as the other party's transfer, on the right
                                // background, with taps sent to ChatClickListener6.
                                findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).isSelected = status==1
                                findViewById<ImageView>(R.id.zhuangzhang_tip_img).isSelected = status==1
                                findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text).text = AppUtil.formatPriceWithRmb(money).toString()
                                findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text).text = when (status) {
                                    1 -> "已收款"
                                    2 -> "已退还"
                                    else -> "等待收款"
                                }
                                findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).setOnClickListener(ChatClickListener6(this@ChatMessageAdapter,msgBean,position,holder))
                            }
                        }
                    }

                    23, 24 ->{

                    }

                    25,26 -> { //对方和自己 需求沟通消息
                        if (findViewById<LinearLayout>(R.id.xuqiu_root_layout) != null) {
                            // Request cards share one layout for both sides; the sender comparison
                            // supplies the side flag.
                            chatData.dealLongClickListener(activity,conversationId,findViewById<LinearLayout>(R.id.xuqiu_root_layout),msgBean,list,holder,msgBean.fromId!=getUserId(activity).toString())
                            // Clears any compound drawables on the title, so a recycled view shows
                            // none.
                            findViewById<TextViewApp>(R.id.title_text_xq).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                            findViewById<TextViewApp>(R.id.title_text_xq).text = msgBean.xuqiuInfo.title
                            findViewById<TextViewApp>(R.id.content_text_xq).text = msgBean.xuqiuInfo.content
                            findViewById<CircleImageView>(R.id.header_icon_img_xq).setCircleImageUrl(msgBean.xuqiuInfo.userInfo.headIcon)
                            findViewById<TextViewApp>(R.id.name_time_text_xq).text = "${msgBean.xuqiuInfo.userInfo.nickname}  发布于 ${msgBean.xuqiuInfo.createTime.toSumTime3()}"

                            //图片
                            msgBean.xuqiuInfo.photoList.clear()
                            // photoList is cleared before it is refilled from the photo string, so
                            // binding the same message again does not duplicate its images.
                            msgBean.xuqiuInfo.photoList.addAll(AppUtil.getPhotoRealList(msgBean.xuqiuInfo.photo))
                            // The nested photo list is set up through chatData with this message
                            // and the adapter's listener; it is hidden just below when there are
                            // no photos.
                            chatData.initMainPhotoRecyclerAdapter(activity,findViewById<RecyclerView>(R.id.recycler_view_photo_xq),msgBean.xuqiuInfo.photoList,msgBean,listener)
                            findViewById<RecyclerView>(R.id.recycler_view_photo_xq).visibility = if (msgBean.xuqiuInfo.photoList.isEmpty()) View.GONE else View.VISIBLE

                            // tag标签
                            val tagBeanList = chatData.getTagListFromJson(msgBean.xuqiuInfo.tags)

                            // Chips are removed before rebuilding, because AutoLineLayout keeps
                            // its children across binds of a recycled row.
                            findViewById<AutoLineLayout>(R.id.auto_layout_xq).removeAllViews()

                            //种类 仅在没有标签时显示
                            if (!msgBean.xuqiuInfo.categoryInfo.name.isNullOrEmpty() && (null == tagBeanList || tagBeanList.isEmpty())) {
                                // The category chip is added only when there are no tags; a null
                                // or empty tag list counts as no tags.
                                val kindAutoLayout = KindAutoLayout(activity)
                                kindAutoLayout.textItem.text = msgBean.xuqiuInfo.categoryInfo.name
                                kindAutoLayout.textItem.setTextColor(resources.getColor(R.color.main_color))
                                kindAutoLayout.textLayout.setBackgroundResource(R.drawable.stroke_main_color)
                                findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(kindAutoLayout)
                            }

                            //标签
                            tagBeanList?.forEach {
                                // One main-color chip per tag, in list order.
                                val kindAutoLayout = KindAutoLayout(activity)
                                kindAutoLayout.textItem.text = it
                                kindAutoLayout.textItem.setTextColor(resources.getColor(R.color.main_color))
                                kindAutoLayout.textLayout.setBackgroundResource(R.drawable.stroke_main_color)
                                findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(kindAutoLayout)
                            }

                            // Any non-zero isUrgent adds a red 紧急 chip last. For example, category
                            // name "A", tags ["x", "y"] and isUrgent 1 give chips x, y, 紧急, with A
                            // left out because tags exist.
                            if (msgBean.xuqiuInfo.isUrgent!=0){
                                val kindAutoLayout = KindAutoLayout(activity)
                                kindAutoLayout.textItem.text = "紧急"
                                kindAutoLayout.textItem.setTextColor(resources.getColor(R.color.red_ff4457))
                                kindAutoLayout.textLayout.setBackgroundResource(R.drawable.stroke_red_color)
                                findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(kindAutoLayout)
                            }


                            //设置可见性
                            findViewById<AutoLineLayout>(R.id.auto_layout_xq).visibility = if (findViewById<AutoLineLayout>(R.id.auto_layout_xq).childCount > 0) View.VISIBLE else View.GONE

                            findViewById<LinearLayout>(R.id.xuqiu_root_layout).setOnClickListener(ChatClickListener13(this@ChatMessageAdapter,msgBean,position,holder))
                            findViewById<TextViewApp>(R.id.xuqiu_tip_text).text =msgBean.lastTime.toSumTime3()+" "+(if (msgBean.fromId==getUserId(activity).toString())"由你" else "对方")+"发起的沟通"
                        }
                    }

                    27,28 -> { //对方人才 自己人才
                        if (findViewById<LinearLayout>(R.id.rencai_root_layout) != null) {
                            chatData.dealLongClickListener(activity,conversationId,findViewById<LinearLayout>(R.id.rencai_root_layout),msgBean,list,holder,msgBean.fromId!=getUserId(activity).toString())
                            findViewById<TextViewApp>(R.id.title_text_person).text = msgBean.rencaiInfo.name
                            // Company and position are joined with " · " only when a position
                            // exists; the view is hidden when the company name is empty, even if a
                            // position is set.
                            findViewById<TextViewApp>(R.id.content_text_person).text = msgBean.rencaiInfo.userInfo.enterpriseName+ (if (msgBean.rencaiInfo.userInfo.enterprisePosition.isNullOrEmpty()) "" else " · ${msgBean.rencaiInfo.userInfo.enterprisePosition}")
                            // Visibility depends on enterpriseName alone, so a position with no
                            // company name is never shown.
                            findViewById<TextViewApp>(R.id.content_text_person).visibility = if (msgBean.rencaiInfo.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                            //工作年限 学历 待遇
                            val workYear = if (msgBean.rencaiInfo.workYears.isNullOrEmpty()) "" else if (msgBean.rencaiInfo.workYears != "0") "${msgBean.rencaiInfo.workYears}年" else ""
                            // Education gets the "  |  " prefix only when workYear is non-empty,
                            // so the line never starts with a separator.
                            val education = if (msgBean.rencaiInfo.education.isNullOrEmpty()) ""  else if (workYear.isNotEmpty()) "  |  ${msgBean.rencaiInfo.education}" else msgBean.rencaiInfo.education
                            // Salary stands alone only when both earlier parts are empty. For
                            // example, workYears "3", education "本科", salary "10k" give "3年  |  本科
                            // |  10k"; workYears "0" counts as empty, so "0", "本科", "" give just
                            // "本科".
                            val money = if (msgBean.rencaiInfo.salary.isNullOrEmpty()) "" else if (workYear.isEmpty() && education.isEmpty()) msgBean.rencaiInfo.salary else "  |  ${msgBean.rencaiInfo.salary}"
                            // An all-empty result leaves the line blank; the view is not hidden.
                            findViewById<TextViewApp>(R.id.tip_text_person).text = "${workYear}${education}${money}"
                            //头像
                            findViewById<CircleImageView>(R.id.header_icon_img_person).setCircleImageUrl(msgBean.rencaiInfo.photo)
                            //性别
                            findViewById<ImageView>(R.id.sex_tip_img_person).setImageResource(if (msgBean.rencaiInfo.sex == 0)R.drawable.tx_xb_n else R.drawable.tx_xb_v)
                            findViewById<TextViewApp>(R.id.description_text_person).text = msgBean.rencaiInfo.intro

                            // Taps on talent cards go to ChatClickListener14; footer text uses the
                            // same format as request cards.
                            findViewById<LinearLayout>(R.id.rencai_root_layout).setOnClickListener(ChatClickListener14(this@ChatMessageAdapter,msgBean,position,holder))
                            // Same footer format as the request card: time, then who started it,
                            // then 发起的沟通.
                            findViewById<TextViewApp>(R.id.rencai_tip_text).text =msgBean.lastTime.toSumTime3()+" "+(if (msgBean.fromId==getUserId(activity).toString())"由你" else "对方")+"发起的沟通"
                        }
                    }

                    29,30 -> { //对方职位 自己职位
                        if (findViewById<LinearLayout>(R.id.zhiwei_root_layout) != null) {
                            chatData.dealLongClickListener(activity,conversationId,findViewById<LinearLayout>(R.id.zhiwei_root_layout),msgBean,list,holder,msgBean.fromId!=getUserId(activity).toString())
                            //标题 价格 企业 用户头像 用户昵称 时间
                            findViewById<TextViewApp>(R.id.title_text_person_zhiwei).text = msgBean.zhiweiInfo.categoryInfo.name
                            findViewById<TextViewApp>(R.id.money_text_person_zhiwei).text = msgBean.zhiweiInfo.salary
                            findViewById<TextViewApp>(R.id.content_text_person_zhiwei).text = msgBean.zhiweiInfo.userInfo.enterpriseName
                            findViewById<TextViewApp>(R.id.content_text_person_zhiwei).visibility = if (msgBean.zhiweiInfo.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                            findViewById<CircleImageView>(R.id.header_icon_img_person_zhiwei).setCircleImageUrl(msgBean.zhiweiInfo.userInfo.headIcon)
                            findViewById<TextViewApp>(R.id.name_time_text_person_zhiwei).text = "${msgBean.zhiweiInfo.userInfo.nickname}  发布于 ${msgBean.zhiweiInfo.createTime.toSumTime3()}"

                            //工作年限 学历
                            val tipArray = arrayOf(msgBean.zhiweiInfo.workYears ?:"", msgBean.zhiweiInfo.education ?:"")
                            // Cleared before rebuilding for the same recycling reason as the
                            // request chips.
                            findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).removeAllViews()
                            // Only non-empty entries become chips, in the order work years then
                            // education; a null value was already turned into "" above.
                            tipArray.indices.forEach { j->
                                if (tipArray[j].isNotEmpty()){
                                    val kindAutoLayout = KindAutoLayout(activity)
                                    kindAutoLayout.textItem.text = tipArray[j]
                                    kindAutoLayout.textItem.setTextColor(resources.getColor(R.color.gray_82))
                                    kindAutoLayout.textLayout.setBackgroundResource(R.drawable.corner_dp2_gray_f5)
                                    findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).addView(kindAutoLayout)
                                }
                            }
                            // Hidden when neither value produced a chip.
                            findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).visibility = if (findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).childCount>0) View.VISIBLE else View.GONE
                            findViewById<LinearLayout>(R.id.zhiwei_root_layout).setOnClickListener(ChatClickListener18(this@ChatMessageAdapter,msgBean,position,holder))
                            findViewById<TextViewApp>(R.id.zhiwei_tip_text).text =msgBean.lastTime.toSumTime3()+" "+(if (msgBean.fromId==getUserId(activity).toString())"由你" else "对方")+"发起的沟通"
                        }
                    }

                    31,32 -> { //对方微信 自己微信
                        if (findViewById<LinearLayout>(R.id.weixin_root_layout) != null) {
                            chatData.dealLongClickListener(activity,conversationId,findViewById<LinearLayout>(R.id.weixin_root_layout),msgBean,list,holder,msgBean.fromId!=getUserId(activity).toString())
                            findViewById<TextViewApp>(R.id.weixin_from_tip_text).text ="请求交换微信已发出"
                            // The "request sent" line appears only on my own messages.
                            findViewById<TextViewApp>(R.id.weixin_from_tip_text).visibility = if (msgBean.fromId ==getUserId(activity).toString()) View.VISIBLE else View.GONE
                            // The label depends on the sender, followed by wxNo as stored.
                            findViewById<TextViewApp>(R.id.weixin_content_tip_text).text =(if (msgBean.fromId ==getUserId(activity).toString())"我的微信号：" else "对方的微信号：")+msgBean.weixinInfo.wxNo
                            findViewById<TextViewApp>(R.id.weixin_copy_tip_text).text ="复制微信"
                            findViewById<TextViewApp>(R.id.weixin_copy_tip_text).setOnClickListener(ChatClickListener15(this@ChatMessageAdapter,msgBean,position,holder))
                        }
                    }

                    33,34 -> { //对方电话 自己电话
                        // Phone messages reuse the WeChat card's views and only change the texts,
                        // the number source and the copy listener.
                        if (findViewById<LinearLayout>(R.id.weixin_root_layout) != null) {
                            chatData.dealLongClickListener(activity,conversationId,findViewById<LinearLayout>(R.id.weixin_root_layout),msgBean,list,holder,msgBean.fromId!=getUserId(activity).toString())
                            findViewById<TextViewApp>(R.id.weixin_from_tip_text).text ="请求交换电话已发出"
                            findViewById<TextViewApp>(R.id.weixin_from_tip_text).visibility = if (msgBean.fromId ==getUserId(activity).toString()) View.VISIBLE else View.GONE
                            // The number comes from dianhuaInfo.account, with a label chosen by
                            // sender as in the WeChat branch.
                            findViewById<TextViewApp>(R.id.weixin_content_tip_text).text =(if (msgBean.fromId ==getUserId(activity).toString())"我的电话号码：" else "对方的电话号码：")+msgBean.dianhuaInfo.account
                            findViewById<TextViewApp>(R.id.weixin_copy_tip_text).text ="复制电话号码"
                            findViewById<TextViewApp>(R.id.weixin_copy_tip_text).setOnClickListener(ChatClickListener16(this@ChatMessageAdapter,msgBean,position,holder))
                        }
                    }

                    35,36 ->{ //对方简历 自己简历
                        // Resume cards reuse the talent card's views, so the same ids are filled
                        // from jianliInfo instead of rencaiInfo.
                        if (findViewById<LinearLayout>(R.id.rencai_root_layout) != null) {
                            chatData.dealLongClickListener(activity,conversationId,findViewById<LinearLayout>(R.id.rencai_root_layout),msgBean,list,holder,msgBean.fromId!=getUserId(activity).toString())
                            findViewById<TextViewApp>(R.id.title_text_person).text = msgBean.jianliInfo.name
                            findViewById<TextViewApp>(R.id.content_text_person).text = msgBean.jianliInfo.userInfo.enterpriseName+ (if (msgBean.jianliInfo.userInfo.enterprisePosition.isNullOrEmpty()) "" else " · ${msgBean.jianliInfo.userInfo.enterprisePosition}")
                            findViewById<TextViewApp>(R.id.content_text_person).visibility = if (msgBean.jianliInfo.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                            //工作年限 学历 待遇
                            val workYear = if (msgBean.jianliInfo.workYears.isNullOrEmpty()) "" else if (msgBean.jianliInfo.workYears != "0") "${msgBean.jianliInfo.workYears}年" else ""
                            // Same separator rules as the talent card above, applied to the
                            // resume's fields.
                            val education = if (msgBean.jianliInfo.education.isNullOrEmpty()) ""  else if (workYear.isNotEmpty()) "  |  ${msgBean.jianliInfo.education}" else msgBean.jianliInfo.education
                            // Same rule as the talent card's salary: stands alone only when work
                            // years and education are both empty.
                            val money = if (msgBean.jianliInfo.salary.isNullOrEmpty()) "" else if (workYear.isEmpty() && education.isEmpty()) msgBean.jianliInfo.salary else "  |  ${msgBean.jianliInfo.salary}"
                            findViewById<TextViewApp>(R.id.tip_text_person).text = "${workYear}${education}${money}"
                            //头像
                            findViewById<CircleImageView>(R.id.header_icon_img_person).setCircleImageUrl(msgBean.jianliInfo.photo)
                            //性别
                            findViewById<ImageView>(R.id.sex_tip_img_person).setImageResource(if (msgBean.jianliInfo.sex == 0)R.drawable.tx_xb_n else R.drawable.tx_xb_v)
                            findViewById<TextViewApp>(R.id.description_text_person).text = msgBean.jianliInfo.intro

                            findViewById<LinearLayout>(R.id.rencai_root_layout).setOnClickListener(ChatClickListener17(this@ChatMessageAdapter,msgBean,position,holder))
                            // Unlike the talent card, the footer shows only whose resume it is,
                            // with no time.
                            findViewById<TextViewApp>(R.id.rencai_tip_text).text =if (msgBean.fromId ==getUserId(activity).toString())"我的简历" else "对方的简历"
                        }
                    }

                    else -> { //短视频
                        // Only types 8 and 9 reach this branch, since every other value
                        // getItemViewType returns has its own branch above.
                        if (findViewById<FrameLayout>(R.id.vod_layout_chat) != null) {
                            chatData.dealLongClickListener(activity,conversationId,findViewById<FrameLayout>(R.id.vod_layout_chat),msgBean,list,holder,msgBean.fromId!=getUserId(activity).toString())
                            // Logs the thumbnail path, duration and video path under the camera
                            // tag on every bind.
                            LogUtil.show("=======vodthumb==========${msgBean.vodThumbPath}=======${msgBean.vodSeconds}=======${msgBean.vodPath}","camera")
                            // The duration label is hidden for zero or negative seconds but its
                            // text is set either way.
                            findViewById<TextViewApp>(R.id.vod_time_chat_text).visibility=if (msgBean.vodSeconds>0) View.VISIBLE else View.GONE
                            // vodSeconds is passed to FormatTimeUtil.formatTimeMinuteAndSecond for
                            // the label.
                            findViewById<TextViewApp>(R.id.vod_time_chat_text).text= FormatTimeUtil.formatTimeMinuteAndSecond(msgBean.vodSeconds) //时间
                            // Same size rule as images: height is a quarter of the display height
                            // and width is the smaller of half the display width and 120dp.
                            val heightMax = AppUtil.getDisplayH() / 4
                            val widthMax = AppUtil.getDisplayW() / 2
                            val minWidth = StringUtil.dp2px(120.0f)
                            val roundPixel = StringUtil.dp2px(6.0f)
                            // Both the frame and the thumbnail are given this size so the overlay
                            // and image line up.
                            val width = Math.min(widthMax,minWidth)
                            viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.vod_layout_chat),width,heightMax)
                            viewSetLayoutParamsWh(findViewById<ImageView>(R.id.vod_chat_img),width,heightMax)
                            // The thumbnail is drawn with a 6dp corner radius at the computed
                            // size, with default_placeholder passed as the fallback.
                            findViewById<ImageView>(R.id.vod_chat_img).setImageURLRound(msgBean.vodThumbPath,roundPixel,true,width,heightMax, R.drawable.default_placeholder)
                            // Video taps go to ChatClickListener19 for both sides.
                            findViewById<FrameLayout>(R.id.vod_layout_chat).setOnClickListener(ChatClickListener19(this@ChatMessageAdapter,msgBean,position,holder))

                        }
                    }
                }
            }
        }
    }
}
