package hzy.app.chatlibrary.chat

import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.base.BaseActivity

/**
 * What the item listeners of the chat list need from the adapter that ChatRecyclerData.initData
 * built: the screen, the message list, the click listener and the voice player.
 */
internal class ChatInitDataItem(adapter: ChatMessageAdapter) {
    val owner: ChatRecyclerData = adapter.chatData
    val data get() = owner
    val chatRecyclerData get() = owner
    val mContext: BaseActivity = adapter.activity
    val list: ArrayList<MessageBean> = adapter.list
    val listener: ChatRecyclerData.ChatDataListener = adapter.listener
    val mediaManager: MediaManager? = adapter.mediaManager
}

internal typealias InitDataListener = ChatInitDataItem
internal typealias ChatRecyclerDataInitData1 = ChatInitDataItem
