package tortatec.hzy.app.chat

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.ChatComparator
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ChatRecyclerData
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.WebViewActivity
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.sort.ContactListFragment

class ChatGroupActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {


    val mList = ArrayList<MessageBean>() //消息列表内容
    private val pageSize: Int = 0 //每页条数
    var allMsgCount: Int = 0 //总计消息条数

    private var chatRecyclerData: ChatRecyclerData? = null
    var isGroup: Boolean = false
    var isKefu: Boolean = false
    var mAdapter: ChatRecyclerAdapter? = null
    var toUserName: String? = ""
    var conversationId: String = ""
    private var conversationType: String = "c_"
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat


    private lateinit var messageListTemp: ArrayList<MessageBean> //消息缓存列表
    private lateinit var messageList: ArrayList<EMMessage>//消息列表


    class RefreshChatEvent {
        var emMessage: EMMessage? = null
        var toId: String? = null
        var lastMessage: String? = null
        var dataInfoBean: DataInfoBean? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        // The event carries the hash of the activity that posted it, so only this instance reacts
        // and other open chat screens ignore it.
        if (event.eventType == mContext.hashCode().toString()) {
            // A nonzero objectId means the link points to a user profile. Otherwise the name field
            // holds the link, and null becomes an empty URL.
            if (event.objectId != 0) {
                UserInfoActivity.newInstance(mContext, event.objectId)
            } else {
                val url = event.name ?: ""
                WebViewActivity.newInstance(mContext, url, "")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerData.CollectMessageEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            event.info?.let {
                // Checks run in priority order: voice, then video, then image, and plain text
                // last. The final argument is the kind: 1 voice, 3 video, 2 image, 0 text.
                if (!it.remoteVoicePath.isNullOrEmpty() || it.voiceSeconds > 0) {
                    requestCollect(
                        null,
                        it.remoteVoicePath,
                        it.voiceSeconds,
                        it.fromName,
                        it.fromId.toInt(),
                        1
                    )
                } else if (!it.remoteVodPath.isNullOrEmpty() || it.vodSeconds > 0) {
                    requestCollect(
                        null,
                        it.remoteVodPath,
                        it.vodSeconds,
                        it.fromName,
                        it.fromId.toInt(),
                        3
                    )
                } else if (!it.imagePath.isNullOrEmpty()) {
                    requestCollect(null, it.imagePath, null, it.fromName, it.fromId.toInt(), 2)
                } else {
                    requestCollect(
                        StringUtil.decode(it.lastMessage),
                        null,
                        null,
                        it.fromName,
                        it.fromId.toInt(),
                        0
                    )
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            // Only selectType 2 becomes mentions. The first selected person gets an empty ateValue
            // and every later one gets "@".
            if (event.selectType == 2) {
                event.list?.let {
                    if (it.isNotEmpty()) {
                        for ((index, info) in it.withIndex()) {
                            if (index == 0) {
                                ateData(info, "")
                            } else {
                                ateData(info, "@")
                            }
                        }
                    }
                }
            }
        }
    }

    private fun ateData(personInfoBean: PersonInfoBean, ateValue: String) {
        // This is posted with this activity's hash and type 6, so it comes back through
        // eventInfo(PublishEvent), which inserts the mention span into chat_edit.
        val event = PublishEvent()
        event.eventType = mContext.hashCode().toString()
        event.type = 6
        event.ateName = personInfoBean.nickname
        event.ateId = personInfoBean.userId
        event.ateValue = ateValue
        EventBus.getDefault().post(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            when (event.type) {
                6 -> {
                    findViewById<MsgEditText>(R.id.chat_edit)
                        .addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
                }
                7 -> {
                    requestSendMingpian(event.personInfoBean)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshChatEvent) {
        // This is matched by conversation id, not by the activity hash. Any screen showing this
        // conversation appends the message as sent by the current user.
        if (event.toId == conversationId) {
            val bean = MessageBean()
            event.emMessage?.let {
                bean.emMessage = it
                bean.fromId = mContext.getUserId().toString()
                bean.fromHeadIcon = getUrl()
                bean.fromName = getName()
                bean.lastMessage = event.lastMessage
                bean.lastTime = it.msgTime
                bean.dataInfoBean = event.dataInfoBean
                mList.add(bean)
                notifyDataSetChanged()
                mAdapter?.apply {
                    findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(this.itemCount - 1)
                }
            }
        }
    }

    private fun stopPlay() {
        chatRecyclerData?.stopPlay()
    }


    override fun onBackPressed() {
        val flAction = findViewById<FrameLayout>(R.id.flAction)
        // While the action panel is open, Back only closes it and clears both toggle buttons. A
        // second Back leaves the screen.
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate so these fields are already set when it runs.
        // A missing conversationId or conversationType throws NullPointerException.
        toUserName = intent.getStringExtra("nameTitle")
        conversationId = intent.getStringExtra("conversationId")!!
        conversationType = intent.getStringExtra("conversationType")!!
        // "-666" marks the kefu conversation, and "gc_" selects group chat. Any other type is
        // treated as a one-to-one chat.
        isKefu = (conversationId == "-666")
        messageChatType =
                if (conversationType == "gc_")
                    EMMessage.ChatType.GroupChat
                else
                    EMMessage.ChatType.Chat
        isGroup = (conversationType == "gc_")
        super.onCreate(savedInstanceState)
    }


    /////////////////tool//////////////////
    private fun notifyDataSetChanged() {
        // This posts to the UI thread, so it may be called from any thread.
        mContext.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun initData() {
        // retry repeats the same requests but does not show the loading view again.
        showEmptyLoading()
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }

    override fun retry() {
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }

    private fun requestChatList(isFirst: Boolean) {
        if (isFirst) {
            // A first load resets paging to page 0 before reading the local database.
            setPageNum(0)
        }
        queryDB(isFirst)
    }

    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        val conversationTemp = EMClient.getInstance().chatManager().getConversation(conversationId)
        if (conversationTemp != null) {
            allMsgCount = conversationTemp.allMsgCount //获取此会话的消息数量
            // Opening the conversation resets its unread count to zero.
            conversationTemp.markAllMessagesAsRead() //指定会话消息未读数清零
            var startId = ""
            // messageList holds only the batch from this call, never earlier pages.
            messageList.clear()
            if (isFirst) { //第一次加载
                // allMessages holds what the SDK already has in memory. A first load tops that up
                // from the database with older messages, starting before the oldest one held.
                val msgTemp = conversationTemp.allMessages ?: arrayListOf()
                messageList.addAll(msgTemp)
                val msgCount = messageList.size
                if (msgCount < conversationTemp.allMsgCount && msgCount < pageSize) {
                    if (messageList.isNotEmpty()) {
                        startId = messageList[0].msgId
                    }
                    messageList.addAll(
                        conversationTemp.loadMoreMsgFromDB(
                            startId,
                            pageSize - msgCount
                        ) ?: arrayListOf()
                    )
                }
            } else { //非第一次加载
                val msgTemp = conversationTemp.allMessages ?: arrayListOf()
                if (msgTemp.isNotEmpty()) {
                    // A later page loads messages older than the oldest one held in memory.
                    startId = msgTemp[0].msgId
                }
                messageList.addAll(conversationTemp.loadMoreMsgFromDB(startId, pageSize) ?: arrayListOf())
            }
            messageListTemp.clear()
            messageList.forEach { message ->
                dealMessage(message, messageListTemp, false)
            }
            // Database batches are not assumed to be in display order, so the converted batch is
            // sorted here.
            messageListTemp.sortWith(ChatComparator())

            // This is the last page once shown plus newly loaded messages equal the total. For
            // example, 40 shown + 10 loaded with allMsgCount 50 gives the last page.
            setLastPage(mList.size + messageListTemp.size == allMsgCount)
        }

        // Pull-to-refresh loads older messages, so it is turned off on the last page. This also
        // runs when the conversation is null, using the previous isLastPage.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(!isLastPage)
    }


    internal fun getConversationExt(json: String?): ConversationExtBean? {
        // Text with no '{' cannot hold an object, so it returns null without calling Gson.
        // Malformed JSON is caught and also gives null.
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<ConversationExtBean>(json, object : TypeToken<ConversationExtBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageAteInfoExt(json: String?): ArrayList<MessageExtBean.AteInfoBean>? {
        // This expects an array of objects. An empty "[]" returns null rather than an empty list.
        return if (json.isNullOrEmpty() || !json.contains("[") || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<ArrayList<MessageExtBean.AteInfoBean>>(json, object : TypeToken<ArrayList<MessageExtBean.AteInfoBean>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageExt(json: String?): MessageExtBean? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<MessageExtBean>(json, MessageExtBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageExtJson(message: EMMessage?): String {
        if (message == null)
            return ""
        // A message without the "isMsgExt" attribute gives an empty string, which the ext parsers
        // turn into null.
        return message.getStringAttribute("isMsgExt", "")
    }

    private fun getMessagePersonExt(json: String?): PersonInfoBean? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<PersonInfoBean>(json, PersonInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageDataInfoExt(json: String?): DataInfoBean? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<DataInfoBean>(json, DataInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<GiftListInfoBean.GiftListBean>(json, GiftListInfoBean.GiftListBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageRedPacketInfoExt(json: String?): RedPacketInfo? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<RedPacketInfo>(json, RedPacketInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun toJsonMessageExt(info: MessageExtBean): String {
        return Gson().toJson(info)
    }

    private fun toJsonRedPacketExt(info: RedPacketInfo): String {
        return Gson().toJson(info)
    }


    private fun getChatMessage(msgId: String?): EMMessage? {
        // Null or empty ids return null without querying the SDK.
        if (msgId.isNullOrEmpty())
            return null
        return EMClient.getInstance().chatManager().getMessage(msgId)
    }

    private fun updateChatMessage(it: EMMessage) {
        EMClient.getInstance().chatManager().updateMessage(it)
    }

    private fun messageSetAttr(message: EMMessage, json: String) {
        // This uses the same "isMsgExt" key that getMessageExtJson reads. The change is kept only
        // after updateChatMessage stores the message.
        message.setAttribute("isMsgExt", json)
    }


}
