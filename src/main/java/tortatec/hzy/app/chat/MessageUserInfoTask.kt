/*
 * Fills in sender details for a batch of chat messages, then adds the batch to ChatActivity's list
 * on the UI thread. Each sender is looked up in the local PersonInfoLitePal cache. When no row
 * exists, the name and icon carried by the message are saved instead. isReceiver decides whether
 * the batch is added after the list (new messages) or before it (older history). isFirst adds a
 * jump to the newest item.
 */
package tortatec.hzy.app.chat

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import org.litepal.LitePal
import tortatec.hzy.app.R

internal class MessageUserInfoTask(
    private val chatActivity: ChatActivity,
    private val info: List<MessageBean>,
    private val isReceiver: Boolean,
    private val isFirst: Boolean
) : Runnable {
    /**
     * The lookups run on whatever thread executes this task. Only the list and view changes are
     * posted to the UI thread.
     */
    override fun run() {
        info
            .forEach { bean ->
                val findFirst =
                    LitePal.where(
                        "userId=?",
                        bean.fromId
                    )
                        .findFirst(PersonInfoLitePal::class.java)
                // A cached row takes priority and overwrites the icon, name and VIP status carried
                // by the message.
                if (null != findFirst) {
                    bean.fromHeadIcon = findFirst.headIcon
                    bean.fromName = findFirst.nickname
                    bean.vipStatus = findFirst.vipStatus
                } else if (!bean.fromHeadIcon.isNullOrEmpty() && !bean.fromName.isNullOrEmpty()) {
                    // Cache the sender info carried by the message
                    object : Thread() {
                        /**
                         * Starts one thread per uncached sender. It is only started when the
                         * message has both an icon and a name, so incomplete sender data is never
                         * cached.
                         */
                        override fun run() {
                            val personInfoLitePal = PersonInfoLitePal().apply {
                                userId = bean.fromId
                                headIcon = bean.fromHeadIcon
                                nickname = bean.fromName
                                vipStatus = bean.vipStatus
                            }
                            personInfoLitePal.saveOrUpdate("userId=?", bean.fromId)
                        }
                    }.start()
                }
            }
        chatActivity.mContext.runOnUiThread {
            chatActivity.showEmptyContentView()
            // Records the size before the insert. Zero triggers a full refresh, while any other
            // size allows range notifications at the right positions.
            val count = chatActivity.mList.size
            if (!isReceiver) {
                // Older history goes in at index 0, ahead of the messages already shown.
                chatActivity.mList.addAll(0, info)
                if (count == 0) {
                    // Applies to customer-service chats only. The greeting is added once per
                    // screen, at the top, and only when the list was empty before this batch.
                    if (chatActivity.isKefu && !chatActivity.isAddKefuTipMsg) {
                        chatActivity.toUserName = "客服中心"
                        chatActivity.toUserHeadIcon = "https://assets.example/image/service_icon.png"
                        chatActivity.isAddKefuTipMsg = true
                        chatActivity.mList.add(0, MessageBean().apply {
                            fromId = chatActivity.conversationId
                            fromHeadIcon =
                                "https://assets.example/image/service_icon.png"
                            fromName = "客服中心"
                            lastMessage =
                                StringUtil.encode("hi~你遇到什么问题了呢？很高兴为您服务。")
                            lastTime = System.currentTimeMillis()
                        })
                    }
                    chatActivity.notifyDataSetChanged()
                } else {
                    // Example: with 20 messages shown and 10 older ones added, positions 0 to 9
                    // are announced and the list scrolls to position 9, the newest of the added
                    // batch.
                    chatActivity.mAdapter?.notifyItemRangeInserted(0, info.size)
                    chatActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(info.size - 1)
                }
            } else {
                chatActivity.mList.addAll(info)
                if (count == 0) {
                    chatActivity.notifyDataSetChanged()
                } else {
                    // Example: with 20 messages shown and 3 new ones, positions 20 to 22 are
                    // announced and the list scrolls to the last adapter item.
                    chatActivity.mAdapter?.notifyItemRangeInserted(count, info.size)
                    chatActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(chatActivity.mAdapter!!.itemCount - 1)
                }
            }
            LogUtil.show("==========count====" + chatActivity.mList.size + "==============" + chatActivity.allMsgCount, "环信")
            // Both the load-more and the refresh indicators are stopped, whichever of them started
            // this load.
            chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            // On the first load the list jumps to the last item without animation, so the newest
            // message is visible.
            if (isFirst && chatActivity.mAdapter != null) {
                chatActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(chatActivity.mAdapter!!.itemCount - 1)
            }
        }
    }
}
