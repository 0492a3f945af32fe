/*
 * Shows a paged, pull-to-refresh list of job postings whose query and row behaviour depend on an
 * entry type passed through the fragment arguments. Setup is lazy: the root layout is built only
 * once the fragment is visible, then initView wires the adapter and refresh callbacks and initData
 * starts the first load, unless the fragment is a search page, which waits for requestSearchData.
 * Every load goes through requestData, which builds the query from the entry type, the keyword and
 * the parent tab's filters, and initViewData merges each page into mList. Deletions and
 * un-collects remove rows from mList and then rebind the whole list after a delay.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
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
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.fabu.FabuZhaopinXuqiuActivity
import tortatec.hzy.app.util.requestCollectContent

class PersonZhiwListFragment : BaseFragment() {

    /**
     * Fixed after onCreate. It selects which query parameters are sent, whether rows can be
     * swiped, whether the publisher controls appear and whether the list gets vertical padding.
     */
    var entryType = ENTRY_TYPE_NORMAL                //进入类型
    private var objectId = 0                //进入id
    private var isSearch = false            //是否搜索
    var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null            //列表适配器
    /**
     * The adapter is given this same instance, so every change here must be followed by a matching
     * adapter notify call.
     */
    val mList: ArrayList<DataInfoBean> = ArrayList()                     //列表

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_person_list
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    /**
     * This check and isFromQiyeInfo test the same entry type. When the list is embedded in
     * enterprise info, pull-to-refresh is turned off and the list gets no extra padding.
     */
    private fun isDisAllowRefresh(): Boolean {
        return entryType == ENTRY_TYPE_ZHIWEI_LIST_QIYE
    }

    private fun isFromQiyeInfo(): Boolean {
        return entryType == ENTRY_TYPE_ZHIWEI_LIST_QIYE
    }

    /**
     * Swiping is enabled only on the collected list, where the swipe menu's delete action removes
     * the collection instead of the posting.
     */
    fun isSwipeEnable(): Boolean {
        return entryType == ENTRY_TYPE_ZHIWEI_SHOUCANG
    }

    fun isFromFabu() = entryType == ENTRY_TYPE_ZHIWEI_FABU

    /**
     * 返回顶部并刷新
     */
    override fun clickBottomRefresh() {
        // Only works once the root layout exists. Otherwise the recycler and refresh views cannot
        // be looked up from mView.
        super.clickBottomRefresh()
        if (!isInitRoot())
            return
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The header's maximum drag rate is lowered to 1 while the programmatic refresh starts and
        // then set back to 2.5 for manual pulls. The refresh listener then calls
        // requestData(true).
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * 判断 Fragment 是否可以对用户可见
     * @param isVisibleToUser 是否可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view must be built before lazy initialisation is possible. The isInitRoot check
        // makes sure the root layout is built only once, on the first time the fragment becomes
        // visible.
        if (!isInitView())
            return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment created while hidden skips setup here, and setUserVisibleHint builds it when
        // it is first shown.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        mAdapter = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).initMainRecyclerAdapter(mList)            //设置适配器
        // The last argument enables pull-to-refresh everywhere except in the enterprise-info
        // embedding.
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), !isDisAllowRefresh())
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }        //刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }            //加载更多
    }


    override fun initData() {
        // Search pages start empty and load nothing until requestSearchData is called with a
        // keyword.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    /**
     * Performs no extra work. Both branches end after super.onResume().
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot())
            return
    }

    override fun retry() {
        // Shows the full-page loading state and reloads from the first page.
        showEmptyLoading()
        requestData(true)
    }

    /**
     * 搜索数据
     */
    override fun requestSearchData(isFirst: Boolean) {
        // Clearing the flag lets later calls to initData load normally.
        isSearch = false
        if (!isInitRoot())
            return
        // An empty list shows the full-page loading state. A list that already has rows keeps them
        // on screen and shows a dialog spinner instead, but only while the user can see it.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    /**
     * 初始化UI数据
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A response page number of 0 or 1 counts as the first page. The list is then replaced and
        // fully redrawn. Any later page is appended, and only the new range is announced. For
        // example, with 10 rows present and 10 more arriving, the adapter is told about 10
        // insertions at index 10.
        val isFirstRequest = data.pageNum <= 1
        // Moves the fragment's page counter on by one, so the next load-more call asks for the
        // page after this one.
        pageNum++
        isLastPage = data.isIsLastPage
        // Once the server reports the last page, load-more is switched off. A later first-page
        // refresh turns it back on if more pages exist.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirstRequest) {
            mList.clear()
        }
        val oldSize = mList.size
        mList.addAll(data.list)
        if (isFirstRequest) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, data.list.size)
        }

        //检测数据是否为空
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * The current user's id is sent only for the collected and published lists. All other entry
     * types query without a user.
     */
    private fun requestGetUserId(): Int? {
        if (entryType == ENTRY_TYPE_ZHIWEI_SHOUCANG || entryType == ENTRY_TYPE_ZHIWEI_FABU) {
            return getUserId(mContext)
        }
        return null
    }

    private fun requestGetEntryType(): Int? {
        // 1: the positions the user collected (userId is then the collector)
        return if (entryType == ENTRY_TYPE_ZHIWEI_SHOUCANG) 1 else null
    }

    /**
     * An enterprise id is sent only in the enterprise-info mode, and only when a positive objectId
     * was supplied. In any other case it is null.
     */
    private fun requestGetQiyeId(): Int? {
        if (entryType == ENTRY_TYPE_ZHIWEI_LIST_QIYE && objectId > 0) {
            return objectId
        }
        return null
    }

    /**
     * These filter getters read from the parent PersonTabFragment. Under any other parent they
     * return null, so no city, education, salary, experience or enterprise-type filter is applied.
     */
    private fun requestGetCityStr(): String? {
        if (parentFragment is PersonTabFragment) {
            return (parentFragment as PersonTabFragment).requestGetCityStr()
        }
        return null
    }

    private fun requestGetXueliStr(): String? {
        if (parentFragment is PersonTabFragment) {
            return (parentFragment as PersonTabFragment).requestGetXueliStr()
        }
        return null
    }

    private fun requestGetXinziStr(): String? {
        if (parentFragment is PersonTabFragment) {
            return (parentFragment as PersonTabFragment).requestGetXinziStr()
        }
        return null
    }

    private fun requestGetJingyanStr(): String? {
        if (parentFragment is PersonTabFragment) {
            return (parentFragment as PersonTabFragment).requestGetJingyanStr()
        }
        return null
    }

    private fun requestGetQiyelxType(): Int? {
        if (parentFragment is PersonTabFragment) {
            return (parentFragment as PersonTabFragment).requestGetQiyelxType()
        }
        return null
    }

    /**
     * 网络请求数据
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A refresh starts again from page 0. Load-more keeps the counter that initViewData
        // advanced.
        if (isFirst) {
            pageNum = 0
        }

        //获取数据
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().xuqiuZhaopinList(
                pageNum, pageSize,
                requestGetUserId(),
                if (keyWord.isEmpty()) null else keyWord,
                requestGetEntryType(),
                requestGetQiyeId(),
                requestGetCityStr(),
                requestGetXueliStr(),
                requestGetXinziStr(),
                requestGetJingyanStr(),
                requestGetQiyelxType()
        ), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // Runs the shared success handling, including the refresh layout, before the data
                // is read. A response with no data changes nothing else.
                BaseRequestUtil.nextInfoCommon(mContext, this@PersonZhiwListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PersonZhiwListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
            }
        })
    }

    fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // The dialog text and the confirm action both depend on the mode. In the collected list,
        // confirming cancels the collection. In every other mode, confirming deletes the posting.
        val dialog = AppTipDialogFragment.newInstance(if (isSwipeEnable()) "确定取消收藏吗？" else "确定删除该数据吗?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                if (isSwipeEnable()) {
                    // The row is removed right away, without waiting for the result of the
                    // un-collect request.
                    requestCollectContent(mContext, this@PersonZhiwListFragment, info, 1, info.id, null, "")
                    mList.removeAt(position)
                    mAdapter?.notifyItemRemoved(position)
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                    // Each row's click listeners captured the row position when the row was bound.
                    // After a removal, those captured positions are stale, so the whole list is
                    // rebound once the 500 ms removal animation has had time to run.
                    ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            mAdapter?.notifyDataSetChanged()
                        }
                    })
                } else {
                    requestDeleteData(info, position)
                }
            }
        })
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Every mode other than enterprise-info, collected and published, including
     * ENTRY_TYPE_SEARCH_ZHIWEI, takes the default paths in the checks above.
     */
    companion object {
        const val ENTRY_TYPE_NORMAL = 0                     //正常进入
        const val ENTRY_TYPE_ZHIWEI_LIST_QIYE = 1           //企业信息进入
        const val ENTRY_TYPE_ZHIWEI_SHOUCANG = 2            //收藏
        const val ENTRY_TYPE_ZHIWEI_FABU = 3                //发布
        const val ENTRY_TYPE_SEARCH_ZHIWEI = 4              //搜索进入

        /**
         * The values are stored as arguments and read back in onCreate, so they survive when the
         * fragment is recreated.
         */
        fun newInstance(entryType: Int = ENTRY_TYPE_NORMAL, objectId: Int = 0, isSearch: Boolean = false): PersonZhiwListFragment {
            val fragment = PersonZhiwListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called when this fragment is destroyed. ExecutorObj is also used by the delayed rebinds
        // after a deletion.
        ExecutorObj.destroy()
    }

    /**
     * 删除发布的数据
     */
    fun requestDeleteData(info: DataInfoBean, position: Int) {
        // Unlike an un-collect, the row stays in the list until the server confirms the deletion.
        // On failure, the list is left unchanged.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteZhaopinXuqiu(info.id.toString()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@PersonZhiwListFragment, null, 1)
                mList.removeAt(position)
                mAdapter?.notifyItemRemoved(position)
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
                // Rebinds all rows after the removal animation, so each row's captured position
                // matches mList again.
                ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        mAdapter?.notifyDataSetChanged()
                    }
                })
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PersonZhiwListFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * 初始化RecyclerView
     */
    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val border = AppUtil.dp2px(6f)
        // With clipToPadding turned off, rows can scroll into the top and bottom padding. That 10
        // dp padding is added only for lists that are neither enterprise-info nor collected.
        this.clipToPadding = false
        if (!isFromQiyeInfo() && !isSwipeEnable()) {
            this.setPadding(0, AppUtil.dp2px(10f), 0, AppUtil.dp2px(10f))
        }
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_person_zhiw_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // Rows are recycled, so the swipe state is set on every bind, not just when
                    // the row is first created.
                    itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_xuqiu).setSwipeEnable(isSwipeEnable())    //收藏页面可以滑动
                    itemView.findViewById<TextViewApp>(R.id.delete_text_xuqiu).setOnClickListener {
                        if (AppUtil.isFastClick())
                            return@setOnClickListener
                        // Passes the position captured at bind time. This position stays correct
                        // only until another row is removed and the list is rebound.
                        deleteTipDialog(bean, position)
                    }
                    itemView.findViewById<TextViewApp>(R.id.title_text_person).text = bean.categoryInfo.name        //标题
                    itemView.findViewById<TextViewApp>(R.id.money_text_person).text = bean.salary                   //薪资
                    itemView.findViewById<TextViewApp>(R.id.content_text_person).text = bean.userInfo.enterpriseName                     //单位名称
                    // The company line is hidden when the enterprise name is null or empty.
                    itemView.findViewById<TextViewApp>(R.id.content_text_person).visibility = if (bean.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE      //单位名称
                    itemView.findViewById<CircleImageView>(R.id.header_icon_img_person).setCircleImageUrl(bean.userInfo.headIcon)      //头像
                    itemView.findViewById<TextViewApp>(R.id.name_time_text_person).text = bean.userInfo.nickname + "  发布于 " + bean.createTime.toSumTime3()

                    //相关标签
                    val kindTagStr = arrayOf(bean.workYears ?: "", bean.education ?: "")
                    // A recycled row still holds the tags from its previous bind, so they are
                    // cleared before new ones are added.
                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_person).removeAllViews()
                    for (i in kindTagStr.indices) {
                        val str = kindTagStr[i]
                        if (str.isNotEmpty()) {
                            val kindView = KindAutoLayout(this@PersonZhiwListFragment.mContext)
                            kindView.textItem.text = str
                            kindView.textItem.setTextColor(itemView.resources.getColor(R.color.gray_82))
                            kindView.textLayout.setBackgroundResource(R.drawable.corner_dp2_gray_f5)
                            itemView.findViewById<AutoLineLayout>(R.id.auto_layout_person).addView(kindView)
                        }
                    }
                    // The tag container is hidden completely when no tag was added.
                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_person).visibility = if (itemView.findViewById<AutoLineLayout>(R.id.auto_layout_person).childCount > 0) View.VISIBLE else View.GONE

                    //详情页面
                    itemView.findViewById<LinearLayout>(R.id.content_layout_person).setOnClickListener {
                        if (AppUtil.isFastClick())
                            return@setOnClickListener
                        PersonZhiweiInfoActivity.newInstance(this@PersonZhiwListFragment.mContext, entryType, bean.id)
                    }

                    //仅仅是 发布信息的View
                    if (isFromFabu()) {
                        itemView.findViewById<TextViewApp>(R.id.status_tip_text_xq).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.update_delete_layout_xq).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.update_delete_view_temp_xq).visibility = View.VISIBLE
                        // Review status 0 means pending and 1 means approved. Any other value is
                        // shown as rejected.
                        itemView.findViewById<TextViewApp>(R.id.status_tip_text_xq).text = when (bean.status) {
                            0 -> "审核中"
                            1 -> "已通过"
                            else -> "未通过"
                        }
                        itemView.findViewById<TextViewApp>(R.id.bianji_text_xq).setOnClickListener {
                            if (AppUtil.isFastClick())
                                return@setOnClickListener
                            FabuZhaopinXuqiuActivity.newInstance(this@PersonZhiwListFragment.mContext, bean.id)
                        }
                        itemView.findViewById<TextViewApp>(R.id.shanchu_text_xq).setOnClickListener {
                            if (AppUtil.isFastClick())
                                return@setOnClickListener
                            deleteTipDialog(bean, position)
                        }
                    }
                }
            }
        }
        val manager = ScrollLinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        this.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_10)
                .setLeftPadding(0f)
                .setRightPadding(0f)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_f5).build())
        val swipeAnimator = this.itemAnimator
        // A zero change duration means that items updated through change notifications are redrawn
        // immediately, without the change animation.
        swipeAnimator.changeDuration = 0
        this.layoutManager = manager
        this.adapter = adapter
        return adapter
    }
}
