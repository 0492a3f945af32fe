/*
 * Shows products in a two-column grid: either the recommended list or one company's products,
 * chosen by entryType. It waits until it is created and visible before building its root. After
 * that, requestData pages through chanpinList and initViewData merges each page into mList, which
 * CptjRecyclerAdapter renders. In company mode the company id filters the request and the
 * recommend flag is left out; otherwise the flag is sent as 1 with no company id. Tapping an item
 * opens ChanpinInfoActivity with this fragment's entryType and the product id.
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
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ViewUtil

import tortatec.hzy.app.R

/**
 * 产品列表: 推荐产品(entryType 0) 或 某企业的产品(entryType 1, objectId 企业id)
 */
class ChanpinListFragment : BaseFragment() {

    private var entryType = ENTRY_TYPE_TUIJIAN
    private var objectType = 0
    /**
     * Company id, used only in ENTRY_TYPE_QIYE mode and only when greater than 0.
     */
    private var objectId = 0
    /**
     * When true, initData skips the first load and waits for requestSearchData to start it.
     */
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        const val ENTRY_TYPE_TUIJIAN = 0 //产品推荐
        const val ENTRY_TYPE_QIYE = 1 //企业的产品

        fun newInstance(entryType: Int, objectType: Int = 0, objectId: Int = 0, isSearch: Boolean = false): ChanpinListFragment {
            val fragment = ChanpinListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectType", objectType)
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
            objectType = it.getInt("objectType")
            objectId = it.getInt("objectId")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is not visible only inflates here; setUserVisibleHint completes the
        // setup on first show.
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isInitRoot check keeps the root from being built twice.
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    /**
     * 企业页里的列表由外层刷新
     */
    private fun isFromQiye() = entryType == ENTRY_TYPE_QIYE

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, !isFromQiye())
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        // Pull-to-refresh restarts from page 0, and load-more continues from pageNum.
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
        // Clears the deferral. If the root is not built yet, it returns without a request, and
        // initData, which checks this flag, then loads normally.
        isSearch = false
        if (!isInitRoot) return
        // The full-page loader is shown only when there are no rows; a visible populated list
        // shows a dialog instead.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A response page number of 0 or 1 replaces the list, and higher pages append.
        val isFirst = data.pageNum <= 1
        // Advances after each response, so a refresh sending 0 is followed by a load-more sending
        // 1.
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        val start = mList.size
        mList.addAll(data.list)
        // An append notifies only the new range. For example, 10 existing rows plus a 10-row page
        // notifies positions 10 to 19.
        if (isFirst) mAdapter?.notifyDataSetChanged() else mAdapter?.notifyItemRangeInserted(start, data.list.size)
        // An empty first page switches to the no-data view.
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    /**
     * Pages hold 10 products by default.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) pageNum = 0
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Arguments: the company id or null, a null, the page, the size, two nulls, the keyword or
        // null when it is blank, and 1 outside company mode or null inside it.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().chanpinList(
            if (isFromQiye() && objectId > 0) objectId else null, null, pageNum, pageSize, null, null,
            if (keyWord.isEmpty()) null else keyWord,
            if (isFromQiye()) null else 1
        ), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // Shared success handling for srl runs before the merge, and a null body leaves
                // mList untouched.
                BaseRequestUtil.nextInfoCommon(mContext, this@ChanpinListFragment, srl)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChanpinListFragment, errorInfo, srl)
            }
        })
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // The 6 dp space is used as grid padding and is also passed to the adapter. With
        // clipToPadding off, items scroll through the padded edge.
        val space = AppUtil.dp2px(6f)
        recyclerView.clipToPadding = false
        recyclerView.setPadding(space, space, space, space)
        val adapter: BaseRecyclerAdapter<DataInfoBean> = CptjRecyclerAdapter(list, space, R.layout.main_item_chanpin_tuij_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                // Reads the live list, so the id matches the tapped row even after appends.
                ChanpinInfoActivity.newInstance(mContext, entryType, list[position].id)
            }
        })
        // Two columns, filled row by row from top to bottom.
        val manager = GridLayoutManager(mContext, 2)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
