/*
 * Handles a tap on a video message. If the video file is already on disk, it forwards its path and
 * thumbnail with action code 4; otherwise it downloads the attachment and lets
 * ChatItemRetryCallback finish the work.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

import hzy.app.chatlibrary.record.FileUtils
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class ChatItemRetryClickListener(val item: ChatInitDataItem, val info: MessageBean, val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // isClickRetry stays true while a download is running, so repeat taps do nothing until one
        // of the retry runnables resets it.
        if (info.isClickRetry) {
            return
        }
        if (AppUtil.isFastClick()) {
            return
        }
        if (!TextUtils.isEmpty(info.vodPath) && FileUtils.isFileExists(info.vodPath)) {
            info.isClickRetry = false
            val bean = DataInfoBean()
            bean.photo = info.vodThumbPath
            bean.url = info.vodPath
            val params = BaseParams(4)
            params.valueDataList.add(bean)
            item.listener.clickItem(params)
        } else {
            // Video not available locally yet: download the attachment first
            info.isClickRetry = true
            // The callback is registered before the download starts, so no status event is missed.
            info.emMessage.setMessageStatusCallback(ChatItemRetryCallback(this))
            info.emMessage.status = EMMessage.Status.INPROGRESS
            // The row is redrawn with INPROGRESS status before the download begins.
            item.owner.mAdapter?.notifyItemChanged(position)
            EMClient.getInstance().chatManager().downloadAttachment(info.emMessage)
        }
    }
}
