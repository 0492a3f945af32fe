/*
 * Centered confirmation dialog for closing the account. Confirm reports through the inherited
 * mOnDismissListener and then dismisses; cancel only dismisses.
 */
package tortatec.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.mine_fragment_dialog_zhuxiao_tip.view.*

import tortatec.hzy.app.R

/**
 * 注销账号确认框: 确认时回调 onConfirmClick()
 */
class ZhuxiaoTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): ZhuxiaoTipDialogFragment = ZhuxiaoTipDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_zhuxiao_tip

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root is built straight away instead of waiting for a visibility hint.
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.cancel_text_zhuxiao.setOnClickListener { dismiss() }
        mView.confirm_text_zhuxiao.setOnClickListener {
            // A second quick tap is dropped, so onConfirmClick is not sent twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is four fifths of the display, for example 864 px on a 1080 px screen, and the
        // height wraps the content.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, AppUtil.getDisplayW() * 4 / 5, android.R.style.Animation_Dialog)
    }
}
