// Stand-in for the Hyphenate IM SDK (com.hyphenate): listener interfaces and error codes of the in-process IM
// replacement in com.hyphenate.chat.
package com.hyphenate

import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMucSharedFile

/**
 * Only some of the SDK's EMError codes have a constant here; others the SDK defines, such as
 * GENERAL_ERROR and NETWORK_ERROR, do not exist in this stub.
 */
object EMError {
    const val EM_NO_ERROR = 0
    const val INVALID_USER_NAME = 101
    const val USER_ALREADY_LOGIN = 200
    const val USER_NOT_LOGIN = 201
    const val USER_LOGIN_ANOTHER_DEVICE = 206
    const val USER_REMOVED = 207
    const val USER_PERMISSION_DENIED = 210
    const val FILE_NOT_FOUND = 401
    const val MESSAGE_INVALID = 500
    const val GROUP_INVALID_ID = 600
    const val GROUP_NOT_JOINED = 602
    const val GROUP_PERMISSION_DENIED = 603
}

interface EMConnectionListener {
    fun onConnected()
    fun onDisconnected(error: Int)
}

interface EMContactListener {
    fun onContactAdded(username: String)
    fun onContactDeleted(username: String)
    fun onContactInvited(username: String, reason: String)
    fun onFriendRequestAccepted(username: String)
    fun onFriendRequestDeclined(username: String)
}

interface EMMessageListener {
    fun onMessageReceived(messages: MutableList<EMMessage>)
    fun onCmdMessageReceived(messages: MutableList<EMMessage>)
    fun onMessageRead(messages: MutableList<EMMessage>)
    fun onMessageDelivered(message: MutableList<EMMessage>)
    fun onMessageRecalled(messages: MutableList<EMMessage>)
    fun onMessageChanged(message: EMMessage, change: Any)
}

interface EMGroupChangeListener {
    fun onInvitationReceived(groupId: String, groupName: String, inviter: String, reason: String)
    fun onRequestToJoinReceived(groupId: String, groupName: String, applicant: String, reason: String)
    fun onRequestToJoinAccepted(groupId: String, groupName: String, accepter: String)
    fun onRequestToJoinDeclined(groupId: String, groupName: String, decliner: String, reason: String)
    fun onInvitationAccepted(groupId: String, invitee: String, reason: String)
    fun onInvitationDeclined(groupId: String, invitee: String, reason: String)
    fun onUserRemoved(groupId: String, groupName: String)
    fun onGroupDestroyed(groupId: String?, groupName: String?)
    fun onAutoAcceptInvitationFromGroup(groupId: String, inviter: String, inviteMessage: String)
    fun onMuteListAdded(groupId: String, mutes: List<String?>, muteExpire: Long)
    fun onMuteListRemoved(groupId: String, mutes: List<String?>)
    fun onAdminAdded(groupId: String, administrator: String)
    fun onAdminRemoved(groupId: String, administrator: String)
    fun onOwnerChanged(groupId: String, newOwner: String, oldOwner: String)
    fun onMemberJoined(groupId: String, member: String)
    fun onMemberExited(groupId: String, member: String)
    fun onAnnouncementChanged(groupId: String, announcement: String)
    fun onSharedFileAdded(groupId: String, sharedFile: EMMucSharedFile)
    fun onSharedFileDeleted(groupId: String, fileId: String)
}
