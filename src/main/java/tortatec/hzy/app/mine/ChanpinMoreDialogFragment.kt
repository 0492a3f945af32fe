/*
 * Shows a small popup with two actions, placed at the x and y offsets given to newInstance with
 * top-start gravity. A tap on either action reports TYPE_BIANJI or TYPE_SHANCHU through
 * onConfirmClick on the base class's dismiss listener, then dismisses the popup. isCancel decides
 * whether outside taps and the back key may close it, and the popup closes itself whenever the
 * fragment pauses.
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

class ChanpinMoreDialogFragment : BaseDialogFragment() {
    override fun getEmptyLayout(): View? = getMView()?.findViewById(R.id.root_layout)
    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_chanpin_more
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
         * The values go into the arguments bundle so that they survive re-creation of the
         * fragment, and onCreate reads them back.
         */
        fun newInstance(
            x: Int,
            y: Int,
            isCancel: Boolean = true
        ): ChanpinMoreDialogFragment {
            val bundle = Bundle()
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            bundle.putBoolean("isCancel", isCancel)
            val fragment_shop = ChanpinMoreDialogFragment()
            fragment_shop.arguments = bundle
            return fragment_shop
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults of 0, 0 and true.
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
        // Any pause, such as the host going to the background, closes the popup.
        dismiss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        // Root and data are built only once: the first time the fragment becomes visible after its
        // view exists.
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
        // Returning true consumes the key, so when isCancel is false back presses are swallowed
        // and cannot close the dialog; when it is true the listener returns false and the default
        // back handling applies.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _, i, _ ->
            return@OnKeyListener i == KeyEvent.KEYCODE_BACK && !isCancel
        })
        mView.findViewById<TextViewApp>(R.id.bianji_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The listener is optional, so with none set the action is lost but the popup still
            // closes.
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
        // measure(0, 0) passes UNSPECIFIED specs so the layout reports its natural height before
        // any layout pass, since otherwise measuredHeight could still be 0.
        getMView()?.findViewById<LinearLayout>(R.id.root_layout)?.measure(0, 0)
        // This lookup uses !!, so it throws if the view has not been created, unlike the null-safe
        // call above.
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
