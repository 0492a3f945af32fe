/*
 * Turns Hyphenate send results for an image message into UI-thread runnables that refresh its row
 * at position. Success also notifies EventBus subscribers, and progress is only logged.
 */
package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack

import hzy.app.networklibrary.util.LogUtil

class SendImgCallback(val activity: ChatGroupActivity, val position: Int)
    :EMCallBack{
    override fun onSuccess() {
        // The log includes the calling thread's name, which shows the thread the SDK used before
        // runOnUiThread hands off.
        LogUtil.show("====onSuccess=====setMessageStatusCallback=========${Thread.currentThread().name}=","环信")
        activity.runOnUiThread(SendImgSuccessRunnable(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=","环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==","环信")
        activity.runOnUiThread(SendImgErrorRunnable(this))
    }

}
