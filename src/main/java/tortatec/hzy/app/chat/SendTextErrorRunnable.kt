/*
 * Redraws the text row after its send fails.
 */
package tortatec.hzy.app.chat

class SendTextErrorRunnable(private val callback: SendTextCallback):Runnable {
    override fun run() {
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
    }

}
