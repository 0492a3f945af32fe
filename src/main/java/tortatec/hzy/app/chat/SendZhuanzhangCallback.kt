/*
 * Tracks the send of a chat message for ChatGroupActivity by logging each status change. It hands
 * success and error to SendZhuanzhangSuccessTask and SendZhuanzhangErrorTask, which read back the
 * activity, position and message stored here.
 */
package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import hzy.app.networklibrary.util.LogUtil

class SendZhuanzhangCallback(
    val activity: ChatGroupActivity,
    val position: Int,
    val message: EMMessage
) : EMCallBack {

    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        // runOnUiThread makes the list and adapter update run on the main thread, whichever thread
        // invokes this callback.
        activity.runOnUiThread(SendZhuanzhangSuccessTask(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        activity.runOnUiThread(SendZhuanzhangErrorTask(this))
    }
}
