/*
 * After a successful download, clears the retry guard, marks the message SUCCESS and redraws its
 * row. It then sends the video path and thumbnail to the listener with action code 4.
 */
package hzy.app.chatlibrary.chat

import com.hyphenate.chat.EMMessage

import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.DataInfoBean

internal class ChatItemRetrySuccessRunnable(private val callback: ChatItemRetryCallback) : Runnable {

    override fun run() {
        callback.click.info.isClickRetry = false
        callback.click.info.emMessage.status = EMMessage.Status.SUCCESS
        callback.click.item.owner.mAdapter?.notifyItemChanged(callback.click.position)
        // This is the same payload the click listener sends when the file already exists.
        val bean = DataInfoBean()
        bean.photo = callback.click.info.vodThumbPath
        bean.url = callback.click.info.vodPath
        val params = BaseParams(4)
        params.valueDataList.add(bean)
        callback.click.item.listener.clickItem(params)
    }

}
