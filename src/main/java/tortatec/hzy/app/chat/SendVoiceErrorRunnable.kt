package tortatec.hzy.app.chat

/**
 * Failure path only redraws the row; unlike success, it posts no MessageEvent.
 */
class SendVoiceErrorRunnable(private val callback: SendVoiceCallback):Runnable {
    override fun run() {
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
    }

}
