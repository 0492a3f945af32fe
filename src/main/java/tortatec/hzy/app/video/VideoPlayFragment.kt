/*
 * Shows a vertically paged feed of videos in a RecyclerView, where each page holds one player and
 * only the page at mCurrentPostion is started. Data comes either from a paged list request (the
 * feed case) or, when isFromActivity is set, from a sticky VodRequestParamsEvent that carries a
 * cached list with a start position or a single video id. The ViewPagerLayoutManager listener
 * calls playVideo on first layout and on page changes, and requests the next page near the end of
 * the list, while visibility and lifecycle callbacks call pauseVideo and resumeVideo. The adapter
 * and GestureListener call back into the internal helpers for likes, follows, comments, sharing
 * and tap handling. EventBus events filtered by this fragment's hashCode string keep list items in
 * step after those actions.
 */
package tortatec.hzy.app.video

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.GifInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextWithTimeSpan
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.custommedia.JZMediaManager
import hzy.app.vodlibrary.custommedia.Jzvd
import hzy.app.vodlibrary.custommedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import kotlinx.android.synthetic.main.video_fragment_video_play.view.*

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppShareDialogFragment
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.common.WebViewActivity
import tortatec.hzy.app.fabu.VipInfoActivity
import tortatec.hzy.app.util.requestCareMainVod
import tortatec.hzy.app.util.requestLike
import tortatec.hzy.app.video.comment.CommentListDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * The list, the current position and the player and animation references are shared by request
 * callbacks, the pager listener, EventBus handlers and the pause/resume methods; the only work on
 * another thread, the double-tap timer task, moves to the UI thread through runOnUiThread before
 * touching them.
 */
class VideoPlayFragment : BaseFragment() {

    companion object {

        const val ENTRY_TYPE_NORMAL = -1

        /**
         * 实例化方法
         */
        fun newInstance(entryType: Int, isFromActivity: Boolean = false, categoryId: Int = 0): VideoPlayFragment {
            // The three values go into the arguments bundle so they survive fragment recreation;
            // onCreate reads them back.
            val fragment = VideoPlayFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity", isFromActivity)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var categoryId = 0
    private var entryType = 0
    /**
     * Records whether the last tap paused playback: pauseOrResumeVideo sets it true on pause and
     * false on resume, and playVideo clears it for each newly started page.
     */
    private var isClicked = false
    internal var isFromActivity = false
    private var isRequesting = false
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Adapter position of the page that should play. playVideo, pauseVideo and resumeVideo
     * subtract the first visible position from it to find the child view, and currentVod indexes
     * mList with it.
     */
    private var mCurrentPostion = 0
    private var musicNoteLayout: MusicalNoteLayout? = null
    private var myVodPlayer: MyVodPlayer? = null
    private var viewAnimMusic1: ValueAnimator? = null
    private var viewAnimMusic2: ValueAnimator? = null
    private var viewAnimMusic3: ValueAnimator? = null
    private var viewAnimatorRotation: ViewAnimator? = null
    /**
     * Assigned in initMainRecyclerAdapter during initView; the double-tap handling and the heart
     * animation switch its vertical scrolling off and back on.
     */
    internal lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    /**
     * Set by the sticky subscriber only when the event's entryType matches this fragment's. While
     * it is null, requestDetailData does nothing, and the AdapterRefreshEvent handler accepts only
     * events tagged with this fragment's own hashCode.
     */
    internal var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_video_play
    }

    //连续点击的次数
    val COUNTS = 2
    //规定有效时间
    val DURATION = 500L
    //存放点击事件的数组
    var mHits = LongArray(COUNTS)

    //任意角度旋转
    val num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)

