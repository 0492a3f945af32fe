/*
 * Counts the members of a group chat and shows the count in the chat header as "name(count)". The
 * list starts with the owner, then adds pages of up to 1000 member ids from the group manager. The
 * header is then updated on the UI thread.
 */
package tortatec.hzy.app.chat

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCursorResult
import hzy.app.networklibrary.view.LayoutHeader
import tortatec.hzy.app.R

internal class GroupMemberSizeTask(private val chatActivity: ChatActivity) : Runnable {
    override fun run() {
        val allMembers = mutableListOf<String>()
        try {
            val owner = EMClient.getInstance().groupManager().getGroup(chatActivity.conversationId)
                .owner
            // A null owner still adds an empty entry, so the count always includes one owner slot.
            allMembers.add(owner ?: "")

            var emCursorResult: EMCursorResult<String>? = null

            // Page through the members until a page comes back short or without a cursor
            do {
                // The first call passes an empty cursor. Each later call passes the cursor from
                // the previous page.
                emCursorResult = EMClient.getInstance().groupManager().fetchGroupMembers(
                    chatActivity.conversationId,
                    emCursorResult?.cursor ?: "",
                    1000
                )
                // Example: 2300 members come back as pages of 1000, 1000 and 300. The third page
                // is short, so the loop stops, and the count is 1 + 2300 = 2301.
                emCursorResult?.data?.apply { allMembers.addAll(this) }
            } while (!emCursorResult?.cursor.isNullOrEmpty() && emCursorResult?.data?.size == 1000)
        } catch (e: Exception) {
            // Any failure during lookup or paging returns before the UI step, so the header keeps
            // its previous title.
            return
        }
        chatActivity.mContext.runOnUiThread {
            chatActivity.findViewById<LayoutHeader>(R.id.layout_header)
                .setTitle("${chatActivity.toUserName}(${allMembers.size})")
        }
    }
}
