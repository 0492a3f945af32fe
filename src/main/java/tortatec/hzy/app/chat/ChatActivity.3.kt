package tortatec.hzy.app.chat

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getVipStatus
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.mine.UserInfoActivity
import java.lang.ref.WeakReference

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    /**
     * 表情键盘以及录音
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var manager: MediaManager? = null
    //话筒工具类
    private var audioModeManager: AudioModeManager? = null

    /**
     * 是否限制聊天，0不限制，1限制
     */
    private var isLimitChat = 0

    var mAdapter: ChatRecyclerAdapter? = null

    /**
     * 是否是群
     */
    var isGroup = false

    /**
     * 是否第一次进入，防止黏性事件
     */
    private var isFirstResume = true

    // 对方头像
    var toUserHeadIcon = ""
    var toUserName = ""

    /**
     * userId或者groupId
     */
    var conversationId = ""

    /**
     * 消息类型
     */
    private var messageChatType = EMMessage.ChatType.Chat

    /**黏性事件传入的数据*/
    private var chexianType = 0
    private var chexianInfo: DataInfoBean? = null

    // 消息list集合
    val mList = ArrayList<MessageBean>()

    /**
     * 发送带附加信息的消息
     */
    fun requestSendDataInfo(info: DataInfoBean?, entryType: Int, msgTipText: String?, personInfo: PersonInfoBean?) {

        // 不允许发送时只在本地显示提示消息
        if (!isAllowSendMessage()) {
            // When sending is not allowed, the message is never passed to sendMessage. It is only
            // shown and imported locally, with no status callback attached.
            showEmptyContentView()
            // 创建消息
            val message = EMMessage.createTxtSendMessage(StringUtil.encode(msgTipText), conversationId.toString())
            val messageExtBean = MessageExtBean()
            messageExtBean.setUserName(getName(this))
            messageExtBean.setUserHeadIcon(getUrl(this))
            messageExtBean.setToUserHeadIcon(toUserHeadIcon)
            messageExtBean.setToUserName(toUserName)
            // Type -10 marks this as a local tip message rather than a chat message.
            messageExtBean.setMsgType(-10)
            val toJsonMsg = toJsonMessageExt(messageExtBean)
            LogUtil.show("================$toJsonMsg", "环信")
            //设置扩展属性
            messageSetAttr(message, toJsonMsg)
            message.chatType = messageChatType

            val messageBean = MessageBean()
            messageBean.emMessage = message
            messageBean.fromId = getUserId(mContext).toString()
            messageBean.fromHeadIcon = getUrl(this)
            messageBean.fromName = getName(this)
            messageBean.lastMessage = StringUtil.encode(msgTipText)
            messageBean.lastTime = message.msgTime
            messageBean.msgType = -10

            // 添加到adapter
            mList.add(messageBean)
            requestDisallowMsgInfo()
            //准备刷新
            notifyDataSetChanged()
            //滚动到下方
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

            // 导入消息
            requestImportMessage(message)
            return
        }

        showEmptyContentView()
        // 创建消息
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msgTipText), conversationId.toString())
        //组装消息参数
        val messageExtBean = MessageExtBean()
        messageExtBean.setUserName(getName(this))
        messageExtBean.setUserHeadIcon(getUrl(this))
        // Group chats carry the group's icon and name, while single chats carry the other user's
        // icon and name.
        if (isGroup) {
            messageExtBean.setGroupHeadIcon(toUserHeadIcon)
            messageExtBean.setGroupName(toUserName)
        } else {
            messageExtBean.setToUserHeadIcon(toUserHeadIcon)
            messageExtBean.setToUserName(toUserName)
        }

        // 0需求 1职位 2人才 -1简历 -2微信 -3电话
        //这里根据不同情况添加不同的对象json解析成string
        when (entryType) {
            -3 -> messageExtBean.setDianhuaInfo(Gson().toJson(personInfo))
            -2 -> messageExtBean.setWeixinInfo(Gson().toJson(personInfo))
            -1 -> messageExtBean.setJianliInfo(Gson().toJson(info))
            0 -> messageExtBean.setXuqiuInfo(Gson().toJson(info))
            1 -> messageExtBean.setZhiweiInfo(Gson().toJson(info))
            2 -> messageExtBean.setRencaiInfo(Gson().toJson(info))
        }
        // An entryType outside -3..2 matches neither when block, so only the tip text and the
        // names are sent.
        val toJsonMsg = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$toJsonMsg", "环信")
        messageSetAttr(message, toJsonMsg)
        message.chatType = messageChatType

        val size = mList.size
        // The size is read before the add below, so the index is the new message's position in
        // mList. With 5 messages already listed, the callback refreshes item 5.
        message.setMessageStatusCallback(SendStatusCallback(this, size))

        val messageBean = MessageBean()
        messageBean.emMessage = message
        messageBean.fromId = getUserId(mContext).toString()
        messageBean.fromHeadIcon = getUrl(this)
        messageBean.fromName = getName(this)
        messageBean.lastMessage = StringUtil.encode(msgTipText)
        messageBean.lastTime = message.msgTime
        //这里根据不同情况添加不同的对象
        when (entryType) {
            -3 -> messageBean.setDianhuaInfo(personInfo)
            -2 -> messageBean.setWeixinInfo(personInfo)
            -1 -> messageBean.setJianliInfo(info)
            0 -> messageBean.setXuqiuInfo(info)
            1 -> messageBean.setZhiweiInfo(info)
            2 -> messageBean.setRencaiInfo(info)
        }

        // 添加到adapter
        mList.add(messageBean)
        //准备刷新
        notifyDataSetChanged()
        //滚动到下方
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        // 通过环信发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 根据会员状态设置是否限制聊天
     */
    private fun requestIsMoshengren() {
        // For groups the limit is left as it was, which is 0 unless changed elsewhere.
        if (isGroup) {
            return
        }
        // Any non-zero VIP status lifts the limit.
        if(getVipStatus(mContext)!=0) {
            isLimitChat = 0
        }else{
            isLimitChat = 1
        }
    }

    /**
     * 请求获取对话对象信息
     */
    private fun requestConversationInfo() {
        // The lookup runs on a worker thread, so the head icon and name change after this method
        // returns. Until then they keep their earlier values.
        ExecutorObj.newExecutorService().execute {
            //通过聊天界面传入的id获取用户名
            val personInfo = LitePal.where("userId=?", conversationId).findFirst(PersonInfoLitePal::class.java)
            if (null != personInfo) {
                toUserHeadIcon = personInfo.headIcon
                toUserName = personInfo.nickname
            }
        }
        // In single chats conversationId must parse as an Int, or the toInt calls below throw.
        if (!isGroup) {
            findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener {
                if (!AppUtil.isFastClick()) {
                    //查看个人详情
                    UserInfoActivity.newInstance(mContext, conversationId.toInt())
                }
            }
            //查看个人详情
            findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
                if (!AppUtil.isFastClick()) {
                    UserInfoActivity.newInstance(mContext, conversationId.toInt())
                }
            }
            //请求个人信息
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(conversationId.toInt()),
                    mContext, this, UserInfoObserver(this, mContext))

        } else {
            requestGroupMemberSize()
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().groupInfo(conversationId),
                    mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        toUserName = it.name
                        findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
                        // Asked again once the group info arrives. The earlier call ran before the
                        // name was set.
                        requestGroupMemberSize()
                    }
                }

                // On failure the header title keeps its current text.
                override fun error(errorInfo: String) {
                }
            })
        }
    }

    /**
     * 获取群成员数量
     */
    private fun requestGroupMemberSize() {
        ExecutorObj.newExecutorService().execute(
                GroupMemberSizeRunnable(this)
        )
    }

    /**
     * 取消通知栏
     */
    private fun cancelNotify() {
        // 获取NotificationManager实例
        val notifyManager = mContext.getSystemService(Context
                .NOTIFICATION_SERVICE) as NotificationManager
        // The id is conversationId.hashCode(), so it only cancels a notification that was posted
        // with that same id.
        notifyManager.cancel(conversationId.hashCode())

        // 获取会话
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toString())
        if (null != conversation) {
            // 将消息记录标记为已读
            conversation.markAllMessagesAsRead()
            if (isGroup) {
                //清空标注
                if (TextUtils.isEmpty(conversation.extField)) {
                    val conversationExtBean = ConversationExtBean()
                    conversationExtBean.setLooked(true)
                    // Opening the group clears the Ate flag and stamps the time it was looked at.
                    conversationExtBean.setAte(false)
                    conversationExtBean.setLookedTime(System.currentTimeMillis())
                    conversation.setExtField(Gson().toJson(conversationExtBean))
                } else {
                    val conversationExtBean = getConversationExt(conversation.extField)
                    conversationExtBean?.let {
                        conversationExtBean.setLooked(true)
                        conversationExtBean.setAte(false)
                        conversationExtBean.setLookedTime(System.currentTimeMillis())
                    }
                    conversation.setExtField(Gson().toJson(conversationExtBean))
                }
            }
        }
        // Posted even when no conversation exists, so subscribers always get a chance to refresh
        // their unread state.
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * 防止内存泄露
     */
    override fun onDestroy() {
        super.onDestroy()
        manager?.release()
        keyboardHeightProvider?.close()
        // The speaker is switched off before unregistering, while the manager is still active.
        audioModeManager?.setSpeakerPhoneOn(false)
        //释放话筒
        audioModeManager?.unregister()
        // This shuts down the shared executor, so lookups queued from this screen may not run.
        ExecutorObj.destroy()
    }

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * 接收黏性事件中的数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChexianInfoEvent) {
        //用来防止回退黏性事件
        if (isFirstResume) {
            // The data is only taken while isFirstResume is true. Once that is cleared, a
            // re-delivered sticky event leaves it unchanged.
            chexianInfo = event.chexianInfo
            chexianType = event.chexianType
        }
    }

    /**
     * 清除所有黏性事件
     */
    override fun onStart() {
        super.onStart()
        // This removes every sticky event, not only ChexianInfoEvent, so none posted before this
        // point reach later subscribers.
        EventBusUtil.removeAllSticky()
    }

    /**
     * 携带数据的黏性事件
     */
    class ChexianInfoEvent {
        var chexianType: Int = 0
        var chexianInfo: DataInfoBean? = null
    }

    /**
     * 发送状态的回调
     */
    class SendStatusCallback(chatActivity: ChatActivity, private val index: Int) : EMCallBack {
        /**
         * Held weakly so a send that finishes late does not keep a closed screen alive. If the
         * activity is gone, both callbacks return without doing anything.
         */
        private val wr: WeakReference<ChatActivity>

        init {
            this.wr = WeakReference(chatActivity)
        }

        override fun onSuccess() {
            val activity = wr.get() ?: return
            // The send callback may arrive off the main thread, so the adapter refresh is posted
            // to the UI thread.
            activity.runOnUiThread { activity.mAdapter?.notifyItemChanged(index) }
        }

        override fun onError(code: Int, error: String?) {
            val activity = wr.get() ?: return
            activity.runOnUiThread { activity.mAdapter?.notifyItemChanged(index) }
        }

        override fun onProgress(progress: Int, status: String?) {
        }
    }
}
