/*
 * Refreshes the image row at position after a failed send.
 */
package tortatec.hzy.app.chat

class SendImgErrorRunnable(private val callback: SendImgCallback):Runnable {
    override fun run() {
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
    }

}
