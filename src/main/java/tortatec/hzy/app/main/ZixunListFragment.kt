/*
 * Shows industry news as a paged feed by requesting the general trend list and keeping only
 * entries whose type is TYPE_ZIXUN. The root is built lazily on first visibility, refresh and
 * load-more are bound to requestData, and initData does the first load unless the fragment was
 * created for search. initViewData filters each page. When a page brings no news but more pages
 * exist, it requests the next page at once, so a single user action can chain several requests.
 * Tapping a row opens ZixunDetailActivity for that id.
 */
package tortatec.hzy.app.main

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
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import tortatec.hzy.app.R

/**
 * 资讯列表: 行业资讯是 type 30 的动态(trend), 点开看资讯详情
 */
class ZixunListFragment : BaseFragment() {

    /**
     * Passed through to ZixunDetailActivity on row click.
     */
    private var entryType = 0
    private var objectId = 0
    /**
     * When true, the first load is held back until requestSearchData is called.
     */
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        const val TYPE_ZIXUN = 30 //动态类型: 行业资讯

        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): ZixunListFragment {
            val fragment = ZixunListFragment()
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
        // The root is built now only when visible; otherwise it is built on the first visible
        // hint.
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
        // Clearing the flag first lets a later root build load with the current keyWord.
        isSearch = false
        if (!isInitRoot) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A response page number of 0 or 1 replaces the list.
        val isFirst = data.pageNum <= 1
        // Counts server pages, not shown rows, because filtering can drop items; for example, a
        // page of 10 with 3 news entries still advances the counter by one.
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        val start = mList.size
        // Only type 30 entries are kept; other trend types returned by the same endpoint are
        // dropped.
        val list = data.list.filter { it.type == TYPE_ZIXUN }
        mList.addAll(list)
        // The insert range uses the filtered count; for example, 3 kept rows after 10 existing
        // ones are reported as an insert at position 10 of 3 items.
        if (isFirst) mAdapter?.notifyDataSetChanged() else mAdapter?.notifyItemRangeInserted(start, list.size)
        // A page with nothing to show but more to come triggers the next page right away; for
        // example, page 0 with 10 non-news entries leads straight to a request for page 1. The
        // empty view is checked only when this chain stops.
        if (list.isEmpty() && !isLastPage) {
            requestData(false)
            return
        }
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) pageNum = 0
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // An empty keyWord is sent as null so no keyword filter applies; filtering by type happens
        // afterwards in initViewData.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().dongtaiList(pageNum, pageSize, null, if (keyWord.isEmpty()) null else keyWord), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZixunListFragment, srl)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZixunListFragment, errorInfo, srl)
            }
        })
    }


    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_zixun_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                val bean = list[position]
                itemView.findViewById<TextViewApp>(R.id.title_text_zx).text = bean.title
                // Paragraph tags are removed from the preview, and null or empty content shows
                // nothing.
                itemView.findViewById<TextViewApp>(R.id.content_text_zx).text = if (bean.content.isNullOrEmpty()) "" else AppUtilJava.replacePTag(bean.content, "")
                itemView.findViewById<TextViewApp>(R.id.name_time_text_zx).text = "发布于 " + bean.createTime.toSumTime3()
                // The row's photo list is always hidden here; photos appear only on the detail
                // screen.
                itemView.findViewById<RecyclerView>(R.id.recycler_view_photo_zx).visibility = View.GONE
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                ZixunDetailActivity.newInstance(mContext, entryType, list[position].id)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build())
        // A zero change duration turns off the cross-fade on rebinds.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
