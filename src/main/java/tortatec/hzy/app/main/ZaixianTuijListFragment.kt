/*
 * Shows a paged, pull-to-refresh list of user profiles inside a parent MainTabFragment, loading
 * each page through BaseRequestUtil.getHttpApi().userList with filter values read from that
 * parent. The root layout is built lazily: in onCreateView when already visible, otherwise in
 * setUserVisibleHint once it becomes visible. initView connects the SmartRefreshLayout refresh and
 * load-more callbacks to requestData, which resets pageNum for a first load and passes each
 * response to initViewData. initViewData advances pageNum, sets isLastPage, replaces or appends to
 * mList (the list the adapter renders) and reports the total to the parent. Each row holds a
 * nested three-column grid of up to three photos: tapping a photo opens a preview, and tapping
 * elsewhere opens the user's profile.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.API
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
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.text.DecimalFormat
import java.util.ArrayList

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity

class ZaixianTuijListFragment : BaseFragment() {

    companion object {

        //0 在线推荐
        const val ENTRY_TYPE_ZAIXIANTUIJIAN_LIST = 0

        /**
         * The arguments go into a Bundle so they survive recreation of the fragment; onCreate
         * reads them back using the same three keys.
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): ZaixianTuijListFragment {
            val fragment = ZaixianTuijListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    //基本数据
    private var objectId: Int = 0
    /**
     * Only ENTRY_TYPE_ZAIXIANTUIJIAN_LIST maps to a request value in requestGetEntryType; any
     * other value sends null for the entry type.
     */
    private var entryType: Int = 0

    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * The adapter renders this same list instance, so every change to it below is followed by a
     * matching notify call.
     */
    private val mList = arrayListOf<PersonInfoBean>()

    /**
     * When true, initData skips the first load; requestSearchData sets it back to false and loads
     * instead.
     */
    private var isSearch: Boolean = false

    /**
     * Stays null until the first successful response; after that it holds the server total, which
     * requestGetTotalNum returns.
     */
    private var totalNum: Int? = null
    fun requestGetTotalNum(): Int? {
        return totalNum
    }

    //请求条件
    private fun requestGetUserId(): Int? {
        // Always null, so userList never gets a user id filter from this fragment.
        return null
    }

    private fun requestGetIsOnline(): Int? {
        // Each filter getter below asks the parent MainTabFragment, passing 1, and returns null
        // when hosted by any other parent, so the request carries no value for that filter.
        if (parentFragment is MainTabFragment) {
            val mainTabFragment = parentFragment as MainTabFragment
            return mainTabFragment.requestGetIsOnline(1)
        }

        return null
    }

    private fun requestGetMinAge(): Int? {
        if (parentFragment is MainTabFragment) {
            val mainTabFragment = parentFragment as MainTabFragment
            return mainTabFragment.requestGetMinAge(1)
        }

        return null
    }

    private fun requestGetMaxAge(): Int? {
        if (parentFragment is MainTabFragment) {
            val mainTabFragment = parentFragment as MainTabFragment
            return mainTabFragment.requestGetMaxAge(1)
        }

        return null
    }


    private fun requestGetMinDistance(): Int? {
        if (parentFragment is MainTabFragment) {
            val mainTabFragment = parentFragment as MainTabFragment
            return mainTabFragment.requestGetMinDistance(1)
        }

        return null
    }


    private fun requestGetMaxDistance(): Int? {
        if (parentFragment is MainTabFragment) {
            val mainTabFragment = parentFragment as MainTabFragment
            return mainTabFragment.requestGetMaxDistance(1)
        }

        return null
    }

    private fun requestGetSex(): Int? {
        if (parentFragment is MainTabFragment) {
            val mainTabFragment = parentFragment as MainTabFragment
            return mainTabFragment.requestGetSex(1)
        }

        return null
    }

    private fun requestGetAddress(): String? {
        if (parentFragment is MainTabFragment) {
            val mainTabFragment = parentFragment as MainTabFragment
            return mainTabFragment.requestGetAddress(1)
        }

        return null
    }

    private fun requestGetEntryType(): Int? {
        // Maps the online-recommendation entry type to the request value 5.
        if (entryType == ENTRY_TYPE_ZAIXIANTUIJIAN_LIST) {
            //在线推荐
            return 5
        }

        return null
    }

    /**
     * Always false, so initSrlRecycler is always told to enable pull-to-refresh.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    //隐藏空页面的视图
    override fun getEmptyLayout(): View {
        // The refresh layout serves as the view that the base class swaps with its empty and
        // loading states.
        return getMView().findViewById(R.id.srl)
    }

    override fun getLayoutId() = R.layout.common_fragment_recycler_srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    /**
     * Scrolls back to the top and starts a refresh. It does nothing until the root layout exists,
     * because the views it looks up are not there yet.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()

        if (!isInitRoot()) return

        getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The drag rate is lowered only around autoRefresh(0) and then set back to 2.5, so later
        // manual pulls keep the larger limit.
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0F)//修改最大下拉限制
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5F)//恢复最大下拉限制
    }

    /**
     * Lazy setup: initRootLayout runs at most once, the first time the fragment is visible after
     * its view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView()) return

        if (isVisibleToUser) {  //是否正在被看见
            if (!isInitRoot()) {  //是否已初始化视图
                initRootLayout()  //初始化视图
            }
        }
    }

    /**
     * A fragment that is already visible at creation sets up at once; otherwise setup waits for
     * setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        if (isUserVisible()) {
            initRootLayout()  //初始化视图
        }

        return getMView()
    }


    override fun initView(mView: View) {

        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), !isDisAllowRefresh())

        //设置适配器
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)

        //设置刷新加载监听
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            // A pull-to-refresh reloads from the first page, while load-more continues from the
            // current pageNum.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    override fun initData() {
        // With isSearch set, nothing loads here; the first data comes later through
        // requestSearchData.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * An empty list shows the full-page loading state. A non-empty list stays on screen and gets a
     * loading dialog, but only when the fragment is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) return

        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }

        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        // Any response with pageNum of 1 or less counts as a first page. For example, pageNum 1
        // clears the list and rebinds it, while pageNum 2 appends.
        val isFirst: Boolean = if (data.pageNum <= 1) {
            true
        } else {
            false
        }

        totalNum = data.total
        // Passes the server total up to the parent, which may be null if the response has none.
        if (parentFragment is MainTabFragment) {
            (parentFragment as MainTabFragment).setZaixianNum(totalNum)
        }

        // The local pageNum advances once per successful response, so the next load-more asks for
        // the following page; requestData(true) resets it to 0.
        pageNum++
        isLastPage = data.isIsLastPage

        //刷新加载更多
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isFirst) {
            mList.clear()
        }

        // The size is taken before addAll so the inserted range is correct. For example, with 10
        // rows and 10 new ones, it inserts 10 items starting at position 10.
        val firstPosition = mList.size

        mList.addAll(data.list)

        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(firstPosition, data.list.size)
        }

        // The no-data view appears only when the list is still empty after the merge, for example
        // when a first page comes back with no users.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * 请求数据
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {

        // A first load restarts paging at 0. A load-more keeps the pageNum that initViewData has
        // already advanced.
        if (isFirst) {
            pageNum = 0
        }

        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().userList(
                pageNum,
                pageSize,
                requestGetUserId(),
                requestGetIsOnline(),
                if (keyWord.isEmpty()) null else keyWord,
                requestGetMinAge(),
                requestGetMaxAge(),
                requestGetMinDistance(),
                requestGetMaxDistance(),
                requestGetSex(),
                requestGetAddress(),
                requestGetEntryType()
            ), mContext, this,
            object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    // This shared handler runs before the null check, so the refresh state is
                    // finished even when the response has no data.
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZaixianTuijListFragment, getMView().findViewById(R.id.srl))
                    val data = t.data ?: return
                    initViewData(data)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZaixianTuijListFragment, errorInfo, getMView().findViewById(R.id.srl))
                }
            })
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    /**
     * Asks for confirmation and removes the row only when the confirm button is tapped.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val deleteTipDialogFragment = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        deleteTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        deleteTipDialogFragment.show((mContext).supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Removes the row from mList and animates its removal. The delayed full rebind 500 ms later
     * refreshes every other row after the animation.
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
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

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        AppUtil.dp2px(6F)

        recyclerView.apply {
            clipToPadding = false
            setPadding(0, 0, 0, 0)
        }

        // The pattern "0" formats meter distances with no decimal places.
        val decimalFormat = DecimalFormat("0")

        val adapter = object :
            BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_zaixian_tuij_list, list) {
            override fun getViewHolder(view: View) = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]

                    //头像
                    itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(bean.headIcon)

                    //是否在线
                    itemView.findViewById<ImageView>(R.id.online_tip_img).isSelected = (bean.isOnline == 0)
                    itemView.findViewById<TextViewApp>(R.id.online_tip_text).text = if (bean.isOnline == 1) "在线" else "离线"

                    //用户名
                    itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.nickname
                    // Shows the hybs badge to the right of the name whenever vipStatus is not 0.
                    itemView.findViewById<TextViewApp>(R.id.name_text).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, if (bean.vipStatus != 0) R.drawable.hybs else 0, 0
                    )

                    //性别年龄
                    itemView.findViewById<TextViewApp>(R.id.age_sex_text).isSelected = bean.sex != 0
                    // An age of 0 or less shows "--" in place of a number.
                    itemView.findViewById<TextViewApp>(R.id.age_sex_text).text = if (bean.age > 0) bean.age.toString() else "--"

                    //地址
                    itemView.findViewById<TextViewApp>(R.id.address_text).text = if (bean.localCity.isNullOrEmpty()) {
                        if (bean.address.isNullOrEmpty()) "--" else bean.address
                    } else bean.localCity

                    itemView.findViewById<TextViewApp>(R.id.address_text).visibility = if (bean.localCity.isNullOrEmpty() && bean.address.isNullOrEmpty()) View.GONE else View.VISIBLE

                    //距离
                    val distanceText = if (getLatitude(mContext) != 0.0 && bean.lat != 0.0) {
                        val distance = AMapUtils.calculateLineDistance(
                            LatLng(getLatitude(mContext), getLongitude(mContext)),
                            LatLng(bean.lat, bean.lon)
                        ).toDouble() / 1000F

                        if (distance >= 1) {
                            "${AppUtil.formatPrice(distance)}km"
                        } else {
                            if (distance > 0.001) {
                                "${AppUtil.formatPrice(distance * 1000F, true, decimalFormat)}m"
                            } else {
                                "<1m"
                            }
                        }
                    } else {
                        ""
                    }

                    // A user with isShowDistance of 0 gets an empty distance text, even when a
                    // distance could be computed.
                    val timeDistance = if (bean.isShowDistance != 0) distanceText else ""
                    itemView.findViewById<TextViewApp>(R.id.distance_time_text).text = timeDistance

                    //内容描述
                    itemView.findViewById<TextViewApp>(R.id.content_text).text = if (bean.sign.isNullOrEmpty()) "--" else bean.sign
                    // An empty signature hides the view, so its "--" fallback is never visible.
                    itemView.findViewById<TextViewApp>(R.id.content_text).visibility = if (bean.sign.isNullOrEmpty()) View.GONE else View.VISIBLE

                    //图片集合，最多取前3张
                    bean.photoList.clear()
                    val gallery = AppUtil.getPhotoRealList(bean.gallery)
                    // Takes at most the first three gallery photos, which fill the single row of
                    // the three-column grid.
                    if (gallery.size > 3) {
                        for (i in 0..2) {
                            bean.photoList.add(gallery[i])
                        }
                    } else {
                        bean.photoList.addAll(gallery)
                    }

                    // A new photo adapter, layout manager and item decoration-free grid setup is
                    // applied on every bind of the row.
                    initMainPhotoRecyclerAdapter(itemView.findViewById(R.id.recycler_view_photo), bean.photoList, bean)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view_photo).visibility = if (bean.photoList.isEmpty()) View.GONE else View.VISIBLE

                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The fast-click guard stops repeated taps from opening several profile screens.
                if (AppUtil.isFastClick()) return

                val bean = list[position]
                UserInfoActivity.newInstance((mContext), bean.userId)

            }
        })

        val linearLayoutManager = ScrollLinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(itemDecoration)

        // A change duration of 0 makes rebinds, such as the delayed full refresh after a delete,
        // redraw without a fade.
        recyclerView.itemAnimator.changeDuration = 0 //关闭change动画

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * Each photo is a square (width - 2 * margin) / 3 wide. With the defaults on a 1080 px screen
     * at 3x density, 106 dp is 318 px, so each photo is (1080 - 318) / 3 = 254 px.
     */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<String>,
        outInfo: PersonInfoBean,
        width: Int = AppUtil.getDisplayW() - AppUtil.dp2px(106F),
        margin: Int = 0,
        radius: Int = AppUtil.dp2px(4F),
        span: Int = 3
    ): BaseRecyclerAdapter<String> {
        // Turning off nested scrolling keeps the photo grid from scrolling apart from the outer
        // list.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.apply {
            clipToPadding = false
            setPadding(
                0,
                0,
                margin,
                0
            )
        }

        //设定最终宽高
        var itemW = 0
        var itemH = 0

        itemW = (width - margin * 2) / 3
        itemH = itemW


        val adapter = object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list) {

            override fun getViewHolder(view: View) = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]

                    itemView.findViewById<FrameLayout>(R.id.image_root_layout).viewSetLayoutParamsWh(itemW, itemH)

                    //普通图片
                    itemView.findViewById<ImageView>(R.id.image).setImageURLRound(bean, radius, true)
                    // This list holds only still images, so the video marker is always hidden.
                    itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = View.INVISIBLE

                    itemView.findViewById<ImageView>(R.id.image).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        // The preview list holds every photo of this row, each built against the
                        // image view that was tapped, and opens at the tapped position.
                        val imageList = list.mapTo(ArrayList()) { item ->
                            getImageInfo(
                                mContext,
                                item,
                                itemView.findViewById<ImageView>(R.id.image)
                            )
                        }
                        startPreviewImageActivity(mContext, imageList, position)
                    }
                }
            }
        }

        // A single tap on the grid outside a photo, such as the empty space beside fewer than
        // three photos, opens the row user's profile.
        val simpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapUp(e: MotionEvent): Boolean {

                if (AppUtil.isFastClick()) return false
                UserInfoActivity.newInstance(mContext, outInfo.userId)
                return false
            }
        }

        //手势
        val detector = GestureDetector(mContext, simpleOnGestureListener)
        // Events are only fed to the detector, and the listener returns false, so the grid's own
        // item and photo clicks still get the touch.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                LogUtil.show("v：$v", "请求setOnTouchListener")
                if (v is RecyclerView) {
                    detector.onTouchEvent(event)
                }
                return false
            }
        })
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                UserInfoActivity.newInstance(mContext, outInfo.userId)
            }
        })

        // Three columns match the itemW computed above as one third of the width.
        val linearLayoutManager = GridLayoutManager(mContext, 3)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        recyclerView.itemAnimator.changeDuration = 0 //关闭change动画

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }
}
