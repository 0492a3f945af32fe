package tortatec.hzy.app.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.name
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.url
import hzy.app.networklibrary.util.userId
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

class ChatGroupActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver{

    private var isLimitChat = 0
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat

    internal var mAdapter: ChatRecyclerAdapter? = null

    internal var toUserHeadIcon = ""
    internal var toUserName = ""
    internal var isGroup = false
    internal var conversationId: String = ""

    internal val mList: ArrayList<MessageBean> = ArrayList()

    private var city: String? = null

    /**
     * type picks red packet (0) or transfer (1). evenType must hold the receiving activity's
     * context hash as a string.
     */
    class SendHongbaoEvent {
        var info: RedPacketInfo? = null
        var type = 0
        var evenType: String = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {
        // Only the activity whose context hash matches evenType handles the event, so other open
        // chat screens ignore it.
        if (event.evenType == mContext.hashCode().toString()) {
            if (event.info != null) {
                // Type 0 sends a red packet as msgType 2 and type 1 a transfer as msgType 5. Any
                // other type, or a null info, sends nothing.
                when (event.type) {
                    0 -> requestSendHongbao(event.info!!, 2, "[红包信息]")
                    1 -> requestSendZhuanzhang(event.info!!, 5, "[转账信息]")
                }
            }
        }
    }

