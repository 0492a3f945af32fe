package tortatec.hzy.app.chat

import android.view.View

import hzy.app.networklibrary.util.AppUtil
import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment

class SendResumeClickListener(val activity: ChatGroupActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Ignores rapid repeat taps, so a burst of clicks opens only one confirmation dialog.
        if (AppUtil.isFastClick())
            return
        AppTipDialogFragment.newInstance("确认发送简历吗？", "温馨提示", R.color.black)
            .run {
                // The resume is sent only after the user confirms in the dialog.
                mOnDismissListener = SendResumeDismissListener(this@SendResumeClickListener)
                show(this@SendResumeClickListener.activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
    }
}
