/*
 * Opens ChatActivity once the requested permission is granted, and shows the same refusal dialog
 * for both kinds of denial.
 */
package tortatec.hzy.app.chat

import android.content.Intent

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.PermissionUtil

import tortatec.hzy.app.R

class NewInstancePermissionCallback(
    private val chexianInfo: DataInfoBean?,
    private val chexianType: Int,
    private val conversationId: String?,
    private val mContext: BaseActivity,
    private val toUserName: String?,
    private val conversationType: String?
) :
    BasePermission {
    override fun grantPermission(name: String) {
        // The ChexianInfoEvent is posted before startActivity, and only when chexianInfo is
        // present, carrying both the info and its type.
        if (chexianInfo != null) {
            val event = ChatActivity.ChexianInfoEvent()
            event.chexianInfo = chexianInfo
            event.chexianType = chexianType
            EventBusUtil.postSticky(event)
        }
        // The static conversationId_obj and the intent extra both get the id, with null turned
        // into an empty string; conversationType goes in as is, even when null.
        ChatActivity.conversationId_obj = conversationId ?: ""
        mContext.startActivity(
            Intent(
                mContext,
                ChatActivity::class.java
            ).putExtra("nameTitle", toUserName ?: "")
                .putExtra("conversationId", conversationId ?: "")
                .putExtra("conversationType", conversationType)
        )
    }

    override fun deniedAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(
            mContext,
            mContext.getString(R.string.duxie_quxian_jujue_tip_text)
        )
    }

    /**
     * Same dialog as deniedAskPermission; the permission name isn't used in any of the callbacks.
     */
    override fun deniedNoAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(
            mContext,
            mContext.getString(R.string.duxie_quxian_jujue_tip_text)
        )
    }
}
