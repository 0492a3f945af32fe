/*
 * Shows a confirm prompt that is built entirely from the arguments Bundle. newInstance packs text,
 * colour resource ids and flags under string keys, and initView reads the same keys back with
 * fallbacks that match newInstance's defaults. onCreateView calls the base onCreateView and then
 * initRootLayout before returning mView, and getEmptyLayout gives the base class the inflated
 * root_layout. Confirm calls mOnDismissListener?.onConfirmClick() and then dismisses, while cancel
 * only dismisses. onStart sizes the window.
 */
package tortatec.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import kotlinx.android.synthetic.main.common_fragment_dialog_app_tip.view.*
import tortatec.hzy.app.R

/**
 * 提示确认框: 确定时回调 onConfirmClick()
 */
class AppTipDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The colour parameters are resource ids (R.color.*), not ARGB values, because initView
         * passes them to resources.getColor.
         */
        fun newInstance(
            content: String, title: String = "", contentColor: Int = R.color.black, isShowCancel: Boolean = true,
            isCancel: Boolean = true, confirmText: String = "确定", cancelText: String = "取消",
            confirmColor: Int = R.color.white, cancelColor: Int = R.color.black
        ): AppTipDialogFragment {
            val fragment = AppTipDialogFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putString("title", title)
            bundle.putInt("contentColor", contentColor)
            bundle.putBoolean("isShowCancel", isShowCancel)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putString("confirmText", confirmText)
            bundle.putString("cancelText", cancelText)
            bundle.putInt("confirmColor", confirmColor)
            bundle.putInt("cancelColor", cancelColor)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_app_tip

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = arguments ?: Bundle()
        // isCancel only sets isCancelable, so false blocks closing by back press or outside touch.
        // Whether the cancel button is shown is decided separately by isShowCancel.
        isCancelable = args.getBoolean("isCancel", true)
        val title = args.getString("title") ?: ""
        mView.title_text_tip.text = title
        // An empty title removes the title view from layout, so no blank gap is left above the
        // content.
        mView.title_text_tip.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        mView.content_text_tip.text = args.getString("content") ?: ""
        mView.content_text_tip.setTextColor(resources.getColor(args.getInt("contentColor", R.color.black)))
        val cancelText = mView.cancel_text_tip
        cancelText.visibility = if (args.getBoolean("isShowCancel", true)) View.VISIBLE else View.GONE
        cancelText.text = args.getString("cancelText") ?: "取消"
        cancelText.setTextColor(resources.getColor(args.getInt("cancelColor", R.color.black)))
        cancelText.setOnClickListener { dismiss() }
        val confirmText = mView.confirm_text_tip
        confirmText.text = args.getString("confirmText") ?: "确定"
        confirmText.setTextColor(resources.getColor(args.getInt("confirmColor", R.color.white)))
        confirmText.setOnClickListener {
            // Taps that AppUtil.isFastClick() reports as too quick are ignored, so one confirm
            // does not fire the callback twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The callback runs before dismiss. With no listener set, the safe call skips it and
            // the dialog still closes.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is four fifths of the display width, so a 1080 px screen gives 864 px. The
        // height wraps the content, the dialog is centred, and it uses the platform dialog
        // animation.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, AppUtil.getDisplayW() * 4 / 5, android.R.style.Animation_Dialog)
    }
}
