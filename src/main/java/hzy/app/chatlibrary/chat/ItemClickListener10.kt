/*
 * Passes a click on a message to the parent's listener as a BaseParams with the code 10 that holds
 * the message.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.util.AppUtil

internal class ItemClickListener10(val parent: InitDataListener, val info: MessageBean, val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return

        // The message is the only entry added to valueDataList.
        val params2 = BaseParams(10)
        params2.valueDataList.add(info)
        parent.listener.clickItem(params2)
    }
}
