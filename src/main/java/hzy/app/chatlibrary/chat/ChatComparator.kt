/*
 * Orders messages oldest first by lastTime, for sorting the chat list.
 */
package hzy.app.chatlibrary.chat

/**
 * 按消息时间升序排列
 */
class ChatComparator : Comparator<MessageBean> {
    override fun compare(o1: MessageBean, o2: MessageBean): Int = o1.lastTime.compareTo(o2.lastTime)
}
