package hzy.app.chatlibrary.chat

import com.hyphenate.chat.EMMessage

/**
 * 已读回执：the messages the other side has read.
 */
class IsReadedEvent {
    val messageList = ArrayList<EMMessage>()
}
