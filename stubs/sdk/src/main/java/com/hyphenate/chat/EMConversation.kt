// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMConversation): one conversation of the logged-in user in
// the in-process IM replacement (see EMClient). All messages are stored; like the SDK, only a window of the latest
// ones is "in memory" (allMessages) and loadMoreMsgFromDB widens it towards older ones.
package com.hyphenate.chat

class EMConversation internal constructor(private val id: String, val type: EMConversationType) {
    enum class EMConversationType { Chat, GroupChat }

    private val messages = ArrayList<EMMessage>()
    private var firstLoaded = 0

    @get:JvmName("extFieldValue")
    @set:JvmName("setExtFieldValue")
    var extField: String = ""

    fun setExtField(ext: String?) {
        extField = ext ?: ""
    }

    val isGroup: Boolean get() = type == EMConversationType.GroupChat

    fun conversationId(): String = id

    val allMsgCount: Int get() = synchronized(this) { messages.size }

    val unreadMsgCount: Int get() = synchronized(this) { messages.count { it.isUnread } }

    val lastMessage: EMMessage? get() = synchronized(this) { messages.lastOrNull() }

    /** The messages in memory, oldest first. */
    val allMessages: MutableList<EMMessage> get() = synchronized(this) { ArrayList(messages.subList(firstLoaded, messages.size)) }

    /** Up to pageSize stored messages older than startMsgId (the newest ones when it is empty), oldest first. */
    fun loadMoreMsgFromDB(startMsgId: String?, pageSize: Int): MutableList<EMMessage> = synchronized(this) {
        var end = messages.indexOfFirst { it.msgId == startMsgId }
        if (end < 0) end = messages.size
        val start = maxOf(0, end - pageSize)
        firstLoaded = minOf(firstLoaded, start)
        ArrayList(messages.subList(start, end))
    }

    fun getMessage(msgId: String?): EMMessage? = synchronized(this) { messages.firstOrNull { it.msgId == msgId } }

    fun markAllMessagesAsRead() = synchronized(this) { messages.forEach { it.isUnread = false } }

    fun markMessageAsRead(msgId: String?) {
        getMessage(msgId)?.isUnread = false
    }

    fun removeMessage(msgId: String?) = synchronized(this) {
        val i = messages.indexOfFirst { it.msgId == msgId }
        if (i >= 0) {
            messages.removeAt(i)
            if (i < firstLoaded) firstLoaded--
        }
    }

    /** Stores a message (replacing the one with its id), keeping the list in time order. */
    internal fun put(message: EMMessage) = synchronized(this) {
        val i = messages.indexOfFirst { it.msgId == message.msgId }
        if (i >= 0) {
            messages[i] = message
        } else {
            var at = messages.size
            while (at > 0 && messages[at - 1].msgTime > message.msgTime) at--
            messages.add(at, message)
            if (at < firstLoaded) firstLoaded++
        }
    }

    /** As after loading from the database: only the latest message is in memory. */
    internal fun unload() = synchronized(this) { firstLoaded = maxOf(0, messages.size - 1) }
}
