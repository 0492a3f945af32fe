/*
 * Handles taps on the send-resume control in a single or a group chat screen. Fast repeat taps are
 * dropped. Otherwise a confirmation dialog is shown, and the resume is sent only after the user
 * confirms.
 */
package tortatec.hzy.app.chat

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment

class SendResumeClickListener(val activity: AppBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any other AppBaseActivity makes the tap do nothing.
        when (activity) {
            is ChatActivity -> {
                val chatActivity = activity
                // Returns early on a fast repeat tap, so a double tap cannot open two dialogs.
                if (AppUtil.isFastClick()) return
                AppTipDialogFragment.newInstance("确认发送简历吗？", "温馨提示", R.color.black)
                    .apply {
                        setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                // Runs only from the dialog's confirm callback, so dismissing the
                                // dialog sends nothing.
                                chatActivity.requestJianliInfo()
                            }
                        })
                    }.show(chatActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
            is ChatGroupActivity -> {
                if (AppUtil.isFastClick())
                    return
                AppTipDialogFragment.newInstance("确认发送简历吗？", "温馨提示", R.color.black)
                    .run {
                        // In group chats the confirm handling is delegated to
                        // SendResumeDismissListener, which receives this click listener.
                        mOnDismissListener = SendResumeDismissListener(this@SendResumeClickListener)
                        show(this@SendResumeClickListener.activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
            }
        }
    }
}
