/*
 * Shows the current user's addresses in a paged, pull-to-refresh list, used either to browse and
 * edit them or to pick one and hand it back to another screen. The arguments from newInstance are
 * read in onCreate, and the root layout is built in onCreateView at once or, when loading is
 * delayed, only after setUserVisibleHint reports the fragment visible. Refresh, load-more, retry,
 * search and the RefreshAddressList event all go through requestData, whose reply initViewData
 * merges into mList and reports to the adapter. The inherited pageNum and isLastPage carry paging
 * state between these calls.
 */
package tortatec.hzy.app.mine.address

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R

/**
 *     desc   : 地址列表 Fragment
 */
class AddressListFragment : BaseFragment() {

    /**
     * The entry type decides what a row tap does in the item click listener: open the editor, or
     * return the address.
     */
    companion object {
        //地址列表
        const val ENTRY_TYPE_ADDRESS_LIST = 0
        //选择地址
        const val ENTRY_TYPE_SELECT_ADDRESS = 1

        /**
         * @param isSearch true 表示数据延迟加载。 false 数据立即加载
         */
        fun newInstance(entryType:Int, eventType: String,objectId: Int = 0,isSearch: Boolean = false,isDelayLoad: Boolean = true): AddressListFragment {
            // The bundle keys written here must match the ones read back in onCreate.
            val fragment = AddressListFragment()
            val bundle = Bundle()
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            bundle.putString("eventType", eventType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Gives the base class the inflated root_layout container as the view for its empty and
     * loading states.
     */
    override fun getEmptyLayout(): View {
        val view = mView.findViewById<LinearLayout>(R.id.root_layout)
        return view
    }

    private var entryType = 0
    private var eventType= ""
    private var isDelayLoad = true
    private var objectId : Int=0//对象id
    /**
     * Starts as true, but onCreate replaces it whenever arguments exist, and newInstance defaults
     * it to false.
     */
    private var isSearch = true
    /**
     * The adapter is built on this same list instance, so each change to it must be followed by a
     * notify call on mAdapter.
     */
    private val mList: ArrayList<AddressListBean> = ArrayList()


    private var mAdapter: BaseRecyclerAdapter<AddressListBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            eventType = bundle.getString("eventType")
            isSearch = bundle.getBoolean("isSearch")
            isDelayLoad = bundle.getBoolean("isDelayLoad")
            objectId = bundle.getInt("objectId")
            entryType = bundle.getInt("entryType")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With delayed loading, the layout is built now only if the fragment is already visible;
        // otherwise setUserVisibleHint builds it later.
        if (isDelayLoad){
            if (isUserVisible()) {
                initRootLayout()
            }
        }else{
            initRootLayout()
        }

        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before onCreateView has run, so nothing is built until
        // the view exists.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            // The isInitRoot check keeps the root layout from being built twice when visibility
            // toggles.
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), isAddHeader = true)
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        // Pull-to-refresh restarts at the first page, while load-more continues from the current
        // pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        // In search mode nothing loads until requestSearchData is called.
        if (!isSearch){
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Clearing the flag first means that, if the root is not built yet, initData will load the
        // list later instead of waiting.
        isSearch = false
        if (!isInitRoot()){
            return
        }
        // The loading view is shown only when there are no rows, so rows already on screen stay
        // visible during a new request.
        if (mList.isNullOrEmpty()){
            showEmptyLoading()
        }
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    /**
     * An empty class that serves only as the event type for reloading the list.
     */
    class RefreshAddressList

    /**
     * Runs on the main thread, so it can update the list and adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAddressList) {
        if (!isInitRoot())return
        // Reloads from page 0 with a page size that covers every page loaded so far. For example,
        // after 3 pages pageNum is 3, so this asks for 30 items in one request.
        requestData(true,pageNum * 10)
    }
    private fun requestData(isFirst: Boolean,pageSize: Int = 10) {
        if (isFirst) {
            // Resetting pageNum before building the request makes the call ask for page 0.
            pageNum = 0
        }

        // pageNum and pageSize are read when the call is built, so later changes do not affect
        // this request.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().addressList(mContext.getUserId(),pageNum,pageSize),mContext, this, object : HttpObserver<BasePageInfoBean<AddressListBean>>(mContext) {

            override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                // The shared success handling for the refresh layout runs before the reply's data
                // is applied.
                BaseRequestUtil.nextInfoCommon(mContext, this@AddressListFragment, mView.findViewById(R.id.srl))
                val data = t.data
                if (data != null) {
                    initViewData(data)
                    // After a combined reload, initViewData leaves pageNum at 1. This restores it
                    // so that load-more continues after the rows already shown: with pageSize 30,
                    // pageNum becomes 3.
                    if (pageSize > 10) pageNum = pageSize / 10
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@AddressListFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<AddressListBean>) {
        // A server page number of 0 or 1 counts as a fresh first page, so the list is replaced
        // rather than appended to.
        val isRefresh = data.pageNum <= 1
        // pageNum counts the pages received, and it is the page number the next load-more asks
        // for.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the server reports the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isRefresh) {
            mList.clear()
        }
        // The old size is saved before addAll, so it marks where the new rows start. With 10 rows
        // plus 10 new ones, rows 10 to 19 are reported as inserted.
        val index = mList.size
        mList.addAll(data.list)

        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(index, data.list.size)
        }
        // The no-data view is shown only if the list is still empty after merging.
        if (mList.isNullOrEmpty()){
            showEmptyNoDataView()
        }

    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<AddressListBean>): BaseRecyclerAdapter<AddressListBean> {
        val mAdapter = object : BaseRecyclerAdapter<AddressListBean>(R.layout.mine_item_address_list, list) {

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder){
                    return
                }
                // The bean is read at bind time and captured by the edit click listener below.
                val addressBean = list[position]
                // The label is hidden first because views are reused. Tags 0, 1 and 2 show home,
                // company and school, and any other tag leaves it hidden.
                holder.itemView.findViewById<TextViewApp>(R.id.sign_text).visibility=View.GONE
                when(addressBean.tag){
                    0 ->{
                        holder.itemView.findViewById<TextViewApp>(R.id.sign_text).text = "家"
                        holder.itemView.findViewById<TextViewApp>(R.id.sign_text).visibility=View.VISIBLE
                    }
                    1 ->{
                        holder.itemView.findViewById<TextViewApp>(R.id.sign_text).text = "公司"
                        holder.itemView.findViewById<TextViewApp>(R.id.sign_text).visibility=View.VISIBLE
                    }
                    2 ->{
                        holder.itemView.findViewById<TextViewApp>(R.id.sign_text).text = "学校"
                        holder.itemView.findViewById<TextViewApp>(R.id.sign_text).visibility=View.VISIBLE
                    }
                    else ->{
                        holder.itemView.findViewById<TextViewApp>(R.id.sign_text).visibility=View.GONE
                    }
                }

                //编辑
                holder.itemView.findViewById<ImageView>(R.id.address_bianji).setOnClickListener {
                    // The fast-click check stops a double tap from opening the editor twice.
                    if (AppUtil.isFastClick())return@setOnClickListener
                    AddressUpdateActivity.newInstance(mContext,addressBean.id,addressBean)
                }
                //搜索关键词
                holder.itemView.findViewById<TextViewApp>(R.id.address_area_text).text =
                        AppUtil.putStrSearch(mContext,
                            keyWord,"${addressBean.province}${addressBean.city}${addressBean.county}${addressBean.area}${addressBean.address}",R.color.main_color)
                // The name and phone, like the address above, mark the inherited keyWord in
                // main_color.
                holder.itemView.findViewById<TextViewApp>(R.id.address_name_text).text = AppUtil.putStrSearch(mContext,keyWord, addressBean.linkman,R.color.main_color)
                holder.itemView.findViewById<TextViewApp>(R.id.address_phone_text).text = AppUtil.putStrSearch(mContext,keyWord, addressBean.mobile,R.color.main_color)
            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that come too quickly are ignored here too.
                if (AppUtil.isFastClick())return
                val bean = list[position]
                // In select mode the chosen address is posted along with this fragment's eventType
                // so that the receiver can match the reply to its request, and then the host
                // activity closes.
                if (entryType == ENTRY_TYPE_SELECT_ADDRESS){// 选择地址
                    val searchAddressEvent = SearchAddressEvent()
                    searchAddressEvent.addressInfo = bean
                    searchAddressEvent.eventType = eventType
                    EventBus.getDefault().post(searchAddressEvent)
                    mContext.finish()
                }else{// 地址列表
                    AddressUpdateActivity.newInstance(mContext,bean.id,bean)
                }
            }

        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Adds a divider after each row, including the last one, inset on both sides.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setShowLastLine(true)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1).build())
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 turns off the change animation when rows are re-bound after a
        // refresh.
        itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
