/*
 * Shows a paged list of comments for the object given by objectId, lets a logged-in user add
 * comments or replies through PinglunDialogFragment, and keeps rows in step with like, follow,
 * delete, isTop and reply-list events from EventBus. Loading starts in initData with
 * requestData(true), and each later page is fetched when scrolling reaches the bottom, with
 * pageNum and isLastPage steering the paging. Every request is observed on the main thread by a
 * private HttpObserver subclass that holds the activity and fragment weakly, edits mList and then
 * notifies mAdapter. After a comment is added or deleted, requestDataTemp refetches the object and
 * posts its comment count as an AdapterRefreshEvent.
 */
package tortatec.hzy.app.video.comment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

import tortatec.hzy.app.R
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.util.isNoLoginToLogin
import tortatec.hzy.app.util.requestLike

class CommentListFragment : BaseFragment() {

    companion object {
        /**
         * @param objectId 评论的主对象
         * @param isShowComment 评论布局，true显示 false隐藏
         * @param isRenwu 任务的时候不更新动态详情
         */
        fun newInstance(
            eventType: String,
            objectId: Int,
            isShowComment: Boolean = false,
            isClearAlpha: Boolean = true,
            isRenwu: Boolean = false
        ): CommentListFragment {
            // The options go into the arguments Bundle rather than fields, so the framework can
            // restore them when it recreates the fragment; onCreate reads them back under the same
            // keys.
            val args = Bundle()
            args.putString("eventType", eventType)
            args.putInt("objectId", objectId)
            args.putBoolean("isRenwu", isRenwu)
            args.putBoolean("isShowComment", isShowComment)
            args.putBoolean("isClearAlpha", isClearAlpha)
            val fragment = CommentListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Id of the object whose comments are listed; it is sent with list, add-comment and detail
     * requests and used as operateId in posted count events.
     */
    private var objectId = 0
    private var isShowComment = false
    private var isRenwu = false
    private var isClearAlpha = true
    /**
     * Tag copied into the AdapterRefreshEvent count updates this fragment posts; it is not the tag
     * this fragment filters incoming events on, which is the adapter's hash string.
     */
    private var eventType = ""

    /**
     * Draft text of the comment dialog, kept between openings so a dismissed dialog can be
     * reopened with the same text; it is cleared only after a comment is added successfully.
     */
    private var content = ""
    /**
     * Top-level comments in display order. Every handler below edits this list and then notifies
     * mAdapter, whose rows bind straight from it by position.
     */
    private val mList: ArrayList<DataInfoBean> = arrayListOf()
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Hands the comment recycler view to the base class as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            isShowComment = bundle.getBoolean("isShowComment")
            isRenwu = bundle.getBoolean("isRenwu")
            isClearAlpha = bundle.getBoolean("isClearAlpha")
            eventType = bundle.getString("eventType")
        }
    }

