package tortatec.hzy.app.chat

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCursorResult
import hzy.app.networklibrary.util.LogUtil

/**
 * 获取群成员: the owner first, then the members 1000 a page. Runs off the main thread; the lists
 * and views are set on the UI thread.
 */
class RequestDataRunnable(private val activity: ChatGroupSettingActivity) : Runnable {
    override fun run() {
        try {
            val members = ArrayList<String>()
            val owner = EMClient.getInstance().groupManager().getGroup(activity.conversationId).owner ?: ""
            members.add(owner)
            var result: EMCursorResult<String>? = null
            do {
                result = EMClient.getInstance().groupManager()
                    .fetchGroupMembers(activity.conversationId, result?.cursor ?: "", 1000)
                members.addAll(result.data)
            } while (!result!!.cursor.isNullOrEmpty() && result.data.size == 1000)
            activity.runOnUiThread {
                activity.ownerId = owner
                activity.mListMember.clear()
                activity.mListMember.addAll(members)
                // The grid shows 19 members and the plus cell; a full group (1000) shows 20 and no plus
                activity.isNeedAdd = members.size < 1000
                activity.mListMemberTemp.clear()
                activity.mListMemberTemp.addAll(members.take(if (activity.isNeedAdd) 19 else 20))
            }
            activity.runOnUiThread(TitleUpdateRunnable(activity))
            activity.runOnUiThread(AllPersonVisibilityRunnable(activity))
            activity.runOnUiThread(InitRequestDataRunnable(activity))
        } catch (e: Exception) {
            LogUtil.show("获取群成员异常", "环信")
            e.printStackTrace()
            activity.runOnUiThread(HideAllPersonRunnable(activity))
        }
    }
}
