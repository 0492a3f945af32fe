/*
 * Handles a tap on a location message. When the message carries address data, it forwards the
 * MessageBean to the listener with action code 2; otherwise it shows a centered toast.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToastCenterText

internal class ChatItemLocationClickListener(private val item: ChatInitDataItem, private val info: MessageBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // A null addressEvent leaves nothing to open, so the listener is not called for that
        // message.
        if (info.addressEvent != null) {
            val params = BaseParams(2)
            params.valueDataList.add(info)
            item.listener.clickItem(params)
        } else {
            item.mContext.showToastCenterText(item.mContext.getString(R.string.chat_weizhi_weizhi))
        }
    }

}
