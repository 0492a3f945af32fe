/*
 * After a successful send, copies the message's msgId into its list entry on the UI thread,
 * redraws that row and posts a MessageEvent.
 */
package tortatec.hzy.app.chat

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent

import org.greenrobot.eventbus.EventBus

class SendZhuanzhangSuccessTask(private val callback: SendZhuanzhangCallback) : Runnable {

    override fun run() {
        // Guards stale positions. With 3 items, position 3 skips the copy, but the row refresh
        // still runs.
        if (callback.position >= 0 && callback.position <= callback.activity.mList.size - 1) {
            (callback.activity.mList[callback.position] as MessageBean).msgId = callback.message.msgId
        }
        if (null != callback.activity.mAdapter) {
            callback.activity.mAdapter!!.notifyItemChanged(callback.position)
        }
        EventBus.getDefault().post(MessageEvent())
    }
}
