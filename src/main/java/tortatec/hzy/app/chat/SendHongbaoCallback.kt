/*
 * Relays Hyphenate send results for one message to runnables on the UI thread. It carries what the
 * success path needs: the row position, the sent EMMessage whose msgId is copied back, the msgType
 * that decides on a follow-up send, and the RedPacketInfo passed to that send.
 */
package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.LogUtil

class SendHongbaoCallback(val activity: ChatGroupActivity, val position: Int,
                          val message: EMMessage, val msgType: Int,
                          val info: RedPacketInfo)
    :EMCallBack{
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===","环信")
        activity.runOnUiThread(SendHongbaoSuccessRunnable(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=","环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==","环信")
        activity.runOnUiThread(SendHongbaoErrorRunnable(this))
    }

}
