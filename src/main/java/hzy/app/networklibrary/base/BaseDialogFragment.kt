/*
 * Base dialog that takes its hosting BaseActivity on attach, stays registered with the event bus
 * for its lifetime, and inflates its layout into mView in onCreateView. initView runs only when a
 * subclass calls initRootLayout; destroying the view clears both init flags, so a recreated view
 * needs initRootLayout again. setDialogHeight sizes and places the window, and setClearAlpha has
 * to come before it to take effect.
 */
package hzy.app.networklibrary.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.util.EventBusUtil

/**
 * 对话框基类: onCreateView 加载布局(mView), 子类 initRootLayout() 后 initView(mView); 大小位置用 setDialogHeight
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Set in onAttach; reading it earlier throws, because it is lateinit.
     */
    @get:JvmName("mContextValue")
    lateinit var mContext: BaseActivity
        private set

    @get:JvmName("mViewValue")
    lateinit var mView: View
        private set

    fun getMView(): View = mView

    @get:JvmName("onDismissListenerValue")
    @set:JvmName("onDismissListenerValue")
    var mOnDismissListener: OnDismissListener? = null

    fun getMOnDismissListener(): OnDismissListener? = mOnDismissListener

    fun setMOnDismissListener(listener: OnDismissListener?) {
        mOnDismissListener = listener
    }

    private var isInitView = false

    fun isInitView(): Boolean = isInitView

    @get:JvmName("initRootValue")
    var isInitRoot = false
        private set

    fun isInitRoot(): Boolean = isInitRoot

    @get:JvmName("userVisibleValue")
    val isUserVisible: Boolean
        get() = userVisibleHint

    fun isUserVisible(): Boolean = isUserVisible

    private var isClearAlpha = false

    abstract fun getLayoutId(): Int

    abstract fun getEmptyLayout(): View?

    abstract fun initView(mView: View)

    open fun retry() {}

    /**
     * 对话框里的操作结果, 各对话框用其中所需的一个
     */
    interface OnDismissListener {
        /**
         * Every overload has an empty default body, so implementers override only the one their
         * dialog calls.
         */
        fun onConfirmClick() {}

        fun onConfirmClick(type: Int) {}

        fun onConfirmClick(content: String) {}

        fun onConfirmClick(info: BaseDataBean) {}

        fun onConfirmClick(type: Int, info: BaseDataBean) {}

        fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {}
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws if the context is null or is not a BaseActivity.
        mContext = context as BaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requested here because window features must be set before the dialog receives its
        // content, which happens after onCreateView returns.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mView = inflater.inflate(getLayoutId(), container, false)
        isInitView = true
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInitView = false
        isInitRoot = false
    }

    fun initRootLayout() {
        isInitRoot = true
        initView(mView)
    }

    /**
     * 背景不变暗
     */
    fun setClearAlpha(isClearAlpha: Boolean) {
        this.isClearAlpha = isClearAlpha
    }

    /**
     * 对话框高度、位置(gravity, 及 x、y 偏移)、宽度(-1 为铺满)和进出动画
     */
    fun setDialogHeight(
        height: Int,
        gravity: Int = Gravity.BOTTOM,
        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        animStyle: Int = android.R.style.Animation_InputMethod,
        x: Int = 0,
        y: Int = 0
    ) {
        // Does nothing when there is no dialog window yet.
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Zero padding lets a MATCH_PARENT width reach the screen edges instead of keeping the
        // window's default inset.
        window.decorView.setPadding(0, 0, 0, 0)
        val params = window.attributes
        params.width = width
        params.height = height
        params.gravity = gravity
        params.x = x
        params.y = y
        params.windowAnimations = animStyle
        // isClearAlpha is read only here, so setClearAlpha affects the window only if it is called
        // before this method.
        if (isClearAlpha) {
            params.dimAmount = 0f
        }
        // The attributes have to be written back for the changes to reach the window.
        window.attributes = params
    }
}
