/*
 * Handles the result of fetching the user's own profile, which is used to share either a WeChat ID
 * or a phone number in chat. Both outcomes first close the loading dialog. The isWeixin flag
 * chooses which field must be present. If that field is filled in, the whole profile goes to
 * ChatActivity.requestSendDataInfo. If it is missing, the user is asked to complete their profile.
 * A null payload gets the same retry message as a network error.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToast

/**
 * 类描述：获取个人信息网络请求回调
 */
class ChatActivityRequestUserInfoMineObserver(
    private val activity: ChatActivity, private val isWeixin: Boolean,
    baseActivity: BaseActivity
) :
    HttpObserver<PersonInfoBean>(baseActivity) {
    override fun next(t: BaseResponse<PersonInfoBean>) {
        // The loading dialog was presumably opened before the request, so it is closed here before
        // anything else.
        getMContext().showDialogLoading(false)
        val data: PersonInfoBean? = t.data
        if (data != null) {
            if (isWeixin) {
                if (data.wxNo.isNullOrEmpty()) {
                    getMContext().showToast("您还未设置微信号，请先完善个人资料")
                } else {
                    // A WeChat exchange is sent with the code -2 and the label "[交换微信]". No
                    // message object is passed.
                    activity.requestSendDataInfo(null, -2, "[交换微信]", data)
                }
            } else {
                if (data.account.isNullOrEmpty()) {
                    getMContext().showToast("您还未设置电话号码，请先完善个人资料")
                } else {
                    // A phone exchange is sent with -3 and "[交换电话]", and here the account field
                    // stands for the phone number.
                    activity.requestSendDataInfo(null, -3, "[交换电话]", data)
                }
            }
        } else {
            // A response with no data is treated like a failed request.
            getMContext().showToast("获取" + (if (isWeixin) "微信号" else "电话号码") + "失败，请重试")
        }
    }

    override fun error(errorInfo: String?) {
        getMContext().showDialogLoading(false)
        getMContext().showToast("获取" + (if (isWeixin) "微信号" else "电话号码") + "失败，请重试")
    }
}
