/*
 * Explains how to get into the hot recommendations and offers a call to the customer-service
 * hotline. Tapping the confirm text opens a tip dialog that shows Constant.KEFU_PHONE. Only the
 * dialog's confirm callback is overridden here, so that callback alone places the call through
 * AppUtil.callPhoneToActivity.
 */
package tortatec.hzy.app.main

import android.content.Context
import android.content.Intent
import android.view.View

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.main_activity_remen_tj_tip.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment

/**
 * 热门推荐说明: 怎样上热门推荐, 可直接拨打客服热线申请
 */
class RemenTjTipActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, RemenTjTipActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.main_activity_remen_tj_tip

    override fun getEmptyLayout(): View = root_layout

    override fun initView() {
        layout_header.setTitle("热门推荐")
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val fragment = AppTipDialogFragment.newInstance("客服热线" + Constant.KEFU_PHONE, "联系客服", R.color.black, true, true,
                "立即拨打", "取消", R.color.white, R.color.black)
            // The listener is attached before show, so a confirm click on the dialog already has a
            // handler to reach.
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    AppUtil.callPhoneToActivity(mContext, Constant.KEFU_PHONE)
                }
            }
            fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
