// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMMessage and the message bodies): a message of the
// in-process IM replacement (see EMClient).
package com.hyphenate.chat

import com.hyphenate.EMCallBack
import java.util.concurrent.atomic.AtomicLong

class EMMessage internal constructor(val type: Type, var body: EMMessageBody, var to: String) {
    enum class Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }
    enum class ChatType { Chat, GroupChat }
    enum class Status { SUCCESS, FAIL, INPROGRESS, CREATE }
    enum class Direct { SEND, RECEIVE }

    var msgId: String = "${System.currentTimeMillis()}${ids.incrementAndGet()}"
    var msgTime: Long = System.currentTimeMillis()
    var from: String = EMClient.getInstance().currentUser ?: ""
    var chatType: ChatType = ChatType.Chat
    var status: Status = Status.CREATE
    var isAcked = false
    var isDelivered = false
    var isUnread = false
    var isListened = false
    internal var direct = Direct.SEND
    internal val attributes = HashMap<String, String>()

    @get:JvmName("messageStatusCallbackValue")
    @set:JvmName("setMessageStatusCallbackValue")
    var messageStatusCallback: EMCallBack? = null

    fun status(): Status = status

    fun direct(): Direct = direct

    /** The conversation the message belongs to: the other party of a single chat, or the group. */
    fun conversationId(): String = if (chatType != ChatType.Chat || direct == Direct.SEND) to else from

    fun setAttribute(attribute: String, value: String) {
        attributes[attribute] = value
    }

    fun getStringAttribute(attribute: String, defaultValue: String): String = attributes[attribute] ?: defaultValue

    fun setMessageStatusCallback(callback: EMCallBack?) {
        messageStatusCallback = callback
    }

    /** The addressee's copy, as it arrives in the addressee's store. */
    internal fun receivedCopy(): EMMessage = EMMessage(type, body, to).also {
        // The copy is built on this message's own body object, so a later change to the body, such
        // as remoteUrl, shows in the sender's message and in every addressee's copy at once; in
        // the SDK a received message comes with a body of its own.
        it.msgId = msgId
        it.msgTime = msgTime
        it.from = from
        it.chatType = chatType
        it.status = Status.SUCCESS
        it.direct = Direct.RECEIVE
        it.isUnread = true
        it.attributes.putAll(attributes)
    }

    companion object {
        private val ids = AtomicLong()

        @JvmStatic
        fun createTxtSendMessage(content: String?, username: String?) =
            EMMessage(Type.TXT, EMTextMessageBody(content ?: ""), username ?: "")

        @JvmStatic
        fun createImageSendMessage(filePath: String?, sendOriginalImage: Boolean, username: String?) =
            EMMessage(Type.IMAGE, EMImageMessageBody(filePath ?: "", sendOriginalImage), username ?: "")

        @JvmStatic
        fun createVoiceSendMessage(filePath: String?, timeLength: Int, username: String?) =
            EMMessage(Type.VOICE, EMVoiceMessageBody(filePath ?: "", timeLength), username ?: "")

        @JvmStatic
        fun createVideoSendMessage(videoFilePath: String?, imageThumbPath: String?, timeLength: Int, username: String?) =
            EMMessage(Type.VIDEO, EMVideoMessageBody(videoFilePath ?: "", imageThumbPath, timeLength), username ?: "")

        @JvmStatic
        fun createLocationSendMessage(latitude: Double, longitude: Double, locationAddress: String?, username: String?) =
            EMMessage(Type.LOCATION, EMLocationMessageBody(locationAddress ?: "", latitude, longitude), username ?: "")
    }
}

abstract class EMMessageBody

class EMTextMessageBody(val message: String) : EMMessageBody()

class EMCmdMessageBody(private val action: String) : EMMessageBody() {
    fun action(): String = action
}

class EMLocationMessageBody(val address: String, val latitude: Double, val longitude: Double) : EMMessageBody()

/** A body with a file. On this machine the "uploaded" file is the local file itself, so remoteUrl names it too. */
open class EMFileMessageBody(var localUrl: String) : EMMessageBody() {
    var remoteUrl: String = ""
    val fileName: String get() = localUrl.substringAfterLast('/')
}

class EMImageMessageBody(localUrl: String, val isSendOriginalImage: Boolean) : EMFileMessageBody(localUrl)

class EMVoiceMessageBody(localUrl: String, val length: Int) : EMFileMessageBody(localUrl)

class EMVideoMessageBody(localUrl: String, var localThumb: String?, val duration: Int) : EMFileMessageBody(localUrl) {
    var thumbnailUrl: String? = null
}
