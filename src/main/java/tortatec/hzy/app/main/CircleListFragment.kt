/*
 * Shows a paged list of posts in a RecyclerView wrapped in a SmartRefreshLayout, filtered by the
 * entry type and object id passed in through newInstance. onCreate reads those arguments back. The
 * root layout is built lazily, from onCreateView or setUserVisibleHint, once the fragment is
 * visible. initView hooks pull-to-refresh and load-more to requestData. requestData turns the
 * entry type and id into at most one filter id and calls the list API; initViewData then replaces
 * or extends mList, the same list instance the row adapter reads. Each row binds its own nested
 * photo grid, and rows opened from the publish entry get a menu that can edit a post or delete it
 * from the server and from mList by position.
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
import android.widget.LinearLayout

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
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import kotlinx.android.synthetic.main.main_fragment_circle_list.view.*

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.fabu.FabuDongtaiActivity
import tortatec.hzy.app.mine.CircleMoreDialogFragment
import tortatec.hzy.app.util.requestLike

/**
 * 动态列表的fragment
 */
class CircleListFragment : BaseFragment() {

    /**
     * entryType decides which filter id requestData sends, whether pull-to-refresh is allowed, and
     * whether the row menu is shown. objectId is read as an enterprise id for 2, a user id for 4
     * and a circle id for 3, and is only sent when it is greater than 0.
     */
    private var entryType: Int = 0
    private var objectId: Int = 0
    //是否是搜索过来的
    private var isSearch=false
    /**
     * mAdapter is created in initView over mList itself, not a copy, so every change to mList must
     * be followed by a matching notify call on mAdapter.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        //从默认进入
        const val ENTRY_TYPE_NORMAL = 0
        //从圈子首页进入
        const val ENTRY_TYPE_APPBAR_BOT = 1
        //从企业进入
        const val ENTRY_TYPE_CIRCLE_LIST_QIYE = 2
        //从圈子详情进入
        const val ENTRY_TYPE_CIRCLE_INFO_BOT = 3
        //从用户主页进入
        const val ENTRY_TYPE_CIRCLE_LIST_USER = 4
        //从发布过来
        const val ENTRY_TYPE_CIRCLE_LIST_FABU = 5
        //从搜索过来
        const val ENTRY_TYPE_CIRCLE_SEARCH = 6
        // The three values go into the arguments Bundle so they survive fragment recreation; the
        // keys must match the ones read back in onCreate.
        fun newInstance(
            entryType: Int = ENTRY_TYPE_NORMAL,
            objectId: Int = 0,
            isSearch: Boolean = false
        ): CircleListFragment {
            val fragment = CircleListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_circle_list
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arg = arguments
        // With no arguments, the fields keep their defaults: entry type 0 (normal), objectId 0 and
        // isSearch false.
        arg?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch=it.getBoolean("isSearch")
        }
    }

    /*
    * 从圈子首页、企业、圈子详情进入时不允许下拉刷新
    * */
    private fun isDisAllowRefresh(): Boolean {
        // True for entry types 1, 2 and 3; initView passes the negated result to initSrlRecycler
        // to turn pull-to-refresh off for them.
        return entryType == ENTRY_TYPE_APPBAR_BOT || entryType == ENTRY_TYPE_CIRCLE_LIST_QIYE || entryType == ENTRY_TYPE_CIRCLE_INFO_BOT
    }

    //是否是从发布界面过来的
    private fun isFromFabu(): Boolean {
        return entryType == ENTRY_TYPE_CIRCLE_LIST_FABU
    }

    /*
    * 底部点击刷新
    * */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Does nothing until the root layout has been initialised, because the steps below touch
        // its views.
        if (!isInitRoot()) {
            return
        }

        // Scrolls to the top and starts a refresh with no delay; the refresh listener then calls
        // requestData(true). The header drag rate is lowered to 1 only around autoRefresh and put
        // back to 2.5 right after, so later manual pulls keep the larger rate.
        mView.recycler_view.smoothScrollToPosition(0)
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can arrive before the view exists, so it is ignored until then; after
        // that, the first time the fragment becomes visible, the root layout is built once.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser&&!isInitRoot()){
            initRootLayout()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is already visible when its view is created, the layout is built now;
        // otherwise the build waits for setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        mView.run {

