/*
 * Handles a tap by showing a confirmation tip dialog whose confirm action calls the activity's
 * requestUserInfoMine with true. That flag is the only behavioural difference from the
 * phone-exchange listener, which passes false.
 */
package tortatec.hzy.app.chat

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment

class ExchangeWeChatClickListener(val activity: AppBaseActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()){
            return
        }
        AppTipDialogFragment.newInstance("确认与对方交换微信吗？", "温馨提示", R.color.black)
            .apply {
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Only the confirm callback is overridden, so no request is made unless
                        // the user confirms.
                        this@ExchangeWeChatClickListener.activity.requestUserInfoMine(true)
                    }
                }
                show(this@ExchangeWeChatClickListener.activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
    }

}
