/*
 * Lets the user pick one of two payment types and shows the price from the arguments. payType is
 * the only state. The select lambda derives both rows' selected flags from it, and it runs once at
 * setup and again after each row tap. Confirm passes the chosen constant to
 * mOnDismissListener?.onConfirmClick(Int) and dismisses.
 */
package tortatec.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import kotlinx.android.synthetic.main.common_fragment_dialog_zhifu.view.*
import tortatec.hzy.app.R

/**
 * 选择支付方式: 确认时回调 onConfirmClick(type), type 0 支付宝, 1 微信
 */
class ZhifuDialogFragment : BaseDialogFragment() {

    /**
     * TYPE_WEIXIN (1) is preselected when the dialog opens.
     */
    private var payType = TYPE_WEIXIN

    companion object {
        const val TYPE_ZHIFUBAO = 0
        const val TYPE_WEIXIN = 1

        fun newInstance(price: Double): ZhifuDialogFragment {
            val fragment = ZhifuDialogFragment()
            val bundle = Bundle()
            bundle.putDouble("price", price)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_zhifu

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // When arguments are missing, the price shown is 0.0. Formatting is left to
        // AppUtil.formatPriceWithRmb.
        mView.price_text_zhifu.text = AppUtil.formatPriceWithRmb(arguments?.getDouble("price") ?: 0.0)
        val zhifubao = mView.zhifubao_text_zhifu
        val weixin = mView.weixin_text_zhifu
        // Both flags come from payType, so the rows stay mutually exclusive. Tapping the row that
        // is already selected leaves it selected.
        val select = {
            zhifubao.isSelected = payType == TYPE_ZHIFUBAO
            weixin.isSelected = payType == TYPE_WEIXIN
        }
        select()
        zhifubao.setOnClickListener {
            payType = TYPE_ZHIFUBAO
            select()
        }
        weixin.setOnClickListener {
            payType = TYPE_WEIXIN
            select()
        }
        mView.confirm_text_zhifu.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick(payType)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Only the height is passed, so width, gravity and animation are whatever setDialogHeight
        // uses when given just a height.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
