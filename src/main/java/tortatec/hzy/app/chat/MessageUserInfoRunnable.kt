/*
 * Fills each message's sender avatar, name and VIP status from the local LitePal cache, and stores
 * senders who are not cached yet. It then switches to the UI thread to merge the batch into the
 * activity's shared mList and mAdapter. Non-received batches are put at the front and received
 * ones at the end, followed by an adapter notify, stopping the refresh indicators and scrolling.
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

class MessageUserInfoRunnable(private val activity: ChatGroupActivity, private val info: List<MessageBean>,
                              private val isReceiver: Boolean, // 是否是接收消息
                              private val isFirst: Boolean    // 是否是第一次进入聊天页面
                              ) : Runnable {

    override fun run() {
        info.forEach {
            // A cached profile overrides the name, avatar and VIP status the message carried.
            val effectInfo = LitePal.where("userId=?", it.fromId).findFirst(PersonInfoLitePal::class.java)
            if (effectInfo != null) {
                it.fromHeadIcon = effectInfo.headIcon
                it.fromName = effectInfo.nickname
                it.vipStatus = effectInfo.vipStatus
            }
            else if (!it.fromHeadIcon.isNullOrEmpty() && !it.fromName.isNullOrEmpty())
                // A sender is cached only when the message has both an avatar and a name, and
                // saveOrUpdate keyed on userId updates an existing row instead of adding a second
                // one.
                Thread {
                    PersonInfoLitePal().apply {
                        this.userId = it.fromId
                        this.headIcon = it.fromHeadIcon
                        this.nickname = it.fromName
                        this.vipStatus = it.vipStatus
                        this.saveOrUpdate("userId=?", it.fromId)
                    }
                }.start()
        }
        activity.mContext.runOnUiThread {
            activity.showEmptyContentView()
            // Size is read before inserting, so it tells whether the list started empty and where
            // appended messages begin.
            val size = activity.mList.size
            if (!isReceiver) {
                // Non-received batches go in at index 0, above the messages already shown.
                activity.mList.addAll(0, info)
                if (size == 0) {
                    // The customer-service greeting is added only when the list started empty and
                    // only once, and it goes at index 0 above the batch just inserted.
                    if (activity.isKefu && !activity.isAddKefuTipMsg) {
                        activity.toUserName = "客服中心"
                        activity.toUserHeadIcon = "https://assets.example/image/kefu_icon.png"
                        activity.isAddKefuTipMsg = true
                        activity.mList.add(0, MessageBean().apply {
                            this.fromId = activity.conversationId
                            this.fromHeadIcon = "https://assets.example/image/kefu_icon.png"
                            this.fromName = "客服中心"
                            this.lastMessage = StringUtil.encode("hi~你遇到什么问题了呢？很高兴为您服务。")
                            this.lastTime = System.currentTimeMillis()
                        })
                    }
                    // An empty list gets a full refresh instead of a ranged insert.
                    activity.notifyDataSetChanged()
                }
                else {
                    activity.mAdapter?.notifyItemRangeInserted(0, info.size)
                    // Scrolls to the last prepended message: 20 new messages means position 19.
                    activity.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(info.lastIndex)
                }
            }
            else {
                activity.mList.addAll(info)
                if (size == 0)
                    activity.notifyDataSetChanged()
                else {
                    // With 30 existing messages and 2 received, the inserted range starts at 30
                    // and has a count of 2.
                    activity.mAdapter?.notifyItemRangeInserted(size, info.size)
                    activity.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(activity.mAdapter!!.itemCount - 1)
                }
            }
            LogUtil.show(
                "==========count====${activity.mList.size}==============${activity.allMsgCount}", "环信"
            )
            activity.findViewById<SmartRefreshLayout>(R.id.srl).apply {
                // Both the load-more and refresh indicators are stopped, whichever one triggered
                // the load.
                finishLoadmore()
                finishRefresh()
            }
            // On first entry the list jumps to the bottom without animation.
            if (isFirst && activity.mAdapter != null) {
                activity.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(activity.mAdapter!!.itemCount - 1)
            }
        }
    }
}
