/*
 * Base page fragment that takes its BaseActivity on attach and stays registered with the event bus
 * for its lifetime. initView and initData run only through initRootLayout, once a subclass decides
 * to call it. Destroying the view clears the init flags and replaces the EmptyLayout. pageNum,
 * pageSize, isLastPage and keyWord hold paging and search state for subclasses.
 */
package hzy.app.networklibrary.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import hzy.app.networklibrary.base.API.Companion.PAGE_SIZE
import hzy.app.networklibrary.util.EventBusUtil

/**
 * Fragment 基类: onCreateView 加载布局(mView), 子类在可见时 initRootLayout(): initView(mView) 后 initData()
 */
abstract class BaseFragment : Fragment(), BaseView {

    @get:JvmName("mContextValue")
    lateinit var mContext: BaseActivity
        private set

    fun getMContext(): BaseActivity = mContext

    /**
     * 布局外包一层 FrameLayout, 用来放页面状态
     */
    @get:JvmName("mViewValue")
    lateinit var mView: View
        private set

    fun getMView(): View = mView

    @get:JvmName("pageNumValue")
    @set:JvmName("pageNumValue")
    var pageNum = 0

    fun getPageNum(): Int = pageNum

    fun setPageNum(pageNum: Int) {
        this.pageNum = pageNum
    }

    /**
     * Taken from API.PAGE_SIZE when the fragment is created and read-only afterwards.
     */
    val pageSize = PAGE_SIZE

    @get:JvmName("lastPageValue")
    @set:JvmName("lastPageValue")
    var isLastPage = false

    fun isLastPage(): Boolean = isLastPage

    fun setLastPage(isLastPage: Boolean) {
        this.isLastPage = isLastPage
    }

    @get:JvmName("keyWordValue")
    @set:JvmName("keyWordValue")
    var keyWord = ""

    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }

    @get:JvmName("initViewValue")
    var isInitView = false
        private set

    fun isInitView(): Boolean = isInitView

    @get:JvmName("initRootValue")
    var isInitRoot = false
        private set

    fun isInitRoot(): Boolean = isInitRoot

    @get:JvmName("userVisibleValue")
    val isUserVisible: Boolean
        get() = userVisibleHint

    fun isUserVisible(): Boolean = isUserVisible

    /**
     * A var so that onDestroyView can replace it; emptyLayout() returns whichever instance is
     * current, so keeping an old reference across view recreation misses the new one.
     */
    private var pageState = EmptyLayout { retry() }

    /**
     * 页面状态布局, 可改其背景和位置
     */
    fun emptyLayout(): EmptyLayout = pageState

    abstract fun getLayoutId(): Int

    abstract fun getEmptyLayout(): View?

    abstract fun initView(mView: View)

    abstract fun initData()

    open fun retry() {}

    /**
     * 再次点击底部当前 tab
     */
    open fun clickBottomRefresh() {}

    /**
     * 按 keyWord 搜索
     */
    open fun requestSearchData(isFirst: Boolean) {}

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
        val root = FrameLayout(inflater.context)
        val layout = inflater.inflate(getLayoutId(), root, false)
        root.addView(layout)
        // Inflating with root as parent gave the layout its XML width and height, which are copied
        // here so the wrapper matches that size.
        root.layoutParams = ViewGroup.LayoutParams(layout.layoutParams.width, layout.layoutParams.height)
        mView = root
        isInitView = true
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInitView = false
        isInitRoot = false
        // A fresh EmptyLayout drops the old content and state views, so the next show call builds
        // its state view in the new hierarchy.
        pageState = EmptyLayout { retry() }
    }

    /**
     * Sets isInitRoot before initView and initData, so both already see it as true.
     */
    fun initRootLayout() {
        isInitRoot = true
        initView(mView)
        initData()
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
