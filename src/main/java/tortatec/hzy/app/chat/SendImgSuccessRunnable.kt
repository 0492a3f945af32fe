/*
 * Refreshes the image row after a successful send, then posts MessageEvent to EventBus
 * subscribers.
 */
package tortatec.hzy.app.chat

import hzy.app.chatlibrary.chat.MessageEvent

import org.greenrobot.eventbus.EventBus

class SendImgSuccessRunnable(private val callback: SendImgCallback):Runnable {
    override fun run() {
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
        EventBus.getDefault().post(MessageEvent())
    }

}
