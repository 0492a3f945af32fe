/*
 * Acts on the choice confirmed in a dialog opened by a long press, reading the pressed message,
 * holder, list and adapter from the parent DealLongClickListener. The overload that takes a bean
 * posts a collect event for type 7. The plain overload copies text for type 1, deletes the message
 * for type 3, and saves an image or downloads a video for type 4. Any other type does nothing.
 */
package hzy.app.chatlibrary.chat

import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.util.DownloadUtil
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.StringUtil

import com.hyphenate.chat.EMClient

internal class LongClickDismissListener(val parent: DealLongClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(type: Int, info: BaseDataBean) {
        // Only a MessageBean can be collected, so any other bean with type 7 is ignored.
        if (type == 7 && info is MessageBean) {
            val event = ChatRecyclerData.CollectMessageEvent()
            event.eventType = parent.mContext.hashCode().toString()
            event.info = info
            EventBusUtil.post(event)
        }
    }

    override fun onConfirmClick(type: Int) {
        if (type == 1) {
            // The stored last message passes through StringUtil.decode before it is copied.
            AppUtil.copy(parent.mContext, StringUtil.decode(parent.info.lastMessage), parent.mContext.getString(R.string.yifuzhi_tip))
        } else if (type == 3) {

            val conversation = EMClient.getInstance().chatManager().getConversation(parent.conversationId)
            if (conversation != null && parent.info.emMessage != null) {
                val emMessage = parent.info.emMessage
                //删除会话内的消息
                conversation.removeMessage(emMessage.msgId)

                // The row is found through the adapter from the holder, not from the stored
                // position. A null result leaves the list untouched, although the message is
                // already gone from the conversation.
                val findPosition = parent.data.mAdapter?.getRealPosition(parent.holder)
                if (findPosition != null) {
                    parent.list.removeAt(findPosition)
                    parent.data.mAdapter?.notifyItemRemoved(findPosition)
                    // After the single-row removal animation, a full refresh half a second later
                    // rebinds the rows whose positions shifted.
                    ExecutorObj.delayInvoke(parent.mContext, 500, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            parent.data.mAdapter?.notifyDataSetChanged()
                        }
                    })

                }
            }
        } else if (type == 4) {
            //保存图片或者视频
            if (!parent.info.imagePath.isNullOrEmpty()) {
                //保存到相册
                ImageDownloadUtil.saveImageToGallery(parent.mContext, parent.info.imagePath)
            } else if (parent.info.vodSeconds > 0 && !parent.info.remoteVodPath.isNullOrEmpty()) {
                //下载视频
                DownloadUtil.downloadVod(parent.mContext, parent.info.remoteVodPath)
            }
        }
    }

}
