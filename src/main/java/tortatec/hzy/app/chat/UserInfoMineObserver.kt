/*
 * Handles a PersonInfoBean response before an exchange message is sent. It hides the loading
 * dialog, then either shows a failure or missing-field toast or passes the profile to
 * requestSendDataInfo. isWeixin chooses which field is checked (wxNo or account), and with it the
 * code (-2 or -3) and the label that are sent.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToast

class UserInfoMineObserver(private val activity: ChatGroupActivity, private val isWeixin: Boolean, context: BaseActivity) :
    HttpObserver<PersonInfoBean>(context) {
    override fun next(t: BaseResponse<PersonInfoBean>) {
        // The loading dialog is closed before any branch, here and in error, so it never stays up
        // after the response.
        mContext.showDialogLoading(false)
        // A null body gets the same retry toast as a network error.
        if (null == t.data) {
            mContext.showToast("获取${if (isWeixin) "微信号" else "电话号码"}失败，请重试")
        } else {
            if (isWeixin) {
                if (t.data!!.wxNo.isNullOrEmpty()) {
                    mContext.showToast("您还未设置微信号，请先完善个人资料")
                } else {
                    activity.requestSendDataInfo(null, -2, "[交换微信]", t.data!!)
                }
            } else {
                if (t.data!!.account.isNullOrEmpty()) {
                    mContext.showToast("您还未设置电话号码，请先完善个人资料")
                } else {
                    activity.requestSendDataInfo(null, -3, "[交换电话]", t.data!!)
                }
            }
        }
    }

    /**
     * Failure only closes the dialog and toasts; nothing is sent.
     */
    override fun error(errorInfo: String?) {
        mContext.showDialogLoading(false)
        mContext.showToast("获取${if (isWeixin) "微信号" else "电话号码"}失败，请重试")
    }
}
