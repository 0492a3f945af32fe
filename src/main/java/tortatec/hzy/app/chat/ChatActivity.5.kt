package tortatec.hzy.app.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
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
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import java.util.Collections
import kotlinx.android.synthetic.main.yl_activity_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.WebViewActivity
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.sort.ContactListFragment

// Event handlers, lifecycle overrides, message loading and the parsing of message extension JSON.
// Declared in other parts of the class and used here:
//   private fun requestIsMoshengren()
//   private fun requestConversationInfo()
//   fun dealMessage(message: EMMessage, list: ArrayList<MessageBean>, z: Boolean) (z has a default value)
//   private fun requestSendMingpian(info: PersonInfoBean)
//   private fun requestCollect(content: String?, url: String?, duration: Int?, targetUserName: String, targetUserId: Int, type: Int)
//   companion object (newInstance)
class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var toUserName: String? = ""
    var conversationId = ""
    private var isKefu = false
    private var conversationType = "c_"//会话类型 c_ = 单聊 ， gc_ = 群聊
    private var messageChatType = EMMessage.ChatType.Chat
    val mList = arrayListOf<MessageBean>()
    private val pageSize = 0 //一页最大数量
    private lateinit var messageListTemp: ArrayList<MessageBean>
    private lateinit var messageList: ArrayList<EMMessage>
    private  var allMsgCount = 0
    var isGroup = false

    /**
     * 动态刷新预览
     */
    class RefreshChatEvent {
        var toId: String? = null
        var emMessage: EMMessage? = null
        var lastMessage: String? = null
        var dataInfoBean: DataInfoBean? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        // EventBus is app-wide, so the event's eventType is matched against this screen's context
        // hash. Events tagged for another open chat are ignored.
        if (event.eventType == mContext.hashCode().toString()) {
            //网络
            if (event.objectId == 0) {
                WebViewActivity.newInstance(mContext, event.name ?: "", "")
            } else {
                //用户
                UserInfoActivity.newInstance(mContext, event.objectId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerData.CollectMessageEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            val info = event.info
            if (info != null) {
                when {
                    // The order matters. Voice is checked first, then video, then image, and
                    // anything else is saved as decoded text. The last argument is the type code:
                    // 1 voice, 3 video, 2 image, 0 text. fromId must be numeric, or toInt()
                    // throws.
                    info.remoteVoicePath.isNullOrEmpty().not() || info.voiceSeconds > 0 -> {
                        requestCollect(null, info.remoteVoicePath, info.voiceSeconds, info.fromName, info.fromId.toInt(), 1)
                    }
                    info.remoteVodPath.isNullOrEmpty().not() || info.vodSeconds > 0 -> {
                        requestCollect(null, info.remoteVodPath, info.vodSeconds, info.fromName, info.fromId.toInt(), 3)
                    }
                    info.imagePath.isNullOrEmpty().not() -> {
                        requestCollect(null, info.imagePath, null, info.fromName, info.fromId.toInt(), 2)
                    }
                    else -> {
                        requestCollect(StringUtil.decode(info.lastMessage), null, null, info.fromName, info.fromId.toInt(), 0)
                    }
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.selectType == 2) {
                //通讯录@消息
                event.list?.let {
                    if (it.isNotEmpty())
                        for (i in it.indices) {
                            val info = it[i]
                            // Every selected contact becomes an @ span. The first gets an empty
                            // ate value and each later one gets "@".
                            if (i == 0)
                                ateData(info, "")
                            else
                                ateData(info, "@")
                        }
                }
            }
        }
    }

    /**
     * Posts a type 6 PublishEvent tagged with this screen's hash, so eventInfo(PublishEvent) below
     * inserts the span into chat_edit.
     */
    private fun ateData(info: PersonInfoBean, ate: String?) {
        val publishEvent = PublishEvent()
        publishEvent.eventType = mContext.hashCode().toString()
        publishEvent.type = 6
        publishEvent.setAteName(info.nickname)
        publishEvent.setAteId(info.userId)
        publishEvent.setAteValue(ate)
        EventBus.getDefault().post(publishEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.type == 6) {
                //发送@信息
                chat_edit.addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
            } else if (event.type == 7) {
                //发送名片
                requestSendMingpian(event.personInfoBean!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshChatEvent) {
        // Only messages for the conversation currently shown are appended. The bean is filled in
        // with the current user as sender, and nothing is added when emMessage is null.
        if (event.toId == conversationId) {
            val bean = MessageBean()
            event.apply {
                if (emMessage != null) {
                    bean.emMessage = emMessage
                    bean.fromId = getUserId(mContext).toString()
                    bean.fromHeadIcon = getUrl(this@ChatActivity)
                    bean.fromName = getName(this@ChatActivity)
                    bean.lastMessage = lastMessage
                    bean.lastTime = emMessage!!.msgTime
                    bean.dataInfoBean = dataInfoBean
                    mList.add(bean)
                    notifyDataSetChanged()
                    mAdapter?.let {
                        // Scrolls to the newly appended last item.
                        recycler_view.smoothScrollToPosition(it.itemCount - 1)
                    }
                }
            }

        }
    }

    private fun stopPlay() {
        chatRecyclerData?.stopPlay()
    }

    override fun onBackPressed() {
        // Back first closes the open action panel and clears the emoji and add icons. Only a
        // second press leaves the screen.
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are already set for anything
        // that call triggers. conversationId and conversationType must be present, or !! throws.
        intent.getStringExtra("nameTitle").apply {
            toUserName = this
        }
        intent.getStringExtra("conversationId")!!.apply {
            conversationId = this
        }
        intent.getStringExtra("conversationType")!!.apply {
            conversationType = this
        }
        // isKefu is true only for the conversationId "-666". "gc_" selects group chat, and any
        // other type means single chat.
        isKefu = conversationId == "-666"
        messageChatType = if (conversationType == "gc_") EMMessage.ChatType.GroupChat else EMMessage.ChatType.Chat
        isGroup = conversationType == "gc_"
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            intent.getStringExtra("nameTitle").apply {
                toUserName = this
            }
            // This must be computed before conversationId is overwritten below.
            val isSame = intent.getStringExtra("conversationId") == conversationId
            LogUtil.show("conversationId:${conversationId}====intent.getStringExtra(conversationId):${intent.getStringExtra("conversationId")}", "请求chat")
            intent.getStringExtra("conversationId")!!.apply {
                conversationId = this
            }
            intent.getStringExtra("conversationType")!!.apply {
                conversationType = this
            }
            isKefu = conversationId == "-666"
            messageChatType = if (conversationType == "gc_") EMMessage.ChatType.GroupChat else EMMessage.ChatType.Chat
            isGroup = conversationType == "gc_"

            // A different conversation restarts the screen without animation, using the new
            // extras. The same conversation only refreshes the fields.
            if (isSame.not()){
                finish()
                overridePendingTransition(0, 0)
                newInstance(mContext,toUserName,conversationId,conversationType)
            }
        }
    }


    var mAdapter: ChatRecyclerAdapter? = null
    private var chatRecyclerData: ChatRecyclerData? = null

    fun notifyDataSetChanged() {
        // Posted to the UI thread, so this can be called from callbacks on other threads.
        mContext.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }


    private fun initData() {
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
        // A first load restarts paging at page 0.
        if (isFirst) pageNum = 0
        queryDB(isFirst)
    }


    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        EMClient.getInstance().chatManager().getConversation(conversationId).apply {
            if (this != null) {
                // Inside apply, the bare allMsgCount is the conversation's count, so
                // this@ChatActivity is needed to assign the field.
                this@ChatActivity.allMsgCount = allMsgCount
                markAllMessagesAsRead() //全部标为已读
                // messageList holds only the batch from this call. messageListTemp is rebuilt from
                // it below.
                messageList.clear()
                if (isFirst) {
                    //获取conversation所有的消息 / 加载更多消息
                    messageList.addAll(allMessages ?: arrayListOf())
                    var mAddCount = messageList.size
                    if (mAddCount < allMsgCount && mAddCount < pageSize) {
                        messageList.addAll(loadMoreMsgFromDB(if (messageList.isNotEmpty()) messageList[0].msgId else "", pageSize - mAddCount)
                                ?: arrayListOf())
                    }

                } else {
                    // Loading more is anchored at the first message held by the conversation, with
                    // "" when it holds none.
                    messageList.addAll(loadMoreMsgFromDB(allMessages?.let {
                        if (it.isNotEmpty())
                            it[0].msgId
                        else ""
                    } ?: "", pageSize)
                            ?: arrayListOf())
                }

                messageListTemp.clear()
                messageList.forEach {
                    dealMessage(it, messageListTemp)
                }
                Collections.sort(messageListTemp,ChatComparator())
                // This is the last page once the converted batch plus the messages already listed
                // equals the stored total. For example, 10 new plus 20 listed against a total of
                // 30 is the last page.
                setLastPage(if ((messageListTemp.size + mList.size) != allMsgCount) false else true)
            }
        }
        // Pull-to-refresh loads older messages, so it is turned off on the last page. This runs
        // even when no conversation exists.
        srl.setEnableRefresh(isLastPage().not())
    }

    fun getConversationExt(json: String?): ConversationExtBean? {
        // The "{" check skips Gson for plain text. An empty or unparsable string gives null.
        if (json.isNullOrEmpty().not() && json!!.contains("{")) {
            try {
                return Gson().fromJson<ConversationExtBean>(json, object : TypeToken<ConversationExtBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    //@表ext
    private fun getMessageAteInfoExt(json: String?): ArrayList<MessageExtBean.AteInfoBean>? {
        // The input must look like a JSON array of objects, so both "[" and "{" are required.
        if (json.isNullOrEmpty().not() && json!!.contains("[") && json.contains("{")) {
            try {
                return Gson().fromJson<ArrayList<MessageExtBean.AteInfoBean>>(json, object : TypeToken<ArrayList<MessageExtBean.AteInfoBean>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    //消息扩展
    private fun getMessageExt(json: String?): MessageExtBean? {
        if (json.isNullOrEmpty().not() && json!!.contains("{")) {
            try {
                return Gson().fromJson(json, MessageExtBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getMessageExtJson(message: EMMessage?): String {
        if (message == null) return ""

        // Returns "" for a null message or when the isMsgExt attribute is absent.
        return message.getStringAttribute("isMsgExt", "")
    }

    private fun getMessagePersonExt(json: String?): PersonInfoBean? {
        if (json.isNullOrEmpty().not() && json!!.contains("{")) {
            try {
                return Gson().fromJson(json, PersonInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getMessageDataInfoExt(json: String?): DataInfoBean? {
        if (json.isNullOrEmpty().not() && json!!.contains("{")) {
            try {
                return Gson().fromJson(json, DataInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

}