    /**红包*/
    internal fun requestSendHongbao(info: RedPacketInfo, msgType: Int, content: String) {

        if(!isAllowSendMessage()){
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage.createTxtSendMessage(StringUtil.encode(content), conversationId.toString())
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url

        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }

        messageExtBean.msgType = msgType
        messageExtBean.redPacketInfo = Gson().toJson(info)
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        // The chat type must be set before sendMessage, or the message goes out as the default
        // single chat.
        emMessage.chatType = messageChatType
        // Taken before the bean is added, so for msgType 2 it is the new bubble's position in
        // mList, which the callback uses to find it.
        val indexMsg = mList.size
        // The callback is set before sendMessage so that no status change is missed.
        emMessage.setMessageStatusCallback(SendHongbaoCallback(this, indexMsg, emMessage, msgType, info))
        // Only msgType 2 adds a bubble to the list. Other types still send the message but update
        // an existing red packet's status instead, with true passed only for msgType 4.
        if (msgType == 2) {
            val bean = MessageBean()
            bean.emMessage = emMessage
            bean.fromId = mContext.userId.toString()
            bean.fromHeadIcon = url
            bean.fromName = name
            // The bubble stores the same encoded text as the message body, so the local and sent
            // content match.
            bean.lastMessage = StringUtil.encode(content)
            bean.lastTime = emMessage.msgTime
            bean.msgType = msgType
            bean.redPacketInfo = info
            mList.add(bean)
            notifyDataSetChanged()

            if (mAdapter != null) {
                // itemCount - 1 scrolls to the last adapter row, which always exists here because
                // a bean was just added.
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

        } else {
            requestUpdateHongbaoStatus(info, msgType == 4)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**转账*/
    private fun requestSendZhuanzhang(info: RedPacketInfo, msgType: Int, content: String) {

        if(!isAllowSendMessage()){
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage.createTxtSendMessage(StringUtil.encode(content), conversationId.toString())
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url

        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }

        messageExtBean.msgType = msgType
        messageExtBean.transferInfo = Gson().toJson(info)
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        // This equals the new bean's index in mList when msgType is 5, because it is read before
        // the add.
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendZhuanzhangCallback(this, indexMsg, emMessage))
        // Only msgType 5 adds a bubble. Other types send and then update the transfer's status,
        // with true passed only for msgType 7.
        if (msgType == 5) {
            val bean = MessageBean()
            bean.emMessage = emMessage
            bean.fromId = mContext.userId.toString()
            bean.fromHeadIcon = url
            bean.fromName = name
            bean.lastMessage = StringUtil.encode(content)
            bean.lastTime = emMessage.msgTime
            bean.msgType = msgType
            bean.transferInfo = info
            mList.add(bean)
            notifyDataSetChanged()

            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

        } else {
            requestUpdateZhuanzhangStatus(info, msgType == 7)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**名片*/
    private fun requestSendMingpian(info: PersonInfoBean) {

        if(!isAllowSendMessage()){
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage.createTxtSendMessage(StringUtil.encode("[名片信息]"), conversationId.toString())
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url

        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }

        // No msgType is set on the card's extension, unlike red packets and transfers.
        messageExtBean.personInfo = Gson().toJson(info)
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        // Read before the add, so it indexes the new card bubble.
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendMingpianCallback(this, indexMsg))


        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.lastMessage = StringUtil.encode("[名片信息]")
        bean.lastTime = emMessage.msgTime
        bean.personInfoBean = info
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**位置信息*/
    private fun requestSendLocation(latitude: Double, longitude: Double, addressName: String) {

        if(!isAllowSendMessage()){
            return
        }

        showEmptyContentView()

        // The SDK's address argument here is the JSON passed in, not a plain name.
        val emMessage = EMMessage
                .createLocationSendMessage(latitude,
                        longitude, addressName, conversationId.toString())
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        // Read before the add, so it indexes the new location bubble.
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendLocationCallback(this, indexMsg))


        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.latitude = latitude
        bean.longitude = longitude
        bean.address = addressName
        bean.lastTime = emMessage.msgTime
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**语音信息*/
    private fun requestSendVoice(file: String, length: Int) {

        if (!isAllowSendMessage()) {
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage
                .createVoiceSendMessage(file, length, conversationId.toString())
        // A null message returns before any bubble is added, so a failed voice message leaves the
        // list unchanged.
        if(emMessage==null){
            mContext.showToast("发送失败")
            return
        }

        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")
        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        // Read after the null check and before the add, so it indexes this voice bubble.
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendVoiceCallback(this, indexMsg))

        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.voicePath = file
        bean.voiceSeconds = length
        bean.lastTime = emMessage.msgTime
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**图片信息*/
    private fun requestSendImg(file: String, isYuantu: Boolean = true) {

        if (!isAllowSendMessage()) {
            return
        }

        showEmptyContentView()

        // isYuantu, which defaults to true, is passed through unchanged to the SDK.
        val emMessage = EMMessage
                .createImageSendMessage(file, isYuantu, conversationId.toString())

        // On null the method returns with only a toast. No bubble is added and nothing is sent.
        if(emMessage==null){
            mContext.showToast("发送失败")
            return
        }

        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendImgCallback(this, indexMsg))

        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.imagePath = file
        bean.lastTime = emMessage.msgTime
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**视频信息*/
    private fun requestSendVideo(vodPath: String, thumbPath: String, length: Int) {

        if (!isAllowSendMessage()) {
            return
        }

        showEmptyContentView()

        // length is in milliseconds and is cut to whole seconds. Example: 15500 gives 15, and
        // anything under 1000 gives 0.
        val emMessage = EMMessage
                .createVideoSendMessage(vodPath, thumbPath, length / 1000, conversationId.toString())

        // On null the method returns with only a toast. No bubble is added and nothing is sent.
        if(emMessage==null){
            mContext.showToast("发送失败")
            return
        }

        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendVideoCallback(this, indexMsg))

        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.vodPath = vodPath
        bean.vodThumbPath = thumbPath
        // This uses the same truncated seconds as the message, so the bubble shows the duration
        // that was sent.
        bean.vodSeconds = length / 1000
        bean.lastTime = emMessage.msgTime
        mList.add(bean)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(bean), "环信")
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    private fun isAllowSendMessage(): Boolean {
        //判断是否可以发送
        return if (isLimitChat == 0||mList.isEmpty()) {
            true
        } else {

            //超过5条提示充值
            var kongCount = 0
            for (messageBean in mList) {
                // Entries with fromId "-999" or "-888", and msgType 1 entries, are excluded from
                // the quota.
                if (messageBean.fromId == "-999" || messageBean.fromId == "-888" || messageBean.msgType == 1) {
                    kongCount++
                }
            }

            // Sending stays allowed while the list is shorter than 5 plus the entries that don't
            // count. Example: 7 entries of which 3 are markers or msgType 1 gives 7 < 8, so
            // allowed; an eighth entry blocks it.
            val isAllow = mList.size < (5 + kongCount)
            if (!isAllow) {
                AppUtil.hideInput(mContext)
                val flAction = findViewById<FrameLayout>(R.id.flAction)
                if (flAction.visibility != View.GONE) {
                    flAction.visibility = View.GONE
                    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false
                }
                val messageBean = MessageBean()
                messageBean.lastTime = System.currentTimeMillis()
                // The "-888" marker adds one to both the size and the excluded count, so the next
                // call is still refused and the marker frees no extra slot.
                messageBean.fromId = "-888"
                mList.add(messageBean)
                notifyDataSetChanged()
                mContext.showToast("3条免费消息已用完，快去充值吧")
            }

            isAllow
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Only the activity whose context hash matches eventType sends the location.
        if (event.eventType == mContext.hashCode().toString()) {
            val addressName = event.addressName

            val latitude = event.latitude
            val longitude = event.longitude
            val address = event.address
            val province = event.addressProvince
            city = event.addressCity
            // A null city is stored as an empty string.
            city = city ?: ""
            val area = event.addressArea

            val gson = Gson()

            // The whole event, serialized to JSON, is sent as the location's address text. The
            // individual fields read above are not passed on separately.
            val msg = gson.toJson(event)
            requestSendLocation(latitude, longitude, msg)

        }
    }
}
