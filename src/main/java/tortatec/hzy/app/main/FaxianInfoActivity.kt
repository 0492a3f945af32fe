/*
 * Shows the detail screen for one feed post. It reads the post id, entry type and title from the
 * launching Intent before the base onCreate runs, requests the post, and binds the author,
 * distance, text, media grid and like/comment counts from the response. Comments live in a single
 * CommentListFragment inside a ViewPager. The comment dialog hands new comments to that fragment,
 * and a main-thread refresh event re-requests the post so the counts update. Pull-to-refresh,
 * retry, first load and the refresh event all go through requestData, whose success callback
 * rebinds every view.
 */
package tortatec.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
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
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp

import java.text.DecimalFormat

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.chat.ChatActivity
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.util.isNoLoginToLogin
import tortatec.hzy.app.util.requestLike
import tortatec.hzy.app.video.VideoPlayFragmentActivity
import tortatec.hzy.app.video.comment.CommentListFragment
import tortatec.hzy.app.video.comment.PinglunDialogFragment

/**
 * desc:发现详情
 */
class FaxianInfoActivity : AppBaseActivity() {

    companion object {

        /**
         * Puts objectId, entryType and title into the Intent under the same keys that onCreate
         * reads back. title falls back to the default when the caller omits it, so the extra is
         * always present.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, objectId: Int, title: String = "动态详情") {
            mContext.startActivity(
                Intent(mContext, FaxianInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
                    .putExtra("title", title)
            )
        }
    }

    private var entryType = 0 //入口类型
    /**
     * Post id used by the detail request, the comment fragment and the comment dialog. It stays 0
     * if the extra is missing.
     */
    private var objectId = 0
    private var title = ""

    /**
     * Tracks whether the app bar is expanded. It is flipped only on a state change, so each
     * transition is logged once rather than on every offset callback.
     */
    private var isExpand = true
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Pager fragment list. initViewpager adds exactly one comment list to it.
     */
    private val mList = ArrayList<CommentListFragment>()        //fragment列表
    /**
     * Kept so the dialog's confirm callback can post a new comment into the visible list. While it
     * is null, that call does nothing.
     */
    private var fragmentCommentList: CommentListFragment? = null     //根评论列表


    override fun getLayoutId(): Int {
        return R.layout.main_activity_faxian_info
    }

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout?>(R.id.root_layout)
    }

    /**
     * Extras are read before super.onCreate, so title and objectId are already set if the base
     * class builds the views during its own onCreate. getStringExtra yields a platform type, and
     * assigning a missing title to this non-null String fails, so launches need to go through
     * newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header)
            .setTitle(title)

        findViewById<MyToolbar>(R.id.toolbar).touchEnable = false

        // verticalOffset is 0 when fully expanded and grows negative while collapsing. With
        // totalScrollRange 300, an offset of -300 gives 300 - 300 = 0, which means collapsed. An
        // offset of -120 gives 180, which means expanded.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->

            LogUtil.show("=======verticalOffset=====$verticalOffset=======appBarLayout.totalScrollRange:${appBarLayout.totalScrollRange}", "offset")
            if (appBarLayout.totalScrollRange - abs(verticalOffset) <= 0) {// 偏移达到可滚动范围即完全折叠
                if (isExpand) {
                    isExpand = false
                    LogUtil.show("完全折叠", "expand")
                }
            } else {
                if (!isExpand) {
                    isExpand = true
                    LogUtil.show("展开", "expand")
                }
            }
        }

        ViewUtil.initCoordinatorRecycler(
            findViewById<SmartRefreshLayout>(R.id.srl),
            findViewById<AppBarLayout>(R.id.appBarLayout),
            false,
            false
        )

        // Pull-to-refresh reloads only the post detail. The comment fragment is not asked to
        // reload here.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }

        initViewpager()
        initData()


        // The bottom comment bar opens the dialog with the default replyId 0 and the default hint.
        findViewById<TextViewApp>(R.id.pinglun_text_info)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    initPinglunDialog()
                }
            })
    }

    //评论刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        // A refresh event clears the stored dialog text, so the next dialog opens empty. It then
        // reloads the post so the comment count follows.
        content = ""
        requestDataRefreshCommentNum()
    }

    private fun requestDataRefreshCommentNum() {
        // 详情重新请求一次, 评论数随之更新 (同下拉刷新)
        requestData()
    }


    /***************************************************************************
     * 数据处理
     **************************************************************************/
    private fun initData() {
        // Shows the loading placeholder over the layout returned by getEmptyLayout. The request's
        // shared success and error handlers receive the refresh layout along with the result.
        showEmptyLoading()

        requestData()
    }

