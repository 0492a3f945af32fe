/*
 * Reports a payment outcome: success calls paySuccess on the outer ChatGroupActivity, and failure
 * shows a toast.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.util.showToast

class DealPayResultRunnable(private val outer: DealPayRunnable, private val isSuccess: Boolean) :
    Runnable {
    override fun run() {
        if (isSuccess) {
            (outer.activity as ChatGroupActivity).paySuccess()
        } else {
            showToast(outer.activity.mContext, "支付失败")
        }
    }
}
