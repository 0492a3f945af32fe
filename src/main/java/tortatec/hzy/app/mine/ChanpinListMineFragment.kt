/*
 * Shows the user's products in two panes: a category list (srl / recycler_view) and a product list
 * (srl2 / recycler_view2). Each pane is filled from its own paged request. requestData loads the
 * first page of both panes. Tapping a category reloads the products for that category id. Tapping
 * the trailing id-0 row opens category management instead. The fragment owns mListKind and mList
 * and hands them to the adapters, which read them by position, so every change to a list is
 * followed by an adapter notify. Products use the inherited pageNum and isLastPage fields, while
 * categories keep their own pageNumFenlei and isLastPageFenlei. Loading is deferred to
 * initRootLayout, which runs when the fragment is visible at view creation or later becomes
 * visible.
 */
package tortatec.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import org.greenrobot.eventbus.Subscribe

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.fabu.FabuLaowuXuqiuActivity
import tortatec.hzy.app.fabu.ViewPagerListActivity
import tortatec.hzy.app.main.ChanpinInfoActivity
import tortatec.hzy.app.main.FabuChanpinInfoActivity

/**
 * @ClassName ChanpinListMineFragment
 * @Description 产品列表
 */
class ChanpinListMineFragment : BaseFragment() {

    companion object {
        /**
         * Packs the arguments under the keys "objectId", "entryType" and "isSearch". onCreate
         * reads them back under the same keys, so a rename must change both places. objectId
         * defaults to 0 and isSearch to false.
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch:Boolean = false): ChanpinListMineFragment {
            val fragment = ChanpinListMineFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }

        const val ENTRY_TYPE_MINE_LIST = 0//我的产品列表
    }

    override fun getLayoutId() = R.layout.mine_fragment_chanpin_list

    //类型
    private var entryType = ENTRY_TYPE_MINE_LIST
    /**
     * Owner id sent with both list requests and passed to the category management screen.
     */
    private var objectId: Int = 0
    /**
     * Set from the arguments and reset to false whenever requestSearchData runs.
     */
    private var isSearch: Boolean = false

    /**
     * Backing list shared with mAdapter and read by index in its bind code, so it must only be
     * changed together with a matching notify call.
     */
    internal var mList = ArrayList<DataInfoBean>()
    internal var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null

    /**
     * Zero-based page index for the next category request. It is reset to 0 by a first request and
     * incremented once per successful response, not copied from the server's pageNum.
     */
    private var pageNumFenlei = 0
    /**
     * Mirrors the server's last-page flag. It decides whether srl still allows load-more.
     */
    private var isLastPageFenlei = true
    /**
     * Category filter last sent with a product request, so load-more on srl2 keeps the same
     * filter; null means no filter.
     */
    private var categoryId: Int? = null

    /**
     * After a first-page load this holds a "全部" bean with id -1, then the server's categories,
     * then a blank KindInfoBean. Rows whose id is 0 are drawn as the category-management entry.
     */
    private var mListKind = ArrayList<KindInfoBean>()

    /**
     * Returns srl2, so loading, empty and error states cover only the product pane; the category
     * pane stays visible.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {

            objectId = it.getInt("objectId")

            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot()) {
            return
        }
    }


    /**
     * Returns early until the view is initialised. After that, the first time the fragment is
     * shown it builds the root layout, and the isInitRoot check keeps it from running twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Covers a fragment that is already visible when its view is created, where no later
     * visibility change would trigger initRootLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Both refresh layouts are set up the same way. Pull-to-refresh only ends the animation and
     * does not reload; only load-more fetches the next page.
     */
    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),false)
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl2), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view2),false)
        mAdapterKind = initMainKindRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mListKind)
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view2), mList)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestFenleiList(false)
            }
        })

        mView.findViewById<SmartRefreshLayout>(R.id.srl2).setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mView.findViewById<SmartRefreshLayout>(R.id.srl2).finishRefresh()
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl2).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Uses the stored categoryId so the next page keeps the current category filter.
                requestChanpinList(false, categoryId)
            }
        })

    }

    /**
     * Shows the loading state first, then starts both first-page requests.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Clears isSearch but does nothing more until the root layout exists.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        //搜索
        requestData()
    }

    /**
     * Same path as initData, for the retry action of the empty/error layout.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    //发布信息成功 刷新
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun eventInfo(event: FabuLaowuXuqiuActivity.FabuInfoSuccessEvent) {
        // Events that arrive before the layout is built are ignored; the first load will fetch
        // current data anyway.
        if (!isInitRoot()) {
            return
        }
        requestData()
    }

    /**
     * Reloads both panes from page 0 and resets the product filter to null. This matches
     * initViewDataFenlei re-selecting the first ("全部") row.
     */
    private fun requestData() {
        requestFenleiList(true)
        requestChanpinList(true, null)
    }

    /**
     * Requests up to 100 categories per page, sorted by id ascending. Results are applied in
     * initViewDataFenlei only when the response carries data.
     */
    private fun requestFenleiList(isFirst: Boolean) {
        if (isFirst) {
            pageNumFenlei = 0
        }

        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().chanpinFenleiList(objectId, pageNumFenlei, 100, "id,asc"), mContext, this, object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {

            override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChanpinListMineFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl), 1)
                if (t.data != null) {
                    initViewDataFenlei(t.data!!)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChanpinListMineFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl), 1)
            }

        })
    }

    /**
     * isClearData relies on the server's pageNum, not the local counter. For example, a response
     * with pageNum 1 and three categories gives "全部"(-1), the three categories and a blank bean.
     * The first row is selected and the whole list is notified. A later page appends its items at
     * oldSize and notifies only that range.
     */
    private fun initViewDataFenlei(data: BasePageInfoBean<KindInfoBean>) {
        val isClearData = data.pageNum <= 1//是否清除数据
        pageNumFenlei++
        isLastPageFenlei = data.isIsLastPage
        // Load-more on srl is turned off once the server reports the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPageFenlei)

        if (isClearData) {  //如果页数小于1代表第一页
            mListKind.clear()
            val infoBean = KindInfoBean()
            infoBean.id = -1
            infoBean.name = "全部"
            mListKind.add(infoBean)
        }

        // Captured after the optional "全部" insert and before appending, so the range notify starts
        // at the first new item.
        val oldSize = mListKind.size
        mListKind.addAll(data.list)
        if (isClearData) { //如果页数小于1代表刷新
            val bean = KindInfoBean()
            mListKind.add(bean)
            if (mListKind.isNotEmpty()) {
                mListKind[0].isSelectBase = true
            }
            mAdapterKind?.notifyDataSetChanged()
        } else {
            mAdapterKind?.notifyItemRangeInserted(oldSize, data.list.size)
        }
    }


    /**
     * Requests up to 50 products per page, sorted by category_id ascending. The bind code's
     * section headers depend on that order, since equal categories must be adjacent.
     */
    private fun requestChanpinList(isFirst: Boolean, categoryId: Int?) {
        if (isFirst) {
            pageNum = 0
        }
        // Stored before the request is sent, so a later load-more reuses this filter even if the
        // request fails.
        this.categoryId = categoryId
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().chanpinList(objectId, categoryId, pageNum, 50, "category_id,asc"), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {

            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChanpinListMineFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl2))
                if (t.data != null) {
                    initViewDataChanpin(t.data!!)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChanpinListMineFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl2))
            }

        })
    }

    /**
     * Same paging rule as the category pane: a server pageNum of 1 or less replaces the list,
     * anything higher is appended and range-notified.
     */
    private fun initViewDataChanpin(data: BasePageInfoBean<DataInfoBean>) {
        val isClearData = data.pageNum <= 1//是否清除数据
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl2).setEnableLoadmore(!isLastPage)

        if (isClearData) {  //如果页数小于1代表第一页
            mList.clear()
        }
        val oldSize = mList.size
        mList.addAll(data.list)
        if (isClearData) { //如果页数小于1代表刷新
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, data.list.size)
        }

        // Shows the no-data view when the list is empty after this page, including after a
        // filtered load that returns nothing.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * Fills both lists from fixed name arrays. Categories get ids 1 to 7, then a blank bean is
     * appended and the first row is selected. Products carry only a title. Both adapters are fully
     * refreshed.
     */
    private fun initListData() {
        mListKind.clear()
        mList.clear()

        val listName = arrayOf("全部", "GRG造型板", "GRC造型板",
                "GRG线条", "石膏线条", "EPS线条",
                "UHPC")

        for (i in listName.indices) {
            val bean = KindInfoBean().apply {
                name = listName[i]
                id = i + 1
            }
            mListKind.add(bean)
        }
        val bean = KindInfoBean()
        mListKind.add(bean)
        if (mListKind.isNotEmpty()) {
            mListKind[0].isSelectBase = true
        }

        val listInfo = arrayOf("GRG造型板", "GRG造型板", "GRG造型板", "GRG造型板",
                "GRC造型板", "GRC造型板", "GRC造型板", "GRC造型板",
                "GRG线条", "GRG线条", "GRG线条", "GRG线条",
                "石膏线条", "石膏线条", "石膏线条", "石膏线条",
                "EPS线条", "EPS线条", "EPS线条", "EPS线条",
                "UHPC", "UHPC", "UHPC", "UHPC")
        for (i in listInfo.indices) {
            val beanInfo = DataInfoBean().apply {
                title = listInfo[i]
            }
            mList.add(beanInfo)
        }

        mAdapterKind?.notifyDataSetChanged()
        mAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    //删除提示
    internal fun deleteTipDialog(info: DataInfoBean, po: Int) {
        // On confirm, the same bean and adapter position are passed on to requestDeleteData.
        val tipDialog = AppTipDialogFragment.newInstance("产品删除后，将不可恢复，是否继续删除此产品?")
        tipDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                //移除
                requestDeleteData(info, po)
            }
        })
        tipDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Pairs with ExecutorObj.delayInvoke, which requestDeleteData uses to schedule a delayed
     * refresh.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    //删除产品
    private fun requestDeleteData(info: DataInfoBean, po: Int) {
        // The loading dialog is shown before the request; nextInfoCommon and errorInfoCommon
        // handle the result.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteChanpin(info.id.toString()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChanpinListMineFragment, null, 1)
                // Removes the row at the position captured when it was bound. notifyItemRemoved
                // does not rebind the rows that follow, so their click handlers still hold old
                // positions. The notifyDataSetChanged 500 ms later rebinds them with current
                // positions.
                mList.removeAt(po)
                mAdapter?.notifyItemRemoved(po)
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
                //延迟刷新整个列表
                ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        mAdapter?.notifyDataSetChanged()

                    }
                })
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChanpinListMineFragment, errorInfo, null, 1)
            }
        })
    }

    //自定义
    private fun initMainKindRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        //获取适配器
        var mAdapter: BaseRecyclerAdapter<KindInfoBean>
        // Lets items scroll under the RecyclerView's padding instead of being clipped at it.
        recyclerView.clipToPadding = false
        val radius = AppUtil.dp2px(6f)

        mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.mine_item_fenlei_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // The id-0 row shows only the management text and hides the title and
                    // selection marker.
                    if (bean.id == 0) {
                        itemView.findViewById<View>(R.id.tip_view_fenlei).visibility = View.GONE
                        itemView.findViewById<TextViewApp>(R.id.title_text_fenlei).visibility = View.GONE
                        itemView.findViewById<TextViewApp>(R.id.fenlei_guanli_text).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.fenlei_guanli_text).visibility = View.GONE
                        // INVISIBLE rather than GONE keeps the marker's space, so selected and
                        // unselected titles stay aligned.
                        itemView.findViewById<View>(R.id.tip_view_fenlei).visibility = if (bean.isSelectBase) View.VISIBLE else View.INVISIBLE
                        itemView.findViewById<TextViewApp>(R.id.title_text_fenlei).visibility = View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.title_text_fenlei).text = bean.name
                    }
                }

            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                // The management row opens the category management screen for objectId and never
                // changes the selection. Fast repeat taps are ignored.
                if (bean.id == 0) {
                    //跳转分类管理
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    ViewPagerListActivity.newInstance(mContext, 18, 0, "搜索", "分类管理", null, objectId)
                    return
                }

                // Tapping the selected category again does nothing, so no duplicate request is
                // sent.
                if (bean.isSelectBase) {
                    return
                }
                // Enforces a single selection: every row is cleared before the tapped one is
                // marked.
                for (i in list) {
                    i.isSelectBase = false
                }
                bean.isSelectBase = true
                mAdapter.notifyDataSetChanged()
                mContext.showDialogLoading(true)
                // "全部" has id -1, so ids of 0 or below become a null filter. For example, tapping
                // "全部" loads all products, while tapping id 5 loads category 5 from page 0.
                requestChanpinList(true, if (bean.id <= 0) null else bean.id)
            }
        })

        //初始化布局管理器
        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        // A change duration of 0 stops notifyDataSetChanged from cross-fading the rows when the
        // selection moves.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        //设置适配器
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    //自定义
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        //获取适配器
        var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        recyclerView.clipToPadding = false
        val radius = AppUtil.dp2px(6f)
        // dpSpace and dp100 are used only to offset the more-menu dialog from the icon.
        val dpSpace = AppUtil.dp2px(10f)
        val dp100 = AppUtil.dp2px(100f)

        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_chanpin_list_mine, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]

                    // Shows a category header on the first row of each run of equal category
                    // names. For example, names A, A, B show headers at positions 0 and 2.
                    // Position 0 hides its header when the name is empty.
                    if (position == 0) {
                        itemView.findViewById<TextViewApp>(R.id.title_tip_text_chanpin).visibility = if (bean.categoryInfo.name.isNullOrEmpty()) View.GONE else View.VISIBLE
                    } else {
                        val lastBean = list[position - 1]
                        if (bean.categoryInfo.name == lastBean.categoryInfo.name) {
                            itemView.findViewById<TextViewApp>(R.id.title_tip_text_chanpin).visibility = View.GONE
                        } else {
                            itemView.findViewById<TextViewApp>(R.id.title_tip_text_chanpin).visibility = View.VISIBLE
                        }
                    }
                    // The text is set even when the header is hidden, so a recycled view never
                    // keeps another row's name.
                    itemView.findViewById<TextViewApp>(R.id.title_tip_text_chanpin).text = bean.categoryInfo.name

                    // Shadows the adapter's list inside this block. The first photo is shown, or
                    // the placeholder when there is none.
                    val list = AppUtil.getPhotoRealList(bean.photo)
                    if (list.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.img_tip_chanpin).setImageURLRound(list[0], radius)
                    } else {
                        itemView.findViewById<ImageView>(R.id.img_tip_chanpin).setImageURLRound(R.drawable.default_placeholder, radius)
                    }
                    itemView.findViewById<TextViewApp>(R.id.name_text_chanpin).text = bean.name
                    itemView.findViewById<TextViewApp>(R.id.guige_text_chanpin).text = "规格：" + bean.spec

                    //更多操作：编辑、删除
                    itemView.findViewById<ImageView>(R.id.more_img_chanpin).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            val location = IntArray(2)
                            itemView.findViewById<ImageView>(R.id.more_img_chanpin).getLocationOnScreen(location)

                            // Places the menu relative to the icon's screen position. For example,
                            // at x=900 with width 60, dp100=300 and dpSpace=30, left =
                            // 900-300+60-30 = 630.
                            val left = location[0] - dp100 + itemView.findViewById<ImageView>(R.id.more_img_chanpin).width - dpSpace
                            // Subtracts the real status bar height from the screen y, then moves
                            // down by the icon height minus dpSpace.
                            val top = location[1] - AppUtil.getStatusBarReal(mContext) + itemView.findViewById<ImageView>(R.id.more_img_chanpin).height - dpSpace
                            val moreDialog = ChanpinMoreDialogFragment.newInstance(left, top)
                            moreDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick(result: Int) {
                                    // Result 1 opens the edit screen for this product and its
                                    // enterpriseId. Result 2 asks to delete, using the position
                                    // captured when the row was bound.
                                    when (result) {
                                        1 -> {
                                            FabuChanpinInfoActivity.newInstance(mContext, bean.id, bean.enterpriseId)
                                        }
                                        2 -> {
                                            //删除
                                            deleteTipDialog(bean, position)
                                        }
                                    }
                                }

                            })
                            moreDialog.show(mContext.supportFragmentManager, ChanpinMoreDialogFragment::class.java.name)


                        }
                    })
                }

            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                 // Ignores rapid repeat taps so the detail screen is not opened twice.
                 if (AppUtil.isFastClick()) {
                    return
                }
                // Reads the product by adapter position from the shared list and opens its detail
                // screen by id.
                val bean = list[position]

                //产品详情
                ChanpinInfoActivity.newInstance(mContext, 0, bean.id)
            }
        })

        //初始化布局管理器
        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        // Same no-flash setting as the category list, since deletes end with a full
        // notifyDataSetChanged.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        //设置适配器
        recyclerView.adapter = mAdapter
        return mAdapter
    }


}
