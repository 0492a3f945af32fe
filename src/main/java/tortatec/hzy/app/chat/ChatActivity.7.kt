package tortatec.hzy.app.chat

import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * Chat screen. Each send method appends a local row to mList, refreshes the list, then hands the
 * message to the chat SDK and updates the row's status from the SDK callback.
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * 是否是群聊
     */
    var isGroup = false

    /**
     * 适配器
     */
    var mAdapter: ChatRecyclerAdapter? = null

    /**
     * 对方用户头像
     */
    var toUserHeadIcon = ""

    /**
     * 对方用户名称
     */
    var toUserName = ""

    /**
     * 对方id
     */
    var conversationId = ""

    /**
     * 聊天类型
     */
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat

    /**
     * 数据集合
     */
    val mList = ArrayList<MessageBean>()

    /**
     * Posted to ask a chat page to send a red packet or transfer. evenType holds the hashCode of
     * the page that should handle it.
     */
    class SendHongbaoEvent {
        var info: RedPacketInfo?=null
        var type=0//0-发红包  1-转账
        var evenType=""//接收事件的页面的hashCode
    }

    /**
     * 发送文本消息
     */
    private fun requestSendText(str: String) {
        // When sending is not allowed, the message is still built and shown with msgType -10. It
        // goes to requestImportMessage instead of chatManager, and requestDisallowMsgInfo adds its
        // notice.
        if (!isAllowSendMessage()) {
            // The banned-word check runs before anything is shown or built, so a rejected text
            // leaves the list and input untouched.
            if (MinganciUtil.isContainMinganci(mContext, str)) {
                mContext.showToast("含有违禁词，请重新输入")
                return
            }

            showEmptyContentView()
            // The body is encoded with StringUtil.encode, and the row's lastMessage uses the same
            // encoding.
            val message = EMMessage.createTxtSendMessage(StringUtil.encode(str), conversationId.toString())
            val extBean = MessageExtBean()
            extBean.userName = getName(this)
            extBean.userHeadIcon = getUrl(this)
            extBean.msgType = -10
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
            val attr = toJsonMessageExt(extBean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            // The chat type comes from messageChatType, so the same builder serves one-to-one and
            // group chats.
            message.chatType = messageChatType


            val bean = MessageBean()
            bean.emMessage = message
            bean.fromId = getUserId(mContext).toString()
            bean.fromHeadIcon = getUrl(this)
            bean.fromName = getName(this)
            bean.lastMessage = StringUtil.encode(str)
            bean.lastTime = message.msgTime
            bean.msgType = -10
            mList.add(bean)

            requestDisallowMsgInfo()
            notifyDataSetChanged()
            // Scrolls to the newly appended last row. This is skipped while no adapter exists.
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

            // Clears the input only after its text and mentions have been read into the message.
            findViewById<MsgEditText>(R.id.chat_edit).setText("")

            requestImportMessage(message)
            return
        }

        if (MinganciUtil.isContainMinganci(mContext, str)) {
            mContext.showToast("含有违禁词，请重新输入")
            return
        }

        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(str), conversationId.toString())
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        val atUserIds=findViewById<MsgEditText>(R.id.chat_edit).userIdString
        val atUserNames=findViewById<MsgEditText>(R.id.chat_edit).userNameString

        val listAteInfo=ArrayList<MessageExtBean.AteInfoBean>()
        // Group messages carry the group's icon and name plus any mentions. One-to-one messages
        // carry the peer's icon and name.
        if (isGroup){
            if (!atUserIds.isNullOrEmpty()&&!atUserNames.isNullOrEmpty()){
                // The ids and names strings are comma-separated and paired by position. For
                // example, "3,7" with "Ann,Bo" gives [{3, Ann}, {7, Bo}]. Each id must parse as
                // Int, and there must be at least as many names as ids.
                val ateIds=atUserIds.split(",")
                val ateNames=atUserNames.split(",")
                ateIds.forEachIndexed { index, s ->
                    val bean=MessageExtBean.AteInfoBean()
                    bean.userId=s.toInt()
                    bean.userName=ateNames[index]
                    listAteInfo.add(bean)
                }
                val ateJson=Gson().toJson(listAteInfo)
                extBean.ateInfo=ateJson
            }

            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        }else{
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }

        val attr = toJsonMessageExt(extBean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        message.chatType = messageChatType
        // The callbacks below look up the row by this position, which is where the bean appended
        // further down will sit in mList. Rows must not be inserted or removed ahead of it while
        // the send is pending.
        val index = mList.size
        // The status callback is attached before sendMessage below, so no status change is missed.
        message.setMessageStatusCallback(object : EMCallBack {

            override fun onSuccess() {
                // Status callbacks switch to the main thread before touching the list or adapter.
                // sendStatus 0 marks the row as delivered.
                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mAdapter!!.datas[index]
                    msg.sendStatus = 0
                    notifyDataSetChanged()
                }

            }

            override fun onProgress(progress: Int, status: String?) {

            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("$code----------$error")
                // Code 521 is handled as a banned-word rejection: the pending row is removed and
                // the same toast as the local check is shown.
                if (code == 521) {
                    GlobalScope.launch(Dispatchers.Main) {
                        mList.removeAt(index)
                        notifyDataSetChanged()

                        mContext.showToast("含有违禁词，请重新输入")
                    }
                    return
                }

                // Skips the status update when the list has shrunk below the captured position.
                if (index >= mList.size) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mAdapter!!.datas[index]
                    // sendStatus 2 marks the row as failed.
                    msg.sendStatus = 2
                    notifyDataSetChanged()
                }
            }
        })

        val bean = MessageBean()
        bean.emMessage = message
        bean.fromId = getUserId(mContext).toString()
        bean.fromHeadIcon = getUrl(this)
        bean.fromName = getName(this)
        bean.lastMessage = StringUtil.encode(str)
        bean.lastTime = message.msgTime
        bean.listAte=listAteInfo
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {
        // Only the page whose hashCode the event carries handles it. Other open chat pages ignore
        // it.
        if(event.evenType!=mContext.hashCode().toString()){
            return
        }

        val info=event.info?:return
        // Type 0 goes out as a red packet with msgType 2. Type 1 goes out as a transfer with
        // msgType 5.
        if (event.type==0){
            requestSendHongbao(info, 2, "[红包信息]")
        }else if(event.type==1){
            requestSendZhuanzhang(info, 5, "[转账信息]")
        }
    }

    /**
     * 发送红包
     */
    fun requestSendHongbao(info: RedPacketInfo, msgType: Int, text: String) {
        // When sending is not allowed, no red packet message is built. Only the not-allowed notice
        // is added and shown.
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }
            return
        }

        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(text), conversationId.toString())
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        extBean.msgType = msgType
        // The packet info is stored in the extension as JSON and kept as an object on the local
        // row.
        extBean.redPacketInfo = Gson().toJson(info)
        val attr = toJsonMessageExt(extBean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        message.chatType = messageChatType
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {

            override fun onError(code: Int, error: String?) {
                LogUtil.show("$code----------$error")
                if (index >= mList.size) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mAdapter!!.datas[index]
                    msg.sendStatus = 2
                    notifyDataSetChanged()
                }
            }

            override fun onSuccess() {
                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mAdapter!!.datas[index]
                    msg.sendStatus = 0
                    notifyDataSetChanged()

                    // After a successful send, msgType 2 updates the packet status with false and
                    // msgType 4 with true.
                    if (msgType == 2){
                        requestUpdateHongbaoStatus(info, false)
                    }else if (msgType==4){
                        requestUpdateHongbaoStatus(info, true)
                    }
                }
            }

            override fun onProgress(progress: Int, status: String?) {

            }
        })

        // Only msgType 2 appends a new row. Any other msgType updates the existing packet's status
        // instead of adding a row, passing true only for 4.
        if (msgType == 2) {
            val bean = MessageBean()
            bean.emMessage = message
            bean.fromId = getUserId(mContext).toString()
            bean.fromHeadIcon = getUrl(this)
            bean.fromName = getName(this)
            bean.lastMessage = StringUtil.encode(text)
            bean.lastTime = message.msgTime
            bean.msgType = msgType
            bean.redPacketInfo = info
            mList.add(bean)
            notifyDataSetChanged()

            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }
        }else{
            requestUpdateHongbaoStatus(info, if(msgType==4){ true } else false)
        }

        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 发送转账
     */
    private fun requestSendZhuanzhang(info: RedPacketInfo, msgType: Int, text: String) {
        // When sending is not allowed, no transfer message is built. Only the not-allowed notice
        // is shown.
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }
            return
        }

        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(text), conversationId.toString())
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        extBean.msgType = msgType
        extBean.transferInfo = Gson().toJson(info)
        val attr = toJsonMessageExt(extBean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        message.chatType = messageChatType
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {

            override fun onError(code: Int, error: String?) {
                LogUtil.show("$code----------$error")
                if (index >= mList.size) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mAdapter!!.datas[index]
                    msg.sendStatus = 2
                    notifyDataSetChanged()
                }
            }

            override fun onSuccess() {
                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mAdapter!!.datas[index]
                    msg.sendStatus = 0
                    notifyDataSetChanged()
                }
            }

            override fun onProgress(progress: Int, status: String?) {

            }
        })

        // Only msgType 5 appends a new row. Any other msgType updates the transfer status instead,
        // passing true only for 7.
        if (msgType == 5) {
            val bean = MessageBean()
            bean.emMessage = message
            bean.fromId = getUserId(mContext).toString()
            bean.fromHeadIcon = getUrl(this)
            bean.fromName = getName(this)
            bean.lastMessage = StringUtil.encode(text)
            bean.lastTime = message.msgTime
            bean.msgType = msgType
            bean.transferInfo = info
            mList.add(bean)
            notifyDataSetChanged()

            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }
        }else{
            requestUpdateZhuanzhangStatus(info, if(msgType==7){ true } else false)
        }

        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**发送名片*/
    private fun requestSendMingpian(info: PersonInfoBean) {
        // Follows the same not-allowed path as text: the card is built with msgType -10, shown,
        // and passed to requestImportMessage rather than sent.
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            val message = EMMessage.createTxtSendMessage(StringUtil.encode("[名片信息]"), conversationId.toString())
            val extBean = MessageExtBean()
            extBean.userName = getName(this)
            extBean.userHeadIcon = getUrl(this)
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
            extBean.msgType = -10
            extBean.personInfo = Gson().toJson(info)
            val attr = toJsonMessageExt(extBean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            message.chatType = messageChatType


            val bean = MessageBean()
            bean.emMessage = message
            bean.fromId = getUserId(mContext).toString()
            bean.fromHeadIcon = getUrl(this)
            bean.fromName = getName(this)
            bean.msgType = -10
            bean.lastMessage = StringUtil.encode("[名片信息]")
            bean.lastTime = message.msgTime
            bean.personInfoBean = info
            mList.add(bean)

            requestDisallowMsgInfo()
            notifyDataSetChanged()
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

            requestImportMessage(message)
            return
        }

        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode("[名片信息]"), conversationId.toString())
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        extBean.personInfo = Gson().toJson(info)
        val attr = toJsonMessageExt(extBean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        message.chatType = messageChatType
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {

            override fun onError(code: Int, error: String?) {
                LogUtil.show("$code----------$error")
                if (index >= mList.size) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mAdapter!!.datas[index]
                    msg.sendStatus = 2
                    notifyDataSetChanged()
                }
            }

            override fun onSuccess() {
                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mAdapter!!.datas[index]
                    msg.sendStatus = 0
                    notifyDataSetChanged()
                }
            }

            override fun onProgress(progress: Int, status: String?) {

            }
        })

        val bean = MessageBean()
        bean.emMessage = message
        bean.fromId = getUserId(mContext).toString()
        bean.fromHeadIcon = getUrl(this)
        bean.fromName = getName(this)
        bean.lastMessage = StringUtil.encode("[名片信息]")
        bean.lastTime = message.msgTime
        bean.personInfoBean = info
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        EMClient.getInstance().chatManager().sendMessage(message)
    }

}
