package tortatec.hzy.app.chat

import com.hyphenate.chat.EMClient
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast

/**
 * 把选中的联系人加入群聊: the owner adds them, a member invites them. Then the member list is
 * requested again.
 */
class EventInfoRunnable(
    private val activity: ChatGroupSettingActivity,
    private val list: ArrayList<PersonInfoBean>,
    private val isOwner: Boolean
) : Runnable {
    override fun run() {
        val newMembers = list.map { it.userId.toString() }.filter { !activity.mListMember.contains(it) }
        var isOk = true
        try {
            if (isOwner) {
                EMClient.getInstance().groupManager().addUsersToGroup(activity.conversationId, newMembers.toTypedArray())
            } else {
                EMClient.getInstance().groupManager().inviteUser(activity.conversationId, newMembers.toTypedArray(), null)
            }
        } catch (e: Exception) {
            LogUtil.show("添加群成员异常", "环信")
            e.printStackTrace()
            isOk = false
        }
        activity.runOnUiThread {
            activity.mContext.showDialogLoading(false)
            if (isOk) {
                activity.requestData()
            } else {
                activity.mContext.showToast("添加失败，请重试")
            }
        }
    }
}
