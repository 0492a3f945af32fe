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
import hzy.app.chatlibrary.chat.IsReadedEvent
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.LayoutHeader
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    var isAddKefuTipMsg = false
    var isGroup = false
    var isKefu = false
    var toUserHeadIcon = ""
    var toUserName = ""
    var conversationId = ""
    val mList = ArrayList<MessageBean>()
    private var messageListTemp: ArrayList<MessageBean>? = null
    private var messageList: ArrayList<EMMessage>? = null

    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        // messageListTemp must be set before dealData runs, or the !! throws.
        requestMessageUserinfo(messageListTemp!!, isFirst)//请求用户信息
    }

    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        // Strings without "{" skip Gson entirely. Parse errors are printed and give null, so a bad
        // ext field leaves its bean property unset.
        if (!json.isNullOrEmpty() && json.contains("{")) {
            try {
                return Gson().fromJson(json, GiftListInfoBean.GiftListBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getMessageRedPacketInfoExt(json: String?): RedPacketInfo? {
        if (!json.isNullOrEmpty() && json.contains("{")) {
            try {
                return Gson().fromJson(json, RedPacketInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun toJsonMessageExt(info: MessageExtBean): String {
        return Gson().toJson(info)
    }

    private fun toJsonRedPacketExt(info: RedPacketInfo): String {
        return Gson().toJson(info)
    }

    private fun getChatMessage(msgId: String?): EMMessage? {
        // A null or empty id returns null without querying the chat manager.
        if (!msgId.isNullOrEmpty()) {
            return EMClient.getInstance().chatManager().getMessage(msgId)
        }
        return null
    }

    private fun updateChatMessage(message: EMMessage) {
        EMClient.getInstance().chatManager().updateMessage(message)
    }

    private fun messageSetAttr(message: EMMessage, json: String) {
        // Ext data is stored as a JSON string under the "isMsgExt" attribute key.
        message.setAttribute("isMsgExt", json)
    }

    private fun dealMessage(emMessage: EMMessage, listMessage: ArrayList<MessageBean>, isReceiver: Boolean = false) {
        val bean = MessageBean()
        bean.isAcked = emMessage.isAcked
        bean.msgId = emMessage.msgId
        bean.emMessage = emMessage
        bean.lastTime = emMessage.msgTime
        bean.fromId = emMessage.from
        // Sends a read ack only for messages from other users that are not yet acked. Building the
        // bean from a message therefore also marks it read on the server.
        if (bean.fromId != getUserId(mContext).toString() && !bean.isAcked) {
            EMClient.getInstance().chatManager().ackMessageRead(conversationId, bean.msgId)
        }
        // Maps isListened to 1 or 0, e.g. a played voice message gives 1.
        bean.readedVoice = if (emMessage.isListened) 1 else 0
        // CMD and FILE messages return here, so they never reach the list.
        when (emMessage.type) {
            EMMessage.Type.CMD -> {
                val body = emMessage.body
                if (body is EMCmdMessageBody) {
                    LogUtil.show("=======action:" + body.action() + "=====", "CMD")
                }
                return
            }
            EMMessage.Type.FILE -> {
                if (emMessage.body is EMFileMessageBody) {
                }
                return
            }
            EMMessage.Type.LOCATION -> {
                val body = emMessage.body
                if (body is EMLocationMessageBody) {
                    bean.latitude = body.latitude
                    bean.longitude = body.longitude
                    bean.address = body.address
                }
            }
            EMMessage.Type.VOICE -> {
                val body = emMessage.body
                if (body is EMVoiceMessageBody) {
                    bean.voicePath = body.localUrl
                    bean.remoteVoicePath = body.remoteUrl
                    bean.voiceSeconds = body.length
                }
            }
            EMMessage.Type.VIDEO -> {
                val body = emMessage.body
                if (body is EMVideoMessageBody) {
                    bean.vodPath = body.localUrl
                    bean.remoteVodPath = body.remoteUrl
                    bean.vodThumbPath = body.thumbnailUrl
                    bean.vodSeconds = body.duration
                }
            }
            EMMessage.Type.IMAGE -> {
                val body = emMessage.body
                if (body is EMImageMessageBody) {
                    bean.imagePath = body.remoteUrl
                    //远程地址为空时用本地地址
                    if (bean.imagePath.isNullOrEmpty()) {
                        bean.imagePath = body.localUrl
                    }
                }
            }
            else -> {
                val body = emMessage.body
                if (body is EMTextMessageBody) {
                    bean.lastMessage = body.message
                }
            }
        }
        LogUtil.show("==isAcked==" + emMessage.isAcked + "========isUnread====" + emMessage.isUnread + "====msgId====" + emMessage.msgId + "====content=====" + StringUtil.decode(bean.lastMessage), "环信")
        val messageExtJson = getMessageExtJson(emMessage)
        // A message with no ext JSON is added as is. One whose ext JSON fails to parse is silently
        // dropped.
        if (messageExtJson.isEmpty()) {
            listMessage.add(bean)
        } else {
            val messageExt = getMessageExt(messageExtJson)
            if (messageExt != null) {
                bean.fromHeadIcon = messageExt.userHeadIcon
                bean.fromName = messageExt.userName
                bean.msgType = messageExt.msgType
                val ateInfo = getMessageAteInfoExt(messageExt.ateInfo)
                if (ateInfo != null) {
                    bean.listAte = ateInfo
                }
                val personInfo = getMessagePersonExt(messageExt.personInfo)
                if (personInfo != null) {
                    bean.personInfoBean = personInfo
                }
                val dataInfo = getMessageDataInfoExt(messageExt.dataInfo)
                if (dataInfo != null) {
                    bean.dataInfoBean = dataInfo
                }
                val giftInfo = getMessageGiftInfoExt(messageExt.giftInfo)
                if (giftInfo != null) {
                    bean.giftInfoBean = giftInfo
                }
                val xuqiuInfo = getMessageDataInfoExt(messageExt.xuqiuInfo)
                if (xuqiuInfo != null) {
                    bean.xuqiuInfo = xuqiuInfo
                }
                val rencaiInfo = getMessageDataInfoExt(messageExt.rencaiInfo)
                if (rencaiInfo != null) {
                    bean.rencaiInfo = rencaiInfo
                }
                val jianliInfo = getMessageDataInfoExt(messageExt.jianliInfo)
                if (jianliInfo != null) {
                    bean.jianliInfo = jianliInfo
                }
                val dianhuaInfo = getMessagePersonExt(messageExt.dianhuaInfo)
                if (dianhuaInfo != null) {
                    bean.dianhuaInfo = dianhuaInfo
                }
                val weixinInfo = getMessagePersonExt(messageExt.weixinInfo)
                if (weixinInfo != null) {
                    bean.weixinInfo = weixinInfo
                }
                val zhiweiInfo = getMessageDataInfoExt(messageExt.zhiweiInfo)
                if (zhiweiInfo != null) {
                    bean.zhiweiInfo = zhiweiInfo
                }
                val redPacketInfo = getMessageRedPacketInfoExt(messageExt.redPacketInfo)
                // Red packet info is attached only for msgType 2 and transfer info only for
                // msgType 5. Each copies the message id into the info before requesting a status
                // update.
                if (redPacketInfo != null && bean.msgType == 2) {
                    redPacketInfo.msgId = bean.msgId
                    bean.redPacketInfo = redPacketInfo
                    requestUpdateHongbaoStatus(redPacketInfo)
                }
                val transferInfo = getMessageRedPacketInfoExt(messageExt.transferInfo)
                if (transferInfo != null && bean.msgType == 5) {
                    transferInfo.msgId = bean.msgId
                    bean.transferInfo = transferInfo
                    requestUpdateZhuanzhangStatus(transferInfo)
                }
                //类型4和7只更新对应红包或转账的状态,不加入列表
                if (bean.msgType != 4 && bean.msgType != 7) {
                    // Types 3 and 6 are kept only when someone else sent them and the current
                    // user's id matches the userId of the red packet or transfer, so the sender
                    // never sees their own 3/6 message.
                    if (bean.msgType != 3 && bean.msgType != 6) {
                        listMessage.add(bean)
                    } else if (bean.fromId != getUserId(mContext).toString()) {
                        val userId = getUserId(mContext)
                        if ((redPacketInfo != null && userId == redPacketInfo.userId)
                                || (transferInfo != null && userId == transferInfo.userId)) {
                            listMessage.add(bean)
                        }
                    }
                } else if (bean.msgType == 4) {
                    // Type 4 re-parses the red packet info with no type check and passes the flag
                    // true, so it may pass null. It only updates status and never adds a row.
                    requestUpdateHongbaoStatus(getMessageRedPacketInfoExt(messageExt.redPacketInfo), true)
                } else {
                    requestUpdateZhuanzhangStatus(getMessageRedPacketInfoExt(messageExt.transferInfo), true)
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // Only events whose eventType equals this context's hash code are handled, so results
        // requested by another screen are ignored.
        if (((event.eventType == mContext.hashCode().toString()))) {
            LogUtil.show("===event.path, event.thumbPath, event.duration====" + event.path + "=====" + event.thumbPath + "=========" + event.duration + "=", "chat")
            requestSendVideo(event.path, null, event.duration)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        if (((event.eventType == mContext.hashCode().toString()))) {
            requestSendImg(event.path)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {

        if (!TextUtils.isEmpty(event.nameAlias)) {
            toUserName = event.nameAlias
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
        }
        //要删除消息
        if (event.isDelete) {
            // A delete event closes the screen before any messages are handled.
            finish()
            return
        }


        if (event.messageList.isEmpty()) {
            return
        }
        val messageListTemp = ArrayList<MessageBean>()
        for (message in event.messageList) {
            // Messages from other conversations are skipped. The rest are sorted with
            // ChatComparator before the user info request.
            if ((message.conversationId() == this@ChatActivity.conversationId.toString())) {
                dealMessage(message, messageListTemp, true)
            }
        }
        Collections.sort(messageListTemp, ChatComparator())
        requestMessageUserinfo(messageListTemp, false, true)//请求用户信息

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: IsReadedEvent) {
        if (event.messageList.isEmpty()) {
            return
        }
        for (message in event.messageList) {
            if ((message.conversationId() == this@ChatActivity.conversationId.toString())) {
                // One matching message marks every bean in mList as acked, and the list is
                // refreshed once per matching message.
                for (bean in mList) {
                    bean.isAcked = true
                }
                notifyDataSetChanged()
            }
        }
    }

    private fun error(): List<MessageBean> {
        // Always throws and never returns a list.
        throw Exception()
    }


    ///信息处理,需要启动一个线程处理
    private fun requestMessageUserinfo(messageList: List<MessageBean>, isFirst: Boolean, isReceive: Boolean = false) {
        // An empty batch stops both refresh and load-more. Placeholders are added only when mList
        // is still empty.
        if (messageList.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            if (mList.isEmpty()) {
                if (!isKefu && !isGroup) {
                    val messageBean = MessageBean()
                    messageBean.lastTime = System.currentTimeMillis()
                    messageBean.lastMessage = "可以开始聊天了！"
                    // "-999" marks the local "start chatting" tip row, which has no real sender.
                    messageBean.fromId = "-999"
                    mList.add(messageBean)
                    notifyDataSetChanged()
                } else if (isKefu) {
                    // isAddKefuTipMsg keeps the welcome message from being inserted more than
                    // once. It goes at index 0 so it shows first.
                    if (!isAddKefuTipMsg) {
                        //加入欢迎消息
                        toUserName = "客服中心"
                        toUserHeadIcon = "https://assets.example/image/service_avatar.png"
                        isAddKefuTipMsg = true
                        val messageBean = MessageBean()
                        messageBean.fromId = conversationId
                        messageBean.fromHeadIcon = "https://assets.example/image/service_avatar.png"
                        messageBean.fromName = "客服中心"
                        // The text is stored encoded, since lastMessage is decoded with
                        // StringUtil.decode when logged.
                        messageBean.lastMessage = StringUtil.encode("hi~你遇到什么问题了呢？很高兴为您服务。")
                        messageBean.lastTime = System.currentTimeMillis()
                        mList.add(0, messageBean)
                        notifyDataSetChanged()
                    }
                }
            }
            showEmptyContentView()
            return
        }
        // User info is loaded by MessageUserinfoTask off the main thread. initRequestData runs
        // right after, without waiting for it.
        val singleThreadExecutor = ExecutorObj.newExecutorService()
        singleThreadExecutor.execute(MessageUserinfoTask(this, messageList, isReceive, isFirst))

        initRequestData(messageList)
    }

    private fun requestDisallowMsgInfo() {
        val messageBean = MessageBean()
        messageBean.lastTime = System.currentTimeMillis()
        // "-888" marks a local notice row. Nothing here refreshes the list after adding it.
        messageBean.fromId = "-888"
        mList.add(messageBean)
    }
}
