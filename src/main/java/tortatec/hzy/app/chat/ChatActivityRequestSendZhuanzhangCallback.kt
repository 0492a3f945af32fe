/*
 * Receives the chat SDK's send result for a transfer message and updates the chat list row it
 * belongs to. Each outcome switches to the UI thread. On success the sent message's ID is copied
 * into the row's bean, the row is refreshed and a MessageEvent is broadcast. On failure the row is
 * only refreshed.
 */
package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import hzy.app.networklibrary.util.LogUtil

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent

import org.greenrobot.eventbus.EventBus

/**
 * 类描述：转账消息发送回调
 */
class ChatActivityRequestSendZhuanzhangCallback(
    private val activity: ChatActivity,
    private val position: Int,
    private val message: EMMessage
) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        activity.runOnUiThread {
            // The bounds check skips the ID update if the list no longer has this index when the
            // callback arrives, for example position 5 with only 3 items.
            if (position in 0..activity.mList.size - 1) {
                val bean: MessageBean = activity.mList[position] as MessageBean
                bean.setMsgId(message.msgId)
            }
            activity.mAdapter?.notifyItemChanged(position)
            // A fresh MessageEvent is posted on EventBus so any subscriber can react to the
            // completed send.
            EventBus.getDefault().post(MessageEvent())
        }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        activity.runOnUiThread {
            // No ID is stored on failure, so the row is redrawn with its bean unchanged.
            activity.mAdapter?.notifyItemChanged(position)
        }
    }
}
