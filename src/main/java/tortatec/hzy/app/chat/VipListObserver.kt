/*
 * Fetches a page of KindInfoBean entries and shows them in a VipTipDialogFragment on the activity.
 * Confirming an entry there continues in VipTipDismissListener, which reaches the activity through
 * this observer.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import tortatec.hzy.app.fabu.VipTipDialogFragment

class VipListObserver(
    val activity: ChatGroupActivity,
    context: BaseActivity
) : HttpObserver<BasePageInfoBean<KindInfoBean>>(context) {

    override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
        // Shared response handling runs before data is checked, so it also runs when data is null.
        BaseRequestUtil.nextInfoCommon(mContext, activity, null)
        if (null != t.data) {
            val dataList = arrayListOf<KindInfoBean>()
            if (t.data!!.list.isNotEmpty()) {
                // Pre-selects the first entry so the dialog opens with one option chosen. An empty
                // list skips this, and the dialog still opens with no entries.
                t.data!!.list[0].selectBase = true
            }
            dataList.addAll(t.data!!.list)
            //会员弹窗
            val vipTipDialogFragment =
                VipTipDialogFragment.newInstance(
                    dataList
                )
            // The listener is attached before show so that a confirm is never missed.
            vipTipDialogFragment.mOnDismissListener =
                VipTipDismissListener(
                    this,
                    vipTipDialogFragment
                )
            vipTipDialogFragment.show(
                activity.supportFragmentManager,
                VipTipDialogFragment::class.java.name
            )
        }
    }

    override fun error(errorInfo: String?) {
        // No dialog is shown on failure; the error text goes to the shared handler.
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null)
    }
}
