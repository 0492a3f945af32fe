// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMClient): an IM service that does the work in this process.
// One process is one device: one user is logged in at a time. Every user's conversations are kept in memory here,
// so a message sent to user B lands in B's store and B sees it on logging in; the listeners registered here belong
// to the logged-in user and hear only what reaches that user.
package com.hyphenate.chat

import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError

class EMClient private constructor() {
    private val chatManager = EMChatManager(this)
    private val groupManager = EMGroupManager(this)
    private val contactManager = EMContactManager(this)
    private val connectionListeners = LinkedHashSet<EMConnectionListener>()
    private val stores = HashMap<String, LinkedHashMap<String, EMConversation>>()

    @Volatile
    var currentUser: String? = null
        private set

    val isConnected: Boolean get() = currentUser != null

    fun isLoggedInBefore(): Boolean = currentUser != null

    fun chatManager() = chatManager

    fun groupManager() = groupManager

    fun contactManager() = contactManager

    fun login(userName: String?, password: String?, callback: EMCallBack?) {
        val current = currentUser
        when {
            userName.isNullOrEmpty() -> callback?.onError(EMError.INVALID_USER_NAME, "user name is empty")
            current != null && current != userName -> callback?.onError(EMError.USER_ALREADY_LOGIN, "$current is logged in")
            else -> {
                currentUser = userName
                synchronized(this) { store(userName).values.forEach { it.unload() } }
                connectionListeners.toList().forEach { it.onConnected() }
                callback?.onSuccess()
            }
        }
    }

    fun logout(unbindToken: Boolean): Int {
        currentUser = null
        return EMError.EM_NO_ERROR
    }

    fun logout(unbindToken: Boolean, callback: EMCallBack?) {
        logout(unbindToken)
        callback?.onSuccess()
    }

    fun addConnectionListener(listener: EMConnectionListener?) {
        listener?.let { connectionListeners.add(it) }
    }

    fun removeConnectionListener(listener: EMConnectionListener?) {
        connectionListeners.remove(listener)
    }

    /** A user's conversations, by conversation id (call under the lock of this client). */
    internal fun store(user: String) = stores.getOrPut(user) { LinkedHashMap() }

    companion object {
        private val instance = EMClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
