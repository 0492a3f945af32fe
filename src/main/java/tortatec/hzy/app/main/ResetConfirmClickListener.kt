/*
 * Confirms the filter dialog by clearing info.reset, calling onConfirmClick when a dismiss
 * listener is set, and only then dismissing the fragment.
 */
package tortatec.hzy.app.main

import android.view.View
import hzy.app.networklibrary.bean.TuijianShaixInfo
import hzy.app.networklibrary.util.AppUtil

class ResetConfirmClickListener(
    private val info: TuijianShaixInfo,
    private val fragment: TuijianShaixDialogFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        info.reset = false
        if (fragment.mOnDismissListener != null) fragment.mOnDismissListener?.onConfirmClick()
        fragment.dismiss()
    }
}
