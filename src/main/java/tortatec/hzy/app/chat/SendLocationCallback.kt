/*
 * Routes Hyphenate send results for a location message to UI-thread runnables. Both outcomes
 * redraw the row at position, and only success posts a MessageEvent. Progress is logged and not
 * shown.
 */
package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack

import hzy.app.networklibrary.util.LogUtil

class SendLocationCallback(val activity: ChatGroupActivity, val position: Int)
    :EMCallBack{
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===","环信")
        activity.runOnUiThread(SendLocationSuccessRunnable(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=","环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==","环信")
        activity.runOnUiThread(SendLocationErrorRunnable(this))
    }
}
