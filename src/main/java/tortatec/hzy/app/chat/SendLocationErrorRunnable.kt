/*
 * Redraws the location row after its send fails.
 */
package tortatec.hzy.app.chat

class SendLocationErrorRunnable(private val callback: SendLocationCallback):Runnable {
    override fun run() {
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
    }

}
