package tortatec.hzy.app.chat

import android.app.Activity

import com.alipay.sdk.app.PayTask

class DealPayRunnable(val activity: ChatGroupActivity, private val data: String) : Runnable {
    override fun run() {
        // payV2 is a blocking call, so this runs off the UI thread.
        val result = PayTask(activity.mContext as Activity).payV2(data, true)
        val resultStatus = result["resultStatus"] as String?
        val isSuccess = resultStatus == "9000"
        activity.mContext.runOnUiThread(DealPayResultRunnable(this, isSuccess))
    }

}
