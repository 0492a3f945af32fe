/*
 * Shows a paged, pull-to-refresh list of entries whose source is picked by entryType: types 0 and
 * 2 call careList and bind each row from its hisInfo, while type 1 calls quanziList and binds the
 * row itself. The root layout is set up only once the fragment is visible, through onCreateView or
 * setUserVisibleHint. A refresh or load-more gesture calls requestData, which fetches one page.
 * initViewData then advances pageNum and either replaces or appends to mList, which is the same
 * list the adapter renders. When opened from search, the first load is held back until
 * requestSearchData is called.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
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
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.fabu.ViewPagerListActivity
import tortatec.hzy.app.util.requestCareUser

/**
 * Build instances through newInstance so that onCreate can read entryType, objectId and isSearch
 * back from the arguments.
 */
class CircleBotFragment : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int,  objectId: Int = 0, isSearch: Boolean = false): CircleBotFragment {
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            val fragment = CircleBotFragment()
            fragment.arguments = bundle
            return fragment
        }

        //我加入的
        const val ENTRY_TYPE_CIRLCE_WOJIARU = 0
        //发现
        const val ENTRY_TYPE_CIRLCE_FAXIAN = 1
        //我关注的
        const val ENTRY_TYPE_CIRLCE_GUANZHU_LIST = 2
    }

    /**
     * Used as the id in careList calls. For type 1 it becomes the user filter only when it is
     * positive.
     */
    private var objectId = 0
    /**
     * 0我加入的 1 发现 2 我关注的
     */
    private var entryType = ENTRY_TYPE_CIRLCE_WOJIARU
    /**
    * 是否搜索界面跳转的
    */
    private var isSearch = false

    /**
     * Created in initView and null before that, so every use goes through a safe call.
     */
    private var  mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Owned by this fragment and passed by reference to the adapter, so every change to it must be
     * followed by a matching notify call.
     */
    private val mList = arrayListOf<DataInfoBean>()

    /**
     * True for types 0 and 2, so both of them take the careList request and the hisInfo branch in
     * binding and clicks.
     */
    internal fun isGuanzhuList() = entryType == ENTRY_TYPE_CIRLCE_GUANZHU_LIST
                                    || entryType == ENTRY_TYPE_CIRLCE_WOJIARU

    /**
     * Loading, empty and error states are tied to the refresh layout rather than to the whole root
     * view.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the field defaults stay: type 0, objectId 0 and no search.
        arguments?.let {
            this.objectId = it.getInt("objectId")
            this.entryType = it.getInt("entryType")
            this.isSearch = it.getBoolean("isSearch")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Before the root layout exists there are no views to scroll or refresh.
        if (!isInitRoot) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The header drag rate is dropped to 1.0 only around the immediate autoRefresh and set
        // back to 2.5 right after it.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return
        // Lazy setup: the first time the fragment becomes visible after its view exists, the root
        // layout is built once.
        if (isVisibleToUser && !isInitRoot) {
           initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // Pull-to-refresh is enabled because isDisAllowRefresh returns false.
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl),
            mView.findViewById(R.id.recycler_view), !isDisAllowRefresh())

        mAdapter = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).initMainRecyclerAdapter(mList)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        // A fragment opened from search shows nothing until requestSearchData clears isSearch and
        // loads.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }

    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Clearing isSearch first means a later initData call will also load normally.
        this.isSearch = false
        if (!isInitRoot) {
            return
        }
        // An empty list gets the full-page loading view. A visible list that already has rows gets
        // a dialog instead, so its content stays on screen.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible){
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {

        // The page number comes from the response, not the local counter. For example, a response
        // with pageNum 1 clears mList and redraws everything, while pageNum 3 with 10 rows and 20
        // already held gives notifyItemRangeInserted(20, 10).
        var isRefresh = data.pageNum <= 1

        // Incremented once per successful page, so the next load-more asks for the following page.
        this.pageNum ++
        this.isLastPage = data.isIsLastPage
        // Load-more is turned off once the server reports the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isRefresh) mList.clear()

        val originSize = mList.size
        mList.addAll(data.list)

        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(originSize, data.list.size)
        }

        //没有任何数据的时候  显示空的ui
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private fun requestGetGuoLuUserId(): Int? {
        var userId: Int? = null
        //发现界面
        if (entryType == ENTRY_TYPE_CIRLCE_FAXIAN) {
            if (objectId > 0) {
                userId = objectId
            }
        }
        return userId
    }

    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A first or refresh request restarts from page 0, and initViewData bumps the counter
        // after each response.
        if (isFirst) {
            this.pageNum = 0
        }

        val observable = if (isGuanzhuList()) {
            // The constant 2 here matches the type passed to requestCareUser when a row's button
            // is tapped.
            BaseRequestUtil.httpApi.careList(this.pageNum, objectId, 2, pageSize)
        } else {
            BaseRequestUtil.httpApi.quanziList(
                this.pageNum, pageSize, null, null,
                null, null, null, requestGetGuoLuUserId())
        }

        BaseRequestUtil.requestApiPageList(observable, mContext, this,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    // The common handler runs before the data is applied, and the data is applied
                    // only when the response body is non-null.
                    BaseRequestUtil.nextInfoCommon(mContext, this@CircleBotFragment,
                        mView.findViewById(R.id.srl))
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext,
                        this@CircleBotFragment, errorInfo, mView.findViewById(R.id.srl))
                }
            })
    }

    /**
     * The delete request runs only when the user confirms the dialog.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialog.setMOnDismissListener(object :
            BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorObj also schedules the delayed refresh in requestDeleteData.
        ExecutorObj.destroy()
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // position must be a valid index in mList. The row is removed locally at once.
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            //没有任何数据的时候  显示空的ui
            showEmptyNoDataView()
        }
        //删除动画之后延迟500ms刷新整个列表
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack{
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun HeaderRecyclerView.initMainRecyclerAdapter(list: ArrayList<DataInfoBean>):
            BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off so the list does not take part in a parent's nested
        // scrolling.
        setNestedScrollingEnabled(false)

        val roundCorner: Int = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_qudao_list, list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as? MainViewHolder)?.apply {

                    // Same source choice as isGuanzhuList: care-list rows show hisInfo, discovery
                    // rows show the entry itself.
                    val info = if (this@CircleBotFragment.isGuanzhuList()) {
                        list[position].hisInfo
                    } else {
                        list[position]
                    }
                    // The first photo from logo is shown; with no photos, the placeholder drawable
                    // keeps the slot filled.
                    val picList = AppUtil.getPhotoRealList(info.logo)
                    if (picList.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.tip_img_qudao)
                            .setImageURLRound(picList[0], roundCorner)
                    } else {
                        itemView.findViewById<ImageView>(R.id.tip_img_qudao)
                            .setImageURLRound(R.drawable.default_placeholder, roundCorner)
                    }
                    itemView.findViewById<TextViewApp>(R.id.title_text_qudao).text = info.name
                    itemView.findViewById<TextViewApp>(R.id.person_num_qudao).text = "${info.memberNum}位成员"
                    itemView.findViewById<TextViewApp>(R.id.desc_text_qudao).text = info.description

                    itemView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text).visibility = View.VISIBLE
                    // A non-zero isCare shows "退出" and zero shows "+ 加入". The same rule runs again
                    // after each tap.
                    itemView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text).text =
                        if (info.isCare != 0) "退出" else {
                            "+ 加入"
                        }
                    itemView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text).setOnClickListener {
                        // Double taps are ignored so requestCareUser is not sent twice.
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        mContext.requestCareUser(this@CircleBotFragment, info, 2,
                            info.id,  itemView.findViewById(R.id.quanzi_add_tuichu_text), "")
                        // The label is read again from info.isCare right after requestCareUser
                        // returns, so it shows whatever value the field holds at that moment.
                        itemView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text).text =
                            if (info.isCare != 0) "退出" else {
                                "+ 加入"
                            }
                    }
                    // The delete and select icons in this shared row layout are always hidden
                    // here.
                    itemView.findViewById<ImageView>(R.id.img_delete_qudao).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.select_tip_img_qudao).visibility = View.GONE

                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Must pick the same object as binding so the detail screen opens with the id
                // shown in the row.
                val info = if (this@CircleBotFragment.isGuanzhuList()) {
                    list[position].hisInfo
                } else {
                    list[position]
                }
                ViewPagerListActivity.newInstance(mContext, 11, 0, "搜索", "圈子详情", null, info.id)
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val linearItemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build()
        addItemDecoration(linearItemDecoration)
        // A zero change duration stops the cross-fade that notifyDataSetChanged would otherwise
        // cause on visible rows.
        itemAnimator.changeDuration = 0

        setLayoutManager(layoutManager)
        setAdapter(adapter)
        return adapter
    }

    /**
     * Returning true would disable pull-to-refresh through initSrlRecycler.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

}
