/*
 * Second step of the membership purchase. A confirmed KindInfoBean opens a ZhifuDialogFragment for
 * its price. Confirming a payment type there stores that type on the activity and calls requestPay
 * with the entry's id.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

import tortatec.hzy.app.common.ZhifuDialogFragment
import tortatec.hzy.app.fabu.VipTipDialogFragment

class VipTipDismissListener(
    private val observer: VipListObserver,
    private val fragment: VipTipDialogFragment
) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(info: BaseDataBean) {
        fragment.setClearAlpha(false)
        // Confirmations carrying any other BaseDataBean type stop here.
        if (info is KindInfoBean) {
            val fragment = ZhifuDialogFragment.newInstance(info.price)
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(type: Int) {
                    // The type is stored on the activity before requestPay runs, because the call
                    // itself takes only the id.
                    observer.activity.paymentType = type
                    observer.activity.requestPay(info.id)
                }
            }
            fragment.show(observer.activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
        }
    }
}
