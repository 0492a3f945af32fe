/*
 * Receives the status events of an attachment download started by ChatItemRetryClickListener. It
 * hands the row updates to ChatItemRetrySuccessRunnable or ChatItemRetryFailRunnable on the UI
 * thread.
 */
package hzy.app.chatlibrary.chat

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMVideoMessageBody

import hzy.app.networklibrary.util.LogUtil

import java.io.File

internal class ChatItemRetryCallback(val click: ChatItemRetryClickListener) : EMCallBack {

    override fun onSuccess() {
        val body = click.info.emMessage.body
        if (body is EMVideoMessageBody) {
            LogUtil.show("=视频===onSuccess==" + (body as EMVideoMessageBody).localUrl + "===setMessageStatusCallback===", "环信")
            // For video bodies, the downloaded file's local path is copied into vodPath, which the
            // success runnable then sends to the listener as the url.
            click.info.vodPath = (body as EMVideoMessageBody).localUrl
            LogUtil.show("==视频==onSuccess==" + click.info.vodPath + "==" + File(click.info.vodPath).exists() + "====setMessageStatusCallback===", "环信")
        }
        // The runnables change the adapter and call the listener, so they are posted with
        // runOnUiThread rather than run on the callback's thread.
        click.item.mContext.runOnUiThread(ChatItemRetrySuccessRunnable(this))
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback====$error=", "环信")
        click.item.mContext.runOnUiThread(ChatItemRetryFailRunnable(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "环信")
    }
}
