/*
 * After a failed download, clears the retry guard, marks the message FAIL and redraws its row so
 * another tap can retry.
 */
package hzy.app.chatlibrary.chat

import com.hyphenate.chat.EMMessage

internal class ChatItemRetryFailRunnable (private val callback: ChatItemRetryCallback) : Runnable {

    override fun run() {
        callback.click.info.isClickRetry = false
        callback.click.info.emMessage.status = EMMessage.Status.FAIL
        callback.click.item.owner.mAdapter?.notifyItemChanged(callback.click.position)
    }
}
