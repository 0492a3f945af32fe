// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): a billing stand-in that takes no money. payV2 answers
// unpaid: resultStatus "6001" (the user cancelled). Only a test may set another answer, through resultStatus.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    fun payV2(orderInfo: String?, showPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to resultStatus, "result" to "", "memo" to if (resultStatus == "6001") "用户取消" else "")

    companion object {
        @JvmStatic
        @Volatile
        var resultStatus = "6001"
    }
}
