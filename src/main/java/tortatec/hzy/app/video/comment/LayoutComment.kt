/*
 * A comment row view that shows one comment and turns the user's taps into EventBus events rather
 * than acting on the list itself. The constructor reads two boolean attributes and inflates the
 * row layout. After that, setData must be called to fill in the text and wire up the listeners.
 * Taps post a reply event. Long presses open an operation dialog whose choices post delete or pin
 * events, open a chat, or copy the text. For a top-level comment, setData also builds a nested
 * RecyclerView of replies, and each reply row holds another LayoutComment set up in reply mode.
 */
package tortatec.hzy.app.video.comment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextViewWithTime
import org.greenrobot.eventbus.EventBus
import tortatec.hzy.app.R
import tortatec.hzy.app.chat.ChatActivity
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.util.requestLike

class LayoutComment : FrameLayout {
    private lateinit var view: View
    /**
     * Read from the LayoutComment styleable in the constructor; each stays false when its
     * attribute is absent.
     */
    private var isCommentDetail: Boolean = false
    private var isFirstComment: Boolean = false


    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
        // The getBoolean indexes 0 and 1 follow the attribute order declared in the styleable, and
        // the TypedArray must be recycled once both are read.
        val mType = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutComment)
        isCommentDetail = mType.getBoolean(0, isCommentDetail)
        isFirstComment = mType.getBoolean(1, isFirstComment)
        mType.recycle()

        val mFather = LayoutInflater.from(mContext)
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns the
        // root, so view is this same object and all later findViewById calls search its children.
        view = mFather.inflate(R.layout.comment_layout_pinglun_bot, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Only builds and posts the event; the receiver uses replyId as the target and contentHint
     * such as "回复:nickname" as the input hint.
     */
    private fun reply(mContext: BaseActivity, data: DataInfoBean) {
        val replyEvent = CommentListFragment.ReplyEvent()
        replyEvent.replyId = data.id
        replyEvent.contentHint = "回复:${data.userInfo.nickname}"
        EventBus.getDefault().post(replyEvent)
    }

    /**
     * The dialog gets four flags: whether the comment's author is the current user, whether the
     * owner of the commented item is the current user, the pinned state, and whether this is a
     * reply row. A confirmed type 1 first asks for confirmation and then posts a delete event, 3
     * opens a chat with the author, 4 posts a pin event with the whole bean, and 5 copies the
     * content. Any other type does nothing.
     */
    private fun onLongClickOperate(mContext: BaseActivity, data: DataInfoBean, isCommentDetail: Boolean, isFirstComment: Boolean, isReply:Boolean) {
        val mFragment = OperateDialogFragment.newInstance(data.userInfo.userId == mContext.getUserId(), data.informationInfo.userId == mContext.getUserId(), data.isTop, isReply)
        mFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                when (type) {
                    1 -> {
                        val tipFragment = AppTipDialogFragment.newInstance("确定删除该评论吗？")
                        tipFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                val deleteEvent = CommentListFragment.DeleteCommentEvent()
                                deleteEvent.commentId = data.id
                                deleteEvent.isCommentDetail = isCommentDetail
                                deleteEvent.isFirstComment = isFirstComment
                                deleteEvent.isReply = isReply
                                EventBus.getDefault().post(deleteEvent)
                            }
                        }
                        tipFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
                    3 -> {
                        ChatActivity.newInstance(mContext, data.userInfo.nickname, "${data.userInfo.userId}")
                    }
                    4 -> {
                        val mEvent = CommentListFragment.ZhidingCommentEvent()
                        mEvent.info = data
                        EventBusUtil.post(mEvent)
                    }
                    5-> {//复制
                        AppUtil.copy(mContext, data.content,"已复制")
                    }
                }
            }
        }
        mFragment.show(mContext.supportFragmentManager, OperateDialogFragment::class.java.name)
    }

    /**
     * Does nothing unless data is a DataInfoBean. isReply marks a row inside a nested reply list,
     * isRenwu turns every tap and long press into a no-op, and userInfoView is an extra view, the
     * name label in reply rows, that gets the same listeners.
     */
    fun setData(data: BaseDataBean, mContext: BaseActivity, eventType: String,isReply: Boolean = false
    ,isRenwu:Boolean = false,userInfoView:View? = null
    ) {
        if (data is DataInfoBean) {
            view.findViewById<TextViewApp>(R.id.time_text_comment).text = data.createTime.toSumTime()
            if(isReply){
                // The text width is the screen width minus the fixed horizontal space of the row.
                // If each dp were 3 px on a 1080 px screen, outside is 36 and inside is
                // 114+12+36=162. Reply rows also subtract the 28dp icon plus the 4dp gap of the
                // outer row, which is 96, giving 1080-162-36-96=786 px.
                var outsidePadding = StringUtil.dp2px(12f)
                //内部元素的所占的宽度  头像 + 间距 + 头像间当距
                var inside = StringUtil.dp2px(38f) + StringUtil.dp2px(4f) + StringUtil.dp2px(12f)
                //回复列表中头像 + 间距
                var lastBetween = StringUtil.dp2px(28f) + StringUtil.dp2px(4f) + 0
                view.findViewById<TextViewWithTime>(R.id.content_text_comment).initWidth((AppUtil.getDisplayW() - inside - outsidePadding - lastBetween - 0))

            }else{
                // Top-level rows skip the reply indent, so with the same numbers the width is
                // 1080-162-36=882 px.
                var outsidePadding = StringUtil.dp2px(12f)
                //内部元素的所占的宽度  头像 + 间距 + 头像间当距
                var inside = StringUtil.dp2px(38f) + StringUtil.dp2px(4f) + StringUtil.dp2px(12f)

                view.findViewById<TextViewWithTime>(R.id.content_text_comment).initWidth((AppUtil.getDisplayW() - inside - outsidePadding))

            }
            // The name label, the row root and the content text all share the same tap action, so
            // a tap anywhere on the comment starts a reply.
            userInfoView?.setOnClickListener {
                if(isRenwu){
                    return@setOnClickListener
                }
                //回复
                reply(mContext, data)
            }
            view.findViewById<LinearLayout>(R.id.comment_layout_root)
                    .setOnClickListener {
                        if(isRenwu){
                            return@setOnClickListener
                        }
                        //回复
                        reply(mContext, data)
                    }
            view.findViewById<TextViewWithTime>(R.id.content_text_comment).setOnClickListener {

                if(isRenwu){
                    return@setOnClickListener
                }
                //回复
                reply(mContext, data)
            }
            // Returning true even when isRenwu is set consumes the long press, so the tap listener
            // does not also fire after a long press.
            userInfoView?.setOnLongClickListener {
                if(!isRenwu){
                    onLongClickOperate(mContext, data, false, false,isReply)
                    return@setOnLongClickListener true
                }else{

                    return@setOnLongClickListener true
                }
            }
            view.findViewById<LinearLayout>(R.id.comment_layout_root).setOnLongClickListener {
                if(!isRenwu) {
                    onLongClickOperate(mContext, data, false, false,isReply)
                    return@setOnLongClickListener true
                }else{

                    return@setOnLongClickListener true
                }
            }
            view.findViewById<TextViewWithTime>(R.id.content_text_comment).setOnLongClickListener {
                if(!isRenwu) {
                    onLongClickOperate(mContext, data, false, false,isReply)
                    return@setOnLongClickListener true
                }else{

                    return@setOnLongClickListener true
                }
            }

            // Type 2 is a reply to another reply. Its text is prefixed with "回复 nickname：", and
            // the helper gets the nickname, its userId and a color for that name.
            if(data.type == 2){
                view.findViewById<TextViewWithTime>(R.id.content_text_comment).setText(
                        AppUtil.SingleKeyWordClickToUserInfo(
                                view.findViewById<TextViewWithTime>(R.id.content_text_comment),
                                mContext,
                                data.replyUserInfo.nickname,
                                "回复 ${data.replyUserInfo.nickname}：${data.content}",
                                R.color.gray_c1,
                                data.replyUserInfo.nickname,data.replyUserInfo.userId
                                ,eventType))
            }else{
                // Other types show the raw content; the @-mention and time steps below then build
                // on this text.
                view.findViewById<TextViewWithTime>(R.id.content_text_comment).setText(
                        data.content
                )
            }


            // The two lists are filled in the same loop, so index i of the names matches index i
            // of the ids. The current text, which may already carry the type-2 prefix, is what
            // gets the mentions marked.
            if(data.atInfo.isNotEmpty()){
               var stringsAt = ArrayList<String>()
                var intsAt = ArrayList<Int>()
                for(info in data.atInfo){
                    stringsAt.add("@${info.userInfo.nickname}")
                    intsAt.add(info.userInfo.userId)
                }
                val arrayStringsAt = stringsAt.toTypedArray()
                val arrayIntsAt = intsAt.toTypedArray()


                view.findViewById<TextViewWithTime>(R.id.content_text_comment).setText(AppUtil.putStrMultiAte(
                        view.findViewById<TextViewWithTime>(R.id.content_text_comment),
                        mContext,arrayStringsAt,arrayIntsAt,view.findViewById<TextViewWithTime>(R.id.content_text_comment).text,eventType,R.color.main_color))
                // Both branches end with setTextWithTime on the text as it now stands. The time is
                // therefore joined only after the reply prefix and mentions have been applied.
                view.findViewById<TextViewWithTime>(R.id.content_text_comment).setTextWithTime(view.findViewById<TextViewWithTime>(R.id.content_text_comment).text,data.createTime.toSumTime())

            }else{
                view.findViewById<TextViewWithTime>(R.id.content_text_comment).setTextWithTime(view.findViewById<TextViewWithTime>(R.id.content_text_comment).text,data.createTime.toSumTime())


            }

            // Reply rows never show their own reply section, so the nesting stops after one level.
            if (isReply) {//回复列表的评论
                view.findViewById<LinearLayout>(R.id.huifu_content_layout).visibility = View.GONE

            } else {//一级评论
                //回复的数量
                view.findViewById<TextViewApp>(R.id.huifu_text_comment).setBackgroundResource(R.drawable.corner_big_bg_grayeb)
                val dp6 = StringUtil.dp2px(6f)  //6dp
                val dp1 = StringUtil.dp2px(1f)  //1dp
                view.findViewById<TextViewApp>(R.id.huifu_text_comment).setPadding(dp6,dp1,dp6,dp1)
                // commentNum is a string: "0" shows only "回复", and "5" shows "5回复".
                view.findViewById<TextViewApp>(R.id.huifu_text_comment).text = "${if (data.commentNum == "0") "" else data.commentNum}回复"

                // The nested list is rebuilt on every setData call when replies exist; an empty
                // list just hides the section.
                if (data.commentList.isNotEmpty()) {//有回复内容
                    view.findViewById<LinearLayout>(R.id.huifu_content_layout).visibility = View.VISIBLE

                    view.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).text = "查看更多回复"
                    initMainRecyclerAdapter(mContext, view.findViewById<RecyclerView>(R.id.recycler_view_comment), data,eventType,isRenwu)
                } else {//没有回复内容
                    view.findViewById<LinearLayout>(R.id.huifu_content_layout).visibility = View.GONE
                }
                //还有未加载出来的回复
                view.findViewById<FrameLayout>(R.id.chakan_huifu_text_comment_layout).visibility = if (data.isHasMore != 0) View.VISIBLE else View.GONE
                // INVISIBLE rather than GONE keeps the space of both views. Switching between the
                // "see more" text and the loading indicator therefore does not shift the layout.
                view.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).visibility = if (data.isLoading()) View.INVISIBLE else View.VISIBLE
                view.findViewById<LinearLayout>(R.id.loading_text_comment_layout).visibility = if (data.isLoading()) View.VISIBLE else View.INVISIBLE
                view.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).setOnClickListener {
                    // The fast-click guard stops repeated taps from posting several load requests.
                    if (AppUtil.isFastClick()) return@setOnClickListener

                    // The event carries both the id and the bean, so the receiver can load more
                    // replies and update this same bean's loading and list state.
                    val mEvent = CommentListFragment.ReplyListEvent()
                    mEvent.commentId = data.id
                    mEvent.datainfo= data
                    EventBusUtil.post(mEvent)

                }
            }

        }

    }

    /**
     * Builds a fresh adapter over data.commentList and returns it. Each row puts its own
     * LayoutComment into reply mode, which is why setData's reply-width math subtracts this row's
     * 28dp icon and 4dp gap.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, data: DataInfoBean, eventType: String, isRenwu:Boolean): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer scrolling list.
        recyclerView.isNestedScrollingEnabled = false
        val smallIconSize = StringUtil.dp2px(28f)
        val smallIconRight = StringUtil.dp2px(4f)
        val dpRight = 0
        // The rows index data.commentList directly. Items must not be removed from that list
        // without the adapter being refreshed, or position lookups can go out of range.
        var mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.comment_item_comment, data.commentList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = data.commentList[position]

                    // Resetting margins and forcing a 28dp square makes the icon match the
                    // smallIconSize used in the width calculation.
                    holder.itemView.findViewById<HeaderWithViewLayout>(R.id.header_icon_person).viewSetLayoutParamsMarginLinear(0, 0, 0, 0)
                    holder.itemView.findViewById<HeaderWithViewLayout>(R.id.header_icon_person).viewSetLayoutParamsWh(smallIconSize, smallIconSize)
                    holder.itemView.findViewById<HeaderWithViewLayout>(R.id.header_icon_person).setHeadIcon(info.userInfo.headIcon)
                    holder.itemView.findViewById<HeaderWithViewLayout>(R.id.header_icon_person).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener

                        UserInfoActivity.newInstance(baseActivity,info.userInfo.userId)
                    }
                    //姓名
                    holder.itemView.findViewById<TextViewApp>(R.id.name_person).text = info.userInfo.nickname
                    // A non-zero vipStatus puts the badge drawable on the right of the name; 0
                    // removes it, which matters when the view holder is reused.
                    holder.itemView.findViewById<TextViewApp>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0 , 0 , if(info.userInfo.vipStatus!=0) R.drawable.hybs else 0 , 0)
                    //是否作者

                    holder.itemView.findViewById<TextViewApp>(R.id.author_tip_message).visibility = View.GONE
                    //是否置顶
                    holder.itemView.findViewById<TextViewApp>(R.id.zhiding_tip_message).visibility = View.GONE
                        //是否点赞
                    holder.itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).isSelected = info.isPraise != 0
                    //点赞数
                    holder.itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).text = info.praiseNum

                    holder.itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener

                        // The like view is passed in so the request helper can update its selected
                        // state and count after the call.
                        requestLike(baseActivity, baseActivity as BaseView, info  ,1 , info.id , holder.itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun),"")
                    }
                    //内容
                    holder.itemView.findViewById<LinearLayout>(R.id.layout_comment_parent).setPadding(smallIconRight,0, dpRight,0)
                    // Passes isReply=true and the name label, so the nested LayoutComment sizes
                    // its text narrower and also starts a reply when the name is tapped.
                    holder.itemView.findViewById<LayoutComment>(R.id.layout_comment).setData(info , baseActivity , eventType ,true,isRenwu,holder.itemView.findViewById<TextViewApp>(R.id.name_person))

                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(baseActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // A zero change duration removes the cross-fade when a single item is refreshed, such as
        // after a like. This assumes the default item animator is still set.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = mAdapter

        return mAdapter
    }


    /**
     * Produces "name：content" with the name in bold and both parts in the white color resource.
     */
    private  fun setFirstCommentContent(textView: TextView, name: String, content: String) {
        textView.text = Html.fromHtml("<strong><font color=${resources.getColor(R.color.white)}>$name：</font></strong><font color=${resources.getColor(R.color.white)}>$content</font>")
    }

    private  fun setSecondCommentContent(textView: TextView, content: String, name: String, replyContent: String) {
        textView.text = Html.fromHtml("<font color=${resources.getColor(R.color.white)}>$content </font><font color=${resources.getColor(R.color.gray_9)}>//@$name：</font><font color=${resources.getColor(R.color.white)}>$replyContent </font>")
    }

}
