/*
 * Permission callback that opens the group chat screen once the requested permission is granted,
 * or shows an explanation dialog when it is refused. On grant, any chexianInfo is first wrapped
 * with its type and posted as a sticky event, so it is still available after ChatGroupActivity
 * starts. The conversation id is also stored in a static field on that activity.
 */
package tortatec.hzy.app.chat

import android.content.Intent

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.PermissionUtil

import tortatec.hzy.app.R

class NewInstancePermission(
    private val chexianInfo: DataInfoBean?,
    private val chexianType: Int,
    private val conversationId: String?,
    private val mContext: BaseActivity,
    private val toUserName: String?,
    private val conversationType: String?
) :
    BasePermission {
    override fun grantPermission(name: String) {
        if (chexianInfo != null) {
            val chexianEvent = ChatGroupActivity.ChexianInfoEvent()
            chexianEvent.chexianInfo = chexianInfo
            chexianEvent.chexianType = chexianType
            EventBusUtil.postSticky(chexianEvent)
        }
        // A null conversation id becomes an empty string, both in the static field and in the
        // intent extra; conversationType is passed through as given, even when null.
        ChatGroupActivity.conversationId_obj = conversationId ?: ""
        mContext.startActivity(
            Intent(mContext, ChatGroupActivity::class.java)
                .putExtra("nameTitle", toUserName ?: "")
                .putExtra("conversationId", conversationId ?: "")
                .putExtra("conversationType", conversationType)
        )
    }

    override fun deniedAskPermission(name: String) {
        // Both denial paths show the same dialog text, whether or not the system will ask again.
        PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
    }

    override fun deniedNoAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
    }
}