            val srl = findViewById<SmartRefreshLayout>(R.id.srl)
            val recyclerView = findViewById<HeaderRecyclerView>(R.id.recycler_view)
            ViewUtil.initSrlRecycler(
                srl,
                recyclerView,
                !isDisAllowRefresh()
            )
            // Refresh always restarts from the first page, and load-more asks for the page after
            // the last one that was received.
            mAdapter = initMainRecyclerAdapter(recyclerView, mList)
            srl.setOnRefreshListener {
                requestData(true)
            }
            srl.setOnLoadmoreListener {
                requestData(false)
            }
        }


    }

    override fun initData() {
        // Search instances start empty and load only when requestSearchData is called.
        if (!isSearch){
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
        }
    }

    /*
    * 重新加载
    * */
    override fun retry() {
        // Retry reloads from the first page behind the full-page loading state.
        showEmptyLoading()
        requestData(true)
    }

    /*
    * 搜索时获取数据
    * */
    override fun requestSearchData(isFirst: Boolean) {
        // isSearch is cleared before the init check, so from now on initData no longer skips the
        // first load.
        isSearch=false
        if (!isInitRoot()) {
            return
        }
        // An empty list shows the full-page loader; otherwise the loading dialog is shown only
        // while the fragment is visible to the user.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            //如果当前不可见，则不会执行
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    /*
    * 请求列表数据，isFirst为true时从第一页开始
    * */
    fun requestData(isFirst: Boolean,pageSize:Int=10) {
        // pageNum is reset only here and raised once per successful response in initViewData. For
        // example, a refresh sends 0 and the counter becomes 1; the next load-more sends 1 and the
        // counter becomes 2.
        if (isFirst){
            pageNum=0
        }
        // Of the user, circle and enterprise ids, at most one is non-null, because each depends on
        // a different entry type. The entry-type filter is always sent as null.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().dongtaiList(pageNum, pageSize, requestGetUserId(), null,
            requestGetEntryType(), circleId = requestGetCircleId(), enterpriseId = requestGetQiyeId()), mContext, this,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    // Shared success handling runs with the refresh layout first; a response with
                    // null data leaves the list untouched.
                    BaseRequestUtil.nextInfoCommon(mContext, this@CircleListFragment, mView.srl)
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CircleListFragment, errorInfo, mView.srl)
                }
            })
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // Whether this is the first page is decided by the pageNum the server returns, not by the
        // request flag. A server pageNum of 0 or 1 clears the list and redraws it in full.
        val isFirst=data.pageNum<=1
        pageNum++
        isLastPage=data.isIsLastPage
        // Load-more is turned off once the server reports the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirst){
            mList.clear()
        }
        // The insert position is taken before addAll. For example, with 10 rows and 10 new ones,
        // the adapter is told about 10 rows inserted from position 10.
        val positionStart=mList.size
        mList.addAll(data.list)
        if (isFirst){
            mAdapter?.notifyDataSetChanged()
        }else{
            mAdapter?.notifyItemRangeInserted(positionStart,data.list.size)
        }
        // This covers a first page with no items, which leaves the list empty after the clear.
        if (mList.isEmpty()){
            showEmptyNoDataView()
        }

    }

    //企业ID
    private fun requestGetQiyeId(): Int? {
        // Only the enterprise entry sends an enterprise id, and an objectId of 0 or less sends
        // null instead.
        return if (entryType == ENTRY_TYPE_CIRCLE_LIST_QIYE && objectId > 0) {
            objectId
        }else{
            null
        }
    }

    private fun requestGetUserId(): Int? {

        // The publish entry lists the logged-in user's own posts; the user entry lists the posts
        // of the user whose id is in objectId.
        return if (entryType == ENTRY_TYPE_CIRCLE_LIST_FABU) {
            getUserId(mContext)
        }else if (entryType == ENTRY_TYPE_CIRCLE_LIST_USER && objectId > 0) {
            objectId
        } else {
            null
        }

    }

    private fun requestGetEntryType():Int?{
        return null
    }

    private fun requestGetCircleId(): Int? {
        return if (entryType == ENTRY_TYPE_CIRCLE_INFO_BOT && objectId > 0) {
            objectId
        } else{
            null
        }

    }

    private fun requestGetSolutionId(): Int? {
        return null
    }

    /*
    * 删除提示窗口
    * */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // requestDeleteData runs only when the user confirms the dialog; dismissing it deletes
        // nothing.
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)

            }
        })
        dialog.show(
            mContext.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down ExecutorObj, which requestDeleteData uses to schedule its delayed list
        // refresh.
        ExecutorObj.destroy()
    }

    /*
    * 请求删除数据
    * */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // The list is left unchanged until the server confirms the delete; on error, only the
        // shared error handling runs.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteDongtai(info.id.toString()), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CircleListFragment, null, 1)

                    // Once the server has deleted it, the item is removed and its removal animated.
                    mList.removeAt(position)
                    mAdapter?.notifyItemRemoved(position)
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                    // The full redraw 500 ms later rebinds the remaining rows. Their click
                    // handlers captured the position they had at bind time, so without it the menu
                    // of a row below the removed one would edit or delete the wrong index.
                    ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            mAdapter?.notifyDataSetChanged()
                        }

                    })
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CircleListFragment, errorInfo, null, 1)
                }
            })
    }

    /*
    * 动态列表适配器
    * */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val space = AppUtil.dp2px(6f)
        // The 10 dp bottom padding, with clipping to padding turned off, lets the last row scroll
        // clear of the bottom edge while the padding area still shows content.
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(0, 0, 0, AppUtil.dp2px(10f))
        // dpSpace and dp100 are used only to place the row menu popup relative to its button.
        val dpSpace = AppUtil.dp2px(6f)
        val dp100 = AppUtil.dp2px(100f)

        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_circle_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder? {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val root = holder.itemView
                    val bean = list[position]

                    val headerIcon = root.findViewById<CircleImageView>(R.id.header_icon_img_circle)
                    val userInfo = bean.getUserInfo()
                    headerIcon.setCircleImageUrl(userInfo.headIcon)
                    val nameText = root.findViewById<TextViewApp>(R.id.name_text_circle)
                    nameText.setText(userInfo.nickname)
                    val qiyeText = root.findViewById<TextViewApp>(R.id.qiye_text_circle)
                    qiyeText.setText(userInfo.enterpriseName)
                    // INVISIBLE rather than GONE keeps the enterprise line's space, so the row
                    // layout does not shift between users with and without an enterprise.
                    qiyeText.visibility = if (userInfo.enterpriseName.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                    val moreImg = root.findViewById<ImageView>(R.id.more_img_circle)

                    // The menu button shows only in the publish entry; everywhere else the edit
                    // and delete paths cannot be reached.
                    moreImg.visibility = if (isFromFabu()) View.VISIBLE else View.GONE
                    moreImg.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {

                            //Floating window
                            val locations = IntArray(2)

                            moreImg.getLocationOnScreen(locations)
                            // The popup position is the button's screen position, shifted by its
                            // size, 100 dp and 6 dp. For example, at density 2 a 60 px button at x
                            // 900, y 300 with a 50 px status bar gives x 900-200+60-12 = 748 and y
                            // 300-50+60-12 = 298, measured below the status bar.
                            val x = locations[0] - dp100 + moreImg.width - dpSpace
                            val y =
                                locations[1] - AppUtil.getStatusBarReal(mContext) + moreImg.height - dpSpace
                            val menu = CircleMoreDialogFragment.newInstance(
                                x, y
                            )
                            menu.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick(type: Int) {
                                    // Type 1 opens the edit screen with the post id and its
                                    // circle's id; type 2 asks for delete confirmation with the
                                    // position captured at bind time.
                                    when (type) {
                                        1 -> {
                                            val id = bean.getId()
                                            val circleInfo = bean.circleInfo
                                            FabuDongtaiActivity.newInstance(mContext, id,circleInfo.getId())
                                        }
                                        2 -> {
                                            deleteTipDialog(bean, position)
                                        }
                                    }

                                }

                            })
                            menu.show(
                                mContext.supportFragmentManager,
                                CircleMoreDialogFragment::class.java.name
                            )

                        }

                    })
                    val contentText = root.findViewById<TextViewApp>(R.id.content_text_circle)
                    contentText
                        .setText(bean.content)
                    contentText.visibility = if (bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE

                    val timeText = root.findViewById<TextViewApp>(R.id.time_text_circle)
                    timeText
                        .setText(bean.createTime.toSumTime3())
                    val praiseText = root.findViewById<TextViewApp>(R.id.dianzan_text_circle)
                    // Any non-zero isPraise marks the like button as selected.
                    praiseText.isSelected = bean.isPraise != 0
                    praiseText.setText(bean.praiseNum)
                    //点赞
                    praiseText.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Rapid repeat taps are dropped so the like request is not sent twice.
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            requestLike(mContext, this@CircleListFragment, bean, 0, bean.id, praiseText, "")
                        }
                    })

                    val commentText = root.findViewById<TextViewApp>(R.id.pinglun_text_circle)
                    commentText.setText(bean.commentNum)
                    val forwardText = root.findViewById<TextViewApp>(R.id.zhuanfa_text_circle)
                    forwardText.setText(bean.forwardNum)
                    //有url时只显示url，否则显示图片列表
                    bean.photoList.clear()
                    if (!bean.url.isNullOrEmpty()) {
                        bean.photoList.add(bean.url)
                    } else {
                        bean.photoList.addAll(AppUtil.getPhotoRealList(bean.photo))
                    }
                    val photoRecyclerView =
                        root.findViewById<RecyclerView>(R.id.recycler_view_photo_circle)
                    // A new photo adapter is created and attached on every bind of the row.
                    initMainPhotoRecyclerAdapter(
                        photoRecyclerView,
                        bean.photoList,
                        bean
                    )
                    //图片为空就代表没有图片
                    photoRecyclerView.visibility = if (bean.photoList.isNullOrEmpty()) View.GONE else View.VISIBLE

                }
            }
        }
        // A row tap opens the post detail, passing this fragment's entry type and the post id.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                FaxianInfoActivity.newInstance(mContext, entryType,bean.id)
            }

        })
        val manage = ScrollLinearLayoutManager(mContext)
        manage.orientation = LinearLayout.VERTICAL
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_10)
                .setLeftPadding(0f)
                .setRightPadding(0f)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_f5)
                .build()
        )
        // A change duration of 0 turns off the cross-fade that DefaultItemAnimator plays on item
        // changes, so full redraws such as the one after a delete do not flash.
        recyclerView.getItemAnimator().setChangeDuration(0)
        recyclerView.setLayoutManager(manage)
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /*
    * 动态图片列表适配器
    * */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView, list: ArrayList<String>,
        outInfo: DataInfoBean,
        width: Int = AppUtil.getDisplayW() - AppUtil.dp2px(60f),
        padding: Int = AppUtil.dp2px(10f),
        radius: Int = 0,
        span: Int = 3
    ): BaseRecyclerAdapter<String> {
        // Nested scrolling is off so the inner photo grid does not scroll on its own inside the
        // outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(0, 0, padding, 0)
        // Cells are square, a third of the width left after two paddings, rounded down. For
        // example, with width 1020 and padding 30, each cell is (1020-60)/3 = 320 px.
        val itemWidth = (width - padding * 2) / 3
        val itemHeight = itemWidth
        val adapter = object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder? {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val root = holder.itemView
                    val photo = list[position]
                    val imageRootLayout = root.findViewById<FrameLayout>(R.id.image_root_layout)
                    imageRootLayout
                        .viewSetLayoutParamsWh(itemWidth, itemHeight)
                    root.findViewById<ImageView>(R.id.image)
                        .setImageURLRound(photo, radius, true)
                    // The video tip icon shows on every cell when the post has a url; in that case
                    // the url is the only cell.
                    val url = outInfo.url
                    root.findViewById<ImageView>(R.id.vod_tip_img)
                        .visibility = if (url.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                }
            }

        }
        /**
         * 触摸事件
         */
        val detector =
            GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
                // The detector opens the same post detail as a row tap, for taps that reach the
                // grid itself.
                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    if (AppUtil.isFastClick()) {
                        return false
                    }
                    FaxianInfoActivity.newInstance(
                        mContext,
                        entryType, outInfo.id
                    )
                    // Returning false reports the tap as not consumed.
                    return false
                }
            })
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Every touch on the grid is logged, and only events whose view is a RecyclerView
                // are fed to the detector.
                LogUtil.show("v：$v", "请求setOnTouchListener")
                if (v is RecyclerView) {
                    detector.onTouchEvent(event)
                }

                // Returning false leaves the grid's own touch handling and the cell clicks in
                // place.
                return false
            }

        })
        // Cell taps open the post detail rather than the individual photo.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                FaxianInfoActivity.newInstance(mContext, entryType, outInfo.id)
            }
        })
        // Three columns, matching the divisor used for the cell width above.
        val manage = GridLayoutManager(mContext, 3)
        manage.orientation = GridLayoutManager.VERTICAL

        recyclerView.getItemAnimator().setChangeDuration(0)
        recyclerView.setLayoutManager(manage)
        recyclerView.setAdapter(adapter)
        return adapter
    }
}