    /**
     * 判断列表滑动到顶部
     */
    private fun isSlideTop(): Boolean {
        return if (isInitRoot()) {
            // canScrollVertically(-1) is false when nothing is left above, so the list counts as
            // at the top; before the root layout exists it counts as at the top.
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).canScrollVertically(-1).not()
        } else {
            true
        }
    }

    /**
     * 判断列表滑动到底部
     */
    private fun isSlideBottom(): Boolean {
        return if (isInitRoot()) {
            // canScrollVertically(1) false means no content remains below. Before the root layout
            // exists the answer is true.
            val scrollHeight = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).canScrollVertically(1)
            !scrollHeight
        } else {
            true
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
        }
    }

    /**
     * Posted when a comment or reply is deleted; isReply chooses whether commentId is searched
     * among the replies of each comment or among the top-level comments.
     */
    class DeleteCommentEvent() {
        //为true时本列表不处理该事件
        var isCommentDetail: Boolean = false
        var isFirstComment: Boolean = false
        var isReply: Boolean = false
        var commentId: Int = 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DeleteCommentEvent) {
        // Events that arrive before isInitRoot() reports true are dropped, so mAdapter and mView
        // are only used after the layout is built; the other handlers start with the same check.
        if (!isInitRoot()) {
            return
        }
        if (!event.isCommentDetail) {
            requestDeleteData(event.commentId, event.isReply)
        }
    }

    /**
     * Carries the comment whose isTop flag is to be flipped.
     */
    class ZhidingCommentEvent() {
        var info: DataInfoBean? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ZhidingCommentEvent) {
        if (!isInitRoot()) {
            return
        }
        val info = event.info
        if (info != null) {
            // Flips isTop: any nonzero value becomes 0 and 0 becomes 1, and the new value is sent
            // with the request.
            if (info.isTop != 0) {
                info.isTop = 0
            } else {
                info.isTop = 1
            }
            requestZhidingeData(info.id, info.isTop)
        }
    }

    //删除评论
    private fun requestDeleteData(commentId: Int, isReply: Boolean) {
        // The loading dialog opened here is closed by MyHttpObserverDelete.next once the server
        // answers.
        mContext.showDialogLoading(true)
        BaseRequestUtil.httpApi.deleteComment(commentId)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserverDelete(isReply, commentId, mContext, this))
    }

    /**
     * Removes the deleted comment or reply from mList once the server confirms it. The activity
     * and fragment are held weakly, so a response that arrives after either is gone does nothing.
     */
    private class MyHttpObserverDelete(private val isReply: Boolean, private val commentId: Int, mContext: BaseActivity, mFragment: CommentListFragment) : HttpObserver<String>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<CommentListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<String>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                mActivity.showDialogLoading(false)
                for (index in mFragment.mList.size - 1 downTo 0) { //倒序遍历，防止删除数据后集合index报角标越界异常
                    val item = mFragment.mList[index]
                    if (isReply) {
                        // For a reply, each comment's commentList is scanned from the end. The
                        // break leaves only this inner loop, so the outer scan goes on over the
                        // remaining comments.
                        for (replyIndex in item.commentList.size - 1 downTo 0) {
                            val replyItem = item.commentList[replyIndex]
                            if (replyItem.id == commentId) {
                                item.commentList.removeAt(replyIndex)
                                mFragment.mAdapter.notifyDataSetChanged()
                                mFragment.requestDataTemp()
                                break
                            }
                        }
                    } else {
                        // A top-level comment is removed from mList itself. The no-data view is
                        // shown when the last one goes, and the comment count is refetched through
                        // requestDataTemp.
                        if (item.id == commentId) {
                            mFragment.mList.removeAt(index)
                            mFragment.mAdapter.notifyDataSetChanged()
                            if (mFragment.mList.isEmpty()) {
                                mFragment.showEmptyNoDataView("暂无评论")
                            }
                            mFragment.requestDataTemp()
                            break
                        }
                    }
                }
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                // Passes the error to the shared error handler; the last argument differs from the
                // one used for the list request.
                BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, null, 1)
            }
        }
    }

    //置顶评论
    private fun requestZhidingeData(commentId: Int, isTop: Int) {
    }

    /**
     * Applies a confirmed isTop change. When the flag is set, the comment moves to the head of the
     * list; when it is cleared, only its flag changes in place.
     */
    private class MyHttpObserverZhiding(private val isTop: Int, private val commentId: Int, mContext: BaseActivity, mFragment: CommentListFragment) : HttpObserver<String>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<CommentListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<String>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                mActivity.showDialogLoading(false)
                showToastCenterText(mActivity, t.msg)
                for (index in mFragment.mList.size - 1 downTo 0) {
                    val item = mFragment.mList[index]
                    if (item.id == commentId) {
                        // With a nonzero flag the item is taken out and reinserted at index 0. For
                        // example, setting it on C in [A, B, C] gives [C, A, B].
                        if (isTop != 0) {
                            val removeItem = mFragment.mList.removeAt(index)
                            removeItem.isTop = isTop
                            mFragment.mList.add(0, removeItem)
                        } else {
                            item.isTop = isTop
                        }
                        mFragment.mAdapter.notifyDataSetChanged()
                        break
                    }
                }
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, null, 1)
            }
        }
    }

    /**
     * Asks this list to open the comment dialog as a reply to replyId, using contentHint as the
     * input hint.
     */
    class ReplyEvent() {
        var replyId: Int = 0
        var contentHint: String = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot()) {
            return
        }
        val eventType = event.eventType
        // Only events tagged with this adapter's hash string are handled. That same string is
        // passed to LayoutComment.setData for every row, so clicks from another list's rows are
        // ignored. The click opens the profile of event.objectId.
        if (eventType == mAdapter.hashCode().toString()) {
            UserInfoActivity.newInstance(mContext, event.objectId)
        }
    }

    //评论信息变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) {
            return
        }
        val eventType = event.eventType
        // Each operation below matches on the adapter's hash string, looks for one row, and stops
        // at the first match found scanning from the end of the list.
        if (eventType == mAdapter.hashCode().toString()) {
            val operateType = event.operateType
            if (operateType == 1) { //点赞刷新回调
                if (mList.size > 0) {
                    for (index in mList.size - 1 downTo 0) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            // The like state and like count both come from the event's resultBean.
                            info.isPraise = event.resultBean.result
                            info.praiseNum = event.resultBean.no
                            // The row is redrawn here only when AppManager.isForeground reports
                            // false for this activity's class name; otherwise only the bean is
                            // updated.
                            if (!AppManager.isForeground(mContext, mContext::class.java.name)) {
                                mAdapter.notifyItemChanged(index)
                            }
                            break
                        }
                    }
                }
            } else if (operateType == 2) { //关注刷新回调
                if (mList.size > 0) {
                    for (index in mList.size - 1 downTo 0) {
                        val info = mList[index]
                        // Matches on the comment author's userId, not the comment id. Scanning
                        // from the end with a break updates only the last comment by that user;
                        // with comments by the user at indexes 2 and 5, only index 5 changes.
                        if (info.userInfo.userId == event.operateId) {
                            info.userInfo.isCare = event.resultBean.result
                            if (!AppManager.isForeground(mContext, mContext::class.java.name)) {
                                mAdapter.notifyItemChanged(index)
                            }
                            break
                        }
                    }
                }
            } else if (operateType == 3) { //新增评论
                // The new comment goes to the top of the list, and the content view replaces any
                // no-data view.
                val event = event.dataInfoBean
                if (event != null) {
                    mList.add(0, event)
                    mAdapter.notifyDataSetChanged()
                    showEmptyContentView()
                }
            } else if (operateType == 4) { //删除评论
                if (mList.size > 0) {
                    for (index in mList.size - 1 downTo 0) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            // Same removal as in MyHttpObserverDelete for a top-level comment,
                            // followed by a comment-count refresh.
                            mList.removeAt(index)
                            mAdapter.notifyDataSetChanged()
                            if (mList.isEmpty()) {
                                showEmptyNoDataView("暂无评论")
                            }
                            requestDataTemp()
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for the next page of replies under commentId; datainfo is the comment in mList that
     * owns them.
     */
    class ReplyListEvent() {
        var commentId: Int = 0
        var datainfo: DataInfoBean? = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root layout the first time the fragment becomes visible after its view
        // exists, and skips it when the layout is already built.
        if (isInitView()) {
            if (isUserVisible) {
                if (!isInitRoot()) {
                    initRootLayout()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }


    private lateinit var mViewBotLoadMore: View
    override fun initView(mView: View) {
        // The footer's text switches between loading, done and failed states. It is kept INVISIBLE
        // rather than GONE, so its space stays reserved below the last row.
        mViewBotLoadMore = layoutInflater.inflate(R.layout.comment_loadmore_footer, null)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer spans the list width and
        // wraps its text height.
        mViewBotLoadMore.layoutParams = ViewGroup.LayoutParams(-1, -2)
        val mTvLoadMore = mViewBotLoadMore.findViewById<TextViewApp>(R.id.load_tip_text)
        mTvLoadMore.text = "正在加载..."
        mViewBotLoadMore.visibility = View.INVISIBLE

        val mRecyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        mRecyclerView.addFooterView(mViewBotLoadMore, true)

        val mLayoutBotInput = mView.findViewById<LinearLayout>(R.id.pinglun_bot_root_layout_dialog)
        // The bottom input bar appears only when isShowComment was passed as true; tapping it
        // opens the dialog for a new top-level comment.
        mLayoutBotInput.visibility = if (isShowComment) View.VISIBLE else View.GONE
        val mRecyclerViewMain = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(mContext, mRecyclerViewMain, mList)
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // isLastPage is set to true before the request, so further scroll events do
                    // not send the same page again. MyHttpObserver later stores the server's real
                    // value, or resets it to false on failure.
                    if (!isLastPage) {
                        val isBottom = isSlideBottom()
                        if (isBottom) {
                            mTvLoadMore.text = "正在加载..."
                            mViewBotLoadMore.visibility = View.VISIBLE
                            isLastPage = true
                            requestData(false)
                        }
                    }
                }
            }
        )
        mView.findViewById<LinearLayout>(R.id.pinglun_bot_root_layout_dialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                initPinglunDialog(0)
            }
        })
    }

    /**
     * Shows the loading state and fetches the first page; retry below does the same after an
     * error.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun initPinglunDialog(replyId: Int = 0, contentHint: String = "留下你的精彩评论...") {
        // Returns when isNoLoginToLogin reports false, which leaves the user on the login route
        // instead of opening the dialog.
        if (!isNoLoginToLogin(mContext)) { //登录
            return
        }
        if (AppUtil.isFastClick()) {
            //防止快速点击
            return
        }
        // The first argument is always 0 here. A replyId of 0 means a new top-level comment, and
        // the saved draft in content is passed in so the dialog can reopen with it.
        val instance = PinglunDialogFragment.newInstance(0, objectId, replyId, content, contentHint, isClearAlpha)
        instance.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            // Called with the current text when the dialog is dismissed without sending, so the
            // draft survives.
            override fun onConfirmClick(content: String) {
                this@CommentListFragment.content = content
            }

            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) { //回调
                requestAddComment(objectId, replyId, content, ateId, objectType)
            }
        }
        instance.show(this.childFragmentManager, PinglunDialogFragment::class.java.name)
    }

    //提交评论
    fun requestAddComment(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
        // The loading dialog is closed in MyHttpObserverAdd.next; the soft keyboard is hidden
        // before the request goes out.
        mContext.showDialogLoading(true)
        AppUtil.hideInput(mContext)
        BaseRequestUtil.httpApi.addComment(objectId, replyId, content, ateId,objectType)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserverAdd(replyId, mContext, this))
    }

    /**
     * Inserts the new comment or reply once the server returns it, then scrolls to the top and
     * refreshes the comment count.
     */
    private class MyHttpObserverAdd(private val replyId: Int, mContext: BaseActivity, mFragment: CommentListFragment) : HttpObserver<DataInfoBean>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<CommentListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<DataInfoBean>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                mActivity.showDialogLoading(false)
                mFragment.content = ""
                // replyId tells the two cases apart: nonzero shows the reply toast, 0 the comment
                // toast.
                showToastCenterText(mActivity, if (replyId != 0) "回复成功" else "评论成功")
                val infoBean = t.data
                if (infoBean != null) {
                    if (replyId != 0) {
                        for (index in 0 until mFragment.mList.size) {
                            val item = mFragment.mList[index]
                            // A reply is attached to the comment whose id equals the reply's
                            // commentId and goes to the front of that comment's replies. If no row
                            // matches, the list is left as it is.
                            if (item.id == infoBean.commentId) {
                                item.commentList.add(0, infoBean)
                                mFragment.mAdapter.notifyItemChanged(index)
                                break
                            }
                        }
                    } else {
                        mFragment.mList.add(0, infoBean)
                        mFragment.mAdapter.notifyDataSetChanged()
                        mFragment.showEmptyContentView()
                    }
                    mFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                }
                // The comment count is refreshed even when the response has no data.
                mFragment.requestDataTemp()
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, null, 1)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ReplyEvent) {
        if (!isInitRoot()) {
            return
        }
        initPinglunDialog(event.replyId, event.contentHint)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ReplyListEvent) {
        if (!isInitRoot()) {
            return
        }
        val datainfo = event.datainfo
        if (datainfo != null) {
            // isLoading stops a second request for the same comment while one is in flight. It is
            // set here and cleared by MyHttpObserverReply on both success and failure.
            if (datainfo.isLoading) { //正在加载，不处理
                return
            }
            datainfo.isLoading = true
            for (index in 0 until mList.size) {
                val item = mList[index]
                if (item.id == datainfo.id) {
                    // The owning row is redrawn right after isLoading is set, before the request
                    // is sent.
                    mAdapter.notifyItemChanged(index)
                    break
                }
            }
            requestReplyList(event.commentId, datainfo)
        }
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            // A first load restarts from page 0. Each successful response increments pageNum, so
            // the next scroll-triggered request asks for the following page.
            pageNum = 0
        }
        BaseRequestUtil.httpApi.vodCommentList(objectId, pageNum).observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserver(isFirst, mContext, this))
    }


    /**
     * Applies one page of comments. isFirst replaces the list, while a later page is appended and
     * only the new range is notified.
     */
    private class MyHttpObserver(private val isFirst: Boolean, mContext: BaseActivity, mFragment: CommentListFragment) : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<CommentListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                mFragment.showEmptyContentView()
                val result = t.data
                if (result != null) {
                    //发送刷新
                    val event = AdapterRefreshEvent()
                    event.eventType = mFragment.eventType
                    event.operateId = mFragment.objectId
                    event.operateType = 3
                    event.resultBean.no = result.total.toString()
                    EventBus.getDefault().post(event)
                    mFragment.pageNum++
                    mFragment.isLastPage = result.isIsLastPage
                    if (isFirst) {
                        mFragment.mList.clear()
                    }
                    // The append position is taken before addAll; with 20 rows and a page of 10,
                    // the rows notified are 20 through 29.
                    val startSize = mFragment.mList.size
                    mFragment.mList.addAll(result.list)
                    if (isFirst) {
                        mFragment.mAdapter.notifyDataSetChanged()
                    } else {
                        if (result.list != null) {
                            mFragment.mAdapter.notifyItemRangeInserted(startSize, result.list.size)
                        }
                    }
                    if (mFragment.mList.isEmpty()) {
                        mFragment.showEmptyNoDataView("暂无评论")
                    }
                    val mTvLoadMore = mFragment.mViewBotLoadMore.findViewById<TextViewApp>(R.id.load_tip_text)
                    mTvLoadMore.text = "加载完成"
                    mFragment.mViewBotLoadMore.visibility = View.INVISIBLE
                }
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                val mTvLoadMore = mFragment.mViewBotLoadMore.findViewById<TextViewApp>(R.id.load_tip_text)
                mTvLoadMore.text = "加载失败"
                mFragment.mViewBotLoadMore.visibility = View.INVISIBLE
                // A failed later page resets isLastPage so the next scroll to the bottom tries the
                // same page again. A failed first load leaves it as it is.
                if (!isFirst) {
                    mFragment.isLastPage = false
                }
                BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, null)
            }
        }
    }


    //回复评论列表
    private fun requestReplyList(commentId: Int, dataInfoBean: DataInfoBean) {
        // Reply paging is kept on each comment bean rather than on the fragment: its own pageNum
        // is sent and then advanced by MyHttpObserverReply.
        BaseRequestUtil.httpApi.vodReplyList(commentId, dataInfoBean.pageNum).observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserverReply(dataInfoBean, mContext, this))
    }

    private class MyHttpObserverReply(private val dataInfoBean: DataInfoBean, mContext: BaseActivity, mFragment: CommentListFragment) : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<CommentListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                val result = t.data
                if (result != null) {
                    dataInfoBean.isLoading = false
                    // A server pageNum of 1 or less counts as the first page, so that comment's
                    // replies are replaced rather than extended.
                    val isFirst = result.pageNum <= 1
                    dataInfoBean.pageNum++
                    dataInfoBean.isHasMore = if (result.isIsLastPage) 0 else 1
                    if (isFirst) {
                        dataInfoBean.commentList.clear()
                    }
                    dataInfoBean.commentList.addAll(result.list)
                    //通知更新
                    for (index in 0 until mFragment.mList.size) {
                        val item = mFragment.mList[index]
                        if (item.id == dataInfoBean.id) {
                            mFragment.mAdapter.notifyItemChanged(index)
                            break
                        }
                    }
                }
            }
        }

        /**
         * On failure the loading flag is cleared and the row redrawn, so another reply-list
         * request can be sent for that comment.
         */
        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                dataInfoBean.isLoading = false
                for (index in 0 until mFragment.mList.size) {
                    val item = mFragment.mList[index]
                    if (item.id == dataInfoBean.id) {
                        mFragment.mAdapter.notifyItemChanged(index)
                        break
                    }
                }
                BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, null, 1)
            }
        }
    }

    private fun requestDataTemp() {
        // When isRenwu is true, no refetch is sent and no count event is posted.
        if (!isRenwu) {
            BaseRequestUtil.httpApi.dongtaiInfo(objectId).observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserverDataInfo(mContext, this))
        }
    }

    /**
     * Reads the object's details after a change and reposts its commentNum as the comment count.
     * The content view is restored only when the list is not empty.
     */
    private class MyHttpObserverDataInfo(mContext: BaseActivity, mFragment: CommentListFragment) : HttpObserver<DataInfoBean>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<CommentListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<DataInfoBean>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                if (mFragment.mList.isNotEmpty()) {
                    mFragment.showEmptyContentView()
                }
                val result = t.data
                if (result != null) {
                    //发送刷新
                    val event = AdapterRefreshEvent()
                    event.eventType = mFragment.eventType
                    event.operateId = mFragment.objectId
                    event.operateType = 3
                    event.resultBean.no = result.commentNum
                    EventBus.getDefault().post(event)
                }
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
        }
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Sizes in pixels: 12dp right padding and 6dp left padding for each row, and a 38dp square
        // avatar.
        val dpRight = StringUtil.dp2px(12f)
        val dpLeft = StringUtil.dp2px(6f)
        val headWh = StringUtil.dp2px(38f)
        // The adapter is declared before it is built so the row binder can pass
        // mAdapter.hashCode() to LayoutComment; event handlers compare incoming tags against that
        // same string.
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.comment_item_comment, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Rows read from list, the same ArrayList as mList, so notify calls made after
                    // editing mList match what is bound.
                    val bean = list[position]
                    itemView.findViewById<HeaderWithViewLayout>(R.id.header_icon_person).viewSetLayoutParamsWh(headWh, headWh)
                    itemView.findViewById<HeaderWithViewLayout>(R.id.header_icon_person).setHeadIcon(bean.userInfo.headIcon)
                    itemView.findViewById<HeaderWithViewLayout>(R.id.header_icon_person).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            if (AppUtil.isFastClick()) {
                                return  //快速点击，不处理
                            }
                            UserInfoActivity.newInstance(mContext, bean.userInfo.userId)
                        }
                    })
                    // The author and isTop tag views are always hidden in this list, whatever the
                    // bean holds.
                    itemView.findViewById<TextViewApp>(R.id.author_tip_message).visibility = View.GONE
                    itemView.findViewById<TextViewApp>(R.id.zhiding_tip_message).visibility = View.GONE
                    itemView.findViewById<TextViewApp>(R.id.name_person).text = bean.userInfo.nickname
                    // A VIP badge is drawn at the end of the name when vipStatus is nonzero; a
                    // drawable id of 0 draws nothing.
                    itemView.findViewById<TextViewApp>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (bean.userInfo.vipStatus != 0) R.drawable.hybs else 0, 0)
                    itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).isSelected = bean.isPraise != 0
                    itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).text = bean.praiseNum
                    itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            if (AppUtil.isFastClick()) {
                                //防止快速点击
                                return
                            }
                            // The like view and the bean are passed to requestLike with type 1 and
                            // the comment id.
                            requestLike(mContext, this@CommentListFragment, bean as BaseDataBean, 1, bean.id, itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun), "")
                        }
                    })
                    itemView.findViewById<LinearLayout>(R.id.layout_comment_parent).setPadding(dpLeft, 0, dpRight, 0)
                    // LayoutComment receives the adapter's hash string as its tag, false, isRenwu
                    // and the name view.
                    itemView.findViewById<LayoutComment>(R.id.layout_comment).setData(bean as BaseDataBean, baseActivity, mAdapter.hashCode().toString(),false, isRenwu, itemView.findViewById<TextViewApp>(R.id.name_person))
                }
            }
        }
        val mLayoutManager = LinearLayoutManager(baseActivity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        // A change duration of 0 means notifyItemChanged redraws a row without a change animation.
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.comment_fragment_comment_list
    }
}
