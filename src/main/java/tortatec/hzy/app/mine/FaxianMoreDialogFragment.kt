/*
 * A small popup menu with edit and delete entries, placed at the x and y given to newInstance.
 * Each tap reports its TYPE_ constant through mOnDismissListener.onConfirmClick and then closes
 * the dialog. The dialog's size and position are applied in onStart, after the content is
 * measured.
 */
package tortatec.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.mine_fragment_dialog_chanpin_more.view.*

import tortatec.hzy.app.R

/**
 * 我的动态的更多菜单(编辑、删除), 显示在 x、y 处; 点击经 onConfirmClick(type) 回报后关闭
 */
class FaxianMoreDialogFragment : BaseDialogFragment() {
    /**
     * Screen position handed to setDialogHeight in onStart.
     */
    private var x = 0
    private var y = 0

    companion object {
        /** 编辑 */
        const val TYPE_BIANJI = 1

        /** 删除 */
        const val TYPE_SHANCHU = 2

        fun newInstance(x: Int, y: Int): FaxianMoreDialogFragment {
            val fragment = FaxianMoreDialogFragment()
            val bundle = Bundle()
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_chanpin_more

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            x = it.getInt("x")
            y = it.getInt("y")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(true)
        mView.bianji_text.text = "编辑"
        mView.shanchu_text.text = "删除"
        mView.bianji_text.setOnClickListener { click(TYPE_BIANJI) }
        mView.shanchu_text.setOnClickListener { click(TYPE_SHANCHU) }
    }

    private fun click(type: Int) {
        if (AppUtil.isFastClick()) return
        // The listener is called before dismiss, so the host receives the choice while the dialog
        // still exists.
        mOnDismissListener?.onConfirmClick(type)
        dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Closes the menu whenever the host pauses, so it does not reappear over a changed screen.
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Measuring with 0 specs, which means unspecified, gives the content's natural height;
        // that height is then used for the dialog.
        mView.root_layout.measure(0, 0)
        setDialogHeight(mView.root_layout.measuredHeight, Gravity.START or Gravity.TOP, AppUtil.dp2px(100f), android.R.style.Animation_Dialog, x, y)
    }
}
