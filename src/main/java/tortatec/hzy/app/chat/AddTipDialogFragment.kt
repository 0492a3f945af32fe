/*
 * A small pop-up menu dialog, placed at given screen coordinates, that shows one of two groups of
 * three items depending on the entry type and reports the tapped item as a TYPE_ code. newInstance
 * packs the coordinates, entry type and cancel flag into the fragment arguments, and onCreate
 * reads them back, so they are set before onCreateView builds the content through initRootLayout
 * and initView. onStart then measures the root layout and hands its height and the coordinates to
 * setDialogHeight. Each tap calls onConfirmClick on mOnDismissListener and then dismisses, and any
 * pause dismisses the menu too.
 */
package tortatec.hzy.app.chat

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

class AddTipDialogFragment : BaseDialogFragment() {

    /**
     * ENTRY_TYPE_FABU shows the wenzi, tupian and shipin items; any other value, not only
     * ENTRY_TYPE_MESSAGE, shows the faqiqunliao, tianjiapengyou and saoyisao items.
     */
    private var entryType = 0
    /**
     * x and y are passed as the last two arguments of setDialogHeight in onStart; they stay 0 if
     * the fragment has no arguments.
     */
    private var x = 0
    private var y = 0
    /**
     * When false, touches outside the dialog do not close it and the Back key is consumed.
     */
    private var isCancel = true

    companion object {

        const val ENTRY_TYPE_FABU = 0
        const val ENTRY_TYPE_MESSAGE = 1

        /**
         * One code per menu item, passed to onConfirmClick when that item is tapped.
         */
        const val TYPE_WENZI = 1
        const val TYPE_TUPIAN = 2
        const val TYPE_SHIPIN = 3
        const val TYPE_FAQIQUNLIAO = 4
        const val TYPE_TIANJIAPENGYOU = 5
        const val TYPE_SAOYISAO = 6

        /**
         * 实例化
         *
         */
        fun newInstance(
            x: Int,
            y: Int,
            entryType: Int,
            isCancel: Boolean = true
        ): AddTipDialogFragment {
            // Values go into the arguments Bundle rather than fields, so they are restored if the
            // system recreates the fragment.
            val fragment = AddTipDialogFragment()
            val bundle = Bundle()
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View? {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_dialog_add_tip
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay: the FABU group, position 0,0 and cancelable.
        // getBoolean returns false for a missing key, so a bundle without "isCancel" makes the
        // dialog non-cancelable.
        arguments?.run {
            isCancel = getBoolean("isCancel")
            x = getInt("x")
            y = getInt("y")
            entryType = getInt("entryType")
        }
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as the app going to the background, closes the menu instead of leaving
        // it open on return.
        dismiss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing can be built before the view exists; after that the root is built only once,
        // when visible and not yet built, so it is not built a second time after onCreateView.
        if (!isInitView()) {
            return
        }
        //加载可见初始化界面方法
        if (isUserVisible && !isInitRoot()) {
            //初始化布局后加载界面数据
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * 加载视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //初始化布局后加载界面数据
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel) //点击其他地方关闭对话框
        // Returning true consumes the key. With isCancel false, Back returns true and the dialog
        // stays; with isCancel true, Back returns false and is handled normally.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        // All six items are hidden first and then one group is shown, so exactly three items are
        // visible for any entry type.
        mView.findViewById<TextViewApp>(R.id.wenzi).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.tupian).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.shipin).visibility = View.GONE

        mView.findViewById<TextViewApp>(R.id.faqiqunliao).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.tianjiapengyou).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.saoyisao).visibility = View.GONE

        if (entryType == ENTRY_TYPE_FABU) {
            mView.findViewById<TextViewApp>(R.id.wenzi).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tupian).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.shipin).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextViewApp>(R.id.faqiqunliao).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tianjiapengyou).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.saoyisao).visibility = View.VISIBLE
        }
        mView.findViewById<TextViewApp>(R.id.wenzi)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Rapid repeat taps are dropped so the listener is not notified twice for one
                    // gesture. If mOnDismissListener is null, the tap only dismisses.
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mOnDismissListener?.onConfirmClick(AddTipDialogFragment.TYPE_WENZI)
                    this@AddTipDialogFragment.dismiss()
                }
            })
        mView.findViewById<TextViewApp>(R.id.tupian)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mOnDismissListener?.onConfirmClick(AddTipDialogFragment.TYPE_TUPIAN)
                    this@AddTipDialogFragment.dismiss()
                }
            })
        mView.findViewById<TextViewApp>(R.id.shipin)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mOnDismissListener?.onConfirmClick(AddTipDialogFragment.TYPE_SHIPIN)
                    this@AddTipDialogFragment.dismiss()
                }
            })
        mView.findViewById<TextViewApp>(R.id.faqiqunliao)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mOnDismissListener?.onConfirmClick(AddTipDialogFragment.TYPE_FAQIQUNLIAO)
                    this@AddTipDialogFragment.dismiss()
                }
            })
        mView.findViewById<TextViewApp>(R.id.tianjiapengyou)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mOnDismissListener?.onConfirmClick(AddTipDialogFragment.TYPE_TIANJIAPENGYOU)
                    this@AddTipDialogFragment.dismiss()
                }
            })
        mView.findViewById<TextViewApp>(R.id.saoyisao)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mOnDismissListener?.onConfirmClick(AddTipDialogFragment.TYPE_SAOYISAO)
                    this@AddTipDialogFragment.dismiss()
                }
            })
    }

    override fun onStart() {
        super.onStart()
        //设置对话框大小
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0) //计算宽高，特别是高度
        val ll = mView!!.findViewById<LinearLayout>(R.id.root_layout)
        // The third argument is 120dp for the FABU group and 130dp for the other group.
        setDialogHeight(
            ll.measuredHeight,
            Gravity.TOP or Gravity.START,
            if (entryType == ENTRY_TYPE_FABU) StringUtil.dp2px(120f) else StringUtil.dp2px(130f),
            android.R.style.Animation_Dialog,
            x,
            y
        ) //设置对话框高度、紧贴顶部、设置动画
    }

    /*当重新获得焦点时调用*/
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }


    override fun retry() {
        super.retry()
    }

    private fun initData() {
    }
}
