/*
 * Opens the image previewer from a tapped chat image. It passes every image message in the
 * conversation list, plus the index of the tapped one as the start page.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import hzy.app.chatlibrary.R
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity

internal class ChatItemImagePreviewClickListener(private val itemView: View, private val item: ChatInitDataItem, private val info: MessageBean, private val position: Int,
                                                 private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val list = ArrayList<Any>()
        var cp = 0// 点击的是第几个图片
        // Only messages with a non-empty image path are added, so cp indexes the filtered list,
        // not item.list. For example, [text, imgA, text, imgB] with imgB tapped gives cp = 1. If
        // nothing matches, cp stays 0.
        for (bean in item.list as ArrayList<MessageBean>) {
            if (TextUtils.isEmpty(bean.getImagePath())) {
                continue
            }
            if (bean.emMessage?.msgId == info.emMessage?.msgId) {
                cp = list.size
            }
            list.add(getImageInfo(item.mContext, bean.getImagePath(), itemView.findViewById<ImageView>(R.id.photo_chat)))
        }
        startPreviewImageActivity(item.mContext, list, cp)
    }
}
