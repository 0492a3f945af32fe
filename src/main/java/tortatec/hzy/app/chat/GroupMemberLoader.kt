/*
 * Loads every member of the group open in ChatGroupSettingActivity through blocking SDK calls,
 * writes the results into that activity's fields and posts each view change through runOnUiThread.
 * mListMember gets the owner followed by all fetched pages. Its size becomes the member-count row,
 * and its first 19 or 20 entries go to mListMemberTemp for mImageAdapter1. Once the fetch
 * succeeds, isNeedAdd is true below 1000 members and false otherwise.
 */
package tortatec.hzy.app.chat

import android.support.v7.widget.RecyclerView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCursorResult

import hzy.app.networklibrary.view.LayoutTextWithContent

import tortatec.hzy.app.R

class GroupMemberLoader(private val activity: ChatGroupSettingActivity) : Runnable {

    override fun run() {
        activity.mListMember.clear()
        // mListMember is already empty here, so an unknown group leaves it empty and skips all
        // view updates.
        val group = EMClient.getInstance().groupManager().getGroup(activity.conversationId) ?: return
        activity.ownerId = group.owner ?: ""
        activity.mListMember.add(activity.ownerId)
        var result: EMCursorResult<String>? = null
        try {
            do {
                // Pages hold 1000 members. The first request passes an empty cursor and each later
                // one passes the previous cursor. With 2300 members the pages hold 1000, 1000 and
                // 300, and the short last page ends the loop.
                result = EMClient.getInstance().groupManager().fetchGroupMembers(activity.conversationId, if (result != null) result.cursor else "", 1000)
                result?.let {
                    activity.mListMember.addAll(it.data)
                }
            } while (result != null && !result.cursor.isNullOrEmpty() && result.data.size == 1000)
        } catch (e: Exception) {
            // A failed fetch ends the run with mListMember partly filled and no view updated.
            return
        }
        activity.mContext.runOnUiThread {
            activity.findViewById<LayoutTextWithContent>(R.id.qunliaochengyuanshuliang)
                    .setContentStr(activity.mListMember.size.toString() + "人")
        }
        activity.mListMemberTemp.clear()
        if (activity.mListMember.size > 18) {
            // 0..18 is inclusive, copying 19 entries; at 1000 or more members index 19 is added
            // too, giving 20.
            for (i in 0..18) {
                activity.mListMemberTemp.add(activity.mListMember[i])
            }
            if (activity.mListMember.size < 1000) {
                activity.isNeedAdd = true
            } else {
                activity.isNeedAdd = false
                activity.mListMemberTemp.add(activity.mListMember[19])
            }
            activity.mContext.runOnUiThread {
                activity.mImageAdapter1.setList(activity.mListMemberTemp)
            }
        } else {
            for (i in activity.mListMember.indices) {
                activity.mListMemberTemp.add(activity.mListMember[i])
            }
            activity.mContext.runOnUiThread {
                activity.mImageAdapter1.setList(activity.mListMemberTemp)
            }
            activity.isNeedAdd = activity.mListMember.size < 1000
        }
        activity.mContext.runOnUiThread {
            activity.findViewById<RecyclerView>(R.id.recyc)
                    .adapter?.notifyDataSetChanged()
        }
    }
}
