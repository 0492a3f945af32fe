package tortatec.hzy.app.chat

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.requestSimpleNotifyList
import kotlinx.android.synthetic.main.chat_fragment_chat.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tortatec.hzy.app.MainActivity
import tortatec.hzy.app.R

/**
 * 会话列表: 通知行在前, 再是 IM 会话(置顶在前, 其余按最后消息时间), 用户名和头像取自 notice/list_user
 */
class ChatFragment : BaseFragment() {

    var mAdapter: BaseRecyclerAdapter<MessageBean>? = null

    /** 显示的行 */
    val mList = ArrayList<MessageBean>()

    /** 通知行 */
    val mListNotify = ArrayList<MessageBean>()

    /** 全部会话行, 搜索从这里找 */
    private val mListConversation = ArrayList<MessageBean>()

    /**
     * 昵称、备注或最后一条消息含 keyWord 的会话
     */
    val searchData: List<MessageBean>
        get() = mListConversation.filter {
            listOf(it.nickNameAlias, it.nickName, it.userInfo.nickname, it.userInfo.name, StringUtil.decode(it.lastMessage))
                .any { text -> !text.isNullOrEmpty() && text.contains(keyWord) }
        }

    companion object {
        fun newInstance(entryType: Int = 0): ChatFragment {
            val fragment = ChatFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.chat_fragment_chat

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.srl.setEnableLoadmore(false)
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        mView.recycler_view.layoutManager = LinearLayoutManager(mContext)
        val adapter = MessageListAdapter(this, mList, mContext, null, R.layout.chat_item_message_list, mList)
        mAdapter = adapter
        mView.recycler_view.adapter = adapter
    }

    override fun initData() {
        mListNotify.clear()
        mListNotify.add(MessageBean().also {
            it.isNotify = true
            it.nickName = "系统通知"
            it.imgResources = R.drawable.chat_notify_icon
        })
        showEmptyLoading()
    }

    /**
     * 新消息、会话改动后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        requestData()
    }

    /**
     * 每次回到列表时按 IM 的最新状态重新加载(首次加载也在这里)
     */
    override fun onResume() {
        super.onResume()
        requestData()
    }

    /**
     * 从 IM 取会话生成行, 再取对方用户和群的信息(RequestDataObserver 填入并刷新)
     */
    fun requestData() {
        if (!isInitRoot) return
        val rows = EMClient.getInstance().chatManager().allConversations.values
            .filter { it.allMsgCount > 0 }
            .map { toMessageBean(it) }
            .sortedWith(compareByDescending<MessageBean> { it.isTop }.thenByDescending { it.lastTime })
        mListConversation.clear()
        mListConversation.addAll(rows)
        (mContext as? MainActivity)?.setUnreadNum(rows.sumOf { it.unReadNum })
        val ids = rows.joinToString(",") { it.userId }
        if (ids.isEmpty()) {
            requestSearchData(true)
            BaseRequestUtil.nextInfoCommon(mContext, this, mView.srl)
            requestSimpleNotify()
            return
        }
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getMessageUserInfo(ids), mContext, this,
            RequestDataObserver(this, ArrayList(rows), mContext))
    }

    /**
     * 按 keyWord 过滤会话(空时显示全部)
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot) return
        mList.clear()
        mList.addAll(mListNotify)
        mList.addAll(if (keyWord.isEmpty()) mListConversation else searchData)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 通知角标: 未读通知条数显示在通知行
     */
    fun requestSimpleNotify() {
        requestSimpleNotifyList(mContext, this)
    }

    override fun getSimpleNotifyList(t: BaseResponse<*>?, errorInfo: String?) {
        val count = (t?.data as? List<*>)?.size ?: return
        mListNotify.forEach { it.unReadNum = count }
        mAdapter?.notifyDataSetChanged()
    }

    private fun toMessageBean(conversation: EMConversation): MessageBean {
        val bean = MessageBean()
        val message = conversation.lastMessage
        bean.userId = conversation.conversationId()
        bean.conversationId = conversation.conversationId()
        bean.isGroup = conversation.isGroup
        bean.conversationChatType = if (conversation.isGroup) "gc_" else "c_"
        bean.unReadNum = conversation.unreadMsgCount
        val ext = try {
            Gson().fromJson(conversation.extField, ConversationExtBean::class.java)
        } catch (e: Exception) {
            null
        }
        ext?.let {
            bean.isTop = it.isTop
            bean.nickNameAlias = it.nameAlias
            bean.isAte = it.isAte
            bean.isLooked = it.isLooked
        }
        if (message != null) {
            bean.emMessage = message
            bean.msgId = message.msgId
            bean.fromId = message.from
            bean.lastTime = message.msgTime
            val msgExt = try {
                Gson().fromJson(message.getStringAttribute("isMsgExt", ""), MessageExtBean::class.java)
            } catch (e: Exception) {
                null
            }
            bean.msgType = msgExt?.msgType ?: 0
            if (conversation.isGroup) {
                bean.nickName = msgExt?.groupName ?: ""
                bean.headIcon = msgExt?.groupHeadIcon ?: ""
            }
            bean.lastMessage = lastMessageText(message)
        }
        if (conversation.isGroup) {
            EMClient.getInstance().groupManager().getGroup(conversation.conversationId()).groupName.let {
                if (it.isNotEmpty()) bean.nickName = it
            }
        }
        return bean
    }

    /** 最后一条消息的预览(和文字消息一样编码) */
    private fun lastMessageText(message: EMMessage): String = when (val body = message.body) {
        is EMTextMessageBody -> body.message
        is EMImageMessageBody -> StringUtil.encode("[图片]")
        is EMVoiceMessageBody -> StringUtil.encode("[语音]")
        is EMVideoMessageBody -> StringUtil.encode("[视频]")
        is EMLocationMessageBody -> StringUtil.encode("[位置]")
        else -> ""
    }
}
