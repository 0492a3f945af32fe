// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMGroupManager, EMGroup, EMCursorResult, EMMucSharedFile,
// EMContactManager): groups and members of the in-process IM replacement (see EMClient). Groups are made by their
// owner with createGroup; changes are made by the logged-in user, so group change listeners are kept for the
// logged-in user but hear nothing from that user's own changes.
package com.hyphenate.chat

import com.hyphenate.EMContactListener
import com.hyphenate.EMGroupChangeListener

class EMGroup internal constructor(val groupId: String) {
    var groupName: String = ""
    var description: String = ""
    var extension: String = ""
    var owner: String? = null
    /** The members other than the owner. */
    val members: MutableList<String> = ArrayList()
    val memberCount: Int get() = members.size + if (owner == null) 0 else 1
}

class EMCursorResult<T>(val cursor: String?, val data: MutableList<T>)

class EMMucSharedFile(val fileId: String, val fileName: String)

class EMGroupManager internal constructor(private val client: EMClient) {
    class EMGroupOptions {
        var maxUsers = 200
    }

    private val groups = LinkedHashMap<String, EMGroup>()
    private val listeners = LinkedHashSet<EMGroupChangeListener>()

    fun addGroupChangeListener(listener: EMGroupChangeListener?) {
        listener?.let { synchronized(listeners) { listeners.add(it) } }
    }

    fun removeGroupChangeListener(listener: EMGroupChangeListener?) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /** Owner and members of a group, or null when there is no such group. */
    internal fun everyone(groupId: String): List<String>? = synchronized(groups) {
        groups[groupId]?.let { listOfNotNull(it.owner) + it.members }
    }

    /** A group made by the logged-in user, who owns it, with the members given. */
    fun createGroup(groupName: String?, desc: String?, allMembers: Array<String>?, reason: String?, option: EMGroupOptions?): EMGroup {
        val owner = client.currentUser ?: throw IllegalStateException("not logged in")
        val group = EMGroup("${System.currentTimeMillis()}${groups.size}")
        group.groupName = groupName ?: ""
        group.description = desc ?: ""
        group.owner = owner
        allMembers?.filter { it != owner }?.distinct()?.let { group.members.addAll(it) }
        synchronized(groups) { groups[group.groupId] = group }
        return group
    }

    /** The group, as known here; an unknown id gives an empty group with no owner that is not kept. */
    fun getGroup(groupId: String?): EMGroup = synchronized(groups) { groups[groupId] } ?: EMGroup(groupId ?: "")

    val allGroups: List<EMGroup> get() = joinedGroupsFromServer

    /** The groups the logged-in user owns or belongs to. */
    val joinedGroupsFromServer: List<EMGroup>
        get() {
            val user = client.currentUser ?: return emptyList()
            return synchronized(groups) { groups.values.filter { it.owner == user || user in it.members } }
        }

    fun loadAllGroups() {}

    /** A page of members (owner not included); the cursor is empty after the last page. */
    fun fetchGroupMembers(groupId: String?, cursor: String?, pageSize: Int): EMCursorResult<String> = synchronized(groups) {
        val members = groups[groupId]?.members ?: emptyList<String>()
        val from = cursor?.toIntOrNull() ?: 0
        val to = minOf(members.size, from + pageSize)
        EMCursorResult(if (to < members.size) to.toString() else "", ArrayList(members.subList(minOf(from, to), to)))
    }

    fun addUsersToGroup(groupId: String?, newMembers: Array<String>?) {
        synchronized(groups) {
            val group = groups[groupId] ?: return
            newMembers?.filter { it != group.owner && it !in group.members }?.distinct()?.let { group.members.addAll(it) }
        }
    }

    /** A member's invitation: the groups here let members invite, so the invited join at once. */
    fun inviteUser(groupId: String?, beInvitedUsernames: Array<String>?, reason: String?) = addUsersToGroup(groupId, beInvitedUsernames)

    fun removeUserFromGroup(groupId: String?, username: String?) {
        synchronized(groups) { groups[groupId]?.members?.remove(username) }
    }

    fun leaveGroup(groupId: String?) {
        synchronized(groups) { groups[groupId]?.members?.remove(client.currentUser) }
    }

    /** Makes a member the owner; the old owner stays a member. */
    fun changeOwner(groupId: String?, newOwner: String?): EMGroup = synchronized(groups) {
        val group = getGroup(groupId)
        if (newOwner != null && newOwner in group.members) {
            group.owner?.let { group.members.add(it) }
            group.members.remove(newOwner)
            group.owner = newOwner
        }
        group
    }

    fun destroyGroup(groupId: String?) {
        synchronized(groups) { groups.remove(groupId) }
    }
}

/** Contacts: each user's blacklist; a listed user's one-to-one messages don't reach the user. */
class EMContactManager internal constructor(private val client: EMClient) {
    private var listener: EMContactListener? = null
    private val blackLists = HashMap<String, LinkedHashSet<String>>()

    fun setContactListener(listener: EMContactListener?) {
        this.listener = listener
    }

    private fun mine() = blackLists.getOrPut(client.currentUser ?: "") { LinkedHashSet() }

    fun addUserToBlackList(username: String?, both: Boolean) {
        synchronized(blackLists) { username?.let { mine().add(it) } }
    }

    fun removeUserFromBlackList(username: String?) {
        synchronized(blackLists) { mine().remove(username) }
    }

    val blackListUsernames: List<String> get() = synchronized(blackLists) { mine().toList() }

    /** Whether `to` has listed `from`, so that a one-to-one message from `from` is refused. */
    internal fun blocks(from: String, to: String) = synchronized(blackLists) { blackLists[to]?.contains(from) == true }
}
