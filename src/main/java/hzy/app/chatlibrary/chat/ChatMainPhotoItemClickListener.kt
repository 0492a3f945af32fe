/*
 * Turns a tap on any item of a message's photo grid into one BaseParams(10) event carrying the
 * whole message, which is handed to the ChatDataListener.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.util.AppUtil

class ChatMainPhotoItemClickListener(
    private val outInfo: MessageBean,
    private val listener: ChatRecyclerData.ChatDataListener
) : BaseRecyclerAdapter.OnItemClickListener {

    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        if (AppUtil.isFastClick()) return
        // The tapped position is not used, so every item sends the same outInfo.
        val info = BaseParams(10)
        info.valueDataList.add(outInfo)
        listener.clickItem(info)
    }

}