    /**
     * Arguments are copied into fields before super.onCreate runs; with no arguments the fields
     * keep their defaults of 0 and false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            isFromActivity = it.getBoolean("isFromActivity")
            entryType = it.getInt("entryType")
            categoryId = it.getInt("categoryId")
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered once it
     * registers; events for another entryType are ignored so several instances can share the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: VideoPlayFragmentActivity.VodRequestParamsEvent) {
        if (entryType == event.entryType) {
            vodRequestEvent = event
        }
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the default bus, of any type, so the same request
        // parameters are not delivered again to a fragment created later.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Scrolls back to the first video and refreshes. The max drag rate is dropped to 1 just for
     * the programmatic autoRefresh and set back to 2.5 afterwards for pulls by hand.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        //刷新视频数据
        if (!isInitRoot()) {
            return
        }
        if (mView.srl.isEnableRefresh()) {
            mView.recycler_view.scrollToPosition(0)
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * The root layout is built lazily the first time the page becomes visible; after that,
     * playback follows visibility: resumed when shown, paused when hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Returns early while isInitView reports false; onCreateView covers the case of being
        // visible already at creation.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            //加载视频数据
            if (!isInitRoot()) {
                initRootLayout()
            }
            resumeVideo()
        } else {
            pauseVideo()
        }
    }

    /**
     * Builds the root layout here only if the page is already visible; otherwise
     * setUserVisibleHint does it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            //加载视频数据
            initRootLayout()
        }

        return mView
    }

    /**
     * Two sources, in order. A non-empty cached list from the event is shown at once, scrolled to
     * positionInfo, and played after the next layout pass. Otherwise a non-zero vodId fetches a
     * single video. With neither, nothing is requested.
     */
    private fun requestDetailData() {
        if (null != vodRequestEvent) {
            val listInfo = vodRequestEvent!!.listInfo
            //使用缓存数据
            if (listInfo != null && !listInfo.isEmpty()) {
                showEmptyContentView()
                mList.clear()
                mList.addAll(listInfo)
                mAdapter.notifyDataSetChanged()
                mView.recycler_view.scrollToPosition(vodRequestEvent!!.positionInfo)
                mCurrentPostion = vodRequestEvent!!.positionInfo
                // Posting waits until the RecyclerView has laid out the scrolled-to item, so
                // getChildAt in playVideo can find its view.
                mView.recycler_view.post {
                    mView.recycler_view.let { playVideo(it) }
                }
                return
            }

            if (vodRequestEvent!!.vodId != 0) {
                //获取详情
                requestVodDetail(vodRequestEvent!!.vodId)
            }
        }
    }

