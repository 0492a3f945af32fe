/*
 * Receives the chat SDK's send result for a voice message. Success and error are each handed to
 * the UI thread as a runnable that carries this callback, so its activity and position reach that
 * runnable.
 */
package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack

import hzy.app.networklibrary.util.LogUtil

/**
 * 类描述：语音发送回调
 */
class ChatActivityRequestSendVoiceCallback(internal val activity: ChatActivity, internal val position: Int) :
    EMCallBack {
    /**
     * The thread name is logged because the SDK may call this off the main thread.
     */
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback=========" + Thread.currentThread().name + "=", "环信")
        // Posted through runOnUiThread so the success runnable can touch the activity's views
        // safely.
        activity.runOnUiThread(SendVoiceSuccessRunnable(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        // Failure takes the same route to the UI thread, with its own runnable.
        activity.runOnUiThread(SendVoiceErrorRunnable(this))
    }
}
