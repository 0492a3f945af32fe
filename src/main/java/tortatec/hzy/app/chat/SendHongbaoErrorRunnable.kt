/*
 * Redraws the failed row only; no msgId copy or follow-up send happens.
 */
package tortatec.hzy.app.chat

class SendHongbaoErrorRunnable(private val callback: SendHongbaoCallback):Runnable {
    override fun run() {
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
    }

}