    /**
     * Pads the top view by the status bar height and styles the empty layout for a black
     * background. Then it builds the adapter and layout manager, and wires pull-to-refresh to the
     * same source that initData uses.
     */
    override fun initView(mView: View) {
        mView.findViewById<View>(R.id.view_temp_zhibo)
                .viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)
        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f))
        emptyLayout()?.setWhiteBg(false)
        emptyLayout()?.setDefaultColor(R.color.black)
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isFromActivity, false)
        mView.srl.setOnRefreshListener {
            if (isFromActivity) {
                requestDetailData()
            } else {
                requestData(true)
            }
        }
        mView.zhibo_parent_layout.visibility = View.GONE
    }

    /**
     * Lets onResume skip resumeVideo on the very first resume, when playback is started by the
     * initial load instead; that first call clears it either way.
     */
    private var isFirstResume = true
    override fun initData() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    /**
     * Same branch as initData: detail or cached data when opened from an activity, otherwise the
     * first page of the feed.
     */
    override fun retry() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    /**
     * isFirst resets the page counter to 0, so the request asks for the start of the feed. Besides
     * the page number and size, the only filter passed is categoryId, sent as null when it is 0;
     * getUserId also yields null.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            setPageNum(0)
        }
        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.getHttpApi().vodList(getPageNum(), null, getUserId(), null, pageSize, null, null, null, null, null, if (categoryId != 0) categoryId else null),
                mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@VideoPlayFragment, mView.srl)
                // A response without data leaves the list untouched.
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@VideoPlayFragment, errorInfo, mView.srl)
            }
        })
    }

    /**
     * The server's pageNum decides between replacing and appending. A pageNum of 1 or less clears
     * the list and redraws everything; higher pages insert at the end. Example: 10 items shown and
     * page 2 brings 10 more, so notifyItemRangeInserted(10, 10) runs.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val isFirst = if (data.pageNum <= 1) {
            true
        } else {
            false
        }
        // The local counter advances by one per loaded page, so the next requestData(false) asks
        // for the following page.
        setPageNum(getPageNum() + 1)
        setLastPage(data.isIsLastPage)

        // Load-more is switched off once the server reports the last page; onPageSelected also
        // checks isLastPage before fetching more.
        mView.srl.setEnableLoadmore(!isLastPage())

        if (isFirst) {
            mList.clear()
        }

        val lastPos = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemRangeInserted(lastPos, data.list.size)
        }

        // The no-data view appears only when the list is still empty after the update.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * Always null, so the feed request carries no user filter.
     */
    private fun getUserId(): Int? {
        return null
    }

    /**
     * Accepted only after the root exists and while visible. A tag equal to this fragment's
     * hashCode string, the same tag handed to the adapter, means a user name was clicked, and that
     * user's page opens with objectId; the topic tag is matched separately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot()) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        if (event.eventType == this.hashCode().toString()) {
            //点击了用户名
            UserInfoActivity.newInstance(mContext, event.objectId)
        } else if (event.eventType == this.hashCode().toString() + "topic") {
            //点击了话题
        }
    }

    /**
     * 事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        LogUtil.show(
                "=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(mContext, mContext::class.java.name)}=====mContext::class.java.name====${mContext::class.java.name}===",
                "appmanager"
        )
        // An event is accepted if its eventType is this fragment's hashCode tag, or if it equals
        // the eventType carried by the opening activity's request event; anything else returns
        // here.
        if (event.eventType != this.hashCode().toString()) {
            if (vodRequestEvent == null) {
                return
            }
            if (event.eventType != vodRequestEvent!!.eventType) {
                return
            }
        }

        // operateType 2 copies the result into both care flags of items whose author matches
        // operateId. When the host activity is not in the foreground, the item is rebound with
        // notifyItemChanged; in the foreground, the visible child view is changed in place instead
        // of rebinding the item.
        if (event.operateType == 2) {
            //关注
            mList.forEachIndexed { index, info ->
                if (info.userInfo.userId == event.operateId) {
                    info.userInfo.isCare = event.resultBean.result
                    info.isCare = event.resultBean.result
                    if (!AppManager.isForeground(mContext, mContext::class.java.name)) {
                        mAdapter.notifyItemChanged(index)
                        return@forEachIndexed
                    }
                    val layoutManager = mView.recycler_view.layoutManager as LinearLayoutManager
                    val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
                    // The child index is the adapter position minus the first visible position.
                    // Items off screen give null and are skipped; the flags already set in the
                    // list show on their next bind.
                    val itemView = mView.recycler_view.getChildAt(index - firstVisiblePos)
                    itemView?.apply {
                        // Selected when either flag is non-zero, and in that case the follow
                        // button is made invisible.
                        findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = (info.isCare != 0 || info.userInfo.isCare != 0)
                        findViewById<ImageButton>(R.id.guanzhu_img_person).visibility =
                                if (info.isCare != 0 || info.userInfo.isCare != 0) {
                                    View.INVISIBLE
                                } else {
                                    View.VISIBLE
                                }
                    }
                    // return@forEachIndexed only ends this item's lambda, so the loop keeps going
                    // and every video by the same user is updated.
                    return@forEachIndexed
                }
            }
        } else if (event.operateType == 3) {
            //评论
            mList.forEachIndexed { index, info ->
                if (info.id == event.operateId) {
                    // operateType 3 copies the count from resultBean.no into the item with the
                    // matching id. Unlike the type 2 branch, the plain returns here leave the
                    // whole handler at the first match.
                    info.commentNum = event.resultBean.no
                    if (!AppManager.isForeground(mContext, mContext::class.java.name)) {
                        mAdapter.notifyItemChanged(index)
                        return
                    }
                    val layoutManager = mView.recycler_view.layoutManager as LinearLayoutManager
                    val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
                    mView.recycler_view.getChildAt(index - firstVisiblePos)?.findViewById<TextViewApp>(R.id.pinglun_text_part)?.text =
                            info.commentNum
                    return
                }
            }
        } else if (event.operateType == 4) {
            //删除数据
            for (i in mList.size - 1 downTo 0) {
                // operateType 4 scans from the end, removes only the last item with that id, then
                // redraws the whole list.
                val info = mList[i]
                if (info.id == event.operateId) {
                    mList.removeAt(i)
                    break
                }
            }
            mAdapter.notifyDataSetChanged()
            if (mList.isEmpty()) {
                showEmptyNoDataView()
            }
        } else if (event.operateType == 6) {
            // operateType 6 removes the item the same way, but only when resultBean.result is
            // non-zero.
            if (event.resultBean.result != 0) {
                //删除数据
                for (i in mList.size - 1 downTo 0) {
                    val info = mList[i]
                    if (info.id == event.operateId) {
                        mList.removeAt(i)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
            }
        }
    }

    /**
     * mHits keeps the last COUNTS tap times: shifting left and writing the newest at the end
     * leaves mHits[0] as the tap COUNTS-1 taps back. With COUNTS 2 and DURATION 500, taps at 1000
     * and 1400 ms give [1000, 1400], and 1000 >= 1400 - 500, so the heart animation runs; taps at
     * 1000 and 1600 give 1000 < 1100, so nothing happens.
     */
    private fun continuousClick(e: MotionEvent?, rootView: RelativeLayout, info: DataInfoBean, dianzan_text_part: TextView) {
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //为数组最后一位赋值
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            LogUtil.show("=======连续点击屏幕${COUNTS}次===", "multiClick")
            LogUtil.show("=======连续点击屏幕${COUNTS}次===", "multiClick")
            // When isNoLoginToLogin returns false, no heart is shown.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            // A 300x300 px heart is placed so its horizontal centre sits at the touch x and its
            // bottom edge at the touch y; e must not be null here.
            val iv = ImageView(mContext)
            val layoutParams = RelativeLayout.LayoutParams(300, 300)
            layoutParams.leftMargin = (e?.x!! - 150).toInt()
            layoutParams.topMargin = (e.y - 300).toInt()
            iv.setImageDrawable(resources.getDrawable(R.drawable.xihuan_2))
            iv.layoutParams = layoutParams
            iv.alpha = 0.5f
            rootView.addView(iv)
            // The chained animations run together, each with its own delay. First a quick shrink
            // from 2x with a fade-in and a random tilt taken from num, then a small settle at 150
            // ms, and from 400 ms a 600 px float upward with a fade-out and growth to 3x. Vertical
            // paging is locked while it runs, and the view is removed from rootView when it stops.
            ViewAnimator.animate(iv)
                    .scaleX(2f, 0.9f)
                    .duration(100)
                    .startDelay(0)
                    .interpolator(LinearInterpolator())
                    .andAnimate(iv)
                    .scaleY(2f, 0.9f)
                    .duration(100)
                    .startDelay(0)
                    .interpolator(LinearInterpolator())
                    .andAnimate(iv)
                    .rotation(num[Random().nextInt(num.size)])
                    .duration(0)
                    .startDelay(0)
                    .interpolator(LinearInterpolator())
                    .andAnimate(iv)
                    .alpha(0.0f, 0.5f)
                    .duration(100)
                    .startDelay(0)
                    .interpolator(LinearInterpolator())
                    .andAnimate(iv)
                    .scaleX(0.9f, 1f)
                    .duration(50)
                    .startDelay(150)
                    .interpolator(LinearInterpolator())
                    .andAnimate(iv)
                    .scaleY(0.9f, 1f)
                    .duration(50)
                    .startDelay(150)
                    .interpolator(LinearInterpolator())
                    .andAnimate(iv)
                    .translationY(0f, -600f)
                    .duration(800)
                    .startDelay(400)
                    .interpolator(LinearInterpolator())
                    .andAnimate(iv)
                    .alpha(0.5f, 0f)
                    .duration(300)
                    .startDelay(400)
                    .interpolator(LinearInterpolator())
                    .andAnimate(iv)
                    .scaleX(1f, 3f)
                    .duration(700)
                    .startDelay(400)
                    .interpolator(LinearInterpolator())
                    .andAnimate(iv)
                    .scaleY(1f, 3f)
                    .duration(700)
                    .startDelay(400)
                    .interpolator(LinearInterpolator())
                    .onStart { viewPagerLayoutManager.setIsCanScrollVertical(false) }
                    .onStop { viewPagerLayoutManager.setIsCanScrollVertical(true); rootView.removeViewInLayout(iv) }
                    .start()
        }
    }

    /**
     * Replaced on every double tap, so only the latest scheduled unlock can fire; onDestroy
     * cancels it.
     */
    private var timer = Timer()
    /**
     * After DURATION ms with no newer double tap, re-enables vertical paging and single-tap
     * handling, undoing what onDoubleTap switched off.
     */
    private fun multiClickTimer() {
        // A cancelled java.util.Timer cannot schedule again, so a new one is created after cancel.
        timer.cancel()
        timer = Timer()
        //双击结束后恢复滑动和单击
        val timerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread; runOnUiThread moves the flag changes
                // to the main thread, and nothing runs if the fragment has no activity.
                activity?.runOnUiThread {
                    viewPagerLayoutManager.setIsCanScrollVertical(true)
                    isInvokeSingleClick = true
                }
            }
        }
        timer.schedule(timerTask, DURATION)
    }

    private fun requestVodList() {
    }

    private fun requestLikeDouble(objectId: Int, textView: TextView, info: DataInfoBean) {
    }


    /**
     * 请求视频数据
     */
    private fun requestVodDetail(vodId: Int) {
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi().vodInfo(vodId),
                mContext,
                this@VideoPlayFragment,
                object : HttpObserver<DataInfoBean>(mContext) {
                    // On success the list becomes just the fetched video at position 0, and it
                    // plays after the next layout pass; a null payload leaves the list as it was.
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@VideoPlayFragment, mView.srl)
                        t.data?.let {
                            mList.clear()
                            mList.add(it)
                            mAdapter.notifyDataSetChanged()
                            mCurrentPostion = 0
                            mView.recycler_view.post {
                                mView.recycler_view.let { playVideo(it) }
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@VideoPlayFragment, errorInfo, null)
                    }
                })
    }

    internal fun requestGuankanVodSuccess(objectId: Int) {
    }

    /**
     * Cancels the animations and the player's loading animation, then drops every reference, so
     * the next startAnim begins fresh and no view from an old page is held.
     */
    private fun releaseAnim() {
        viewAnimatorRotation?.cancel()
        viewAnimMusic1?.cancel()
        viewAnimMusic2?.cancel()
        viewAnimMusic3?.cancel()
        musicNoteLayout?.cancel()
        myVodPlayer?.stopLoadingAnim()

        viewAnimatorRotation = null
        viewAnimMusic1 = null
        viewAnimMusic2 = null
        viewAnimMusic3 = null
        myVodPlayer = null
        musicNoteLayout = null
    }

    /**
     * Cleared by onDoubleTap and restored by the timer, so a single tap confirmed during a
     * double-tap window does not pause or resume playback.
     */
    internal var isInvokeSingleClick = true

    //============================= 供 VideoPlayRecyclerAdapter 的各项操作 ==============================
    internal var click_dianzan_time = 0L
    internal val pageNo: Int
        get() = getPageNum()

    /** 分享不需授权; 授权送会员的时长为 0 */
    internal val canShare = true
    internal val canShareTime = 0

    /** 非会员点评论、关注时打开会员页 */
    internal val commonDialog = CommonDialog()

    /**
     * Whatever type is passed, it opens the VIP page.
     */
    internal inner class CommonDialog {
        fun initDialogChongzhi(type: String) {
            VipInfoActivity.newInstance(mContext)
        }
    }

    internal fun toastRed(text: String) = mContext.showToast(text)

    /**
     * Both student checks always return false in this screen.
     */
    internal fun isOldStudent() = false

    internal fun isOldCardStudent() = false

    /**
     * Sends the like request with the type and id from info, tagged with this fragment's hashCode
     * string, the same tag used to filter events, then rebinds that item.
     */
    internal fun dianzan(musicNoteLayout: MusicalNoteLayout, adapter: MainRecyclerAdapter, info: DataInfoBean) {
        requestLike(mContext, this, info, info.type, info.id, null, hashCode().toString())
        adapter.notifyItemChanged(mList.indexOf(info))
    }

    internal fun guanzhuUser(view: ImageButton, info: DataInfoBean) {
        // Sends the follow request for the video's author with the same hashCode tag; the button
        // view goes along to the helper.
        requestCareMainVod(mContext, this, info, 0, info.userInfo.userId, view, hashCode().toString())
    }

    internal fun pinglun(position: Int, adapter: MainRecyclerAdapter, info: DataInfoBean) {
        // Opens the comment list for this video as a child dialog, tagged with the hashCode string
        // that eventInfo filters on.
        CommentListDialogFragment.newInstance(info.id, hashCode().toString(), false)
                .show(childFragmentManager, CommentListDialogFragment::class.java.name)
    }

    internal fun share() {
        // Nothing happens when currentVod is null, for example before the root layout exists or
        // when the position is out of range.
        val info = currentVod ?: return
        AppShareDialogFragment.newInstance(2, info).show(childFragmentManager, AppShareDialogFragment::class.java.name)
    }

    /** 把页面上的操作(NoticeModel)连同 eventType 发到总线; 本地视频不发 */
    internal fun noticeDataEventType(eventType: String, model: NoticeModel, baseActivity: BaseActivity, isLocalVod: Boolean = false) {
        if (isLocalVod) return
        model.eventType = eventType
        EventBus.getDefault().post(model)
    }

    internal fun startUserLogoPage(userId: Int, isLocalVod: Boolean) {
        if (!isLocalVod) UserInfoActivity.newInstance(mContext, userId)
    }

    /**
     * Both ignore everything except the user id and open that user's page.
     */
    internal fun needGetUserInfo(info: DataInfoBean) = startUserLogoPage(info.userInfo.userId, false)

    internal fun showUserInfo(userInfo: PersonInfoBean, skillList: List<String>, list: ArrayList<String>) = startUserLogoPage(userInfo.userId, false)

    /** 推广项: 打开推广页面 */
    internal fun finalStartDrectPage(targetId: Int, popularizeId: Int, targetType: Int, targetName: String, isFinish: Boolean) {
        // Looks up the item by popularizeId, not targetId, and opens its popularizeUrl with
        // targetName as the title; with no match, only the optional finish happens.
        mList.firstOrNull { it.popularizeId == popularizeId }?.let { WebViewActivity.newInstance(mContext, it.popularizeUrl, targetName) }
        if (isFinish) mContext.finish()
    }

    /**
     * Returns the same list instance, not a copy, so callers see and can change what the adapter
     * shows.
     */
    val listData: ArrayList<DataInfoBean>
        get() = mList

    /**
     * Backs the adapter directly: every change must be followed by a matching notify call on
     * mAdapter.
     */
    private val mList = ArrayList<DataInfoBean>()

    /**
     * Builds the adapter and the paging layout manager together; the layout manager's listener is
     * what starts playback on first layout and on every page change.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter: BaseRecyclerAdapter<DataInfoBean>

        val eventType = this.hashCode().toString()
        // Keeps the display on while the list is shown, so the screen does not sleep during
        // playback.
        recyclerView.keepScreenOn = true

        val spaceDownToRight = AppUtil.dp2px(50f)
        // The adapter gets this fragment, to call the internal helpers, and the same hashCode tag
        // used for event filtering.
        adapter = VideoPlayRecyclerAdapter(this, list, baseActivity, eventType, R.layout.video_item_video_play, list)

        //============================= 滑动位置判断 ==============================
        viewPagerLayoutManager = ViewPagerLayoutManager(baseActivity, OrientationHelper.VERTICAL)
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            // Fires once the first page is laid out. In activity mode, playback is started by
            // requestDetailData or requestVodDetail instead, after they set the position.
            override fun onInitComplete() {
                Log.e("video", "onInitComplete")
                if (!isFromActivity) {
                    recyclerView.let { playVideo(it) }
                }
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video", "释放位置:" + position + " 下一页:" + isNext)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video", "选中位置:" + position + "  是否是滑动到底部:" + isBottom)
                // Only a real position change restarts playback; selecting the same page again
                // keeps the running video.
                if (position != mCurrentPostion) {
                    LogUtil.show("选中位置:" + position + "  是否是滑动到底部:" + isBottom + "=======position发生了变化", "video")
                    mCurrentPostion = position
                    recyclerView.let { playVideo(it) }
                }
                // Prefetch: when the selected page is within the last three (for example position
                // 7 of 10) or at the bottom, more data is requested. setLastPage(true) first
                // blocks repeat requests while this one is in flight, and initViewData sets the
                // real flag from the response.
                if ((!mList.isEmpty()) && (position >= mList.size - 3 || isBottom) && !isLastPage()) {
                    setLastPage(true)
                    if (isFromActivity) {
                        requestVodList()
                    } else {
                        requestData(false)
                    }
                }
            }
        })
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of zero makes notifyItemChanged rebinds instant instead of
        // cross-fading.
        itemAnimator.changeDuration = 0
        /**设置布局管理器  */
        recyclerView.layoutManager = viewPagerLayoutManager
        /**设置Adapter  */
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Releases every player and animation first, so at most one video plays. Then, if visible, it
     * finds the child for mCurrentPostion and starts it only when its player reports state 0.
     * Example: mCurrentPostion 5 with first visible 5 gives child 0, and a first visible of -1
     * (nothing laid out) is treated as 0.
     */
    private fun playVideo(recyclerView: HeaderRecyclerView) {
        releaseVideo()
        if (!isUserVisible()) {
            return
        }
        isClicked = false

        var firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}===", "visiblePos")
        firstVisiblePos = if (firstVisiblePos == -1) 0 else firstVisiblePos
        val position = mCurrentPostion - firstVisiblePos
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}=position:${position}====", "visiblePos")
        val itemView = recyclerView.getChildAt(position)
        //0: 尚未开始播放
        if (itemView != null && itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 0) {

            myVodPlayer = itemView.findViewById<MyVodPlayer>(R.id.vod_player)

            myVodPlayer?.startVideo()
            myVodPlayer?.setLoadingGravity()
            startAnim(itemView)
        }
    }

    /**
     * Only the music note layout is started; its reference is kept so that releaseAnim can cancel
     * it.
     */
    private fun startAnim(itemView: View) {
        musicNoteLayout = itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout)
        musicNoteLayout?.start()
        LogUtil.show("viewAnimatorRotation:${viewAnimatorRotation}\nviewAnimMusic1:${viewAnimMusic1}\nviewAnimMusic2:${viewAnimMusic2}\nviewAnimMusic3:${viewAnimMusic3}", "viewAnim")
    }

    /**
     * If the root layout is not built yet, only the first-resume flag is cleared.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        if (!isFirstResume) {
            resumeVideo()
        }
        isFirstResume = false
    }

    /**
     * Pauses the current player whenever the fragment pauses; onResume or a visibility change
     * resumes it.
     */
    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    /**
     * Null until the root exists, or when mCurrentPostion lies outside 0..size-1, for example
     * after deletions shrank the list.
     */
    val currentVod: DataInfoBean?
        get() {
            if (!isInitRoot()) {
                return null
            }
            if (mCurrentPostion >= 0 && mCurrentPostion <= mList.size - 1) {
                return mList[mCurrentPostion]
            }
            return null
        }

    /**
     * Acts only on a player reporting state 3. The sequence onEvent(3), JZMediaManager.pause and
     * onStatePause updates the player's own state and the shared media manager together; other
     * states are left alone.
     */
    fun pauseVideo() {
        if (!isInitRoot()) {
            return
        }
        var firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}===", "visiblePos")
        firstVisiblePos = if (firstVisiblePos == -1) 0 else firstVisiblePos
        val position = mCurrentPostion - firstVisiblePos
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}=position:${position}====", "visiblePos")
        val itemView = mView.recycler_view.getChildAt(position)
        if (itemView != null) {
            LogUtil.show("===pauseVideo---start======${itemView.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===", "vod_player")
            //3: 正在播放
            if (itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 3) {
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)
                JZMediaManager.pause()
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
            }
            LogUtil.show("====pauseVideo----end=====${itemView.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===", "vod_player")
        }
    }

    /**
     * Tap toggle: state 3 pauses, state 5 resumes, and any other state goes through playVideo,
     * which releases everything and starts the player only from state 0. Without a child view,
     * nothing happens.
     */
    private fun pauseOrResumeVideo() {
        if (!isInitRoot()) {
            return
        }
        var firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}===", "visiblePos")
        firstVisiblePos = if (firstVisiblePos == -1) 0 else firstVisiblePos
        val position = mCurrentPostion - firstVisiblePos
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}=position:${position}====", "visiblePos")
        val itemView = mView.recycler_view.getChildAt(position)
        if (itemView != null) {
            LogUtil.show("====pauseOrResumeVideo---start=====${itemView.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===", "vod_player")
            //3: 正在播放，5: 已暂停
            if (itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 3) {
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)
                JZMediaManager.pause()
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
                isClicked = true
            } else if (itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 5) {
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(4)
                JZMediaManager.start()
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
                isClicked = false
            } else {
                mView.recycler_view.let { playVideo(it) }
            }
            LogUtil.show("===pauseOrResumeVideo--end======${itemView.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===", "vod_player")
        }
    }

    /**
     * Resumes a paused player in place. Anything else, including a missing child view, falls back
     * to playVideo, which releases all players and restarts from state 0.
     */
    fun resumeVideo() {
        if (!isInitRoot()) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        var firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}===", "visiblePos")
        firstVisiblePos = if (firstVisiblePos == -1) 0 else firstVisiblePos
        val position = mCurrentPostion - firstVisiblePos
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}=position:${position}====", "visiblePos")
        val itemView = mView.recycler_view.getChildAt(position)
        LogUtil.show("==resumeVideo--start=======${itemView?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===", "vod_player")
        //5: 已暂停
        if (itemView != null && itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 5) {
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(4)
            JZMediaManager.start()
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
        } else {
            mView.recycler_view.let { playVideo(it) }
        }
        LogUtil.show("====resumeVideo---end=====${itemView?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===", "vod_player")
    }

    /**
     * Stops the animations before releasing all players through Jzvd's static release.
     */
    private fun releaseVideo() {
        releaseAnim()
        Jzvd.releaseAllVideos()
    }

    /**
     * Cancels the pending double-tap timer so it cannot touch the layout manager after destroy,
     * then releases the players.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        releaseVideo()
    }

    /**
     * Deletion runs only when the user confirms the dialog.
     */
    private fun deleteTip(objectId: Int) {
        val fragment = AppTipDialogFragment.newInstance("确定删除该数据吗？")
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        }
        fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Holds the fragment and the root layout through weak references, so a gesture detector kept
     * by an item view does not keep the fragment alive; the callbacks that use the fragment check
     * get() for null first.
     */
    internal class GestureListener(root_view: RelativeLayout, fragment: VideoPlayFragment, info: DataInfoBean, dianzan_text_part: TextView) : GestureDetector.SimpleOnGestureListener() {

        val info: DataInfoBean
        val dianzan_text_part: TextView
        val weakReference: WeakReference<VideoPlayFragment>
        val weakReferenceLayout: WeakReference<RelativeLayout>

        override fun onDown(e: MotionEvent?): Boolean {
            val rootLayout = weakReferenceLayout.get()
            val fragment = weakReference.get()
            if (fragment != null && rootLayout != null) {
                fragment.vodRequestEvent?.isLocalVod
            }
            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }


        override fun onShowPress(e: MotionEvent?) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        /**
         * GestureDetector confirms this only when no second tap followed, so it toggles playback
         * unless a recent double tap has cleared isInvokeSingleClick.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null && fragment.isInvokeSingleClick) {
                fragment.pauseOrResumeVideo()
            }
            return super.onSingleTapConfirmed(e)
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            val fragment = weakReference.get()
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }

        /**
         * Locks vertical paging and single taps, then has multiClickTimer undo both after
         * DURATION; each new double tap restarts that delay.
         */
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTap=====", "GestureListener")
            val fragment = weakReference.get()
            fragment?.let {
                it.viewPagerLayoutManager.setIsCanScrollVertical(false)
                it.isInvokeSingleClick = false
                it.multiClickTimer()
            }
            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }

        init {
            this.dianzan_text_part = dianzan_text_part
            this.info = info
            weakReference = WeakReference<VideoPlayFragment>(fragment)
            weakReferenceLayout = WeakReference<RelativeLayout>(root_view)
        }
    }

    /**
     * Measures only while imgWidth is still 0 and stores the result in info, so later binds skip
     * the lookup. The view height is scaled to the screen width at the image's aspect ratio: a
     * 1080 px screen and a 540x960 image give 1080 * 960 / 540 = 1920. A zero width gives height
     * 0, and a failed lookup changes nothing.
     */
    internal fun getImgInfo(info: DataInfoBean, holdUrl: String?, dataView: ImageView) {
        if (info.imgWidth == 0) {
            getIsGifWH(mContext, holdUrl ?: "", object : GifCallBack {
                override fun onFail(errorInfo: String) {
                }

                override fun onSuccess(entity: GifInfoBean) {
                    info.imgWidth = entity.width
                    info.imgHeight = entity.height
                    val screenWidth = dataView.context.resources.displayMetrics.widthPixels
                    val lp = dataView.layoutParams
                    lp.height = if (entity.width == 0) {
                        0
                    } else {
                        (screenWidth.toFloat() * entity.height / entity.width.toFloat()).toInt()
                    }
                    dataView.layoutParams = lp
                }
            })
        }
    }

    /**
     * Appends to the existing text rather than replacing it; both spans cover the whole appended
     * piece, leading space included.
     */
    internal fun initAdSpan(textView: TextView, text: CharSequence = "广告") {
        // Char plus String yields a String in Kotlin, so the label gets one leading space.
        val spanText = ' ' + text.toString()
        val ss = SpannableString(spanText)
        ss.setSpan(
                TextWithTimeSpan(mContext, R.color.white_alpha_20),
                0,
                spanText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
                AbsoluteSizeSpan(StringUtil.dp2px(12f)),
                0,
                spanText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        textView.append(ss)
    }

    /**
     * 请求详情删除数据
     */
    private fun requestDeleteData(objectId: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().deleteVod(objectId),
                mContext,
                this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@VideoPlayFragment, null)
                        // On success, removes the last item with that id, redraws the list and
                        // shows the no-data view if nothing is left.
                        for (i in mList.size - 1 downTo 0) {
                            if (mList[i].id == objectId) {
                                mList.removeAt(i)
                                break
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            showEmptyNoDataView()
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@VideoPlayFragment, errorInfo, null)
                    }
                }
        )
    }

    /**
     * A single Handler bound to the main looper, shared as an object by the whole class.
     */
    object TimerHandler : Handler(Looper.getMainLooper())

    /**
     * Carries a page of videos with its page number and last-page flag; the defaults mean no list,
     * with the last page reached.
     */
    class VodAddListEvent {
        var listVod: ArrayList<DataInfoBean>? = null
        var isLastPage = true
        var pageNum: Int = 0
    }
}
