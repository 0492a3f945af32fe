/*
 * Redraws the message's row on the UI thread after a failed send, and does nothing while the
 * adapter is null.
 */
package tortatec.hzy.app.chat

class SendZhuanzhangErrorTask(private val callback: SendZhuanzhangCallback) : Runnable {

    override fun run() {
        if (null != callback.activity.mAdapter) {
            callback.activity.mAdapter!!.notifyItemChanged(callback.position)
        }
    }
}
