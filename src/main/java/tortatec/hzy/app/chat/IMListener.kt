/*
 * Supplies one cached listener of each kind for the Hyphenate chat SDK: connection, message,
 * contact and group-change. Each getter builds its listener on the first call and stores it in a
 * private field. Later calls return that same object, so the Context passed first is the one the
 * listener keeps. Incoming group messages that mention the current user flag their conversation's
 * ext JSON before an EventBus refresh event is posted. Notifications are then raised on the main
 * thread, except for the open chat and muted groups. Losing the connection because the account was
 * removed or logged in elsewhere clears login info and opens the login screen, and a destroyed
 * group has its local conversation deleted.
 */
package tortatec.hzy.app.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.hyphenate.EMConnectionListener
import com.hyphenate.EMContactListener
import com.hyphenate.EMError
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMucSharedFile
import com.hyphenate.util.NetUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.IsReadedEvent
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.getMessageNotify
import hzy.app.networklibrary.util.getUserId

import org.greenrobot.eventbus.EventBus

import tortatec.hzy.app.login.LoginAppbarLayoutActivity
import tortatec.hzy.app.login.LoginUtil

object IMListener {
    /**
     * Each of these four fields is null until its getter runs once; only this object can assign
     * them, and none of its code sets them back to null.
     */
    private var connectionListener: EMConnectionListener? = null
    private var msgListener: EMMessageListener? = null
    private var addFriendListener: EMContactListener? = null
    private var mGroupChangeListener: EMGroupChangeListener? = null

    /**
     * 获取聊天服务器连接监听
     */
    fun getConnectionListener(mContext: Context): EMConnectionListener {
        // Built only when absent, so any Context passed on a later call is ignored and the Context
        // from the first call stays captured for the life of this object.
        if (connectionListener == null) {
            LogUtil.show("聊天服务器连接监听，connectionListener为null", "环信")
            connectionListener = object : EMConnectionListener {
                /**
                 * 网络连接成功。
                 */
                override fun onConnected() {
                    LogUtil.show("聊天服务器已连接", "环信")
                }

                /**
                 * 连接断开。
                 * @param error 含有具体的错误码
                 */
                override fun onDisconnected(error: Int) {
                    // Everything below is posted to the main looper, so the Toast and the activity
                    // launch run on the UI thread whichever thread delivers the callback.
                    Handler(Looper.getMainLooper()).post {
                        when (error) {
                            EMError.USER_REMOVED -> {
                                // 显示帐号已经被移除
                                LogUtil.show("账号已被删除", "环信")
                                //在此清除登录状态，并退到登录页面
                                LoginUtil.clearLoginInfo(mContext)
                                // Login info is cleared before the toast and the login screen
                                // launch, so the screen opens with the user already logged out;
                                // the next branch does the same with code 6 instead of 5.
                                Toast.makeText(mContext, "账号已被删除", Toast.LENGTH_SHORT).show()
                                LoginAppbarLayoutActivity.newInstance(
                                    mContext,
                                    5,//账号被删除
                                    1,
                                    true
                                )
                            }

                            EMError.USER_LOGIN_ANOTHER_DEVICE -> {
                                // 显示帐号在其他设备登录
                                LogUtil.show("帐号在其他设备登录", "环信")
                                LoginUtil.clearLoginInfo(mContext)
                                Toast.makeText(mContext, "帐号在其他设备登录", Toast.LENGTH_SHORT).show()
                                LoginAppbarLayoutActivity.newInstance(
                                    mContext,
                                    6,//帐号在其他设备登录
                                    1,
                                    true
                                )
                            }

                            else -> {
                                // 连接不到聊天服务器
                                if (NetUtils.hasNetwork(mContext)) {
                                    // Any other error code only logs, either the raw code when a
                                    // network is present or a network-unavailable message, and
                                    // login state is left as it is.
                                    LogUtil.show("连接不到聊天服务器---$error", "环信")
                                } else {
                                    LogUtil.show("当前网络不可用，请检查网络设置", "环信")
                                }
                            }
                        }
                    }
                }
            }
        }
        // Not null here, because the block above assigns the field whenever it was null.
        return connectionListener!!
    }

