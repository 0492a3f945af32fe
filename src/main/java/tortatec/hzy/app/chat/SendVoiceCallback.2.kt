package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack

import hzy.app.networklibrary.util.LogUtil

class SendVoiceCallback(val activity: ChatGroupActivity, val position: Int) : EMCallBack {

    /**
     * Hyphenate callbacks can arrive off the UI thread, so both outcomes post their row update
     * through runOnUiThread.
     */
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback=========${Thread.currentThread().name}=", "环信")
        //更新状态
        activity.runOnUiThread(SendVoiceSuccessTask(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        activity.runOnUiThread(SendVoiceErrorTask(this))
    }
}
