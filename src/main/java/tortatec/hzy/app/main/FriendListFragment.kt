/*
 * Shows a paged, pull-to-refresh list of users for one of four entry types passed in through the
 * fragment arguments. The root layout is built lazily once the fragment is visible, and initView
 * wires refresh and load-more to requestData. requestData sends the userList query with the shared
 * pageNum, and initViewData appends each page to mList, which is the adapter's own backing list.
 * initViewData also advances pageNum and updates the hosting tab title. The home entry type puts a
 * synthetic contacts row at the top of the list, and the adapter draws and handles that row
 * differently.
 */
package tortatec.hzy.app.main

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.text.DecimalFormat

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.fabu.ViewPagerListActivity
import tortatec.hzy.app.mine.UserInfoActivity

class FriendListFragment : BaseFragment() {
    companion object {
        //首页
        const val ENTRY_TYPE_FRIEND_LIST_MAIN = 0

        //我的 好友
        const val ENTRY_TYPE_FRIEND_LIST_MINE =  1

        //我的 关注
        const val ENTRY_TYPE_GUANZHU_LIST_MINE = 2

        //我的 粉丝
        const val ENTRY_TYPE_FENSI_LIST_MINE = 3

        /**
         * Call this instead of the constructor: these bundle keys must match those read in
         * onCreate. Passing isSearch as true makes initData skip the first load, so nothing is
         * fetched until requestSearchData is called.
         */
        fun newInstance(
            entryType: Int,
            objectId: Int = 0,
            isSearch: Boolean = false
        ): FriendListFragment {
            val fragment = FriendListFragment()
            val bundle = Bundle().apply {
                putInt("objectId", objectId)
                putInt("entryType", entryType)
                putBoolean("isSearch", isSearch)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var objectId = 0
    private var entryType = 0
    /**
     * While true, initData does not request data; requestSearchData resets it to false.
     */
    private var isSearch = false
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * Hands the refresh layout to BaseFragment as the view used for its loading and empty states.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<View>(R.id.srl)
    }

    /**
     * The adapter holds this same list instance, so every change here must be followed by a
     * matching notify call on mAdapter. For the home entry type, index 0 is the contacts
     * placeholder row.
     */
    private var mList = ArrayList<PersonInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults, so entryType 0 selects the home list.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    private fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_FRIEND_LIST_MAIN
    }

    /**
     * Does nothing until the root layout exists, because the views it looks up are created there.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The header drag rate is lowered only for the programmatic autoRefresh and then set back
        // to 2.5 for manual pulls.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * Lazy loading: the root layout is built the first time the fragment becomes visible, but only
     * after its view has been created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers the case where the fragment is already visible when its view is created, since
        // setUserVisibleHint may have run too early to build the root layout.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // The last argument enables pull-to-refresh unless isDisAllowRefresh returns true; here it
        // always returns false.
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),!isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        // A refresh restarts at the first page, while load-more continues from the current
        // pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * In search mode the first load waits for requestSearchData, which supplies the keyword.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Clears isSearch so later initData calls load normally. An empty list shows the full-page
     * loading view; otherwise a loading dialog appears only when the fragment is visible, so a
     * hidden tab reloads without one.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /**
     * The total count from the most recent page response, shown in the parent tab's title; only
     * this fragment can set it.
     */
    var totalNum: Int = 0
        private set(value) {
            field = value
        }
        get() {
            return field
        }


    /**
     * Decides whether this is a first page from the response's pageNum rather than the caller's
     * flag, so a pageNum of 0 or 1 replaces the list and any later page is appended.
     */
    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        val isFirst = data.pageNum <= 1
        totalNum = data.total
        // The tab title is updated only when the host is CareFriendFansTabFragment and this page
        // is visible. For example, a fans list with total 12 sets the title to "粉丝12", while the
        // home type sets no title.
        if (this.parentFragment is CareFriendFansTabFragment && isUserVisible()) {
            if (entryType == ENTRY_TYPE_FRIEND_LIST_MINE) {
                (parentFragment as CareFriendFansTabFragment).setTitle("好友${totalNum}")
            } else if (entryType == ENTRY_TYPE_GUANZHU_LIST_MINE) {
                (parentFragment as CareFriendFansTabFragment).setTitle("关注${totalNum}")
            } else if (entryType == ENTRY_TYPE_FENSI_LIST_MINE) {
                (parentFragment as CareFriendFansTabFragment).setTitle("粉丝${totalNum}")
            }
        }
        // Each successful page advances the counter. A refresh sends page 0, its response raises
        // pageNum to 1, and the next load-more asks for page 1.
        pageNum++
        setLastPage(data.isIsLastPage)
        // Load-more stays off once the server reports the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())
        if (isFirst) {
            mList.clear()
            // The placeholder is added only on the first page, so it stays at index 0. Because of
            // it, the home list is never empty and its no-data view is not shown.
            if (isFromMain()) {
                mList.add(PersonInfoBean()
                        .apply {
                            isTxl = true
                        })
            }
        }
        // The size taken before addAll is the start of the inserted range. With 11 rows (the
        // placeholder plus 10 users) and 10 new users, this calls notifyItemRangeInserted(11, 10).
        val dataSize = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(dataSize, data.list.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * All four known entry types send the current user's id; any other entryType sends null.
     */
    private fun requestGetUserId(): Int? {
        return if (entryType == ENTRY_TYPE_FRIEND_LIST_MAIN || entryType == ENTRY_TYPE_FRIEND_LIST_MINE || entryType == ENTRY_TYPE_GUANZHU_LIST_MINE || entryType == ENTRY_TYPE_FENSI_LIST_MINE) {
            mContext.getUserId()
        } else {
            null
        }
    }

    /**
     * Converts the entry type to the server's type code: home and friends both send 3, following
     * sends 1 and fans send 2. Any other value sends null.
     */
    private fun requestGetEntryType(): Int? {
        return when (entryType) {
            ENTRY_TYPE_FRIEND_LIST_MAIN -> {
                3
            }
            ENTRY_TYPE_FRIEND_LIST_MINE -> {
                3
            }
            ENTRY_TYPE_GUANZHU_LIST_MINE -> {
                1
            }
            ENTRY_TYPE_FENSI_LIST_MINE -> {
                2
            }
            else -> {
                null
            }
        }
    }


    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    /**
     * These filter getters all return null, so each userList call passes null for address, online
     * status, age, distance and sex. Only the page, user id, keyword and type code vary.
     */
    private fun requestGetAddress(): String? {
        return null
    }

    private fun requestGetIsOnline(): Int? {
        return null
    }

    private fun requestGetMaxAge(): Int? {
        return null
    }

    private fun requestGetMaxDistance(): Int? {
        return null
    }

    private fun requestGetMinAge(): Int? {
        return null
    }

    private fun requestGetMinDistance(): Int? {
        return null
    }

    private fun requestGetSex(): Int? {
        return null
    }

    /**
     * A first-page call resets pageNum to 0 before the query is built. A blank keyWord is sent as
     * null, and pageSize defaults to 10.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().userList(pageNum, pageSize, requestGetUserId(), requestGetIsOnline(), if (keyWord.isEmpty()) null else keyWord, requestGetMinAge(), requestGetMaxAge(), requestGetMinDistance(), requestGetMaxDistance(), requestGetSex(), requestGetAddress(), requestGetEntryType()
                ), mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(
                    mContext,
                    this@FriendListFragment,
                    mView.findViewById<SmartRefreshLayout>(R.id.srl)
                )
                // A response with no data leaves mList and pageNum unchanged.
                t.data?.let {
                    initViewData(it)
                }
            }

            // Failures go to the shared error handler together with the refresh layout.
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@FriendListFragment, errorInfo,mView.findViewById<SmartRefreshLayout>(R.id.srl))
            }

        })
    }

    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        AppTipDialogFragment.newInstance("确定删除该数据吗?")
                .apply {
                    setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestDeleteData(info, position)
                        }
                    })
                }.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    private fun requestDeleteData(info: DataInfoBean?, position: Int) {
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }

        })
    }


    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        AppUtil.dp2px(6f)
        // The "0" pattern rounds distances under 1 km to whole metres.
        val decimalFormat = DecimalFormat("0")
        var adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_friend_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Rows are recycled, so each branch must set the visibility of every view the other
            // branch changes. Otherwise a user row could keep the contacts hint, or the contacts
            // row could keep user details.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    val isTxl = info.isTxl
                    if (isTxl) {
                        itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(R.drawable.py_txl)
                        itemView.findViewById<TextViewApp>(R.id.name_text).text = "通讯录"
                        itemView.findViewById<TextViewApp>(R.id.txl_tip_text).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.txl_tip_img).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.online_tip_img).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.age_address_info_layout).visibility = View.GONE
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.txl_tip_text).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.txl_tip_img).visibility = View.GONE

                        itemView.findViewById<ImageView>(R.id.online_tip_img).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.age_address_info_layout).visibility = View.VISIBLE
                        itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.getHeadIcon())
                        // The online indicator is put in the selected state when getIsOnline()
                        // returns 0.
                        itemView.findViewById<ImageView>(R.id.online_tip_img).setSelected(info.getIsOnline() == 0)

                        itemView.findViewById<TextViewApp>(R.id.name_text).text = info.getNickname()
                        // A non-zero vipStatus adds the badge drawable to the right of the name; 0
                        // clears it.
                        itemView.findViewById<TextViewApp>(R.id.name_text).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                if (info.getVipStatus() != 0) R.drawable.hybs else 0, 0)
                        // The selected state is set from sex being non-zero, so the view's
                        // background can differ by sex.
                        itemView.findViewById<TextViewApp>(R.id.age_sex_text).setSelected(info.getSex() != 0)
                        itemView.findViewById<TextViewApp>(R.id.age_sex_text).text = info.getAge().toString()

                        // Uses localCity if present, then address, then "--". The next statement
                        // hides the view when both are empty, so "--" is never actually visible.
                        itemView.findViewById<TextViewApp>(R.id.address_text).text = if (info.getLocalCity().isNullOrEmpty()) {
                            if (info.getAddress().isNullOrEmpty()) "--" else info.getAddress()
                        } else {
                            info.getLocalCity()
                        }
                        itemView.findViewById<TextViewApp>(R.id.address_text).visibility = if (info.getLocalCity().isNullOrEmpty() && info.getAddress().isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }


                        var distance = ""
                        // A latitude of 0.0 on either side counts as unknown, and then no distance
                        // is shown.
                        if (getLatitude(mContext as Context) != 0.0 && info.getLat() != 0.0) {
                            val latLngOne = LatLng(getLatitude(mContext as Context), getLongitude(mContext as Context))
                            val latLngTwo = LatLng(info.getLat(), info.getLon())
                            val retDis = AMapUtils.calculateLineDistance(latLngOne, latLngTwo)
                            // calculateLineDistance gives metres, so this converts to km. For
                            // example, 2500 m becomes 2.5 and is shown with a "km" suffix, 350.4 m
                            // becomes 0.3504 and is shown as 350 m, and 0.5 m becomes "<1m".
                            val retKm = retDis.toDouble() / 1000.0f
                            if (retKm >= 1) {
                                distance = AppUtil.formatPrice(retKm) + "km"
                            } else {
                                if (retKm > 0.001) {//大于1m
                                    distance = AppUtil.formatPrice(retKm * 1000, true, decimalFormat) + "m"
                                } else {
                                    distance = "<1m"
                                }
                            }
                        }
                        // Users with isShowDistance equal to 0 get a blank distance even when it
                        // could be computed.
                        if (info.isShowDistance==0) {//不显示距离
                            distance = ""
                        }
                        // The text is always written, including an empty string, so a recycled row
                        // never keeps an old distance.
                        itemView.findViewById<TextViewApp>(R.id.distance_time_text).text = distance
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Repeated taps within the fast-click window are ignored, so one tap cannot open
                // two activities.
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
                // The contacts placeholder opens the contacts list screen; any other row opens
                // that user's profile by userId.
                if (info.isTxl) { //通讯录
                    ViewPagerListActivity.newInstance(mContext, 25, 0, "搜索", "通讯录")
                } else {
                    UserInfoActivity.newInstance(mContext as Context, info.userId)
                }
            }
        })
        // A vertical list with 0.5dp grey dividers inset 12dp on each side and no divider after
        // the last row.
        val linearLayoutManager = LinearLayoutManager(mContext as Context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext as Context)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1).build())
        val itemAnimator = recyclerView.itemAnimator
        // With a change duration of 0, rebinding a row updates it in place without a cross-fade.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager

        recyclerView.adapter = adapter
        return adapter
    }


}