    /**
     * Two-stage parse: the "isMsgExt" string attribute becomes a MessageExtBean, and its ateInfo
     * is itself a JSON string holding a list of AteInfoBean. A missing attribute (default ""), a
     * parse error or an empty ateInfo ends the method before anything is touched. For example, if
     * the list names two users and one userId equals getUserId, the conversation is flagged; if
     * neither matches, it is left unchanged.
     */
    private fun markAte(mContext: Context, message: EMMessage) {
        val ateInfo = try {
            Gson().fromJson(message.getStringAttribute("isMsgExt", ""), MessageExtBean::class.java)?.ateInfo
        } catch (e: Exception) {
            null
        }
        if (ateInfo.isNullOrEmpty()) return
        val listAte = try {
            Gson().fromJson<ArrayList<MessageExtBean.AteInfoBean>>(ateInfo, object : TypeToken<ArrayList<MessageExtBean.AteInfoBean>>() {}.type)
        } catch (e: Exception) {
            null
        }
        // Comparing with true folds a null list and a list with no matching userId into the same
        // early return.
        if (listAte?.any { it.userId == getUserId(mContext) } != true) return
        // Messages whose conversation is not found locally are skipped.
        val conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId()) ?: return
        val ext = try {
            // A missing, empty or unparsable ext field falls back to a fresh ConversationExtBean,
            // so only fields that parsed are carried into the rewrite.
            Gson().fromJson(conversation.extField, ConversationExtBean::class.java)
        } catch (e: Exception) {
            null
        } ?: ConversationExtBean()
        // Sets the mention flag and marks it unseen; the whole ext field is then replaced with the
        // serialized bean.
        ext.setAte(true)
        ext.setLooked(false)
        conversation.extField = Gson().toJson(ext)
    }

    /**
     * 消息监听
     */
    fun getMsgListener(mContext: Context): EMMessageListener {
        // Same lazy pattern as the connection listener: the first Context passed is the one used
        // for mention checks, preferences and notifications.
        if (msgListener == null) {
            msgListener = object : EMMessageListener {

                /**
                 * 收到消息。
                 * @param messages 收到的消息。
                 */
                override fun onMessageReceived(messages: MutableList<EMMessage>) {
                    //群消息@了我：会话标记有人@我，打开群聊时清除
                    messages.filter { it.chatType == EMMessage.ChatType.GroupChat }.forEach { markAte(mContext, it) }
                    //通知会话列表刷新
                    val msg = MessageEvent()
                    // Mention flags are written for the batch's group messages before this event
                    // is built, so subscribers refreshing the conversation list already see the
                    // updated ext fields.
                    msg.messageList.addAll(messages)
                    // Posted for every batch, whether or not notifications are enabled.
                    EventBus.getDefault().post(msg)
                    //用户是否开启消息通知显示
                    if (!getMessageNotify(mContext)) {
                        // With notifications turned off the method stops here; the list refresh
                        // above has still been posted.
                        return
                    }

                    LogUtil.show("======收到消息======" + Thread.currentThread().name, "环信")
                    Handler(Looper.getMainLooper()).post {
                        // The label lets the inner mute-list loop skip straight to the next
                        // message.
                        loop@ for (message in messages) {
                            //消息在前台，并且是当前会话不处理
                            if (AppManager.isForeground(mContext, ChatActivity::class.java.name)
                                && message.conversationId() == ChatActivity.conversationId_obj
                            ) {
                                // No notification for a message whose conversation is the one
                                // ChatActivity currently shows while that activity is in the
                                // foreground.
                                continue
                            }
                            //如果是免打扰群聊，则不显示消息通知
                            val groupMiandarao = getGroupMiandarao(mContext)
                            // The mute setting is a comma-separated list of conversation IDs,
                            // re-read for each message. For example, "a,b" splits into "a" and
                            // "b", so a message in conversation "b" is skipped. Matching is exact
                            // with no trimming, so in "a, b" the second entry is " b".
                            if (groupMiandarao.isNotEmpty()) {
                                val split = groupMiandarao.split(",")
                                for (str in split) {
                                    if (str == message.conversationId()) {
                                        //为免打扰群聊，不显示消息通知
                                        continue@loop
                                    }
                                }
                            }
                            try {
                                val bean = MessageBean()
                                // The prefix records the chat kind: "c_" for one-to-one and "gc_"
                                // for group. A null or any other chat type skips the notification.
                                when (message.chatType) {
                                    null -> continue
                                    EMMessage.ChatType.Chat -> { //单聊消息
                                        bean.conversationChatType = "c_"
                                    }

                                    EMMessage.ChatType.GroupChat -> {  //群聊消息
                                        bean.conversationChatType = "gc_"
                                    }
                                    else -> continue
                                }
                                bean.conversationId = message.conversationId()
                                NotifyUtil.initNotify(mContext, bean)
                            } catch (e: Exception) {
                                // A failure on one message is caught here, so the remaining
                                // messages in the batch still get their notifications.
                                e.printStackTrace()
                            }
                        }
                    }
                }

                /**
                 * 收到透传消息。
                 * @param messages 收到的消息。
                 */
                override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
                    // Command, delivered, recalled and changed callbacks only log; only received
                    // messages and read receipts reach EventBus.
                    LogUtil.show("====收到透传消息========", "环信")
                }

                /**
                 * 收到已读回执。
                 * @param messages 收到已读回执的消息集合。
                 */
                override fun onMessageRead(messages: MutableList<EMMessage>) {
                    LogUtil.show("=====收到已读回执=======", "环信")
                    // Read receipts are forwarded as an IsReadedEvent carrying the whole batch.
                    val msg = IsReadedEvent()
                    msg.messageList.addAll(messages)
                    EventBus.getDefault().post(msg)
                }

                /**
                 * 收到已送达回执。
                 * @param message 收到已送达回执的消息集合。
                 */
                override fun onMessageDelivered(message: MutableList<EMMessage>) {
                    LogUtil.show("===收到已送达回执=========", "环信")
                }

                /**
                 * 收到消息撤回
                 * @param messages 撤回的消息
                 */
                override fun onMessageRecalled(messages: MutableList<EMMessage>) {
                    LogUtil.show("======消息被撤回======", "环信")
                }

                /**
                 * 消息状态变动。
                 */
                override fun onMessageChanged(message: EMMessage, change: Any) {
                    LogUtil.show("====消息状态变动========", "环信")
                }
            }
        }
        return msgListener!!
    }

    /**
     * 联系人变化监听
     */
    fun getFriendListener(mContext: Context): EMContactListener {
        // Every contact callback only logs, and the Context argument is not used inside it.
        if (addFriendListener == null) {
            addFriendListener = object : EMContactListener {
                /**
                 * 增加联系人时回调此方法
                 */
                override fun onContactAdded(username: String) {
                    LogUtil.show("======增加联系人时回调此方法======", "环信")
                }

                /**
                 * 被删除时回调此方法
                 */
                override fun onContactDeleted(username: String) {
                    LogUtil.show("======被删除时回调此方法======", "环信")
                }

                /**
                 * 收到好友邀请
                 */
                override fun onContactInvited(username: String, reason: String) {
                    LogUtil.show("======收到好友邀请======", "环信")
                }

                /**
                 * 好友请求被拒绝
                 */
                override fun onFriendRequestDeclined(username: String) {
                    LogUtil.show("======好友请求被拒绝======", "环信")
                }

                /**
                 * 好友请求被同意
                 */
                override fun onFriendRequestAccepted(username: String) {
                    LogUtil.show("======好友请求被同意======", "环信")
                }

            }
        }
        return addFriendListener!!
    }

    /**
     * 群组变化监听
     */
    fun getGroupChangeListener(mContext: Context): EMGroupChangeListener {
        // Of all these group callbacks, only onGroupDestroyed does more than log.
        if (mGroupChangeListener == null) {
            mGroupChangeListener = object : EMGroupChangeListener {
                /**
                 * 用户申请加入群聊被拒绝。
                 * @param groupId 群组ID。
                 * @param groupName 群组名。
                 * @param decliner 拒绝者。
                 * @param reason 拒绝原因。
                 */
                override fun onRequestToJoinDeclined(
                    groupId: String,
                    groupName: String,
                    decliner: String,
                    reason: String
                ) {
                    LogUtil.show("加群申请被拒绝", "环信")
                }

                /**
                 * 用户申请加入群聊被群成员同意。
                 * @param groupId 群组ID。
                 * @param groupName 群组名。
                 * @param accepter 接受者。
                 */
                override fun onRequestToJoinAccepted(
                    groupId: String,
                    groupName: String,
                    accepter: String
                ) {
                    LogUtil.show("加群申请被对方接受", "环信")
                }

                /**
                 * 用户申请加入群聊收到的回调。
                 * @param groupId 接收到申请的群ID。
                 * @param groupName 接收到申请的群名称。
                 * @param applicant 申请人。
                 * @param reason 申请原因。
                 */
                override fun onRequestToJoinReceived(
                    groupId: String,
                    groupName: String,
                    applicant: String,
                    reason: String
                ) {
                    LogUtil.show("用户申请加入群", "环信")
                }

                /**
                 * 邀请加入群聊被同意。
                 * @param groupId   群组ID。
                 */
                override fun onInvitationAccepted(
                    groupId: String,
                    invitee: String,
                    reason: String
                ) {
                    LogUtil.show("群组邀请被接受", "环信")
                }

                /**
                 * 加群邀请被拒绝。
                 * @param reason    拒绝理由。
                 */
                override fun onInvitationDeclined(
                    groupId: String,
                    invitee: String,
                    reason: String
                ) {
                    LogUtil.show("群组邀请被拒绝", "环信")
                }

                /**
                 * 自动同意加入群聊
                 * @param groupId       群组id。
                 * @param inviter       邀请者。
                 * @param inviteMessage 邀请理由。
                 */
                override fun onAutoAcceptInvitationFromGroup(
                    groupId: String,
                    inviter: String,
                    inviteMessage: String
                ) {
                    LogUtil.show("自动同意加入群组", "环信")
                }

                /**
                 * 当前登录用户被移出群聊。
                 * @param groupId 群组id。
                 * @param groupName 被移出的群组名。
                 */
                override fun onUserRemoved(groupId: String, groupName: String) {
                    LogUtil.show("当前登录用户被管理员移除出群组", "环信")
                }

                /**
                 * 群聊被解散。
                 * @param groupId 被解散的群id。
                 * @param groupName 被解散的群名。
                 */
                override fun onGroupDestroyed(groupId: String?, groupName: String?) {
                    LogUtil.show("群组被解散", "环信")
                    // A null group ID skips the deletion and the event entirely.
                    groupId?.let {
                        Handler(Looper.getMainLooper()).post {
                            try {
                                //群组被解散，删除此会话
                                EMClient.getInstance().chatManager().deleteConversation(
                                    groupId,
                                    true
                                )
                                //通知更新会话列表
                                val msg = MessageEvent()
                                // The delete flag is set on an event with no messages added, so
                                // subscribers can tell a removal from a new-message refresh.
                                msg.isDelete = true
                                EventBus.getDefault().post(msg)
                            } catch (e: Exception) {
                                // An exception from the deletion is caught here, which also means
                                // the delete event is not posted.
                                e.printStackTrace()
                            }
                        }
                    }
                }

                /**
                 * 收到加群邀请。
                 * @param groupId 群id。
                 * @param groupName 群名。
                 * @param inviter 邀请人。
                 * @param reason 邀请原因。
                 */
                override fun onInvitationReceived(
                    groupId: String,
                    groupName: String,
                    inviter: String,
                    reason: String
                ) {
                    LogUtil.show("当前用户收到加入群组邀请", "环信")
                }

                /**
                 * 群聊成员离开事件。
                 * @param groupId 群id。
                 * @param member 离开群的成员。
                 */
                override fun onMemberExited(groupId: String, member: String) {
                    LogUtil.show("群组成员主动退出事件", "环信")
                }

                /**
                 * 当前用户所在的群增加新成员的事件。
                 * @param groupId 群id。
                 * @param member 当前加入群的成员。
                 */
                override fun onMemberJoined(groupId: String, member: String) {
                    LogUtil.show("群组加入新成员事件", "环信")
                }

                /**
                 * 转移群组所有者权限时触发此方法。
                 */
                override fun onOwnerChanged(
                    groupId: String,
                    newOwner: String,
                    oldOwner: String
                ) {
                    LogUtil.show("转移群组所有者权限", "环信")
                }

                /**
                 * 增加管理员权限。
                 */
                override fun onAdminAdded(groupId: String, administrator: String) {
                    LogUtil.show("添加成员管理员权限", "环信")
                }

                /**
                 * 取消某管理员权限。
                 */
                override fun onAdminRemoved(groupId: String, administrator: String) {
                    LogUtil.show("取消某管理员权限", "环信")
                }

                /**
                 * 有成员被禁言。
                 */
                override fun onMuteListAdded(
                    groupId: String,
                    mutes: List<String?>,
                    muteExpire: Long
                ) {
                    LogUtil.show("有成员被禁言", "环信")
                }

                /**
                 * 有成员被取消禁言。
                 */
                override fun onMuteListRemoved(groupId: String, mutes: List<String?>) {
                    LogUtil.show("有成员从禁言列表中移除", "环信")
                }

                /**
                 * 群共享文件增加时触发。
                 * @param sharedFile 共享的文件。
                 */
                override fun onSharedFileAdded(groupId: String, sharedFile: EMMucSharedFile) {
                    LogUtil.show("群组增加共享文件事件", "环信")
                }

                /**
                 * 群共享文件删除时触发。
                 * @param fileId 被删除的文件 id。
                 */
                override fun onSharedFileDeleted(groupId: String, fileId: String) {
                    LogUtil.show("群组删除共享文件事件", "环信")
                }

                /**
                 * 群公告变化。
                 * @param groupId 群id。
                 * @param announcement 新公告内容。
                 */
                override fun onAnnouncementChanged(groupId: String, announcement: String) {
                    LogUtil.show("群公告更改事件", "环信")
                }
            }
        }
        return mGroupChangeListener!!
    }
}