    /**
     * Same sequence as the first load, used when the empty/error placeholder asks for another
     * attempt.
     */
    override fun retry() {
        showEmptyLoading()

        requestData()
    }


    private fun requestData() {
        //动态详情
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().dongtaiInfo(objectId),
            mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    // The shared success handling runs before binding, even when data is null. In
                    // that case the views keep whatever the previous successful response put
                    // there.
                    BaseRequestUtil.nextInfoCommon(
                        mContext, this@FaxianInfoActivity,
                        findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                    t.data?.let { data ->

                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@FaxianInfoActivity, errorInfo,
                        findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                }
            })
    }

    /**
     * Runs after every successful request. setOnClickListener replaces the earlier listeners, so
     * repeated refreshes do not stack handlers. Each listener captures the newest DataInfoBean.
     */
    private fun initViewData(info: DataInfoBean) {
        findViewById<TextViewApp>(R.id.comment_num_text).setText("全部评论")

        //是否自己的动态
        var isSelf = getUserId(mContext) == info.userInfo.userId

        //头像
        findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.userInfo.headIcon)
        findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                UserInfoActivity.newInstance(mContext, info.userInfo.userId)
            }
        })
        //在线状态、名字
        findViewById<ImageView>(R.id.online_tip_img).setSelected(info.userInfo.isOnline == 0)
        findViewById<TextViewApp>(R.id.name_text).setText(info.userInfo.nickname)
        // Adds the badge drawable at the end of the name only for a nonzero vipStatus.
        findViewById<TextViewApp>(R.id.name_text).setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (info.userInfo.vipStatus != 0) R.drawable.hybs else 0, 0
        )
        //性别
        findViewById<TextViewApp>(R.id.age_sex_text).setSelected(info.userInfo.sex != 0)
        //年龄
        findViewById<TextViewApp>(R.id.age_sex_text).setText(if (info.userInfo.age <= 0) "--" else "${info.userInfo.age}")
        //城市
        findViewById<TextViewApp>(R.id.address_text).setText(if (info.userInfo.localCity.isNullOrEmpty()) if (info.userInfo.address.isNullOrEmpty()) "--" else info.userInfo.address else info.userInfo.localCity)
        //没有位置隐藏
        findViewById<TextViewApp>(R.id.address_text).setVisibility(
            if (info.userInfo.localCity.isNullOrEmpty() && info.userInfo.address.isNullOrEmpty()) 8
            else 0
        )
        //距离
        var showDistanceStr = ""
        // A latitude of 0.0, on either the viewer's side or the author's side, is treated as no
        // location. The distance then stays empty and is hidden.
        if (getLatitude(mContext) != 0.0 && info.userInfo.lat != 0.0) {
            val distance = AMapUtils.calculateLineDistance(
                LatLng(getLatitude(mContext), getLongitude(mContext)),
                LatLng(info.userInfo.lat, info.userInfo.lon)
            ).toDouble()
            // Meters are converted to kilometers first. For example, 2345 m gives 2.345, which
            // goes to the km branch. 350 m gives 0.35, which prints as "350m". 0.5 m gives 0.0005,
            // which prints as "<1m". Exactly 1 m gives 0.001, which is not above 0.001, so it also
            // prints "<1m".
            showDistanceStr = (distance / 1000.0).let {
                if (it >= 1) {
                    "${AppUtil.formatPrice(it)}km"
                } else if (it > 0.001) {
                    "${AppUtil.formatPrice(1000.0 * it, true, DecimalFormat("0"))}m"
                } else {
                    "<1m"
                }
            }

        }
        // The text and its separator view share one visibility rule, so an empty distance leaves
        // no stray separator.
        findViewById<TextViewApp>(R.id.distance_time_text).setText(showDistanceStr)
        findViewById<TextViewApp>(R.id.distance_time_text).setVisibility(if (showDistanceStr.isEmpty()) 8 else 0)
        findViewById<TextViewApp>(R.id.distance_tip_view).setVisibility(if (showDistanceStr.isEmpty()) 8 else 0)
        //获取发布时间
        findViewById<TextViewApp>(R.id.fabu_time_text).setText(
            toSumTime(info.createTime)
        )
        // The publish-time separator is always shown, unlike the distance separator.
        findViewById<TextViewApp>(R.id.fabu_time_tip_view)
            .setVisibility(
                0
            )

        //阅读数
        findViewById<TextViewApp>(R.id.view_num_text)
            .setText(
                    info.viewNum.toString() + "阅读"
            )
        //内容
        findViewById<TextViewApp>(R.id.content_text).setMaxLines(Int.MAX_VALUE)
        // maxLines is lifted before the text is set, so the detail view shows the full post text.
        findViewById<TextViewApp>(R.id.content_text).setText(info.content)
        findViewById<TextViewApp>(R.id.content_text)
            .setVisibility(if (info.content.isNullOrEmpty()) 8 else 0)

        //图片or视频
        info.photoList.clear()
        // photoList is cleared and rebuilt on every bind, so refreshes never append duplicates. A
        // post with a url is a video and becomes a one-item list holding that url. Otherwise the
        // list holds the images parsed from photo.
        if (info.url.isNullOrEmpty()) {
            info.photoList.addAll(AppUtil.getPhotoRealList(info.photo))
        } else {
            info.photoList.add(info.url)
        }

        // A new grid adapter is built on each bind from the freshly rebuilt list.
        initMainPhotoRecyclerAdapter(
            findViewById<RecyclerView>(R.id.recycler_view_photo),
            info.photoList, info
        )

        findViewById<RecyclerView>(R.id.recycler_view_photo).setVisibility(if (info.photoList.isEmpty()) 8 else 0)

        findViewById<TextViewApp>(R.id.dianzan_text).setText(info.praiseNum)
        findViewById<TextViewApp>(R.id.dianzan_text).setSelected(info.isPraise != 0)
        findViewById<TextViewApp>(R.id.dianzan_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Hands the post bean, its id and the like text view to requestLike. The
                // fast-click guard above drops rapid repeat taps.
                requestLike(mContext, this@FaxianInfoActivity, info, 0, info.id, findViewById<TextViewApp>(R.id.dianzan_text), "")
            }
        })
        findViewById<TextViewApp>(R.id.pinglun_text).setText(info.commentNum)

        //私聊 自己不显示
        findViewById<ImageView>(R.id.dazhaohu_img).setVisibility(if (isSelf) 8 else 0)
        // Chat opens with the author's nickname and userId as a string. The button is hidden when
        // the viewer is the author.
        findViewById<ImageView>(R.id.dazhaohu_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ChatActivity.newInstance(mContext, info.userInfo.nickname, info.userInfo.userId.toString())
            }
        })
        //右上角更多 隐藏
        findViewById<ImageView>(R.id.more_img_faxian).setVisibility(8)
    }

    /**
     * offscreenPageLimit equals the list size, 1, so the pager does not destroy the single comment
     * fragment. fragmentCommentList was assigned just above, so the !! cannot fail here.
     */
    private fun initViewpager() {
        mList.clear()
        fragmentCommentList = CommentListFragment.newInstance(
            mContext.hashCode().toString(),
            objectId
        )
        mList.add(fragmentCommentList!!)

        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }


    /**
     * Text returned through the dialog's one-argument callback. It pre-fills the next dialog and
     * is cleared by the refresh event.
     */
    private var content = ""
    private fun initPinglunDialog(replyId: Int = 0, contentHint: String = "留下你的精彩评论...") {
        // Returns early when isNoLoginToLogin reports false. The fast-click check comes after it,
        // so a logged-out tap never counts toward the click window.
        if (!mContext.isNoLoginToLogin()) return
        if (AppUtil.isFastClick()) {
            return
        }

        PinglunDialogFragment.newInstance(
            0, objectId, replyId, content, contentHint, true
        ).apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                // Stores the text the dialog hands back through this callback, so reopening the
                // dialog shows it again.
                override fun onConfirmClick(content: String) {
                    this@FaxianInfoActivity.content = content
                }

                // Forwards the comment to the comment fragment, which owns adding it to the list.
                override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                    //留言评论
                    fragmentCommentList?.requestAddComment(objectId, replyId, content, ateId, objectType)
                }
            })

        }.show(supportFragmentManager, PinglunDialogFragment::class.java.name)


    }
    /**
     * 图片列表适配
     */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<String>,
        outInfo: DataInfoBean,
        width: Int = AppUtil.getDisplayW(),
        padding: Int = AppUtil.dp2px(10f),
        radius: Int = AppUtil.dp2px(4f),
        span: Int = 3
    ): BaseRecyclerAdapter<String> {
        // Local adapter that shadows the field. The size callback below captures it. If that
        // callback fires before the adapter is assigned, the ?. call skips the notify, but
        // itemWidth is a captured var, so the adapter built afterwards still reads the updated
        // width.
        var mAdapter: BaseRecyclerAdapter<String>? = null
        var itemWidth = 0
        var itemHeight = 0
        var gridSpan = 0
        // Nested scrolling is turned off, so the grid does not scroll on its own inside the
        // coordinator layout and only the page scrolls.
        recyclerView.setNestedScrollingEnabled(false)

        recyclerView.setClipToPadding(false)
        // Padding is applied only left and right. clipToPadding false lets content draw into that
        // padding.
        recyclerView.setPadding(padding, 0, padding, 0)

        //recyclerView控件内容显示区宽
        val showRecyclerW = width - padding * 2

        //多张图片按三列显示，单张图片单列显示
        if (list.size != 1) {
            // Width is split into three columns, and the height is 40% of the usable width. For
            // example, width 1080 and padding 30 give 1020 usable, so each cell is 340 by 408.
            itemWidth = showRecyclerW / 3
            itemHeight = (showRecyclerW * 0.4f).toInt()
            gridSpan = 3
        } else {
            // For a single item, the width comes from the cached imgWidth capped at the usable
            // width. It is 0 until measured, so the cell starts with zero width.
            itemHeight = (showRecyclerW * 0.4f).toInt()
            itemWidth = Math.min(outInfo.imgWidth, showRecyclerW)
            // The item is measured only when no width is cached. The result is written back into
            // imgWidth, so a rebind of the same bean reuses it.
            if (outInfo.imgWidth == 0) {
                //获取图片宽高
                getIsGifWH(mContext, list.get(0), object : GifCallBack {
                    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {

                        LogUtil.show("isGif:$isGif===width:$width====height:$height", "gifCallback")
                        val temp = outInfo.imgWidth
                        // The aspect-ratio width is clamped to 40%–60% of the usable width. With
                        // 1020 usable and height 408, an 800x600 image gives 544. A 300x900 image
                        // gives 136, which is raised to 408. Unknown size falls back to 612.
                        if (width == 0 || height == 0) {
                            //没有获取到gif宽高给最大宽高的
                            itemWidth = (showRecyclerW * 0.6f).toInt()
                        } else {
                            //根据真实比例计算出宽
                            itemWidth = max(
                                min(
                                    ((width * itemHeight).toFloat() / height.toFloat()).toInt(),
                                    (showRecyclerW * 0.6f).toInt()
                                ), (showRecyclerW * 0.4f).toInt()
                            )
                        }
                        outInfo.imgWidth = itemWidth
                        // Notifies only when the width actually changed, which avoids a redundant
                        // redraw.
                        if (outInfo.imgWidth != temp) {
                            LogUtil.show("outInfo.imgWidth:${outInfo.imgWidth}===temp:$temp==itemHeight:$itemHeight=mAdapter:${mAdapter}=notifyDataSetChanged", "gifCallback")
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                })

            }

            // A single item gets one column, so its custom width is not squeezed into a third.
            gridSpan = 1
        }
        // Cells read itemWidth and itemHeight at bind time, so a width set later by the callback
        // applies on the next notify.
        mAdapter = object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }

            override fun initView(holder0: RecyclerView.ViewHolder, position: Int) {
                if (holder0 is MainViewHolder) {
                    holder0.itemView.apply {
                        val info = list.get(position)
                        viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.image_root_layout), itemWidth, itemHeight)
                        findViewById<ImageView>(R.id.image).setImageURLRound(info, radius, true)

                        // The video marker uses INVISIBLE rather than GONE, so the cell layout is
                        // the same for photos and videos.
                        findViewById<ImageView>(R.id.vod_tip_img).setVisibility(if (!outInfo.url.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE)
                        //查看图片
                        findViewById<ImageView>(R.id.image)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (AppUtil.isFastClick()) {
                                        return
                                    }
                                    // A video opens the player with a one-item list and
                                    // NO_POSITION. Photos open the previewer at the tapped
                                    // position, and every entry is built against the tapped
                                    // ImageView.
                                    if (!outInfo.url.isNullOrEmpty()) {
                                        var videoList = ArrayList<DataInfoBean>().apply {
                                            add(outInfo)
                                        }

                                        VideoPlayFragmentActivity.newInstance(
                                            mContext,
                                            RecyclerView.NO_POSITION,
                                            VideoPlayFragmentActivity.VodRequestParamsEvent().apply {
                                                setListInfo(videoList)
                                                setLocalVod(true)
                                            }
                                        )
                                    } else {
                                        var imageList = list.mapTo(ArrayList()) {
                                            getImageInfo(
                                                mContext, it,
                                                findViewById<ImageView>(R.id.image)
                                            )
                                        }
                                        startPreviewImageActivity(mContext, imageList, position)
                                    }

                                }
                            })

                    }
                }
            }
        }

        // A zero change duration keeps the post-measurement notifyDataSetChanged from cross-fading
        // the resized cell.
        recyclerView.getItemAnimator().setChangeDuration(0)
        // The span matches the 3 or 1 columns chosen above, so cell widths and the grid agree.
        recyclerView.setLayoutManager(GridLayoutManager(mContext, gridSpan).apply {
            orientation = RecyclerView.VERTICAL
        })
        recyclerView.setAdapter(mAdapter)

        return mAdapter

    }
}
