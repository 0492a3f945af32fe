// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMChatManager): conversations and messages of the in-process
// IM replacement (see EMClient). Sending stores the sender's message and puts a copy into each addressee's store;
// message listeners hear the messages that reach the logged-in user. A message is sent as its from user (the
// logged-in one unless set otherwise, as the server would deliver another user's message).
package com.hyphenate.chat

import com.hyphenate.EMError
import com.hyphenate.EMMessageListener
import java.io.File

class EMChatManager internal constructor(private val client: EMClient) {
    private val listeners = LinkedHashSet<EMMessageListener>()

    fun addMessageListener(listener: EMMessageListener?) {
        listener?.let { synchronized(listeners) { listeners.add(it) } }
    }

    fun removeMessageListener(listener: EMMessageListener?) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun listeners() = synchronized(listeners) { listeners.toList() }

    private fun <T> mine(block: (LinkedHashMap<String, EMConversation>) -> T): T? {
        val user = client.currentUser ?: return null
        return synchronized(client) { block(client.store(user)) }
    }

    /** The conversation in the user's store that holds message, made when it is the first. */
    private fun conversationOf(user: String, id: String, message: EMMessage) = client.store(user).getOrPut(id) {
        EMConversation(id, if (message.chatType == EMMessage.ChatType.Chat) EMConversation.EMConversationType.Chat
        else EMConversation.EMConversationType.GroupChat)
    }

    /** Keeps the message in the sender's store (failed ones too, for a resend) and delivers a copy to each addressee. */
    fun sendMessage(message: EMMessage?) {
        message ?: return
        message.status = EMMessage.Status.INPROGRESS
        if (message.from.isEmpty()) return fail(message, EMError.USER_NOT_LOGIN, "not logged in")
        synchronized(client) { conversationOf(message.from, message.conversationId(), message).put(message) }
        val file = message.body as? EMFileMessageBody
        if (message.to.isEmpty()) return fail(message, EMError.MESSAGE_INVALID, "no addressee")
        if (file != null && !File(file.localUrl).isFile) return fail(message, EMError.FILE_NOT_FOUND, "file not found: ${file.localUrl}")
        if (message.chatType == EMMessage.ChatType.Chat && client.contactManager().blocks(message.from, message.to))
            return fail(message, EMError.USER_PERMISSION_DENIED, "blocked by ${message.to}")
        val addressees = when (message.chatType) {
            EMMessage.ChatType.Chat -> listOf(message.to)
            else -> client.groupManager().everyone(message.to)?.takeIf { message.from in it }?.minus(message.from)
                ?: return fail(message, EMError.GROUP_NOT_JOINED, "not a member of group ${message.to}")
        }
        if (file != null && file.remoteUrl.isEmpty()) file.remoteUrl = file.localUrl
        if (file is EMVideoMessageBody && file.thumbnailUrl.isNullOrEmpty()) file.thumbnailUrl = file.localThumb
        message.status = EMMessage.Status.SUCCESS
        message.isDelivered = true
        val received = ArrayList<EMMessage>()
        synchronized(client) {
            for (user in addressees) {
                val copy = message.receivedCopy()
                conversationOf(user, copy.conversationId(), copy).put(copy)
                if (user == client.currentUser) received.add(copy)
            }
        }
        message.messageStatusCallback?.onSuccess()
        if (received.isNotEmpty()) {
            listeners().forEach {
                if (message.type == EMMessage.Type.CMD) it.onCmdMessageReceived(ArrayList(received))
                else it.onMessageReceived(ArrayList(received))
            }
        }
    }

    private fun fail(message: EMMessage, code: Int, error: String) {
        message.status = EMMessage.Status.FAIL
        message.messageStatusCallback?.onError(code, error)
    }

    fun resendMessage(message: EMMessage?) = sendMessage(message)

    /** Attachments are files on this machine already: the message is done when its file is there. */
    fun downloadAttachment(message: EMMessage?) {
        message ?: return
        val file = message.body as? EMFileMessageBody
        if (file == null || File(file.localUrl).isFile) {
            message.status = EMMessage.Status.SUCCESS
            message.messageStatusCallback?.onSuccess()
        } else {
            message.status = EMMessage.Status.FAIL
            message.messageStatusCallback?.onError(EMError.FILE_NOT_FOUND, "file not found: ${file.localUrl}")
        }
    }

    fun getConversation(id: String?): EMConversation? = mine { it[id] }

    val allConversations: Map<String, EMConversation> get() = mine { LinkedHashMap(it) } ?: emptyMap()

    val unreadMessageCount: Int get() = allConversations.values.sumOf { it.unreadMsgCount }

    fun loadAllConversations() {
        mine { store -> store.values.forEach { it.unload() } }
    }

    fun deleteConversation(id: String?, deleteMessages: Boolean): Boolean = mine { it.remove(id) != null } ?: false

    fun getMessage(msgId: String?): EMMessage? =
        mine { store -> store.values.firstNotNullOfOrNull { it.getMessage(msgId) } }

    /** Stores the message's current state in place of the stored one with its id. */
    fun updateMessage(message: EMMessage?): Boolean = message != null &&
        mine { store -> store.values.firstOrNull { it.getMessage(message.msgId) != null }?.put(message) != null } == true

    /** Marks a received message read here and at its sender, whose listeners hear it if the sender is logged in. */
    fun ackMessageRead(conversationId: String?, msgId: String?) {
        val user = client.currentUser ?: return
        val message = getConversation(conversationId)?.getMessage(msgId) ?: return
        message.isAcked = true
        if (message.chatType != EMMessage.ChatType.Chat || message.direct() != EMMessage.Direct.RECEIVE) return
        val sent = synchronized(client) { client.store(message.from)[user]?.getMessage(msgId) } ?: return
        sent.isAcked = true
        if (message.from == client.currentUser) listeners().forEach { it.onMessageRead(mutableListOf(sent)) }
    }

    fun setVoiceMessageListened(message: EMMessage?) {
        message?.isListened = true
    }
}
