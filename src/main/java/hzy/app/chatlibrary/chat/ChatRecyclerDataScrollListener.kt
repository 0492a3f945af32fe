/*
 * Keeps the chat list on its newest item when the list's bottom edge moves up, by scrolling to the
 * last position after a 200 ms delay.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 滚动列表监听
 */
class ChatRecyclerDataScrollListener(
    private val chatData: ChatRecyclerData,
    private val recyclerView: RecyclerView
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom < oldBottom && chatData.mAdapter != null) {
            // The item count is read again inside the runnable, so items added during the delay
            // are included.
            if (chatData.mAdapter!!.itemCount > 0) recyclerView.postDelayed({
                recyclerView.scrollToPosition(chatData.mAdapter!!.itemCount - 1)
            }, 200)
        }
    }
}
