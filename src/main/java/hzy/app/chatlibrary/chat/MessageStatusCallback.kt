/*
 * Receives the send result of a message that MessageStatusClickListener resent, and shows it in
 * the chat row at that listener's stored position.
 */
package hzy.app.chatlibrary.chat

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import hzy.app.networklibrary.util.LogUtil

import org.greenrobot.eventbus.EventBus

internal class MessageStatusCallback(val parent: MessageStatusClickListener) : EMCallBack {
    //消息发送状态回调
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===position:" + parent.position, "环信")
        // The status change and the adapter update are posted to the UI thread because they redraw
        // views through the adapter.
        parent.mContext.runOnUiThread {
            parent.info.emMessage.status = EMMessage.Status.SUCCESS
            parent.data.mAdapter?.notifyItemChanged(parent.position)
            // Only success broadcasts a MessageEvent, while a failure just marks the row.
            EventBus.getDefault().post(MessageEvent())
        }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=========position:" + parent.position, "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback====" + error + "=======position:" + parent.position, "环信")
        parent.mContext.runOnUiThread {
            parent.info.emMessage.status = EMMessage.Status.FAIL
            parent.data.mAdapter?.notifyItemChanged(parent.position)
        }
    }

}
