/*
 * Click handler for a chat row: unless AppUtil.isFastClick() reports true, it sends the row's
 * MessageBean to item.listener.clickItem inside a BaseParams built with action code 12.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.util.AppUtil

internal class ChatItemClickListener18(private val item: ChatInitDataItem, private val info: MessageBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val params = BaseParams(12)
        params.valueDataList.add(info)
        item.listener.clickItem(params)
    }

}
