package tortatec.hzy.app.chat

import com.alipay.sdk.app.PayTask

import hzy.app.networklibrary.util.showToast

class DealPayRunnable(private val activity: ChatActivity, private val data: String) :
    Runnable {
    override fun run() {
        // payV2 blocks, so this runs off the main thread; the result goes back to the UI thread.
        val alipay = PayTask(activity.mContext)
        val result = alipay.payV2(data, true)
        val resultStatus = result["resultStatus"]
        // Only status "9000" counts as success; anything else or a missing status shows a failure
        // toast.
        val boolean = resultStatus == "9000"
        activity.mContext.runOnUiThread {
            if (boolean) {
                activity.paySuccess()
            } else {
                activity.mContext.showToast("支付失败")
            }
        }
    }
}
