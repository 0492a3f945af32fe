/*
 * Turns a click on a chat message into a BaseParams with the code 1 holding this message, and
 * hands it to the parent's listener.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.util.AppUtil

internal class CopyItemClickListener(val parent: InitDataListener, val info: MessageBean, val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Repeat taps in quick succession are dropped.
        if (AppUtil.isFastClick()) return
        val params = BaseParams(1)
        params.valueDataList.add(info)

        parent.listener.clickItem(params)
    }

}
