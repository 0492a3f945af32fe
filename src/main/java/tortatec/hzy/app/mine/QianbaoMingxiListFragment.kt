/*
 * Shows one type of wallet bill as a paged list that reloads on pull-down and loads more on
 * pull-up. The type arrives in the fragment arguments from newInstance. requestData sends it to
 * jifenZhangdanList together with the user id and the inherited pageNum. Each successful page goes
 * to initViewData, which advances pageNum, switches load-more on or off by the last-page flag, and
 * either replaces or extends mList, the list the adapter binds from. The root layout is built only
 * once the fragment is visible, either in onCreateView or later in setUserVisibleHint.
 */
package tortatec.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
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
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import tortatec.hzy.app.R

/**
 * 钱包明细列表(uWalletBill/list), entryType 为账单类型
 */
class QianbaoMingxiListFragment : BaseFragment() {

    /**
     * Bill type sent as the type parameter of every request; it is 0 when no argument was given.
     */
    private var entryType = 0
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * The adapter's initView reads rows straight from this list, so every change made here must be
     * followed by a notify call on mAdapter.
     */
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        fun newInstance(entryType: Int): QianbaoMingxiListFragment {
            val fragment = QianbaoMingxiListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    /**
     * The refresh layout itself is handed to the base class as the empty-state layout.
     */
    override fun getEmptyLayout(): View? = mView.findViewById(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once in onCreate, so it is set before initView or any request runs.
        entryType = arguments?.getInt("entryType") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root only if the page is already visible; otherwise setUserVisibleHint builds
        // it on first display, so each page loads lazily.
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isInitRoot keeps the root from being built a second time when the visibility hint flips
        // back and forth.
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, true, true)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        // Pull-down restarts from the first page; pull-up asks for the next one.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // A fresh load resets pageNum to 0; a load-more keeps the value initViewData advanced
        // after the previous page.
        if (isFirst) pageNum = 0
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().jifenZhangdanList(mContext.getUserId(), pageNum, type = entryType),
            mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@QianbaoMingxiListFragment, srl)
                    // A response without data leaves both the list and pageNum unchanged.
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@QianbaoMingxiListFragment, errorInfo, srl)
                }
            })
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A server page number of 1 or below counts as a first page and replaces the list; for
        // example, page 1 clears the list, while page 3 appends to it.
        val isFirst = data.pageNum <= 1
        // Advanced after every successful page, so the next load-more requests the following page.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off on the last page and turned on again after a refresh that is not
        // the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        // start is the old size and marks the insertion point; for example, 20 rows plus 10 new
        // ones notify positions 20 to 29.
        val start = mList.size
        mList.addAll(data.list)
        if (isFirst) mAdapter?.notifyDataSetChanged() else mAdapter?.notifyItemRangeInserted(start, data.list.size)
        // The empty view appears only when the merged list is empty, not when a later page alone
        // comes back empty.
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_qianbao_mingxi_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                val bean = list[position]
                // Falls back to name when title is null or empty.
                itemView.findViewById<TextViewApp>(R.id.title_text_qbmx).text = if (bean.title.isNullOrEmpty()) bean.name else bean.title
                itemView.findViewById<TextViewApp>(R.id.content_text_qbmx).text = bean.content
                itemView.findViewById<TextViewApp>(R.id.time_text_qbmx).text = bean.createTime.toSumTime3()
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build())
        // A change duration of 0 turns off the cross-fade when rows are rebound.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
