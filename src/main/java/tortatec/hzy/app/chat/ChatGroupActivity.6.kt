package tortatec.hzy.app.chat

import android.text.TextUtils
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.ChatComparator
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.IsReadedEvent
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.util.Collections
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

class ChatGroupActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    var toUserHeadIcon: String = ""
    var toUserName: String = ""
    var conversationId: String = ""
    var isGroup = false
    var isKefu = false
    var isAddKefuTipMsg = false
    private var messageChatType = EMMessage.ChatType.Chat
    var mAdapter: ChatRecyclerAdapter? = null

    val mList: ArrayList<MessageBean> = ArrayList()

    private lateinit var messageList: ArrayList<EMMessage>
    private lateinit var messageListTemp: ArrayList<MessageBean>

    private fun dealMessage(
        emMessage: EMMessage,
        listMessage: ArrayList<MessageBean>,
        isReceiver: Boolean
    ) {
        val messageBean = MessageBean()
        messageBean.isAcked = emMessage.isAcked
        messageBean.msgId = emMessage.msgId
        messageBean.emMessage = emMessage
        // 通话记录时间
        messageBean.lastTime = emMessage.msgTime
        // 通话记录聊天对像ID
        messageBean.fromId = emMessage.from
        // Only messages from other users that are not yet acked get a read receipt, so the user's
        // own messages and already-acked ones send nothing.
        if (messageBean.fromId != getUserId(mContext).toString() && !messageBean.isAcked) {
            EMClient.getInstance().chatManager().ackMessageRead(conversationId, messageBean.msgId)
        }
        // Stored as 1 or 0 so the adapter can mark voice messages that have not been played.
        messageBean.readedVoice = if (emMessage.isListened) 1 else 0
        // 通话记录消息体&消息单ID&未读标识
        when (emMessage.type) {
            EMMessage.Type.LOCATION -> {
                val locationMsgBody = emMessage.body as? EMLocationMessageBody
                if (locationMsgBody != null) {
                    messageBean.latitude = locationMsgBody.latitude
                    messageBean.longitude = locationMsgBody.longitude
                    messageBean.address = locationMsgBody.address
                }
            }
            EMMessage.Type.FILE -> {
                val fileMsgBody = emMessage.body as? EMFileMessageBody
                // File messages return early and are never added to the list.
                return
            }
            EMMessage.Type.IMAGE -> {
                val imgMsgBody = emMessage.body as? EMImageMessageBody
                if (imgMsgBody != null) {
                    messageBean.imagePath = imgMsgBody.remoteUrl
                    // The remote URL is preferred; the local path is used only when the remote one
                    // is null or empty.
                    if (messageBean.imagePath.isNullOrEmpty()) {
                        // 优先高清(移动端省略),或原图本地路径(保留)
                        messageBean.imagePath = imgMsgBody.localUrl
                    }
                }
            }
            EMMessage.Type.VIDEO -> {
                val videoMsgBody = emMessage.body as? EMVideoMessageBody
                if (videoMsgBody != null) {
                    messageBean.vodPath = videoMsgBody.localUrl
                    messageBean.remoteVodPath = videoMsgBody.remoteUrl
                    messageBean.vodThumbPath = videoMsgBody.thumbnailUrl
                    messageBean.vodSeconds = videoMsgBody.duration
                }
            }
            EMMessage.Type.VOICE -> {
                val voiceMsgBody = emMessage.body as? EMVoiceMessageBody
                if (voiceMsgBody != null) {
                    messageBean.voicePath = voiceMsgBody.localUrl
                    messageBean.remoteVoicePath = voiceMsgBody.remoteUrl
                    messageBean.voiceSeconds = voiceMsgBody.length
                }
            }
            EMMessage.Type.CMD -> {
                val cmdMsgBody = emMessage.body as? EMCmdMessageBody
                if (cmdMsgBody != null) {
                    val action = cmdMsgBody.action()//获取自定义action
                    LogUtil.show("=======action:$action=====", "CMD")
                }
                // Command messages are only logged and never added to the list.
                return
            }
            else -> {
                val txtMsgBody = emMessage.body
                if (txtMsgBody is EMTextMessageBody) {
                    messageBean.lastMessage = txtMsgBody.message
                }
            }
        }
        LogUtil.show(
            "==isAcked==" + emMessage.isAcked +
                    "========isUnread====" + emMessage.isUnread +
                    "====msgId====" + emMessage.msgId +
                    "====content=====" + (StringUtil.decode(messageBean.lastMessage)), "环信"
        )
        // 消息扩展
        val json = getMessageExtJson(emMessage)
        // A message with no ext JSON is listed as it is, with no sender name or icon and the
        // default msgType.
        if (json.isEmpty()) {
            listMessage.add(messageBean)
            return
        }
        // If the ext JSON is present but does not parse, the message is dropped rather than shown
        // without its ext data.
        val extBean = getMessageExt(json) ?: return
        messageBean.fromHeadIcon = extBean.userHeadIcon
        messageBean.fromName = extBean.userName
        messageBean.msgType = extBean.msgType
        // 艾特人的信息
        val listAte = getMessageAteInfoExt(extBean.ateInfo)
        if (listAte != null) {
            messageBean.listAte = listAte
        }
        //订阅人（被感兴趣的人）的信息
        val personInfo = getMessagePersonExt(extBean.personInfo)
        if (personInfo != null) {
            messageBean.personInfoBean = personInfo
        }
        //订阅标题信息
        val dataInfo = getMessageDataInfoExt(extBean.dataInfo)
        if (dataInfo != null) {
            messageBean.dataInfoBean = dataInfo
        }
        //礼物
        val giftListBean = getMessageGiftInfoExt(extBean.giftInfo)
        if (giftListBean != null) {
            messageBean.giftInfoBean = giftListBean
        }

        //需求信息
        val xuqiuInfo = getMessageDataInfoExt(extBean.xuqiuInfo)
        if (xuqiuInfo != null) {
            messageBean.xuqiuInfo = xuqiuInfo
        }
        //人才信息
        val rencaiInfo = getMessageDataInfoExt(extBean.rencaiInfo)
        if (rencaiInfo != null) {
            messageBean.rencaiInfo = rencaiInfo
        }
        //简历信息
        val jianliInfo = getMessageDataInfoExt(extBean.jianliInfo)
        if (jianliInfo != null) {
            messageBean.jianliInfo = jianliInfo
        }
        //电话信息
        val dianhuaInfo = getMessagePersonExt(extBean.dianhuaInfo)
        if (dianhuaInfo != null) {
            messageBean.dianhuaInfo = dianhuaInfo
        }
        //微信信息
        val weixinInfo = getMessagePersonExt(extBean.weixinInfo)
        if (weixinInfo != null) {
            messageBean.weixinInfo = weixinInfo
        }
        //职位信息
        val zhiweiInfo = getMessageDataInfoExt(extBean.zhiweiInfo)
        if (zhiweiInfo != null) {
            messageBean.zhiweiInfo = zhiweiInfo
        }

        // 红包
        val redPacketInfoExt = getMessageRedPacketInfoExt(extBean.redPacketInfo)
        // Red-packet data is attached and its status refreshed only for msgType 2; ext data of the
        // same shape on other types is ignored here.
        if (redPacketInfoExt != null && messageBean.msgType == 2) {
            redPacketInfoExt.msgId = messageBean.msgId
            messageBean.redPacketInfo = redPacketInfoExt
            requestUpdateHongbaoStatus(redPacketInfoExt)
        }
        // 转账
        val transferInfo = getMessageRedPacketInfoExt(extBean.transferInfo)
        // Transfer data is attached only for msgType 5.
        if (transferInfo != null && messageBean.msgType == 5) {
            transferInfo.msgId = messageBean.msgId
            messageBean.transferInfo = transferInfo
            requestUpdateZhuanzhangStatus(transferInfo)
        }

        // 类型4、7不插入列表，只更新红包或转账状态
        if (messageBean.msgType != 4 && messageBean.msgType != 7) {
            // 类型3、6只在他人发出且红包或转账属于自己时插入列表
            if (messageBean.msgType == 3 || messageBean.msgType == 6) {
                // msgType 3 and 6 are shown only when sent by someone else and the red packet or
                // transfer's userId equals the current user; otherwise they are skipped silently.
                if (messageBean.fromId != getUserId(mContext).toString()) {
                    if ((redPacketInfoExt != null && getUserId(mContext) == redPacketInfoExt.userId) ||
                        (transferInfo != null && getUserId(mContext) == transferInfo.userId)
                    ) {
                        listMessage.add(messageBean)
                    }
                }
            } else {
                listMessage.add(messageBean)
            }
        } else {
            // msgType 4 and 7 never reach the list; they only trigger a status refresh with the
            // flag set to true, 4 for a red packet and 7 for a transfer.
            if (messageBean.msgType == 4) {
                requestUpdateHongbaoStatus(
                    getMessageRedPacketInfoExt(extBean.redPacketInfo), true
                )
            } else {
                requestUpdateZhuanzhangStatus(
                    getMessageRedPacketInfoExt(extBean.transferInfo), true
                )
            }
        }

    }

    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        // messageListTemp must be assigned before dealData runs, or the lateinit access throws.
        requestMessageUserinfo(messageListTemp, isFirst)
    }

    /***
     * 视频录制结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // The capture result is matched against this context's hashCode, so only the activity
        // instance that started recording sends the video.
        if (event.eventType == mContext.hashCode().toString()) {
            LogUtil.show(
                "===event.path, event.thumbPath, event.duration====${event.path}" +
                        "=====${event.thumbPath}" +
                        "=========${event.duration}=", "chat"
            )
            requestSendVideo(event.path, null, event.duration)
        }
    }

    /***
     * 相机拍照图片结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        // Same hashCode match as the video result, so other open chat screens ignore this photo.
        if (event.eventType == mContext.hashCode().toString()) {
            requestSendImg(event.path)
        }
    }

    /***
     * 新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (!TextUtils.isEmpty(event.nameAlias)) {
            toUserName = event.nameAlias
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
        }
        if (event.isDelete) {
            finish()
        } else if (event.messageList.isNotEmpty()) {
            val listTemp = ArrayList<MessageBean>()
            event.messageList.forEach { emMessage ->
                if (emMessage.conversationId() == conversationId.toString()) {
                    dealMessage(emMessage, listTemp, true)
                }
            }
            // New messages are sorted before being handed on, so they are appended in
            // ChatComparator order.
            Collections.sort(listTemp, ChatComparator())
            requestMessageUserinfo(listTemp, isFirst = false, isReceiver = true)
        }
    }

    /***
     * 已读回执
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: IsReadedEvent) {
        if (event.messageList.isEmpty()) return
        event.messageList.forEach { emMessage ->
            if (emMessage.conversationId() == conversationId.toString()) {
                // Any receipt for this conversation marks every loaded message as acked, not just
                // the one it names.
                mList.forEach {
                    it.isAcked = true
                }
                // The refresh runs once for each matching message in the event.
                notifyDataSetChanged()
            }
        }
    }

    private fun error(): List<MessageBean> {
        throw Exception()
    }

    private fun requestMessageUserinfo(
        info: List<MessageBean>,
        isFirst: Boolean,
        isReceiver: Boolean = false
    ) {
        // An empty batch still has to end both the refresh and the load-more state, or the spinner
        // stays visible.
        if (info.isEmpty()) {
            //没有数据显示提示
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            // 可开始聊天了
            if (mList.isEmpty()) {
                // A group with no history gets no placeholder message, only the empty view.
                if (isKefu || isGroup) {
                    // isAddKefuTipMsg makes sure the welcome message is added only once, at the
                    // top of the list.
                    if (isKefu && !isAddKefuTipMsg) {
                        toUserName = "客服中心"
                        toUserHeadIcon =
                            "https://oss.example/android/app/image/android_16002225881571546.png"
                        isAddKefuTipMsg = true
                        val messageBean = MessageBean()
                        messageBean.fromId = conversationId
                        messageBean.fromHeadIcon =
                            "https://oss.example/android/app/image/android_16002225881571546.png"
                        messageBean.fromName = "客服中心"
                        messageBean.lastMessage = StringUtil.encode("hi~你遇到什么问题了呢？很高兴为您服务。")
                        messageBean.lastTime = System.currentTimeMillis()
                        mList.add(0, messageBean)
                        notifyDataSetChanged()
                    }
                } else {
                    val messageBean = MessageBean()
                    messageBean.lastTime = System.currentTimeMillis()
                    messageBean.lastMessage = "可以开始聊天了！"
                    // "-999" marks this as a local hint rather than a message from a user.
                    messageBean.fromId = "-999"
                    mList.add(messageBean)
                    notifyDataSetChanged()
                }
            }
            showEmptyContentView()
            return
        }
        // User info is fetched on a background executor; initRequestData runs right away without
        // waiting for it.
        ExecutorObj.newExecutorService().execute(
            RequestMessageUserinfoTask(
                this@ChatGroupActivity, info, isReceiver, isFirst
            )
        )
        initRequestData(info)
    }

    /***
     * 请求发送消息
     * 发送文本, 未发送先添加到本地
     */
    private fun requestSendText(content: String) {
        if (!isAllowSendMessage()) return
        // The sensitive-word check runs before any message is built, so rejected text is never
        // sent or shown.
        if (MinganciUtil.isContainMinganci(mContext, content)) {
            showToast(mContext, "含有违禁词，请重新输入")
            return
        }
        // 清除空的提示布局
        showEmptyContentView()
        val message: EMMessage =
            EMMessage.createTxtSendMessage(StringUtil.encode(content), conversationId.toString())
        // 增加扩展
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        val userId = findViewById<MsgEditText>(R.id.chat_edit).getUserIdString()
        val userName = findViewById<MsgEditText>(R.id.chat_edit).getUserNameString()
        // 解析发送信息
        val listAte = arrayListOf<MessageExtBean.AteInfoBean>()
        if (isGroup) {
            if (!userId.isNullOrEmpty() && !userName.isNullOrEmpty()) {
                // Ids and names are split on commas and paired by index. For example, "12,34" and
                // "A,B" give (12,A) and (34,B). Each id must be numeric, and there must be at
                // least as many names as ids, or this throws.
                val arrayUserId = userId.split(",")
                val arrayUserName = userName.split(",")
                arrayUserId.forEachIndexed { index, it ->
                    val infoBean = MessageExtBean.AteInfoBean()
                    infoBean.userId = it.toInt()
                    infoBean.userName = arrayUserName[index]
                    listAte.add(infoBean)
                }
                // ateInfo is set only when both strings are non-empty; the local bean still gets
                // listAte, which may be empty.
                bean.ateInfo = Gson().toJson(listAte)
            }
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        } else {
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        message.setMessageStatusCallback(
            RequestSendTextCallback(
                this,
                mList.size
            )
        )
        // 增加本地消息
        val messageBean = MessageBean()
        messageBean.emMessage = message
        messageBean.fromId = getUserId(mContext).toString()
        messageBean.fromHeadIcon = getUrl(this)
        messageBean.fromName = getName(this)
        messageBean.lastMessage = StringUtil.encode(content)
        messageBean.lastTime = message.msgTime
        messageBean.listAte = listAte
        // The message goes into the list before it is sent, so it shows at once; the status
        // callback then updates it at that index.
        mList.add(messageBean)
        notifyDataSetChanged()
        if (mAdapter != null) {
            // Scrolls to the last item, which is the message just added.
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        // 开始发送
        EMClient.getInstance().chatManager().sendMessage(message)
    }

}
