/*
 * Shows all solutions as a paged two-column grid and opens a solution's detail page when one is
 * tapped. Pull-to-refresh and load-more both call requestData, and initViewData merges each
 * response into mList. mList is the same list handed to the adapter, so every change to it is
 * followed by a notify call. pageNum is shared between the two methods: requestData resets it to 0
 * on a refresh, and initViewData adds one after each response, so the next load-more asks for the
 * following page. When isSearch is set, the first load waits for requestSearchData.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ViewUtil

import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.ViewPagerListActivity

/**
 * 全部解决方案, 点开看方案详情
 */
class RemenJiejueListFragment : BaseFragment() {

    private var entryType = 0
    private var objectId = 0
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    private val mList = ArrayList<KindInfoBean>()

    companion object {
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): RemenJiejueListFragment {
            val fragment = RemenJiejueListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout is built here only when the page is already visible. Otherwise
        // setUserVisibleHint builds it the first time the page becomes visible after the view
        // exists, and the !isInitRoot check keeps it from being built twice.
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, true, true)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // isSearch is cleared before the isInitRoot check, so a page that is not built yet does
        // the normal first load in initData later. An empty list gets the full-page loader. A list
        // that already shows rows keeps them and gets a loading dialog, but only while the page is
        // visible.
        isSearch = false
        if (!isInitRoot) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<KindInfoBean>) {
        // A page reporting pageNum 0 or 1 replaces the list, and later pages are appended. For
        // example, with 10 items shown and a page of 10 more, start is 10 and
        // notifyItemRangeInserted(10, 10) updates only the new rows. Load-more is switched off
        // once the server marks the last page, and a list still empty after merging shows the
        // no-data view.
        val isFirst = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        val start = mList.size
        mList.addAll(data.list)
        if (isFirst) mAdapter?.notifyDataSetChanged() else mAdapter?.notifyItemRangeInserted(start, data.list.size)
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // Only a refresh resets pageNum. A load-more reuses the value that initViewData left after
        // the previous response.
        if (isFirst) pageNum = 0
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().jiejueFanganList(pageNum, pageSize), mContext, this, object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@RemenJiejueListFragment, srl)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@RemenJiejueListFragment, errorInfo, srl)
            }
        })
    }


    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        val space = AppUtil.dp2px(6f)
        recyclerView.clipToPadding = false
        // The same 6 dp value pads the grid and is passed to the adapter. Setting clipToPadding to
        // false lets rows scroll through the padded edge.
        recyclerView.setPadding(space, space, space, space)
        val adapter: BaseRecyclerAdapter<KindInfoBean> = RmjjRecyclerAdapter(list, space, R.layout.main_item_remen_jiejue_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_REMEN_JIEJUE_FA_INFO, 0, "搜索", "方案详情", null, list[position].id)
            }
        })
        val manager = GridLayoutManager(mContext, 2)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
