package tortatec.hzy.app.chat

import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    //是否是群聊
    var isGroup: Boolean = false
    //要聊天的用户名或者群聊的id
    var conversationId = ""
    //对方的头像
    var toUserHeadIcon = ""
    //对方的昵称
    var toUserName = ""
    //消息的类型
    private var messageChatType = EMMessage.ChatType.Chat
    //消息界面的数据源
    val mList = ArrayList<MessageBean>()
    //聊天界面适配器
    var mAdapter: ChatRecyclerAdapter? = null

    private var city: String? = null
    private var isLimitChat = 0

    //发送位置消息
    private fun requestSendLocation(latitude: Double, longitude: Double, address: String) {
        // When the limit blocks sending, the message is tagged with msgType -10 and passed to
        // requestImportMessage instead of sendMessage, so it gets no status callback.
        // requestDisallowMsgInfo runs once the item is in mList. The return keeps the normal send
        // path below from running.
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            val message = EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId)

            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            bean.msgType = -10
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.latitude = latitude
            data.longitude = longitude
            data.address = address
            data.msgType = -10
            data.lastTime = message.msgTime
            mList.add(data)
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            mAdapter?.apply {
                // itemCount - 1 is the item just appended, so the list scrolls to the newest
                // message.
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //开始导入消息
            requestImportMessage(message)
            return
        }else{
            showEmptyContentView()
            val message = EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId)

            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            // Group chats carry the name and icon in the group fields, and one-to-one chats carry
            // them in the recipient fields.
            if (isGroup) {
                bean.groupHeadIcon = toUserHeadIcon
                bean.groupName = toUserName
            } else {
                bean.toUserHeadIcon = toUserHeadIcon
                bean.toUserName = toUserName
            }
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType
            // Read before mList.add, so it equals the index the new item takes. With 7 items
            // already in the list it is 7, and both status callbacks refresh position 7.
            val messageListSize = mList.size
            //发送状态变化时刷新该条消息
            message.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    // The callback is not guaranteed to arrive on the main thread, so the adapter
                    // refresh is posted to the UI thread.
                    runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
                }

                override fun onError(code: Int, error: String?) {
                    runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
                }

                override fun onProgress(progress: Int, status: String?) {
                }
            })

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.latitude = latitude
            data.longitude = longitude
            data.address = address
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            mAdapter?.apply {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //发送消息
            EMClient.getInstance().chatManager().sendMessage(message)
        }

    }

    //发送语音
    private fun requestSendVoice(path: String, length: Int){
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            val message = EMMessage.createVoiceSendMessage(path, length, conversationId)
            // On a null message a toast is shown and the method returns before anything is added
            // to mList.
            if(message == null){
                showToast(mContext, "发送失败")
                return
            }
            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
            bean.msgType = -10
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.msgType = -10
            data.voicePath = path
            data.voiceSeconds = length
            data.lastTime = message.msgTime
            mList.add(data)
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            mAdapter?.apply {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //开始导入消息
            requestImportMessage(message)
            return
        }
        showEmptyContentView()
        val message = EMMessage.createVoiceSendMessage(path, length, conversationId)
        // On a null message nothing is added to mList and nothing is sent.
        if(message == null){
            showToast(mContext, "发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if (isGroup) {
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        } else {
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val attr = toJsonMessageExt(bean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        //设置聊天类型
        message.chatType = messageChatType
        val messageListSize = mList.size
        //发送状态变化时刷新该条消息
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onError(code: Int, error: String?) {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })

        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.voicePath = path
        data.voiceSeconds = length
        data.lastTime = message.msgTime
        mList.add(data)
        notifyDataSetChanged()
        mAdapter?.apply {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送图片
    private fun requestSendImg(path: String, isYuan: Boolean = true){
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            val message = EMMessage.createImageSendMessage(path, isYuan, conversationId)
            if(message == null){
                showToast(mContext, "发送失败")
                return
            }
            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
            bean.msgType = -10
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.imagePath = path
            data.msgType = -10
            data.lastTime = message.msgTime
            mList.add(data)
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            mAdapter?.apply {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //开始导入消息
            requestImportMessage(message)
            return
        }
        showEmptyContentView()
        val message = EMMessage.createImageSendMessage(path, isYuan, conversationId)
        if(message == null){
            showToast(mContext, "发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if (isGroup) {
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        } else {
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val attr = toJsonMessageExt(bean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        //设置聊天类型
        message.chatType = messageChatType
        val messageListSize = mList.size
        //发送状态变化时刷新该条消息
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onError(code: Int, error: String?) {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })

        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.imagePath = path
        data.lastTime = message.msgTime
        mList.add(data)
        notifyDataSetChanged()
        mAdapter?.apply {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送视频
    private fun requestSendVideo(path: String, thumb: String, second: Int) {
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            // Treats second as milliseconds, and integer division truncates. For example, 2500
            // becomes 2, and anything under 1000 becomes 0.
            val msgSecond = second / 1000
            val message = EMMessage.createVideoSendMessage(path, thumb, msgSecond, conversationId)
            if(message == null){
                showToast(mContext, "发送失败")
                return
            }
            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
            bean.msgType = -10
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.vodPath = path
            data.vodThumbPath = thumb
            data.vodSeconds = msgSecond
            data.lastTime = message.msgTime
            data.msgType = -10
            mList.add(data)
            requestDisallowMsgInfo()
            LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(data), "环信")
            notifyDataSetChanged()
            mAdapter?.apply {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //开始导入消息
            requestImportMessage(message)
            return
        }
        showEmptyContentView()
        // Same truncation as the limited path: 999 ms gives 0 seconds.
        val msgSecond = second / 1000
        val message = EMMessage.createVideoSendMessage(path, thumb, msgSecond, conversationId)
        if(message == null){
            showToast(mContext, "发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if (isGroup) {
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        } else {
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val attr = toJsonMessageExt(bean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        //设置聊天类型
        message.chatType = messageChatType
        val messageListSize = mList.size
        //发送状态变化时刷新该条消息
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onError(code: Int, error: String?) {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })

        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.vodPath = path
        data.vodThumbPath = thumb
        data.vodSeconds = msgSecond
        data.lastTime = message.msgTime
        mList.add(data)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(data), "环信")
        notifyDataSetChanged()
        mAdapter?.apply {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //间隔前3条才能聊天
    private fun isAllowSendMessage(): Boolean = if(isLimitChat == 0){
            // An isLimitChat of 0 turns the limit off, so every send is allowed.
            true
        }else{
            // Counts items in mList whose fromId is the current user, of any message type,
            // including ones that were blocked earlier.
            var count = 0
            if(mList.isNotEmpty()){
                run chatList@ {
                    mList.forEach {
                        if(it.fromId == getUserId(mContext).toString()){
                            count++
                            if(count >= 3){
                                // Leaves the run block, which ends the forEach early, so count
                                // never goes above 3.
                                return@chatList
                            }
                        }
                    }
                }
                // Sending stays allowed while fewer than 3 own items are found. With 2, the next
                // send goes out. After it is added the count reaches 3, and every later send is
                // blocked.
                count < 3
            }else{
                // An empty list means nothing has been sent yet, so sending is allowed.
                true
            }
        }

    //收到位置地址信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Only events whose eventType equals this context's hash are handled, so location results
        // posted for other screens are ignored.
        if(event.eventType == mContext.hashCode().toString()){
            val name = event.addressName
            val latitude = event.latitude
            val longitude = event.longitude
            val address = event.address
            val addressProvince = event.addressProvince
            // A null city is stored as an empty string.
            city = event.addressCity?:""
            val addressArea = event.addressArea
            val gson = Gson()
            val data = gson.toJson(event)
            // The address argument is the whole event serialized as JSON, not event.address. Both
            // the message and the list item therefore carry every event field.
            requestSendLocation(latitude, longitude, data)
        }

    }

    /**
     * Always throws, so the declared Throwable is never returned.
     */
    private fun error(message: String): Throwable {
        throw Exception(message)
    }

}
