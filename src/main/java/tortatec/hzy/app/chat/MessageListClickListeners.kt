package tortatec.hzy.app.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import org.greenrobot.eventbus.EventBus

/*
 * 会话列表一行上的点击: 改动 IM 会话后发 MessageEvent, 列表(ChatFragment)据此重新加载
 */

/**
 * 打开会话: 通知行打开通知列表, 群聊、单聊打开聊天
 */
class MessageRootClickListener(
    private val itemView: View,
    private val showName: String?,
    private val adapter: MessageListAdapter,
    private val bean: MessageBean,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        val mContext = itemView.context as BaseActivity
        when {
            bean.isNotify -> NotifyListActivity.newInstance(mContext, 0, showName ?: "")
            bean.isGroup -> ChatGroupActivity.newInstance(mContext, showName, bean.userId, "gc_")
            else -> ChatActivity.newInstance(mContext, showName, bean.userId, "c_")
        }
    }
}

/**
 * 设为已读 / 设为未读(把最后一条消息标为未读)
 */
class ReadStatusClickListener(
    private val itemView: View,
    private val adapter: MessageListAdapter,
    private val bean: MessageBean,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val conversation = EMClient.getInstance().chatManager().getConversation(bean.userId) ?: return
        if (bean.unReadNum > 0) {
            conversation.markAllMessagesAsRead()
        } else {
            conversation.lastMessage?.isUnread = true
        }
        bean.unReadNum = conversation.unreadMsgCount
        adapter.notifyItemChanged(holder.adapterPosition)
        EventBus.getDefault().post(MessageEvent())
    }
}

/**
 * 置顶 / 取消置顶, 记在会话的扩展信息里
 */
class TopStatusClickListener(
    private val itemView: View,
    private val adapter: MessageListAdapter,
    private val bean: MessageBean,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val conversation = EMClient.getInstance().chatManager().getConversation(bean.userId) ?: return
        val ext = try {
            Gson().fromJson(conversation.extField, ConversationExtBean::class.java)
        } catch (e: Exception) {
            null
        } ?: ConversationExtBean()
        ext.isTop = !bean.isTop
        conversation.extField = Gson().toJson(ext)
        bean.isTop = ext.isTop
        EventBus.getDefault().post(MessageEvent())
    }
}

/**
 * 删除会话和聊天记录
 */
class DeleteMessageClickListener(
    private val itemView: View,
    private val adapter: MessageListAdapter,
    private val bean: MessageBean,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        EMClient.getInstance().chatManager().deleteConversation(bean.userId, true)
        EventBus.getDefault().post(MessageEvent().apply { isDelete = true })
    }
}
