/*
 * Routes Hyphenate send results for a video message to UI-thread runnables that refresh the row at
 * position. Success also posts a MessageEvent.
 */
package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack

import hzy.app.networklibrary.util.LogUtil

class SendVideoCallback(val activity: ChatGroupActivity, val position: Int)
    :EMCallBack{
    override fun onSuccess() {
        // Unlike the other callbacks, every log line here includes position, and the error line
        // adds the SDK's error text, so one upload can be traced through its events.
        LogUtil.show("====onSuccess=====setMessageStatusCallback=========${Thread.currentThread().name}====position:$position","环信")
        activity.runOnUiThread(SendVideoSuccessRunnable(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress====position:$position","环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==$error======position:$position","环信")
        activity.runOnUiThread(SendVideoErrorRunnable(this))
    }

}
