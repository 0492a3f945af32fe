/*
 * Resends a message when its status icon is tapped, unless the icon is selected. The message is
 * marked in progress, and MessageStatusCallback is attached to report the outcome to the row.
 */
package hzy.app.chatlibrary.chat

import android.view.View
import android.widget.ImageView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVideoMessageBody

import hzy.app.networklibrary.base.BaseActivity

//点击重新发送消息
class MessageStatusClickListener(val data: ChatRecyclerData, val imageView: ImageView, val info: MessageBean, val position: Int, val mContext: BaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (imageView.isSelected) {
            return
        } else {
            if (info.emMessage.body is EMVideoMessageBody) {
                //重发前先把视频的缩略图删除掉
                ((info.emMessage.body) as EMVideoMessageBody).thumbnailUrl = null
                ((info.emMessage.body) as EMVideoMessageBody).localThumb = null
                data.updateChatMessage(info.emMessage)
            }
            // The callback is set before sendMessage so that the result of this send reaches it.
            info.emMessage.setMessageStatusCallback(MessageStatusCallback(this))
            info.emMessage.status = EMMessage.Status.INPROGRESS
            // The row is redrawn with the in-progress status before sending starts.
            data.mAdapter?.notifyItemChanged(position)
            EMClient.getInstance().chatManager().sendMessage(info.emMessage)
        }
    }

}
