/*
 * Calls requestJianliInfo on confirm, and the cast throws unless the outer listener's activity is
 * a ChatGroupActivity.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.base.BaseDialogFragment

class SendResumeDismissListener(val outer: SendResumeClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        (outer.activity as ChatGroupActivity).requestJianliInfo()
    }
}
