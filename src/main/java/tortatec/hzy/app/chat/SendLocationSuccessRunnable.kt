/*
 * Redraws the location row after a successful send, then posts MessageEvent to subscribers.
 */
package tortatec.hzy.app.chat

import hzy.app.chatlibrary.chat.MessageEvent

import org.greenrobot.eventbus.EventBus

class SendLocationSuccessRunnable(private val callback: SendLocationCallback):Runnable {
    override fun run() {
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
        EventBus.getDefault().post(MessageEvent())
    }

}
