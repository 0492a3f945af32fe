/*
 * Shows a paged, pull-to-refresh list of users from the userList API, with filters taken from the
 * parent MainTabFragment and, for entry type 0, the device location. The root layout is built
 * lazily, either in onCreateView when the fragment is already visible or later in
 * setUserVisibleHint. A refresh resets pageNum to 0 and a load-more keeps it. Each response goes
 * through initViewData, which merges the page into mList, notifies mAdapter and reports the total
 * to the parent. Each row binds a nested three-column photo grid, and taps on the row, the grid or
 * a cell open UserInfoActivity.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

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
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.toOnline
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.common_item_photo_list.view.*
import kotlinx.android.synthetic.main.main_item_fujin_person_list.view.*

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity

class FujinPersonListFragment : BaseFragment() {
    //入口类型
    private var entryType = 0
    private var objectId = 0
    /**
     * Assigned in initView, so it stays null until the root layout exists; every later use goes
     * through the safe call.
     */
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * The backing list shared by mAdapter and initViewData; it must be changed only together with
     * the matching notify call, or the adapter's positions go out of sync.
     */
    private val mList = ArrayList<PersonInfoBean>()
    /**
     * When true, initData skips the first load so the list waits for requestSearchData, which
     * clears the flag.
     */
    private var isSearch = false

    //---------------------------------------------------------------------------------------------- fragment生命周期

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written in newInstance; a missing argument leaves 0 or false.
        arguments?.apply {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }

    override fun getLayoutId(): Int {
        //对应的fragment布局
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * Returns early until the root layout has been built, because mView's children are not ready
     * before then. The header's max drag rate is 1 only for the automatic refresh with zero delay,
     * then goes back to 2.5 for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        mView.recycler_view.smoothScrollToPosition(0)
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root only once, on the first time the fragment becomes visible after its view
        // exists.
        if (!isInitView()) return
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is already visible when created, it builds the root here; otherwise
        // setUserVisibleHint does it later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * A refresh pull requests page 0 again and a load-more pull requests the next page; both go
     * through requestData.
     */
    override fun initView(mView: View) {
        //初始化刷新布局和列表
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh(), false)
        mAdapter = mView.recycler_view.initMainRecyclerAdapter(mList)
        //刷新监听
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    /**
     * Empty, loading and no-data states are shown in place of the refresh layout.
     */
    override fun getEmptyLayout(): View? {
        return mView.srl
    }

    override fun initData() {
        // A search page shows nothing until a keyword search calls requestSearchData.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    //---------------------------------------------------------------------------------------------- 重试

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Clears isSearch so later loads behave like a normal list. With no rows yet it shows the
     * full-page loading view; otherwise it shows a dialog only when the fragment is visible, so
     * data already shown is not hidden.
     */
    override fun requestSearchData(isRefresh: Boolean) {
        isSearch = false
        if (!isInitRoot()) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) mContext.showDialogLoading(true)
        }
        requestData(isRefresh)
    }

    /**
     * On refresh, pageNum is reset to 0 before the call; load-more reuses the value that
     * initViewData advanced. An empty keyWord is sent as null so no keyword filter is applied. On
     * success, the shared handling of the refresh layout runs before initViewData merges the page;
     * a response with null data changes nothing in the list.
     */
    fun requestData(isRefresh: Boolean, pageSize: Int = 10) {
        if (isRefresh) pageNum = 0
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.userList(pageNum, pageSize, requestGetUserId(), requestGetIsOnline(),
                if (keyWord.isEmpty()) null else keyWord, requestGetMinAge(),
                requestGetMaxAge(), requestGetMinDistance(), requestGetMaxDistance(), requestGetSex(),
                requestGetAddress(), requestGetEntryType(), requestGetLat(), requestGetLon()), mContext, this,
                object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@FujinPersonListFragment, mView.srl)
                        t.data?.apply {
                            initViewData(this)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@FujinPersonListFragment, errorInfo, mView.srl)
                    }
                })
    }

    /**
     * Null until the first successful response; afterwards it holds the server's total for the
     * current filters.
     */
    private var totalNum: Int? = null
    fun requestGetTotalNum(): Int? {
        return totalNum
    }

    /**
     * The first page is detected from the server's pageNum, not the local counter. Example: after
     * a refresh the response has pageNum 1 with 10 rows, so mList is cleared and fully redrawn.
     * The next response has pageNum 2, so oldSize is 10 and rows 10 to 19 are inserted as a range.
     * Load-more is turned off once the server reports the last page.
     */
    private fun initViewData(list: BasePageInfoBean<PersonInfoBean>) {
        val isFirstPage = list.pageNum <= 1
        totalNum = list.total
        (parentFragment as? MainTabFragment)?.apply {
            setZaixianNum(totalNum)
        }
        // Advances the local page counter used by the next load-more request.
        pageNum++
        isLastPage = list.isIsLastPage
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirstPage) {
            mList.clear()
        }
        val oldSize = mList.size
        mList.addAll(list.list)
        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, list.list.size)
        }
        // Only an empty list after the merge shows the no-data view; a non-empty list leaves the
        // current view as is.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    //---------------------------------------------------------------------------------------------- 删除数据提示弹窗

    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        (AppTipDialogFragment.newInstance("确定删除该数据吗?")).apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteData(info, position)
                }
            })
            show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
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

    //---------------------------------------------------------------------------------------------- 请求数据方法

    private fun requestGetUserId(): Int? {
        return null
    }

    /**
     * This and the filter getters below ask the parent MainTabFragment with argument 0. They all
     * return null, so no filter is sent, when the parent is not a MainTabFragment.
     */
    private fun requestGetIsOnline(): Int? {
        return (parentFragment as? MainTabFragment)?.requestGetIsOnline(0)
    }

    private fun requestGetMinAge(): Int? {
        return (parentFragment as? MainTabFragment)?.requestGetMinAge(0)
    }

    private fun requestGetMaxAge(): Int? {
        return (parentFragment as? MainTabFragment)?.requestGetMaxAge(0)
    }

    private fun requestGetMinDistance(): Int? {
        return (parentFragment as? MainTabFragment)?.requestGetMinDistance(0)
    }

    private fun requestGetMaxDistance(): Int? {
        return (parentFragment as? MainTabFragment)?.requestGetMaxDistance(0)
    }

    private fun requestGetSex(): Int? {
        return (parentFragment as? MainTabFragment)?.requestGetSex(0)
    }

    private fun requestGetAddress(): String? {
        return (parentFragment as? MainTabFragment)?.requestGetAddress(0)
    }

    /**
     * Only the nearby-people entry type sends 4; any other entry type sends null.
     */
    private fun requestGetEntryType(): Int? {
        return if (entryType != ENTRY_TYPE_FUJIN_PERSON_LIST) null else 4
    }

    /**
     * A latitude of exactly 0.0 counts as no location and sends null. Otherwise it is formatted
     * with twelve decimals and US symbols, so the separator is always a dot whatever the device
     * locale: 31.2 becomes "31.200000000000".
     */
    private fun requestGetLat(): String? {
        return if (entryType != ENTRY_TYPE_FUJIN_PERSON_LIST || mContext.getLatitude() == 0.0) {
            null
        } else {
            DecimalFormat("#.000000000000", DecimalFormatSymbols(Locale.US)).format(mContext.getLatitude())
        }
    }

    /**
     * The same rule as requestGetLat, applied to longitude.
     */
    private fun requestGetLon(): String? {
        return if (entryType != ENTRY_TYPE_FUJIN_PERSON_LIST || mContext.getLongitude() == 0.0) {
            null
        } else {
            DecimalFormat("#.000000000000", DecimalFormatSymbols(Locale.US)).format(mContext.getLongitude())
        }
    }

    //---------------------------------------------------------------------------------------------- 初始化列表adapter

    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        AppUtil.dp2px(6f)
        // The pattern has no fraction digits and is passed to formatPrice only for the metre case.
        val decimalFormat = DecimalFormat("0")
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_fujin_person_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        val info = list[position]
                        header_icon_img.setCircleImageUrl(info.headIcon)
                        name_text.text = info.nickname
                        // The VIP drawable goes at the right end of the name only when vipStatus
                        // is non-zero.
                        name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (info.vipStatus == 0) 0 else R.drawable.hybs, 0)
                        age_sex_text.isSelected = info.sex != 0
                        age_sex_text.text = if (info.age <= 0) "--" else info.age.toString()
                        // Prefers localCity, then address; the view is hidden on the next line
                        // when both are empty.
                        address_text.text = if (info.localCity.isNullOrEmpty()) (if (info.address.isNullOrEmpty()) "--" else info.address)
                        else info.localCity
                        address_text.visibility = if (info.localCity.isNullOrEmpty() && info.address.isNullOrEmpty()) View.GONE else View.VISIBLE
                        sign_text.text = if (info.sign.isNullOrEmpty()) "--" else info.sign
                        sign_text.visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE
                        var distance = ""
                        // Distance is computed only when both the device and the user have a
                        // non-zero latitude. calculateLineDistance returns metres.
                        if (mContext.getLatitude() != 0.0 && info.lat != 0.0) {
                            val distanceMeter = AMapUtils.calculateLineDistance(LatLng(mContext.getLatitude(), mContext.getLongitude()),
                                    LatLng(info.lat, info.lon)).toDouble()
                            val distanceKm = distanceMeter / 1000f
                            // Examples: 2500 m gives 2.5 km, which takes the km branch; 350 m
                            // gives 0.35 km, which takes the metre branch as 350 times 1; 0.5 m
                            // gives 0.0005 km, which shows "<1m". The 0.001 km bound is 1 m.
                            distance = when {
                                distanceKm >= 1 -> {
                                    AppUtil.formatPrice(distanceKm) + "km"
                                }
                                distanceKm > 0.001 -> {
                                    AppUtil.formatPrice(distanceKm * 1000, true, decimalFormat) + "m"
                                }
                                else -> {
                                    "<1m"
                                }
                            }
                        }
                        // A user with isShowDistance 0 never shows a distance, even when one was
                        // computed.
                        distance = if (info.isShowDistance == 0) "" else distance
                        val time = when {
                            info.lastOnlineTime != 0L -> {
                                info.lastOnlineTime.toOnline()
                            }
                            else -> {
                                ""
                            }
                        }
                        // Joins the two parts: both present gives "2.5km · time", only one gives
                        // that part alone, and neither gives an empty text.
                        distance_time_text.text = distance + (if (distance.isEmpty()) time else if (time.isEmpty()) "" else " · $time")
                        online_tip_img.isSelected = info.isOnline == 0
                        //处理相片数据
                        info.photoList.clear()
                        val photoRealList = AppUtil.getPhotoRealList(info.gallery)
                        if (photoRealList.size > 3) {
                            for (i in 0 until 3) {
                                info.photoList.add(photoRealList[i])
                            }
                        } else {
                            info.photoList.addAll(photoRealList)
                        }
                        // Each bind installs a new grid adapter and new listeners for this row's
                        // user.
                        recycler_view_photo.initMainPhotoRecyclerAdapter(info.photoList, info)
                        recycler_view_photo.visibility = if (info.photoList.isEmpty()) View.GONE else View.VISIBLE
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val info = list[position]
                UserInfoActivity.newInstance(mContext, info.userId)
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        //取消item更新刷新动画
        itemAnimator.changeDuration = 0
        this.layoutManager = layoutManager
        this.adapter = adapter
        return adapter
    }

    /**
     * Cells are square with side (outWidth - 2 * outSpace) / 3. By default outWidth is the screen
     * width minus 106dp, so a 762 px width with outSpace 0 gives 254 px cells.
     */
    private fun RecyclerView.initMainPhotoRecyclerAdapter(list: ArrayList<String>, outInfo: PersonInfoBean, outWidth: Int = AppUtil.displayW - AppUtil.dp2px(106f), outSpace: Int = 0,
                                                          radius: Int = AppUtil.dp2px(4f), itemMaxNum: Int = 3): BaseRecyclerAdapter<String> {
        // Turning off nested scrolling keeps the inner grid from scrolling on its own inside the
        // outer list.
        isNestedScrollingEnabled = false
        clipToPadding = false
        // Right padding of outSpace; with clipToPadding off, content may draw into that padding.
        setPadding(0, 0, outSpace, 0)
        val itemDefWidth = (outWidth - outSpace * 2) / 3
        val itemDefHeight = itemDefWidth
        val adapter = object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        val info = list[position]
                        image_root_layout.viewSetLayoutParamsWh(itemDefWidth, itemDefHeight)
                        image.setImageURLRound(info, radius, true)
                        /**隐藏视频标识*/
                        vod_tip_img.visibility = View.INVISIBLE
                        /**点击监听*/
                        image.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                if (AppUtil.isFastClick()) return
                                val infoList = ArrayList<Any>()
                                list.forEach {
                                    infoList.add(mContext.getImageInfo(it, image))
                                }
                                mContext.startPreviewImageActivity(infoList, position)
                            }
                        })
                    }
                }
            }
        }
        // Handles taps on the grid's own area outside the cells by opening the row owner's
        // profile; returning false does not consume the gesture.
        val gestureDetector = GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (AppUtil.isFastClick()) return false
                UserInfoActivity.newInstance(mContext, outInfo.userId)
                return false
            }
        })
        // Returns false so the grid still gets normal touch handling; the detector only receives
        // events whose target is the RecyclerView itself.
        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                LogUtil.show("v：$v", "请求setOnTouchListener")
                if (v is RecyclerView) {
                    gestureDetector.onTouchEvent(event)
                }
                return false
            }
        })
        // A cell click also opens the row owner's profile, not a photo preview.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                UserInfoActivity.newInstance(mContext, outInfo.userId)
            }
        })
        val layoutManager = GridLayoutManager(mContext, 3)
        layoutManager.orientation = RecyclerView.VERTICAL
        //取消item更新刷新动画
        itemAnimator.changeDuration = 0
        this.layoutManager = layoutManager
        this.adapter = adapter
        return adapter
    }

    /**
     * Always false, so pull-to-refresh is always enabled in initView.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    companion object {

        //附近人列表页
        const val ENTRY_TYPE_FUJIN_PERSON_LIST = 0

        /**
         * 获得附近人列表页面实例对象
         * @param entryType Int
         * @param objectId Int
         * @param isSearch Boolean
         * @return FujinPersonListFragment
         */
        fun newInstance(entryType: Int, objectId: Int = 0,
                        isSearch: Boolean = false): FujinPersonListFragment {
            // The bundle keys written here are the ones read back in onCreate.
            return FujinPersonListFragment().apply {
                val bundle = Bundle()
                bundle.putInt("objectId", objectId)
                bundle.putInt("entryType", entryType)
                bundle.putBoolean("isSearch", isSearch)
                arguments = bundle
            }
        }
    }
}
