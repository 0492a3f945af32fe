/*
 * Counts a chat group's members off the UI thread and shows the result in the activity's header as
 * the name followed by the count in brackets. Any exception while loading the group or its members
 * ends the run silently and leaves the title unchanged.
 */
package tortatec.hzy.app.chat

import android.text.TextUtils

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCursorResult

import hzy.app.networklibrary.view.LayoutHeader

import tortatec.hzy.app.R

class MemberCountRunnable(private val activity: ChatGroupActivity) : Runnable {

    override fun run() {
        val memberCount = mutableListOf<String>()
        try {
            val bean = EMClient.getInstance().groupManager().getGroup(activity.conversationId)
            // The owner is counted first, as an empty string if null, so the total is at least one
            // once the group loads.
            memberCount.add(bean.owner ?: "")
            var cursorBean: EMCursorResult<String>? = null
            // Page through the members 1000 at a time until the last page
            do {
                // The previous page's cursor picks where this fetch resumes, and an empty string
                // is used on the first pass.
                cursorBean = EMClient.getInstance().groupManager().fetchGroupMembers(activity.conversationId, cursorBean?.cursor ?: "", 1000)
                // Looping stops on a null result, an empty cursor or a short page: 2300 members
                // arrive as 1000, 1000 and 300, so the loop ends after the third page and the
                // count is 2301.
                cursorBean?.run {
                    memberCount.addAll(this.data)
                }
            } while (cursorBean != null && !TextUtils.isEmpty(cursorBean.cursor) && cursorBean.data.size == 1000)
        } catch (e: Exception) {
            return
        }
        // Views may only be touched on the main thread, so the title update is posted there.
        activity.mContext.runOnUiThread {
            activity.findViewById<LayoutHeader>(R.id.layout_header).setTitle("${activity.toUserName}(${memberCount.size})")
        }
    }
}
