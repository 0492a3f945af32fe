/*
 * Runs an Alipay payment with the given order string and reports the outcome on the UI thread, for
 * whichever chat screen started it.
 */
package tortatec.hzy.app.chat

import android.app.Activity
import com.alipay.sdk.app.PayTask
import hzy.app.networklibrary.util.showToast
import tortatec.hzy.app.base.AppBaseActivity

class DealPayRunnable(val activity: AppBaseActivity, private val data: String) :
    Runnable {
    override fun run() {
        when (activity) {
            is ChatActivity -> {
                val alipay = PayTask(activity.mContext)
                // payV2 blocks until the payment flow returns, so this runnable has to run off the
                // main thread; only resultStatus "9000" counts as success.
                val result = alipay.payV2(data, true)
                val resultStatus = result["resultStatus"]
                val boolean = resultStatus == "9000"
                activity.mContext.runOnUiThread {
                    if (boolean) {
                        activity.paySuccess()
                    } else {
                        activity.mContext.showToast("支付失败")
                    }
                }
            }
            is ChatGroupActivity -> {
                val result = PayTask(activity.mContext as Activity).payV2(data, true)
                val resultStatus = result["resultStatus"] as String?
                val isSuccess = resultStatus == "9000"
                // The group screen hands this runnable and the flag to DealPayResultRunnable
                // instead of acting inline.
                activity.mContext.runOnUiThread(DealPayResultRunnable(this, isSuccess))
            }
        }
    }
}
