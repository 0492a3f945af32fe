/*
 * Takes any EMCallBack so SendVoiceCallback and ChatActivityRequestSendVoiceCallback can share it.
 * The when smart-casts each type to read activity and position, and any other callback type does
 * nothing.
 */
package tortatec.hzy.app.chat

import com.hyphenate.EMCallBack

class SendVoiceErrorRunnable(private val callback: EMCallBack):Runnable {
    override fun run() {
        when (callback) {
            is SendVoiceCallback -> callback.activity.mAdapter?.notifyItemChanged(callback.position)
            is ChatActivityRequestSendVoiceCallback -> callback.activity.mAdapter?.notifyItemChanged(callback.position)
        }
    }

}
