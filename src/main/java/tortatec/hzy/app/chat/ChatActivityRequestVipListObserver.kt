/*
 * Loads the membership plan list and drives a two-step purchase flow. The first plan is
 * preselected and the plans are shown in VipTipDialogFragment. Confirming a plan opens
 * ZhifuDialogFragment with that plan's price. Confirming a payment method stores it on the
 * activity and then requests payment for the chosen plan's ID. Common success and error handling
 * goes through BaseRequestUtil.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import tortatec.hzy.app.common.ZhifuDialogFragment
import tortatec.hzy.app.fabu.VipTipDialogFragment

/**
 * 类描述：获取会员方案列表回调
 */
class ChatActivityRequestVipListObserver(private val activity: ChatActivity, baseActivity: BaseActivity) :
    HttpObserver<BasePageInfoBean<KindInfoBean>>(baseActivity) {
    override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
        // Shared success handling runs before the list is used.
        BaseRequestUtil.nextInfoCommon(getMContext(), activity, null)
        val list: BasePageInfoBean<KindInfoBean>? = t.data
        // If the response has no data, no dialog is shown.
        list?.let {
            val listNew: ArrayList<KindInfoBean> = ArrayList()
            if (it.list.isNotEmpty()) {
                // The first plan is flagged as selected so the dialog opens with a default choice.
                // An empty list is left without a selection.
                it.list[0].selectBase = true
            }
            listNew.addAll(list.list)
            val fragment = VipTipDialogFragment.newInstance(listNew)
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(info: BaseDataBean) {
                    // The plan dialog's clear-alpha setting is turned off before the payment
                    // dialog is laid over it.
                    fragment.setClearAlpha(false)
                    (info as? KindInfoBean)?.let {
                        val fragmentZhifu = ZhifuDialogFragment.newInstance(it.price)
                        fragmentZhifu.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick(type: Int) {
                                // paymentType is set on the activity before requestPay is called,
                                // so the chosen method is stored by the time payment is requested.
                                activity.paymentType = type
                                activity.requestPay(it.id)
                            }
                        }
                        fragmentZhifu.show(
                            activity.supportFragmentManager,
                            ZhifuDialogFragment::class.java.name
                        )
                    }
                }
            }
            fragment.show(activity.supportFragmentManager, VipTipDialogFragment::class.java.name)
        }
    }

    override fun error(errorInfo: String?) {
        // Failures are passed to the shared error handler along with the server's message.
        BaseRequestUtil.errorInfoCommon(getMContext(), activity, errorInfo, null)
    }
}
