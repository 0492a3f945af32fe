/*
 * Shows a two-action popup at the x and y offsets passed to newInstance, anchored with top-start
 * gravity. Choosing an action sends TYPE_BIANJI or TYPE_SHANCHU to the base class's dismiss
 * listener via onConfirmClick and closes the popup. isCancel controls whether touching outside or
 * pressing back can close it, and a pause of the fragment always dismisses it.
 */
package tortatec.hzy.app.mine

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R

class CircleMoreDialogFragment : BaseDialogFragment() {
    override fun getEmptyLayout(): View? = getMView()?.findViewById(R.id.root_layout)
    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_cirlce_more
    private var x = 0
    private var y = 0
    private var isCancel = true

    companion object {
        /**
         * 编辑
         */
        const val TYPE_BIANJI = 1

        /**
         * 删除
         */
        const val TYPE_SHANCHU = 2

        /**
         * The arguments bundle carries the position and cancel flag across re-creation, and
         * onCreate copies them into the fields.
         */
        fun newInstance(
            x: Int,
            y: Int,
            isCancel: Boolean = true
        ): CircleMoreDialogFragment {
            val bundle = Bundle()
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            bundle.putBoolean("isCancel", isCancel)
            val fragment_shop = CircleMoreDialogFragment()
            fragment_shop.arguments = bundle
            return fragment_shop
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are absent, x and y stay 0 and isCancel stays true.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            x = it.getInt("x")
            y = it.getInt("y")
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot())
        {

        }
    }

    override fun onPause() {
        super.onPause()
        // The popup does not survive a pause: leaving the screen dismisses it.
        dismiss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        // Runs root and data setup only on the first visible moment after the view exists, never
        // again once the root is initialized.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }

    override fun initView(mView: View) {
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // When isCancel is false, the listener returns true for the back key and so consumes it,
        // keeping the dialog open; otherwise it returns false and back closes the dialog as usual.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _, i, _ ->
            return@OnKeyListener i == KeyEvent.KEYCODE_BACK && !isCancel
        })
        mView.findViewById<TextViewApp>(R.id.bianji_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // With no listener set, the choice is dropped, but dismiss still runs.
            getMOnDismissListener()?.onConfirmClick(TYPE_BIANJI)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.shanchu_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            getMOnDismissListener()?.onConfirmClick(TYPE_SHANCHU)
            dismiss()
        }
    }

    private fun initData() {


    }

    override fun onStart() {
        super.onStart()
        // Measuring with UNSPECIFIED specs gives the root its wrap-content height before layout,
        // and that measured height then sizes the dialog.
        getMView()?.findViewById<LinearLayout>(R.id.root_layout)?.measure(0, 0)
        // The !! here throws when the view is null, even though the measure call above skips that
        // case silently.
        setDialogHeight(
            getMView()!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,
            Gravity.START or Gravity.TOP,
            StringUtil.dp2px(100F),
            android.R.style.Animation_Dialog,
            x, y
        )
    }

    override fun retry() {
        super.retry()

    }
}
