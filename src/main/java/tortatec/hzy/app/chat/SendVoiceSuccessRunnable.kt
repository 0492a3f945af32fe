/*
 * Serves both voice callback types. The when smart-casts each one to refresh its own activity's
 * row, then a MessageEvent is posted.
 */
package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack

import hzy.app.chatlibrary.chat.MessageEvent

import org.greenrobot.eventbus.EventBus

class SendVoiceSuccessRunnable(private val callback: EMCallBack):Runnable {
    override fun run() {
        when (callback) {
            is SendVoiceCallback -> callback.activity.mAdapter?.notifyItemChanged(callback.position)
            is ChatActivityRequestSendVoiceCallback -> callback.activity.mAdapter?.notifyItemChanged(callback.position)
        }
        // Posted for every callback, including one that matched neither branch and refreshed no
        // row.
        EventBus.getDefault().post(MessageEvent())
    }

}
