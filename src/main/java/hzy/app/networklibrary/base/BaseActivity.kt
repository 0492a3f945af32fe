/*
 * Base screen that registers with AppManager and the event bus, inflates its layout and then calls
 * initView, undoing both registrations and closing the loading dialog on destroy. Request helpers
 * share its state: pageNum and isLastPage for paging, a lazily built loading dialog, and an
 * EmptyLayout that swaps the view from getEmptyLayout() for loading, no-data or error states.
 * queryDB runs getData off the main thread and dealData on it.
 */
package hzy.app.networklibrary.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId

/**
 * 界面基类: onCreate 里 setContentView(getLayoutId()) 后调用 initView()
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * JvmName keeps this property getter from clashing with the explicit getMContext() below; both
     * return this.
     */
    @get:JvmName("mContextValue")
    val mContext: BaseActivity
        get() = this

    fun getMContext(): BaseActivity = this

    /**
     * The renamed accessors let the hand-written setPageNum stand beside the property without a
     * clash on the JVM.
     */
    @get:JvmName("pageNumValue")
    @set:JvmName("pageNumValue")
    var pageNum = 0

    fun setPageNum(pageNum: Int) {
        this.pageNum = pageNum
    }

    @get:JvmName("lastPageValue")
    @set:JvmName("lastPageValue")
    var isLastPage = false

    fun isLastPage(): Boolean = isLastPage

    fun setLastPage(isLastPage: Boolean) {
        this.isLastPage = isLastPage
    }

    private var immersionBar: ImmersionBar? = null
    private var loadingDialog: Dialog? = null
    /**
     * Created together with the activity; a click on the error state calls retry() through this
     * lambda, so subclass overrides apply.
     */
    private val pageState = EmptyLayout { retry() }

    abstract fun getLayoutId(): Int

    abstract fun getEmptyLayout(): View?

    abstract fun initView()

    /**
     * 错误页点击重试
     */
    open fun retry() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)
        // registered before initView, so that a sticky event posted by newInstance is held when initView reads it
        EventBusUtil.register(this)
        setContentView(getLayoutId())
        initView()
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        // Dismisses any loading dialog while the window is still attached.
        loadingDialog?.dismiss()
        AppManager.clearCurrentActivity(this)
        super.onDestroy()
    }

    /**
     * Built on the first call and reused after that.
     */
    fun immersionBar(): ImmersionBar = immersionBar ?: ImmersionBar(this).also { immersionBar = it }

    /**
     * 标题栏为默认(浅色)样式: 状态栏用深色字体、深色图标
     */
    open fun isDefaultSelector(): Boolean = true

    /**
     * 界面窗口高度(px)
     */
    fun getWindowHeight(): Int = window.decorView.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels

    /**
     * 是否已登录(不跳登录页)
     */
    fun isLoginOnly(): Boolean = getUserId() != 0 && getToken().isNotEmpty()

    /**
     * 登录失效(401)
     */
    open fun tokenInvalid() {}

    /**
     * 第三方登录授权成功后
     */
    open fun requestWxLogin(platformAccount: String, name: String, url: String) {}

    open fun requestQQLogin(platformAccount: String, name: String, url: String) {}

    /**
     * 输入框右侧清除按钮点击后
     */
    open fun clearTextContent() {}

    /**
     * 本地数据分页: 子线程 getData, 然后主线程 dealData
     */
    fun queryDB(isFirst: Boolean) {
        // Each call starts a new thread for getData; dealData then runs on the UI thread, and is
        // skipped if the activity is finishing by that time.
        Thread {
            getData(isFirst)
            runOnUiThread {
                if (!isFinishing) {
                    dealData(isFirst)
                }
            }
        }.start()
    }

    open fun getData(isFirst: Boolean) {}

    open fun dealData(isFirst: Boolean) {}

    fun showDialogLoading(isShow: Boolean) {
        if (!isShow) {
            loadingDialog?.dismiss()
            return
        }
        // Once the activity is finishing, no dialog is built or shown; hiding, handled above,
        // still works.
        if (isFinishing) {
            return
        }
        // Built once and kept in loadingDialog: a ProgressBar on a transparent window that outside
        // touches don't cancel.
        val dialog = loadingDialog ?: Dialog(this).also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(ProgressBar(this))
            it.setCanceledOnTouchOutside(false)
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            loadingDialog = it
        }
        // Repeated calls while it is showing leave the single dialog as it is.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun showEmptyLoading() {
        pageState.showLoading(getEmptyLayout())
    }

    fun showEmptyNoDataView(text: String = "") {
        pageState.showNoData(getEmptyLayout(), text)
    }

    override fun showEmptyContentView() {
        pageState.showContent()
    }

    override fun showEmptyErrorView(errorInfo: String) {
        pageState.showError(getEmptyLayout(), errorInfo)
    }
}
