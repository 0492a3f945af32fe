/*
 * Shows a paged, pull-to-refresh list of posts loaded through httpApi.dongtaiList, with entryType
 * deciding which user, entry-type and location filters go into the query. Arguments set by
 * newInstance are read in onCreate; the view is built lazily by initRootLayout once the fragment
 * is visible, and initView links the refresh layout's refresh and load-more callbacks to
 * requestData. Each response passes through initViewData, which updates mList and the base pageNum
 * and isLastPage before notifying mAdapter. Each row binds user details, distance, time, text and
 * a nested photo grid. Deleting goes through a confirmation dialog and then removes the row by its
 * bound position.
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

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil.errorInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.httpApi
import hzy.app.networklibrary.base.BaseRequestUtil.nextInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiPageList
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiString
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
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.common_item_photo_list.view.*
import kotlinx.android.synthetic.main.main_item_faxian_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.chat.ChatActivity
import tortatec.hzy.app.fabu.FabuFaxianActivity
import tortatec.hzy.app.fabu.FabuLaowuXuqiuActivity
import tortatec.hzy.app.mine.FaxianMoreDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.util.requestLike
import tortatec.hzy.app.video.VideoPlayFragmentActivity

@Suppress("DEPRECATION")
class FaxianListFragment : BaseFragment() {

    /**
     * Used only as the userId filter, and only when entryType is ENTRY_TYPE_USER_BOT_LIST.
     */
    private var objectId = 0
    /**
     * Set in initView and null before that, which is why every notification goes through ?.
     */
    var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * One of the four ENTRY_TYPE_ constants; it decides the request parameters, whether
     * pull-to-refresh is on, and whether rows show the more button.
     */
    private var entryType = 0
    /**
     * While true, initData skips the first load; requestSearchData clears it and loads.
     */
    private var isSearch = false

    companion object {
        /**
         * The values are stored in the arguments Bundle rather than in fields, and onCreate reads
         * them back; objectId and isSearch default to 0 and false.
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): FaxianListFragment {
            val fragment =
                FaxianListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            fragment.arguments = args
            return fragment
        }

        const val ENTRY_TYPE_FUJIN_LIST = 0
        const val ENTRY_TYPE_GUANZHU_LIST = 1
        const val ENTRY_TYPE_USER_BOT_LIST = 2
        const val ENTRY_TYPE_DONGTAI_LIST_MINE = 3
    }

    override fun getEmptyLayout() = mView.srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }

    /**
     * Only the ENTRY_TYPE_USER_BOT_LIST variant turns pull-to-refresh off; initView passes the
     * negation of this to initSrlRecycler.
     */
    private fun isDisAllowRefresh(): Boolean {
        return entryType == ENTRY_TYPE_USER_BOT_LIST
    }

    /**
     * Decides whether rows show more_img_faxian, which leads to the edit and delete actions.
     */
    fun isFromMine(): Boolean {
        return entryType == ENTRY_TYPE_DONGTAI_LIST_MINE
    }

    /**
     * Scrolls to the top and starts a refresh from code. The header drag rate is 1 only around
     * autoRefresh(0) and goes back to 2.5 for pulls by hand. It does nothing before the root
     * layout exists.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView.recycler_view.smoothScrollToPosition(0)
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     * Builds the layout the first time the fragment becomes visible after its view has been set
     * up; later visibility changes do not rebuild it.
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

    /**
     * When the fragment is already visible at creation, it builds the layout here; otherwise it
     * waits for setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container,savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        // A pull refresh reloads from the first page and load-more asks for the next page; both go
        // through requestData.
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        // Search instances stay empty until requestSearchData runs with a keyword.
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

    /**
     * Always restarts from the first page and shows the full-screen loading state.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Once the layout exists, the search flag is cleared so the fragment acts like a normal list.
     * A full-screen loader shows when nothing is listed yet; otherwise a dialog loader shows, but
     * only if the fragment is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    /**
     * The list backs mAdapter directly, so every change to it must be followed by an adapter
     * notification. initViewData and requestDeleteData are where it changes.
     */
    val mList = ArrayList<DataInfoBean>()
    /**
     * Whether a response is the first page comes from the server's pageNum (<= 1), not from the
     * caller's flag. pageNum is advanced once per response: a refresh sends 0, the reply moves it
     * to 1, and the next load-more sends 1, then 2.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val isFirst = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the server reports the last page, and turned back on by a
        // later non-last response.
        mView.srl.setEnableLoadmore(!isLastPage)

        if (isFirst) {
            mList.clear()
        }
        // Read before addAll so the insert notification starts at the first new row: with 10 rows
        // already listed and 10 arriving, rows 10 to 19 are reported.
        val positionStart = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(positionStart, data.list.size)
        }
        // Only an empty result after a first-page reload can leave the list empty here, so the
        // no-data view shows then.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // When the host is UserInfoActivity, it receives the server's total post count for its
        // counter.
        if (mContext is UserInfoActivity) {
            (mContext as UserInfoActivity).setDongtaiNum(data.total)
        }
    }

    /**
     * After a publish-success event, everything already loaded is fetched again in one request of
     * max(pageNum, 2) * 10 items. For example pageNum 3 gives 30 items and pageNum 0 gives 20, so
     * at least two pages' worth comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuLaowuXuqiuActivity.FabuInfoSuccessEvent) {
        if (!isInitRoot()) {
            return
        }
        requestData(true, Math.max(pageNum, 2) * 10)
    }

    /**
     * The user filter is objectId for another user's list and the logged-in user for the own list;
     * the nearby and followed lists send null.
     */
    private fun requestGetUserId(): Int? {
        return when (entryType) {
            ENTRY_TYPE_USER_BOT_LIST -> {
                objectId
            }
            ENTRY_TYPE_DONGTAI_LIST_MINE -> {
                getUserId(mContext)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Gives the request's entry-type value: ENTRY_TYPE_FUJIN_LIST sends 3 and
     * ENTRY_TYPE_GUANZHU_LIST sends 2. The two user-scoped lists send null.
     */
    private fun requestGetEntryType(): Int? {
        return when (entryType) {
            ENTRY_TYPE_FUJIN_LIST -> {
                3
            }
            ENTRY_TYPE_GUANZHU_LIST -> {
                2
            }
            else -> {
                null
            }
        }
    }

    /**
     * Latitude is sent only for the nearby list and only when the stored value is not 0.0.
     * Locale.US forces '.' as the decimal separator whatever the device locale, and the pattern
     * always writes 12 decimals, so 31.5 becomes "31.500000000000".
     */
    private fun requestGetLat(): String? {
        return when {
            entryType == ENTRY_TYPE_FUJIN_LIST && getLatitude(mContext) != 0.0 -> {
                DecimalFormat("#.000000000000", DecimalFormatSymbols(Locale.US)).format(getLatitude(mContext))
            }
            else -> {
                null
            }
        }
    }

    /**
     * Checks longitude on its own, so a request can carry lat without lon or lon without lat when
     * just one stored value is 0.0.
     */
    private fun requestGetLon(): String? {
        return when {
            entryType == ENTRY_TYPE_FUJIN_LIST && getLongitude(mContext) != 0.0 -> {
                DecimalFormat("#.000000000000", DecimalFormatSymbols(Locale.US)).format(getLongitude(mContext))
            }
            else -> {
                null
            }
        }
    }

    /**
     * isFirst only resets the base pageNum to 0; the page actually sent is whatever pageNum holds.
     * The local keyWord hides the base field and turns an empty keyword into null. pageSize is 10
     * except in the publish-event reload.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        val keyWord = if (keyWord.isEmpty()) {
            null
        } else {
            keyWord
        }
        requestApiPageList(
            httpApi.dongtaiList(
                pageNum,
                pageSize,
                requestGetUserId(),
                keyWord,
                requestGetEntryType(),
                requestGetLat(),
                requestGetLon()
            ),
            mContext,
            this,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {

                // nextInfoCommon runs before the data is bound. A response with null data binds
                // nothing and leaves pageNum unchanged.
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    nextInfoCommon(mContext, this@FaxianListFragment, mView.srl)
                    t.data?.run {
                        initViewData(this)
                        // A larger request covers several pages of 10, so the next load-more asks for the page after them.
                        if (pageSize > 10) this@FaxianListFragment.pageNum = pageSize / 10
                    }
                }

                // On failure the list and pageNum stay as they were; errorInfoCommon gets the
                // refresh layout.
                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@FaxianListFragment, errorInfo, mView.srl)
                }
            }
        )
    }

    /**
     * Only the confirm action deletes. position is the row index captured when the row was bound,
     * so it goes to requestDeleteData as it is.
     */
    fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该动态吗?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * ExecutorObj.destroy is called here; ExecutorObj is also what schedules the delayed refresh
     * in requestDeleteData.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Shows a blocking loading dialog, then asks the server to delete by id. The local row is
     * removed only after the server reports success.
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        mContext.showDialogLoading(true)
        requestApiString(
            httpApi.deleteDongtai(info.id.toString())
            , mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    nextInfoCommon(mContext, this@FaxianListFragment, null, 1)

                    // Removes by the bound index, not by id, so it relies on the list not having
                    // shifted since that row was bound.
                    mList.removeAt(position)
                    mAdapter?.notifyItemRemoved(position)
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                    // Row click handlers hold the position they were bound with. The full rebind
                    // 500 ms later, after the removal animation, gives the rows after the removed
                    // one their new indexes.
                    ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            mAdapter?.notifyDataSetChanged()
                        }
                    })
                }

                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@FaxianListFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * Builds the main row adapter over mList and attaches it, a vertical layout manager and a
     * divider to recyclerView. tipPadding, decimalFormat and popWidth are computed once and shared
     * by every row.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val dp6px = AppUtil.dp2px(6f)
        val adapter: BaseRecyclerAdapter<DataInfoBean>
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, 0, 0, 0)
        val tipPadding = AppUtil.dp2px(10f)
        val decimalFormat = DecimalFormat("0")
        val popWidth = AppUtil.dp2px(100f)
        adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_faxian_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        // Rows are recycled, so every view below is set in both branches;
                        // otherwise a reused row would keep the last post's state.
                        val bean = list[position]

                        header_icon_img.setCircleImageUrl(bean.userInfo.headIcon)
                        header_icon_img.setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            UserInfoActivity.newInstance(mContext, bean.userInfo.userId)
                        }
                        // The selected state is on when isOnline is 0 and off otherwise.
                        online_tip_img.isSelected = bean.userInfo.isOnline == 0
                        name_text.text = bean.userInfo.nickname
                        // The end drawable is R.drawable.hybs when vipStatus is not 0. Passing 0
                        // clears it, so a recycled row does not keep an earlier icon.
                        name_text.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, if (bean.userInfo.vipStatus == 0) {
                                0
                            } else {
                                R.drawable.hybs
                            }, 0
                        )

                        // The selected state follows sex: selected when it is not 0. An age of 0
                        // or less shows "--".
                        age_sex_text.isSelected = bean.userInfo.sex != 0
                        age_sex_text.text =
                            if (bean.userInfo.age <= 0) {
                                "--"
                            } else {
                                bean.userInfo.age.toString()
                            }

                        // localCity comes first, then address. When both are empty the view is
                        // hidden below, so the "--" text is never seen.
                        address_text.text =
                            if (!bean.userInfo.localCity.isNullOrEmpty()) {
                                bean.userInfo.localCity
                            } else if (!bean.userInfo.address.isNullOrEmpty()) {
                                bean.userInfo.address
                            } else {
                                "--"
                            }

                        address_text.visibility =
                            if (bean.userInfo.localCity.isNullOrEmpty() && bean.userInfo.address.isNullOrEmpty()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }

                        // Distance is shown only when both the device latitude and the author's
                        // latitude are non-zero; longitude is not checked. calculateLineDistance
                        // returns metres, which are divided into km.
                        val distance = if ((getLatitude(mContext) != 0.0 && bean.userInfo.lat != 0.0)) {
                            val distance = AMapUtils.calculateLineDistance(
                                LatLng(getLatitude(mContext), getLongitude(mContext)),
                                LatLng(bean.userInfo.lat, bean.userInfo.lon)
                            ).toDouble() / 1000

                            // 2.3 km is shown as km through formatPrice. 0.25 km becomes 250
                            // metres formatted with the "0" pattern plus "m". Anything at or below
                            // 0.001 km (1 m) shows "<1m".
                            when {
                                distance >= 1 -> {
                                    AppUtil.formatPrice(distance) + "km"
                                }
                                distance > 0.001 -> {
                                    AppUtil.formatPrice(distance * 1000, true, decimalFormat) + "m"
                                }
                                else -> {
                                    "<1m"
                                }
                            }
                        } else {
                            ""
                        }
                        // An empty distance hides both the text and its separator view.
                        distance_time_text.text = distance
                        distance_time_text.visibility = if (distance.isEmpty()) View.GONE else View.VISIBLE
                        distance_tip_view.visibility = if (distance.isEmpty()) View.GONE else View.VISIBLE
                        fabu_time_text.text = toSumTime(bean.createTime)
                        fabu_time_tip_view.visibility = View.VISIBLE
                        view_num_text.text = bean.viewNum.toString() + "阅读"
                        content_text.text = bean.content
                        content_text.visibility = if (bean.content.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                        // photoList is cleared and rebuilt on every bind so rebinding does not
                        // duplicate entries. A non-empty url becomes the only entry and marks the
                        // post as a video in the photo grid; otherwise the parsed photo list is
                        // used.
                        bean.photoList.clear()
                        if (!bean.url.isNullOrEmpty()) {
                            bean.photoList.add(bean.url)
                        } else {
                            bean.photoList.addAll(AppUtil.getPhotoRealList(bean.photo))
                        }
                        // A new photo adapter is built on every bind, so its size and click
                        // handlers always match this bean.
                        initMainPhotoRecyclerAdapter(recycler_view_photo, bean.photoList, bean)
                        recycler_view_photo.visibility = if (bean.photoList.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                        // requestLike gets the bean and dianzan_text, so it can change the count
                        // and selected state on the spot.
                        dianzan_text.text = bean.praiseNum
                        dianzan_text.isSelected = bean.isPraise != 0
                        dianzan_text.setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            requestLike(mContext, this@FaxianListFragment, bean, 0, bean.id, dianzan_text, "")
                        }

                        pinglun_text.text = bean.commentNum

                        // The greeting button is hidden on the user's own posts; elsewhere it
                        // opens a chat with the author.
                        dazhaohu_img.visibility = if (getUserId(mContext) == bean.userInfo.userId) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        dazhaohu_img.setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            ChatActivity.newInstance(mContext, bean.userInfo.nickname, bean.userInfo.userId.toString())
                        }
                        // The more button only shows in the user's own list, but its click
                        // listener is set on every bind.
                        more_img_faxian.visibility = if (isFromMine()) View.VISIBLE else View.GONE
                        more_img_faxian.setOnClickListener {
                            // The popup's right edge lines up with the button's right edge minus
                            // tipPadding. With the button at x 900 and 60 px wide, popWidth 300
                            // and tipPadding 30, x = 900 - 300 + 60 - 30 = 630. y is the button's
                            // bottom with the status bar height taken off.
                            val anchorLoc = IntArray(2)
                            more_img_faxian.getLocationOnScreen(anchorLoc)
                            val x = anchorLoc[0] - popWidth + more_img_faxian.width - tipPadding
                            val y =
                                anchorLoc[1] - AppUtil.getStatusBarReal(mContext) + more_img_faxian.height
                            val dialog = FaxianMoreDialogFragment.newInstance(x, y)
                            dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                // Type 1 opens FabuFaxianActivity for this post and type 2 opens
                                // the delete confirmation; other types do nothing.
                                override fun onConfirmClick(type: Int) {
                                    if (type == 1) {
                                        FabuFaxianActivity.newInstance(mContext, bean.id)
                                    } else if (type == 2) {
                                        deleteTipDialog(bean, position)
                                    }
                                }
                            })
                            dialog.show(mContext.supportFragmentManager, FaxianMoreDialogFragment::class.java.name)
                        }
                    }
                }
            }
        }
        // Tapping a row opens FaxianInfoActivity for the post; repeated fast clicks are ignored.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                FaxianInfoActivity.newInstance(mContext, 0, bean.id)
            }
        })

        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build()
        )
        //避免闪烁
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Builds the photo grid for one post and sizes its cells. With more or fewer than one item it
     * uses 3 columns of contentWidth/3, with height 0.4 * contentWidth. For example displayW 1080
     * and padding 30 give contentWidth 1020, cells 340 wide and 408 high. A single item uses one
     * column of width min(imgWidth, contentWidth).
     */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<String>,
        outInfo: DataInfoBean,
        width: Int = AppUtil.displayW,
        padding: Int = AppUtil.dp2px(10f),
        radius: Int = AppUtil.dp2px(4f),
        span: Int = 3
    ): BaseRecyclerAdapter<String> {
        // Kept nullable and assigned later so the size callback can refer to it. If the callback
        // fires before the assignment, nothing is notified.
        var adapter: BaseRecyclerAdapter<String>? = null
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, 0, padding, 0)
        var itemWidth = 0
        var itemHeight = 0
        val spanCount: Int
        val contentWidth = width - padding * 2
        if (list.size != 1) {
            spanCount = 3
            itemWidth = contentWidth / 3
            itemHeight = (contentWidth * 0.4f).toInt()
        } else {
            spanCount = 1
            itemWidth = Math.min(outInfo.imgWidth, contentWidth)
            itemHeight = (contentWidth * 0.4f).toInt()
            // A width of 0 means the image size is not known yet, so the cell starts 0 wide until
            // the lookup returns.
            if (outInfo.imgWidth == 0) {
                getIsGifWH(mContext, list[0], object : GifCallBack {
                    override fun gifCallback(isGif: Boolean, gifWidth: Int, gifHeight: Int) {
                        LogUtil.show("isGif:$isGif===width:$gifWidth====height:$gifHeight", "gifCallback")
                        val temp = outInfo.imgWidth
                        // Height stays itemHeight and width follows the aspect ratio, kept between
                        // 0.4 and 0.6 of contentWidth; unknown sizes get 0.6. With itemHeight 408
                        // and contentWidth 1020, an 800x600 image gives 544, and a 300x1000 image
                        // gives 122, which is raised to 408.
                        itemWidth = if (gifWidth == 0 || gifHeight == 0) {
                            (contentWidth * 0.6f).toInt()
                        } else {
                            Math.max(
                                Math.min(
                                    (gifWidth * itemHeight / gifHeight.toFloat()).toInt(),
                                    (contentWidth * 0.6f).toInt()
                                ), (contentWidth * 0.4f).toInt()
                            )
                        }
                        // Stored on the bean, so the next bind skips the lookup and uses the
                        // cached width. The grid is refreshed only when the width changed, and
                        // cells read the updated itemWidth.
                        outInfo.imgWidth = itemWidth
                        if (outInfo.imgWidth != temp) {
                            LogUtil.show(
                                "outInfo.imgWidth:${outInfo.imgWidth}===temp:$temp==itemHeight:$itemHeight=mAdapter:$adapter=notifyDataSetChanged",
                                "gifCallback"
                            )
                            adapter?.notifyDataSetChanged()
                        }
                    }
                })
            }
        }
        adapter = object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val item = list[position]
                        // Every cell gets the same itemWidth by itemHeight, worked out above or by
                        // the size callback.
                        viewSetLayoutParamsWh(image_root_layout, itemWidth, itemHeight)
                        image.setImageURLRound(item, radius, true)
                        // INVISIBLE rather than GONE keeps the tip's space in the layout.
                        vod_tip_img.visibility = if(outInfo.url.isNullOrEmpty()){
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                        image.setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            // Without url the images open in the previewer starting at the tapped
                            // one. With url the post goes to VideoPlayFragmentActivity as a
                            // one-item local list.
                            if (outInfo.url.isNullOrEmpty()) {
                                val infoList = ArrayList(list.map {
                                    getImageInfo(mContext, it, image)
                                })
                                startPreviewImageActivity(mContext, infoList, position)
                            } else {
                                val videoList = ArrayList<DataInfoBean>()
                                videoList.add(outInfo)
                                VideoPlayFragmentActivity.newInstance(mContext, -1, VideoPlayFragmentActivity.VodRequestParamsEvent().apply {
                                    listInfo = videoList
                                    isLocalVod = true
                                })
                            }
                        }
                    }
                }
            }
        }

        // Taps on the grid's empty area, outside any cell, open the post detail just as a row
        // click does.
        val gestureDetector = GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (AppUtil.isFastClick()) {
                    return false
                }
                FaxianInfoActivity.newInstance(mContext, 0, outInfo.id)
                return false
            }
        })
        // Returns false so the grid and its cells still get every touch; the detector only watches
        // the events.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                LogUtil.show("v：$v", "请求setOnTouchListener")
                when (v) {
                    is RecyclerView -> {//拦截RecyclerView的点击事件
                        gestureDetector.onTouchEvent(event)//传递点击事件
                    }
                }
                return false
            }
        })

        // Taps on the cell root, outside the image, also open the post detail.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                FaxianInfoActivity.newInstance(mContext, 0, outInfo.id)
            }
        })
        // spanCount is 1 for a single image and 3 otherwise, matching the cell widths above.
        val layoutManager = GridLayoutManager(mContext, spanCount)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        //避免闪烁
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
