/*
 * Handles the reply to a group-info request made for ChatGroupSettingActivity by writing the
 * returned name into its group-name row. On failure it reads the group cached by the chat SDK on a
 * background executor and posts that name to the same row on the UI thread.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.view.LayoutTextWithContent

import com.hyphenate.chat.EMClient

import tortatec.hzy.app.R

class GroupInfoObserver(private val activity: ChatGroupSettingActivity, baseActivity: BaseActivity)
    : HttpObserver<PersonInfoBean>(baseActivity) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        // A reply whose data is null leaves the row unchanged.
        t.data?.also {
            activity.findViewById<LayoutTextWithContent>(R.id.qunliaomincheng).setContentStr(it.getName())
        }
    }

    override fun error(errorInfo: String?) {
        // Fall back to the group name cached by the chat SDK
        ExecutorObj.newExecutorService().execute {
            try {
                // If getGroup returns null, reading groupName throws, the catch prints the trace
                // and the row is left as it was.
                val group = EMClient.getInstance().groupManager().getGroup(activity.conversationId)
                val groupName = group.groupName
                mContext.runOnUiThread {
                    activity.findViewById<LayoutTextWithContent>(R.id.qunliaomincheng)
                            .setContentStr(groupName)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
