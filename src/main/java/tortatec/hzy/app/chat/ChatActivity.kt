/*
 * Runs a one-to-one or group chat screen on the Hyphenate chat SDK. Stored messages are loaded
 * page by page, and each EMMessage with its "isMsgExt" JSON attribute becomes a MessageBean row in
 * mList, which ChatRecyclerAdapter shows. Every send path builds the EMMessage and its
 * MessageExtBean, appends a local row, then refreshes and scrolls the list. It then either calls
 * sendMessage with a status callback that refreshes that row, or, when isAllowSendMessage() is
 * false, keeps the row local and adds a "-888" tip row. Results from other screens (picked media,
 * addresses, @ contacts, red packets, payments) arrive as EventBus events tagged with
 * mContext.hashCode(), so only the screen that asked handles them. A VIP payment flow sets the VIP
 * status that requestIsMoshengren reads to decide the chat limit.
 */
package tortatec.hzy.app.chat

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.chatlibrary.chat.ChatComparator
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ChatRecyclerData
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.IsReadedEvent
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.bean.TujingAddressInfo
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getVipStatus
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.android.synthetic.main.yl_activity_chat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.litepal.LitePal
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.base.AppBaseApp
import tortatec.hzy.app.common.WebViewActivity
import tortatec.hzy.app.main.KindAutoLayout
import tortatec.hzy.app.main.PersonRencaiInfoActivity
import tortatec.hzy.app.main.PersonZhiweiInfoActivity
import tortatec.hzy.app.main.XuqiuInfoActivity
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.sort.ContactListFragment
import tortatec.hzy.app.util.isNoLoginToLogin
import tortatec.hzy.app.video.VideoPlayFragmentActivity
import tortatec.hzy.app.video.VodCameraActivity

/**
 * 会话页
 *
 * Keyboard height is delivered to this activity through KeyboardHeightProvider's observer
 * callback, because the window itself is set not to react to the soft keyboard (see below).
 *
 * Chat screen. Each send method appends a local row to mList, refreshes the list, then hands the
 * message to the chat SDK and updates the row's status from the SDK callback.
 *
 * 用于聊天界面,不同类型入口的展示
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    /**
     * Launcher plus one conversation id kept in the companion object; a companion member is a
     * single value shared by every instance of the activity in the process.
     */
    companion object {
        const val KEFU_PHOTO = "https://cdn.example/android/image/kefu_photo.png" //客服头像地址

        /**
         * One value for all instances because it lives in the companion object;
         * getConversationId() simply returns it.
         */
        var conversationId_obj = ""

        fun getConversationId(): String {
            return conversationId_obj
        }

        /**
         * 检查登录并申请存储权限后打开聊天
         *
         * @param toUserName     聊天对象
         * @param conversationId 会话id
         */
        fun newInstance(
            mContext: BaseActivity,
            toUserName: String?,
            conversationId: String?,
            conversationType: String = "c_",
            chexianInfo: DataInfoBean? = null,
            chexianType: Int = 0
        ) {
            // A false result from isNoLoginToLogin() ends the launch here. Otherwise every
            // argument except the login state is handed to NewInstancePermissionCallback, and
            // StringUtil.requestPermissions asks for WRITE_EXTERNAL_STORAGE with it. The activity
            // is started from that callback, not from this method. conversationType defaults to
            // "c_" (one-to-one); callers pass "gc_" for a group.
            if (!mContext.isNoLoginToLogin()) {
                return
            }

            StringUtil.requestPermissions(mContext, NewInstancePermissionCallback(chexianInfo,chexianType,conversationId,mContext,toUserName,conversationType), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Total number of messages the SDK conversation reports. getData copies it on each page load
     * and compares it with the loaded count to decide whether the last page has been reached.
     */
    var allMsgCount = 0

    var isKefu = false  //是否是客服

    /**
     * Last isShow value reported by onKeyboardHeightChanged.
     */
    private var isShowKeyBoard = false//是否显示键盘

    /**黏性事件传入的数据*/
    private var chexianType = 0

    /**
     * 是否限制聊天，0不限制，1限制
     */
    private var isLimitChat = 0

    /**
     * 是否是群聊
     */
    var isGroup = false

    /**
     * 是否第一次进入，防止黏性事件
     */
    private var isFirstResume = true

    /**
     * Width that isShowFasongText animates fasong_sixin to, starting from 0, when the send button
     * appears.
     */
    var widthText = 0

    /**
     * 表情键盘以及录音
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    //话筒工具类
    private var audioModeManager: AudioModeManager? = null

    /**
     * Voice player created in initView with a CompletionListener. It is passed to ChatRecyclerData
     * and used by the speaker listener, paused in onPause and released in onDestroy.
     */
    private var manager: MediaManager? = null

    /**
     * Item shown in the top banner. It is set only by the sticky ChexianInfoEvent before the first
     * onResume, and showChexianInfoView reads it once.
     */
    private var chexianInfo: DataInfoBean? = null//车险页面的信息

    /**
     * 对方用户头像
     */
    var toUserHeadIcon = ""

    /**
     * 聊天对象的姓名
     */
    var toUserName = ""

    /**
     * userId或者groupId
     */
    var conversationId = ""

    /**
     * Read from the intent in onCreate and onNewIntent. Only "gc_" yields GroupChat and isGroup
     * true; any other value is treated as a one-to-one chat.
     */
    private var conversationType = "c_"//会话类型 c_ = 单聊 ， gc_ = 群聊

    /**
     * 聊天类型
     */
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat

    /**
     * Created and attached to fl_emoji in initView, so it can only be used after initView has run.
     */
    lateinit var mFragment: EmojiFragment  //表情输入fragment

    /**
     * 适配器
     */
    var mAdapter: ChatRecyclerAdapter? = null

    /**
     * 数据集合
     */
    val mList = ArrayList<MessageBean>()

    /**
     * Builds the adapter over mList and keeps the voice-playback views that the speaker listener
     * and stopPlay use.
     */
    private var chatRecyclerData: ChatRecyclerData? = null

    /**
     * Number of messages requested from the SDK database for each page in getData.
     */
    private val pageSize = 10

    /**
     * Output of getData: the page's messages converted to MessageBean and sorted. dealData then
     * hands this list to requestMessageUserinfo.
     */
    private var messageListTemp = ArrayList<MessageBean>()

    /**
     * Raw EMMessages for the page being loaded. It is cleared at the start of each getData call
     * that finds the conversation.
     */
    private var messageList = ArrayList<EMMessage>()

    /**
     * City passed to SearchAddressActivity. It is filled from getCityLocation in initView when
     * empty and replaced by each SearchAddressEvent's city.
     */
    private var city = ""

    /**
     * Makes sure the customer-service welcome row is inserted at most once for each activity
     * instance, even if several empty pages arrive.
     */
    var isAddKefuTipMsg = false  //是否已经添加了客服提示消息？

    /**
     * Lets initRequestData query the server for sender info only once, for the first non-empty
     * batch of rows.
     */
    private var isFirstRequestData = true

    // region ================ 图片/视频保存==================

    // 0: 支付宝, 1: 微信
    var paymentType = 0

    /**
     * Switches the input bar back to text mode: the voice button is hidden and the edit box shown.
     * If the box already holds text and the send button is hidden, the send button is revealed.
     * Over 200 ms, add_img fades from alpha 1 to 0 while fasong_sixin widens from 0 to widthText.
     * An empty box, or a send button already visible, leaves the buttons unchanged.
     */
    fun isShowFasongText() {
        findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
        findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
        if (!findViewById<MsgEditText>(R.id.chat_edit).text.isNullOrEmpty()) {
            if (findViewById<TextViewApp>(R.id.fasong_sixin).visibility != View.VISIBLE) {
                findViewById<TextViewApp>(R.id.fasong_sixin).visibility = View.VISIBLE
                ViewAnimator
                        .animate(findViewById<ImageButton>(R.id.add_img))
                        .alpha(1f, 0f)
                        .andAnimate(findViewById<TextViewApp>(R.id.fasong_sixin))
                        .width(0f, widthText.toFloat())
                        .interpolator(LinearInterpolator())
                        .duration(200)
                        .start()
            }
        }
    }

    /**
     * Gives flAction the last measured keyboard height and makes it INVISIBLE. An INVISIBLE view
     * still takes its layout space, so the panel reserves the area the keyboard covers below the
     * input bar. A stored height of 0 (never measured) leaves the panel as it is.
     */
    fun setHeightEmoji() {
        val keybdHeight = StringUtil.getKeyBoardHeight()
        if (keybdHeight != 0) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            val params = findViewById<FrameLayout>(R.id.flAction).layoutParams
            params.height = keybdHeight
            findViewById<FrameLayout>(R.id.flAction).layoutParams = params
        }
    }

    /**
     * Same sizing as setHeightEmoji, but GONE: the panel starts collapsed while already holding
     * the height it will open to. With no stored height it keeps its layout height.
     */
    private fun setHeightEmojiInit() {
        val keybdHeight = StringUtil.getKeyBoardHeight()
        if (keybdHeight != 0) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            val params = findViewById<FrameLayout>(R.id.flAction).layoutParams
            params.height = keybdHeight
            findViewById<FrameLayout>(R.id.flAction).layoutParams = params
        }
    }

    /**
     * When the keyboard opens, its height is stored through StringUtil, the panel is resized to
     * reserve that space, the emoji, add and voice toggles are deselected, and text input mode is
     * restored. When it closes, a reserved (INVISIBLE) or GONE panel collapses to GONE and the
     * emoji and add toggles are cleared. A VISIBLE panel, meaning the emoji or more-options area
     * is open, stays open.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======$height=isShow==$isShow", "height")
        isShowKeyBoard = isShow
        if (isShow) {
            StringUtil.setKeyboardHeight(height)
            setHeightEmoji()
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
            findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
            isShowFasongText()
        } else {
            if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
                findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                findViewById<ImageButton>(R.id.add_img).isSelected = false
            }
        }
    }

    /**
     * Hides the keyboard, collapses a panel that is not actively shown and pauses voice playback.
     * It then runs cancelNotify, which clears this conversation's notification and marks it read.
     * Finally it turns the speaker off; onResume turns it back on.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
        }
        manager?.pause()
        if (findViewById<FrameLayout>(R.id.flAction).visibility == View.INVISIBLE) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
        }
        cancelNotify()
        audioModeManager?.setSpeakerPhoneOn(false)
    }

    /**
     * The first resume only shows the info banner. Later resumes re-check the chat limit and
     * reload the other side's name and avatar, the same calls initData and retry make.
     * isFirstResume is cleared at the end, and from then on the sticky ChexianInfoEvent handler
     * ignores new data.
     */
    override fun onResume() {
        super.onResume()
        audioModeManager?.setSpeakerPhoneOn(true)
        cancelNotify()
        if (!isFirstResume) {
            requestIsMoshengren()
            requestConversationInfo()
        } else {
            //只刷新一次的资源
            showChexianInfoView()
        }
        isFirstResume = false


    }

    private fun getTujingInfoFromJson(result: String?): java.util.ArrayList<TujingAddressInfo>? {
        var tujingDataList: java.util.ArrayList<TujingAddressInfo>? = null
        try {
            if (!result.isNullOrEmpty()) {
                tujingDataList = Gson().fromJson(result, object : TypeToken<java.util.ArrayList<TujingAddressInfo>>() {}.type)
            }
        } catch (e: Exception) {
            LogUtil.show("json解析异常", "请求日志")
            e.printStackTrace()
        }
        return tujingDataList
    }

    /**
     * Shows the banner for the item passed in by the sticky ChexianInfoEvent; with no item nothing
     * happens. chexianType 0 fills the demand card, 1 the job card with tag chips, and 2 the
     * talent card. msgTipText becomes the preview text sent with the item. The banner hides itself
     * after 6000 ms through ExecutorObj.delayInvoke, and both the close and the consult buttons
     * hide it at once and call ExecutorObj.destroy().
     */
    private fun showChexianInfoView() {
        chexianInfo?.let {
            //6秒后自动隐藏
            ExecutorObj.delayInvoke(mContext, 6000, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    hideChexianInfoView()
                }
            })

            // Used as the preview when chexianType is outside 0 to 2; in that case no card section
            // is made visible, but the delay and click listeners are still set.
            var msgTipText = "[信息]"
            when (chexianType) {
                0 -> {//需求页面的
                    root_layout_chexian_info.visibility = View.VISIBLE
                    content_layout_xq.visibility = View.VISIBLE
                    content_layout_person.visibility = View.GONE
                    content_layout_person_zhiwei.visibility = View.GONE

                    title_text_xq.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                    title_text_xq.text = it.title
                    content_text_xq.text = it.content
                    content_text_xq.visibility =
                        if (it.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                    // it.type 0 gives the general-demand label; any other value gives the
                    // labour-demand label.
                    msgTipText = if (it.type == 0) "[通用需求]" else "[劳务需求]"
                }
                1 -> {//职位页面的
                    root_layout_chexian_info.visibility = View.VISIBLE
                    content_layout_xq.visibility = View.GONE
                    content_layout_person.visibility = View.GONE
                    content_layout_person_zhiwei.visibility = View.VISIBLE
                    msgTipText = "[职位信息]"

                    title_text_person_zhiwei.text = it.categoryInfo.name
                    money_text_person_zhiwei.text = it.salary

                    content_text_person_zhiwei.text = it.userInfo.enterpriseName
                    content_text_person_zhiwei.visibility = if (it.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    // An empty work-years or education value makes no chip. If both are empty,
                    // auto_layout_person_zhiwei ends with no children and is hidden by the
                    // childCount check below.
                    val bq = arrayOf(it.workYears ?: "", it.education ?: "")
                    auto_layout_person_zhiwei.removeAllViews()
                    for (i in 0 until bq.size) {
                        val tagName = bq[i]
                        if (tagName.isNotEmpty()) {
                            val kindAutoLayout = KindAutoLayout(mContext)
                            kindAutoLayout.textItem.text = tagName
                            kindAutoLayout.textItem.setTextColor(resources.getColor(R.color.gray_82))
                            kindAutoLayout.textLayout.setBackgroundResource(R.drawable.corner_dp2_gray_f5)
                            auto_layout_person_zhiwei.addView(kindAutoLayout)
                        }
                    }
                    auto_layout_person_zhiwei.visibility = if (auto_layout_person_zhiwei.childCount > 0) View.VISIBLE else View.GONE
                }
                2 -> {//人才页面的
                    root_layout_chexian_info.visibility = View.VISIBLE
                    content_layout_xq.visibility = View.GONE
                    content_layout_person.visibility = View.VISIBLE
                    content_layout_person_zhiwei.visibility = View.GONE
                    msgTipText = "[人才信息]"
                    title_text_person.text = it.name
                    // Company name, followed by " · position" when a position exists: company A
                    // and position B give "A · B". The line is hidden whenever the company name is
                    // empty, even if a position exists.
                    var bmname = "${it.userInfo.enterpriseName}${if (it.userInfo.enterprisePosition.isNullOrEmpty()) "" else " · ${it.userInfo.enterprisePosition}"}"
                    content_text_person.text = bmname
                    content_text_person.visibility = if (it.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    //工作年限、学历、薪资，非空项之间用分隔符连接
                    val workYearsText = if (it.workYears.isNullOrEmpty() || it.workYears == "0") "" else (it.workYears + "年")
                    // Worked example: workYears "3", education "本科", salary "8k" give "3年  |  本科
                    // |  8k". workYears "0" counts as empty and gives "本科  |  8k". Salary alone
                    // gives "8k" with no separator, and all three empty leave the line blank.
                    val xueli = if (it.education.isNullOrEmpty()) "" else if (workYearsText.isNotEmpty()) "  |  " + it.education else it.education
                    val salaryText = if (it.salary.isNullOrEmpty()) "" else if (workYearsText.isEmpty() && xueli.isEmpty()) it.salary else "  |  " + it.salary
                    tip_text_person.text = workYearsText + xueli + salaryText
                }
            }
            close_img_chexian_info.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) return
                    hideChexianInfoView()
                    ExecutorObj.destroy()
                }
            })
            zixun_text_chexian_info.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) return
                    // The banner's chexianType is used as entryType, so 0, 1 and 2 map to the
                    // demand, job and talent extensions in requestSendDataInfo, with msgTipText as
                    // the visible text.
                    requestSendDataInfo(it, chexianType, msgTipText)
                    hideChexianInfoView()
                    ExecutorObj.destroy()
                }
            })
        }
    }

    private fun hideChexianInfoView() {
        root_layout_chexian_info.visibility = View.GONE
    }

    /**
     * Shows the loading dialog and requests the current user's profile.
     * ChatActivityRequestUserInfoMineObserver receives the response together with isWeixin.
     */
    fun requestUserInfoMine(isWeixin: Boolean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
            mContext, this, ChatActivityRequestUserInfoMineObserver(this, isWeixin, mContext))
    }

    /**
     * Fetches the current user's resume. If the server returns one, it is sent with entryType -1
     * and the "[简历]" preview. A null data field means there is no resume, so only a toast is
     * shown. The loading dialog is closed on success and on error.
     */
    fun requestJianliInfo() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().jianliInfoByUserId(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    mContext.showDialogLoading(false)
                    t.data?.let {
                        requestSendDataInfo(it, -1, "[简历]")
                    } ?: mContext.showToast("您还没有简历，请先完善简历")
                }

                override fun error(errorInfo: String) {
                    mContext.showDialogLoading(false)
                    mContext.showToast("获取简历失败，请重试")
                }
            }
        )
    }

    /**
     * 发送带附加信息的消息
     */
    fun requestSendDataInfo(info: DataInfoBean?, entryType: Int, msgTipText: String?, personInfo: PersonInfoBean? = null) {

        // 不允许发送时只在本地显示提示消息
        if (!isAllowSendMessage()) {
            // Blocked path: the message carries msgType -10 and only the one-to-one name and icon
            // fields. It is shown locally, followed by the "-888" tip row, and passed to
            // requestImportMessage instead of the SDK's sendMessage. entryType and the attached
            // info are not stored in this row or its extension.
            showEmptyContentView()
            // 创建消息
            val message = EMMessage.createTxtSendMessage(StringUtil.encode(msgTipText), conversationId.toString())
            val messageExtBean = MessageExtBean()
            messageExtBean.setUserName(getName(this))
            messageExtBean.setUserHeadIcon(getUrl(this))
            messageExtBean.setToUserHeadIcon(toUserHeadIcon)
            messageExtBean.setToUserName(toUserName)
            messageExtBean.setMsgType(-10)
            val toJsonMsg = toJsonMessageExt(messageExtBean)
            LogUtil.show("================$toJsonMsg", "环信")
            //设置扩展属性
            messageSetAttr(message, toJsonMsg)
            message.chatType = messageChatType

            val messageBean = MessageBean()
            messageBean.emMessage = message
            messageBean.fromId = getUserId(mContext).toString()
            messageBean.fromHeadIcon = getUrl(this)
            messageBean.fromName = getName(this)
            messageBean.lastMessage = StringUtil.encode(msgTipText)
            messageBean.lastTime = message.msgTime
            messageBean.msgType = -10

            // 添加到adapter
            mList.add(messageBean)
            requestDisallowMsgInfo()
            //准备刷新
            notifyDataSetChanged()
            //滚动到下方
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

            // 导入消息
            requestImportMessage(message)
            return
        }

        // Allowed path: a group message carries the group's name and icon in its extension, a
        // one-to-one message the other user's. The attached object is stored as JSON under the
        // field chosen by entryType.
        showEmptyContentView()
        // 创建消息
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msgTipText), conversationId.toString())
        //组装消息参数
        val messageExtBean = MessageExtBean()
        messageExtBean.setUserName(getName(this))
        messageExtBean.setUserHeadIcon(getUrl(this))
        if (isGroup) {
            messageExtBean.setGroupHeadIcon(toUserHeadIcon)
            messageExtBean.setGroupName(toUserName)
        } else {
            messageExtBean.setToUserHeadIcon(toUserHeadIcon)
            messageExtBean.setToUserName(toUserName)
        }

        // 0需求 1职位 2人才 -1简历 -2微信 -3电话
        //这里根据不同情况添加不同的对象json解析成string
        when (entryType) {
            -3 -> messageExtBean.setDianhuaInfo(Gson().toJson(personInfo))
            -2 -> messageExtBean.setWeixinInfo(Gson().toJson(personInfo))
            -1 -> messageExtBean.setJianliInfo(Gson().toJson(info))
            0 -> messageExtBean.setXuqiuInfo(Gson().toJson(info))
            1 -> messageExtBean.setZhiweiInfo(Gson().toJson(info))
            2 -> messageExtBean.setRencaiInfo(Gson().toJson(info))
        }
        val toJsonMsg = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$toJsonMsg", "环信")
        messageSetAttr(message, toJsonMsg)
        message.chatType = messageChatType

        // The index is read before mList.add, so it is the position of the row appended below; 12
        // existing rows give index 12. SendStatusCallback refreshes that position, not a row found
        // by message, once the SDK reports success or failure.
        val size = mList.size
        message.setMessageStatusCallback(SendStatusCallback(this, size))

        // The same object goes into the matching typed field of the local row. These are the
        // fields dealMessage fills from the extension JSON when the message is loaded again later.
        val messageBean = MessageBean()
        messageBean.emMessage = message
        messageBean.fromId = getUserId(mContext).toString()
        messageBean.fromHeadIcon = getUrl(this)
        messageBean.fromName = getName(this)
        messageBean.lastMessage = StringUtil.encode(msgTipText)
        messageBean.lastTime = message.msgTime
        //这里根据不同情况添加不同的对象
        when (entryType) {
            -3 -> messageBean.setDianhuaInfo(personInfo)
            -2 -> messageBean.setWeixinInfo(personInfo)
            -1 -> messageBean.setJianliInfo(info)
            0 -> messageBean.setXuqiuInfo(info)
            1 -> messageBean.setZhiweiInfo(info)
            2 -> messageBean.setRencaiInfo(info)
        }

        // 添加到adapter
        mList.add(messageBean)
        //准备刷新
        notifyDataSetChanged()
        //滚动到下方
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        // 通过环信发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 根据会员状态设置是否限制聊天
     */
    private fun requestIsMoshengren() {
        // Groups return early, and isLimitChat is assigned only here, so it stays 0 and groups are
        // never limited. For a one-to-one chat, any VIP status other than 0 removes the limit. A
        // status of 0 turns it on, and isAllowSendMessage then allows only three of the user's own
        // messages.
        if (isGroup) {
            return
        }
        if(getVipStatus(mContext)!=0) {
            isLimitChat = 0
        }else{
            isLimitChat = 1
        }
    }

    /**
     * 请求获取对话对象信息
     */
    private fun requestConversationInfo() {
        // Looks up the other side's cached avatar and nickname in the LitePal contact table on a
        // background executor; nothing waits for it, and the fields change whenever it finishes.
        // For one-to-one chats, the avatar and the user-info row then open the profile and the
        // user is requested from the server; conversationId must parse as an Int here. For groups,
        // the member count is requested, then the group info, and the member count again once the
        // group name arrives.
        ExecutorObj.newExecutorService().execute {
            //通过聊天界面传入的id获取用户名
            val personInfo = LitePal.where("userId=?", conversationId).findFirst(PersonInfoLitePal::class.java)
            if (null != personInfo) {
                toUserHeadIcon = personInfo.headIcon
                toUserName = personInfo.nickname
            }
        }
        if (!isGroup) {
            findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener {
                if (!AppUtil.isFastClick()) {
                    //查看个人详情
                    UserInfoActivity.newInstance(mContext, conversationId.toInt())
                }
            }
            //查看个人详情
            findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
                if (!AppUtil.isFastClick()) {
                    UserInfoActivity.newInstance(mContext, conversationId.toInt())
                }
            }
            //请求个人信息
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(conversationId.toInt()),
                    mContext, this, ConversationInfoObserver(this, mContext))

        } else {
            requestGroupMemberSize()
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().groupInfo(conversationId),
                    mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        toUserName = it.name
                        findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
                        requestGroupMemberSize()
                    }
                }

                override fun error(errorInfo: String) {
                }
            })
        }
    }

    /**
     * 获取群成员数量
     */
    private fun requestGroupMemberSize() {
        // GroupMemberSizeTask receives the activity and runs on a new executor from ExecutorObj.
        ExecutorObj.newExecutorService().execute(
                GroupMemberSizeTask(this)
        )
    }

    /**
     * 取消通知栏
     */
    private fun cancelNotify() {
        // 获取NotificationManager实例
        val notifyManager = mContext.getSystemService(Context
                .NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification whose id is conversationId.hashCode() and marks every message
        // of the conversation read. For groups it records in extField that the chat was looked at
        // now and clears the @ flag. It ends by posting a new MessageEvent, which this activity's
        // own MessageEvent handler also receives.
        notifyManager.cancel(conversationId.hashCode())

        // 获取会话
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toString())
        if (null != conversation) {
            // 将消息记录标记为已读
            conversation.markAllMessagesAsRead()
            if (isGroup) {
                //清空标注
                if (TextUtils.isEmpty(conversation.extField)) {
                    // An empty extField gets a new ConversationExtBean with looked true, ate false
                    // and the current time.
                    val conversationExtBean = ConversationExtBean()
                    conversationExtBean.setLooked(true)
                    conversationExtBean.setAte(false)
                    conversationExtBean.setLookedTime(System.currentTimeMillis())
                    conversation.setExtField(Gson().toJson(conversationExtBean))
                } else {
                    // An existing extField is parsed and updated in place. If it cannot be parsed,
                    // conversationExtBean is null, and Gson's toJson of null writes the text
                    // "null" back.
                    val conversationExtBean = getConversationExt(conversation.extField)
                    conversationExtBean?.let {
                        conversationExtBean.setLooked(true)
                        conversationExtBean.setAte(false)
                        conversationExtBean.setLookedTime(System.currentTimeMillis())
                    }
                    conversation.setExtField(Gson().toJson(conversationExtBean))
                }
            }
        }
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * 防止内存泄露
     */
    override fun onDestroy() {
        // Releases the player and closes the keyboard height provider. The speaker is switched off
        // before the audio mode manager is unregistered, and ExecutorObj.destroy() ends the work
        // queued through ExecutorObj.
        super.onDestroy()
        manager?.release()
        keyboardHeightProvider?.close()
        audioModeManager?.setSpeakerPhoneOn(false)
        //释放话筒
        audioModeManager?.unregister()
        ExecutorObj.destroy()
    }

    /**
     * Supplies srl as the view the base class uses for its empty layout.
     */
    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * 接收黏性事件中的数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChexianInfoEvent) {
        //用来防止回退黏性事件
        if (isFirstResume) {
            // Data is taken only before the first onResume. Once isFirstResume is false, a
            // redelivered sticky event can no longer replace the banner item.
            chexianInfo = event.chexianInfo
            chexianType = event.chexianType
        }
    }

    /**
     * 清除所有黏性事件
     */
    override fun onStart() {
        super.onStart()
        // Removes every sticky event after the base onStart has run. With the isFirstResume check
        // above, this stops a ChexianInfoEvent from being applied a second time.
        EventBusUtil.removeAllSticky()
    }

    /**
     * 携带数据的黏性事件
     */
    class ChexianInfoEvent {
        /**
         * 0, 1 and 2 select the demand, job and talent cards in showChexianInfoView.
         */
        var chexianType: Int = 0
        var chexianInfo: DataInfoBean? = null
    }

    /**
     * 发送状态的回调
     */
    class SendStatusCallback(chatActivity: ChatActivity, private val index: Int) : EMCallBack {
        /**
         * Holds the activity weakly, so a send that finishes after the screen is gone does
         * nothing. index is the mList position of the row being sent.
         */
        private val wr: WeakReference<ChatActivity>

        init {
            this.wr = WeakReference(chatActivity)
        }

        override fun onSuccess() {
            val activity = wr.get() ?: return
            // runOnUiThread moves the row refresh to the main thread, whichever thread the SDK
            // calls back on.
            activity.runOnUiThread { activity.mAdapter?.notifyItemChanged(index) }
        }

        override fun onError(code: Int, error: String?) {
            val activity = wr.get() ?: return
            activity.runOnUiThread { activity.mAdapter?.notifyItemChanged(index) }
        }

        override fun onProgress(progress: Int, status: String?) {
        }
    }

    /**
     * Sets up the whole screen in this order: the voice player and speaker handling, status bar
     * spacing, keyboard measuring, input bar buttons, header, the message list and its tap
     * routing, refresh paging, the emoji fragment and list touch handling. initData then starts
     * loading. It relies on onCreate having already set conversationId, toUserName and isGroup.
     */
    override fun initView() {

        // getCityLocation is only asked when no city is known yet.
        if (city.isEmpty()) {
            city = mContext.getCityLocation()
        }

        // CompletionListener holds the activity weakly and calls stopPlay when a clip ends.
        manager = MediaManager(CompletionListener(this))

        audioModeManager = AudioModeManager(mContext)
        audioModeManager?.register()
        audioModeManager?.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {

                //扬声器关闭时重新播放当前语音
                if (!isSpeakerOn) {
                    // When the speaker turns off during playback, the clip of the last animated
                    // voice view is played again through playSound, using the file path kept in
                    // the view's tag. Both the left and the right view are checked, and a view
                    // without a tag is skipped.
                    val audioPlayer = manager
                    val recyclerData = chatRecyclerData
                    if (recyclerData != null && audioPlayer != null && audioPlayer.isPlaying) {
                        if (recyclerData.mLastAnimViewLeft != null && recyclerData.mLastAnimViewLeft!!.tag != null) {
                            audioPlayer.playSound(recyclerData.mLastAnimViewLeft!!.tag.toString())
                        }
                        if (recyclerData.mLastAnimViewRight != null && recyclerData.mLastAnimViewRight!!.tag != null) {
                            audioPlayer.playSound(recyclerData.mLastAnimViewRight!!.tag.toString())
                        }
                    }
                }
            }
        })

        // statusBarHeight stays 0 below API 19. Otherwise it becomes view_temp's top margin, which
        // pushes the content below the transparent status bar set up next.
        var statusBarHeight = 0//通知栏高度
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = AppUtil.getStatusBarReal(mContext)
        }

        val view_temp = findViewById<View>(R.id.view_temp)
        view_temp.viewSetLayoutParamsMarginLinear(0, statusBarHeight, 0, 0)

        immersionBar()?.statusBarDarkFont(mContext.isDefaultSelector(), 0.2f)
            ?.keyboardEnable(false, 50)
            ?.fitsSystemWindows(false)
            ?.transparentStatusBar()?.init()

        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // Sizes flAction from any height stored by an earlier keyboard measurement, before the
        // provider reports a new one.
        setHeightEmojiInit()

        // This activity is the provider's observer. The provider is started here and closed in
        // onDestroy.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()

        findViewById<ImageButton>(R.id.add_img).setOnClickListener(AddButtonClickListener(this))
        findViewById<ImageButton>(R.id.jianpan_emoji_img).setOnClickListener(EmojiButtonClickListener(this))
        findViewById<ImageButton>(R.id.yuyin_img).setOnClickListener(RecordAudioClickListener(this))
        // A recording is sent only when a file path is given. recordTime is truncated by toInt(),
        // so 3.8 becomes 3.
        findViewById<AudioRecorderButton>(R.id.voice_text).setAudioRecorderFinishListener { recordTime, filePath ->
            LogUtil.show("===============录音完成====$recordTime========${recordTime.toInt()}=======$filePath", "record")
            if (filePath != null) {
                requestSendVoice(filePath, recordTime.toInt())
            }
        }

        if (isGroup) {
            findViewById<LayoutHeader>(R.id.layout_header)!!.setTitle(toUserName)
            findViewById<LinearLayout>(R.id.jiaohuan_info_layout).visibility = View.GONE
        } else {
            findViewById<LayoutHeader>(R.id.layout_header)!!.setTitle(toUserName)
            findViewById<LinearLayout>(R.id.jiaohuan_info_layout).visibility = View.GONE
        }

        findViewById<TextViewApp>(R.id.huandianhua).setOnClickListener(ExchangePhoneClickListener(this))
        findViewById<TextViewApp>(R.id.huanweixin).setOnClickListener(ExchangeWeChatClickListener(this))
        findViewById<TextViewApp>(R.id.fajianli).setOnClickListener(SendResumeClickListener(this))

        findViewById<LayoutHeader>(R.id.layout_header).getMoreImg()!!.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).getMoreImg()!!
            .setImageResource(if (mContext.isDefaultSelector()) R.drawable.ic_more_title else R.drawable.ic_more_title_white)

        // Hides the keyboard and collapses a panel that is not actively shown, then opens the
        // group or the one-to-one settings screen for this conversation.
        findViewById<ImageButton>(R.id.more_img_chat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                AppUtil.hideInput(this@ChatActivity)
                if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false
                }
                if (isGroup) {
                    ChatGroupSettingActivity.newInstance(mContext, conversationId)
                } else {
                    ChatSettingActivity.newInstance(mContext, conversationId)
                }
            }
        })

        chatRecyclerData = ChatRecyclerData()
        // ChatRecyclerData builds the adapter over mList itself, so rows added to mList appear
        // after notifyDataSetChanged. It also receives the voice player and isGroup.
        mAdapter = chatRecyclerData?.initData(mContext, findViewById(R.id.recycler_view), mList, conversationId,
            object : ChatRecyclerData.ChatDataListener {
                // Routes item taps by requestType. Except for 16, the tapped object is the first
                // entry of getValueDataList(), and its type is checked with is before use. An
                // empty list or a wrong type does nothing.
                override fun clickItem(params: BaseParams) {
                    when (params.getRequestType()) {
                        // 1 opens the sender's profile; fromId must parse as an Int.
                        1 -> {//点击头像
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    UserInfoActivity.newInstance(mContext, data.getFromId().toInt())
                                }
                            }
                        }
                        // 2 shows the message's coordinates and address event on a map screen.
                        2 -> {//点击地图
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    ShowMapAddressActivity.newInstance(mContext, data.getLatitude(), data.getLongitude(), data.getAddressEvent())
                                }
                            }
                        }
                        // 4 plays a single video in VideoPlayFragmentActivity as a one-item local
                        // list marked as the last page, so there is nothing further to page
                        // through.
                        4 -> {//点击视频
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]

                                if (data is DataInfoBean) {//点击视频播放
                                    val vodList = ArrayList<DataInfoBean>()
                                    vodList.add(data)

                                    VideoPlayFragmentActivity.newInstance(mContext, -1,
                                        VideoPlayFragmentActivity.VodRequestParamsEvent().apply {
                                            this.localVod = true
                                            this.listInfo = vodList
                                            this.entryType = -1
                                            this.userId = 0
                                            this.vodId = 0
                                            this.categoryId = 0
                                            this.positionInfo = 0
                                            this.eventType = ""
                                            this.pageNum = 0
                                            this.lastPage = true
                                        })
                                }
                            }
                        }
                        // 5 claims a red packet whose status is 0; any other status only refreshes
                        // it. The packet's msgId is copied from the row before either call.
                        5 -> {//红包
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]

                                if (data is MessageBean && data.getRedPacketInfo() != null) {
                                    val redPacket = data.getRedPacketInfo()
                                    redPacket.setMsgId(data.getMsgId())
                                    if (redPacket.getStatus() == 0) {//未抢
                                        requestGetHongbao(redPacket)
                                    } else {//已经抢了或者已过期
                                        requestUpdateHongbaoStatus(data.getRedPacketInfo())
                                    }
                                }
                            }
                        }
                        // 6 only refreshes the packet; it never claims.
                        6 -> {//红包
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean && data.getRedPacketInfo() != null) {
                                    val redPacket = data.getRedPacketInfo()
                                    redPacket.setMsgId(data.getMsgId())
                                    requestUpdateHongbaoStatus(data.getRedPacketInfo())
                                }
                            }
                        }
                        // 7 receives a transfer only when its status is 0. Other statuses do
                        // nothing, and msgId is copied only in that case.
                        7 -> {//转账
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean && data.getTransferInfo() != null) {
                                    val transperInfo = data.getTransferInfo()
                                    if (transperInfo.getStatus() == 0) {//未抢
                                        transperInfo.setMsgId(data.getMsgId())
                                        requestGetZhuanzhang(data.getTransferInfo())
                                    }
                                }
                            }
                        }
                        // 8 refreshes the transfer's status after copying the row's msgId into it.
                        8 -> {//转账
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean && data.getTransferInfo() != null) {
                                    val redPacket = data.getTransferInfo()
                                    redPacket.setMsgId(data.getMsgId())
                                    requestUpdateZhuanzhangStatus(data.getTransferInfo())
                                }
                            }
                        }
                        // 10 to 15 open detail screens or copy contact data only when the embedded
                        // object's id is not 0; an id of 0 ignores the tap. 11 and 15 both open
                        // PersonRencaiInfoActivity, one with the talent id and one with the resume
                        // id.
                        10 -> {//求职详情
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    if (data.getXuqiuInfo().getId() != 0) {
                                        XuqiuInfoActivity.newInstance(mContext, 0, data.getXuqiuInfo().getId())
                                    }
                                }
                            }
                        }
                        11 -> {//人才详情
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    if (data.getRencaiInfo().getId() != 0) {
                                        PersonRencaiInfoActivity.newInstance(mContext, 0, data.getRencaiInfo().getId())
                                    }
                                }
                            }
                        }
                        12 -> {//招聘详情
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    if (data.getZhiweiInfo().getId() != 0) {
                                        PersonZhiweiInfoActivity.newInstance(mContext, 0, data.getZhiweiInfo().getId())
                                    }
                                }
                            }
                        }
                        13 -> {//复制微信号
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    if (data.getWeixinInfo().getId() != 0) {
                                        AppUtil.copy(mContext, data.getWeixinInfo().getWxNo(), "微信号已复制")
                                    }
                                }
                            }
                        }
                        14 -> {//复制电话
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    if (data.getDianhuaInfo().getId() != 0) {
                                        AppUtil.copy(mContext, data.getDianhuaInfo().getAccount(), "电话号码已复制")
                                    }
                                }
                            }
                        }
                        15 -> {//简历详情
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    if (data.getJianliInfo().getId() != 0) {
                                        PersonRencaiInfoActivity.newInstance(mContext, 0, data.getJianliInfo().getId())
                                    }
                                }
                            }
                        }
                        // 16 starts the VIP purchase flow by requesting the VIP list.
                        16 -> {
                            requestVipList()
                        }
                    }
                }
            },
            manager, isGroup = isGroup)

        ViewUtil.initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl), findViewById<HeaderRecyclerView>(R.id.recycler_view), true, false)
        // Pull-down refresh and load-more both call requestChatList(false), which loads the page
        // before the oldest loaded message. getData switches the pull off once the last page is
        // reached.
        findViewById<SmartRefreshLayout>(R.id.srl)!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.srl)!!.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }
        })

        // Empty input is rejected with a toast. Otherwise requestSendText applies the blocked-word
        // check and the chat limit.
        findViewById<TextViewApp>(R.id.fasong_sixin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (TextUtils.isEmpty(findViewById<MsgEditText>(R.id.chat_edit)!!.text.toString())) {
                    this@ChatActivity.showToast("发送内容不能为空")
                    return
                }
                requestSendText(findViewById<MsgEditText>(R.id.chat_edit)!!.text.toString())
            }
        })

        // On finger up, window focus is cleared and the keyboard is shown for the edit box.
        // Returning false lets the edit box handle the touch as usual, so cursor placement still
        // works.
        findViewById<MsgEditText>(R.id.chat_edit).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    mContext.window.decorView.clearFocus()
                    EditTextUtil.showSoft(mContext, findViewById<MsgEditText>(R.id.chat_edit))
                }
                return false
            }
        })

        findViewById<MsgEditText>(R.id.chat_edit).addTextChangedListener(ChatInputWatcher(this))

        // The fragment receives isGroup once, at creation.
        mFragment = EmojiFragment.newInstance(isGroup)
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(text: String) {
                findViewById<MsgEditText>(R.id.chat_edit)!!.editableText.insert(findViewById<MsgEditText>(R.id.chat_edit)!!.selectionStart, text)
                findViewById<MsgEditText>(R.id.chat_edit)!!.setSelection(findViewById<MsgEditText>(R.id.chat_edit)!!.selectionStart)
            }

            override fun emojiClick(text: EmojiIconInfo) {
                // The converted emoji span is inserted at the cursor only if the total stays
                // within 500 characters. For example, 498 existing characters plus a 3-character
                // span are refused with a toast.
                val mSpan = EmojiUtils.getSmiledText(mContext, text.getEmojiText())

                if (findViewById<MsgEditText>(R.id.chat_edit).text.length + mSpan.length <= 500) {
                    findViewById<MsgEditText>(R.id.chat_edit)!!.editableText.insert(findViewById<MsgEditText>(R.id.chat_edit)!!.selectionStart, mSpan)
                    findViewById<MsgEditText>(R.id.chat_edit)!!.setSelection(findViewById<MsgEditText>(R.id.chat_edit)!!.selectionStart)
                } else {
                    this@ChatActivity.showToast("最多输入500字")
                }
            }

            override fun emojiDelete() {
                // Deletion feeds a KEYCODE_DEL up event and then a down event to the edit box
                // instead of editing its text directly.
                val upDelete = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val downDelete = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                findViewById<MsgEditText>(R.id.chat_edit)!!.onKeyUp(KeyEvent.KEYCODE_DEL, upDelete)
                findViewById<MsgEditText>(R.id.chat_edit)!!.onKeyDown(KeyEvent.KEYCODE_DEL, downDelete)
            }

            override fun clickItem(type: Int) {
                // Gallery picking goes through initBothSelector, whose result comes back in
                // onActivityResult. The camera and the address search receive mContext.hashCode()
                // as the tag that their events carry back.
                if (type == EmojiFragment.TYPE_TUPIAN) {//相册
                    initBothSelector()
                } else if (type == EmojiFragment.TYPE_PAIZHAO) {//拍摄
                    VodCameraActivity.newInstance(mContext, mContext.hashCode().toString())
                } else if (type == EmojiFragment.TYPE_HONGBAO) {//红包
                } else if (type == EmojiFragment.TYPE_ZHUANZ) {//转账
                } else if (type == EmojiFragment.TYPE_WEIZHI) {//位置
                    // With no known city, getCityLocation is used, and its value "不限" is replaced
                    // by "北京", so the search always gets a named city.
                    SearchAddressActivity.newInstance(mContext,
                        if (city.isEmpty()) {
                            if (mContext.getCityLocation() == "不限") "北京" else mContext.getCityLocation()
                        } else {
                            city
                        },
                        mContext.hashCode().toString(),
                        "请输入地址")
                }
            }

        })

        // commitNowAllowingStateLoss attaches the fragment synchronously, so mFragment is in place
        // before initView returns.
        supportFragmentManager.beginTransaction().add(R.id.fl_emoji, mFragment, EmojiFragment::class.java.name).commitNowAllowingStateLoss()

        findViewById<HeaderRecyclerView>(R.id.recycler_view).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Any drag over the list ends a pending refresh or load-more, hides the keyboard
                // and closes the panel. Returning false leaves the scroll itself to the list.
                if (event.action == MotionEvent.ACTION_MOVE) {
                    findViewById<SmartRefreshLayout>(R.id.srl)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.srl)!!.finishLoadmore()
                    AppUtil.hideInput(this@ChatActivity)
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false
                }
                return false
            }
        })

        // Loading starts only after the adapter and all listeners exist, because loaded rows go
        // straight into mList and the adapter.
        initData()
    }

    private class CompletionListener(activity: ChatActivity) : MediaPlayer.OnCompletionListener {
        /**
         * A weak reference, so a clip finishing after the activity is gone calls nothing.
         */
        private val weakReference: WeakReference<ChatActivity> = WeakReference(activity)

        override fun onCompletion(mp: MediaPlayer?) {
            weakReference.get()?.stopPlay()
        }
    }

    /**
     * 动态刷新预览
     */
    class RefreshChatEvent {
        /**
         * Lets another screen append an already-sent message to this chat. It is handled only when
         * toId equals conversationId.
         */
        var toId: String? = null
        var emMessage: EMMessage? = null
        var lastMessage: String? = null
        var dataInfoBean: DataInfoBean? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        // Only link taps tagged with this screen's hashCode are handled. objectId 0 opens the
        // event's name in WebViewActivity; any other value opens that user's profile.
        if (event.eventType == mContext.hashCode().toString()) {
            //网络
            if (event.objectId == 0) {
                WebViewActivity.newInstance(mContext, event.name ?: "", "")
            } else {
                //用户
                UserInfoActivity.newInstance(mContext, event.objectId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerData.CollectMessageEvent) {
        // The row's kind is checked in the order voice, video, image, text, which gives type codes
        // 1, 3, 2 and 0 for requestCollect. Voice is matched by a remote path or a positive
        // length, so a row that also has video data counts as voice. fromId must parse as an Int.
        if (event.eventType == mContext.hashCode().toString()) {
            val info = event.info
            if (info != null) {
                when {
                    info.remoteVoicePath.isNullOrEmpty().not() || info.voiceSeconds > 0 -> {
                        requestCollect(null, info.remoteVoicePath, info.voiceSeconds, info.fromName, info.fromId.toInt(), 1)
                    }
                    info.remoteVodPath.isNullOrEmpty().not() || info.vodSeconds > 0 -> {
                        requestCollect(null, info.remoteVodPath, info.vodSeconds, info.fromName, info.fromId.toInt(), 3)
                    }
                    info.imagePath.isNullOrEmpty().not() -> {
                        requestCollect(null, info.imagePath, null, info.fromName, info.fromId.toInt(), 2)
                    }
                    else -> {
                        requestCollect(StringUtil.decode(info.lastMessage), null, null, info.fromName, info.fromId.toInt(), 0)
                    }
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        // selectType 2 turns each picked contact into a PublishEvent. The first gets an empty
        // prefix and each later one "@", so picking A and B gives "" for A and "@" for B. These
        // events come straight back to eventInfo(PublishEvent) below.
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.selectType == 2) {
                //通讯录@消息
                event.list?.let {
                    if (it.isNotEmpty())
                        for (i in it.indices) {
                            val info = it[i]
                            if (i == 0)
                                ateData(info, "")
                            else
                                ateData(info, "@")
                        }
                }
            }
        }
    }

    /**
     * Posts type 6 tagged with this screen's hashCode, so only this activity's PublishEvent
     * handler inserts the mention.
     */
    private fun ateData(info: PersonInfoBean, ate: String?) {
        val publishEvent = PublishEvent()
        publishEvent.eventType = mContext.hashCode().toString()
        publishEvent.type = 6
        publishEvent.setAteName(info.nickname)
        publishEvent.setAteId(info.userId)
        publishEvent.setAteValue(ate)
        EventBus.getDefault().post(publishEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        // Type 6 inserts an @ span that keeps the user id with the name. Type 7 sends
        // personInfoBean as a card and requires it to be non-null.
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.type == 6) {
                //发送@信息
                chat_edit.addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
            } else if (event.type == 7) {
                //发送名片
                requestSendMingpian(event.personInfoBean!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshChatEvent) {
        // Nothing is added when emMessage is null. Otherwise the row is attributed to the current
        // user, appended at the end and scrolled to.
        if (event.toId == conversationId) {
            val bean = MessageBean()
            event.apply {
                if (emMessage != null) {
                    bean.emMessage = emMessage
                    bean.fromId = getUserId(mContext).toString()
                    bean.fromHeadIcon = getUrl(this@ChatActivity)
                    bean.fromName = getName(this@ChatActivity)
                    bean.lastMessage = lastMessage
                    bean.lastTime = emMessage!!.msgTime
                    bean.dataInfoBean = dataInfoBean
                    mList.add(bean)
                    notifyDataSetChanged()
                    mAdapter?.let {
                        recycler_view.smoothScrollToPosition(it.itemCount - 1)
                    }
                }
            }

        }
    }

    private fun stopPlay() {
        chatRecyclerData?.stopPlay()
    }

    override fun onBackPressed() {
        // Back first closes an open or reserved panel and clears the toggles. The screen is left
        // only when flAction is already GONE.
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so anything the base onCreate runs already sees
        // these fields. The conversationId and conversationType extras must be present because of
        // the !! calls. isKefu is true only for the id "-666".
        intent.getStringExtra("nameTitle").apply {
            toUserName = this
        }
        intent.getStringExtra("conversationId")!!.apply {
            conversationId = this
        }
        intent.getStringExtra("conversationType")!!.apply {
            conversationType = this
        }
        isKefu = conversationId == "-666"
        // messageChatType and isGroup both come from conversationType, so "gc_" is the only value
        // that gives a group chat.
        messageChatType = if (conversationType == "gc_") EMMessage.ChatType.GroupChat else EMMessage.ChatType.Chat
        isGroup = conversationType == "gc_"
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            intent.getStringExtra("nameTitle").apply {
                toUserName = this
            }
            // isSame is computed before conversationId is overwritten. For a different
            // conversation, this instance finishes without animation and relaunches through
            // newInstance. The same conversation only updates the title and type fields. The
            // relaunch passes no banner arguments, so the defaults chexianType 0 and a null item
            // apply.
            val isSame = intent.getStringExtra("conversationId") == conversationId
            LogUtil.show("conversationId:${conversationId}====intent.getStringExtra(conversationId):${intent.getStringExtra("conversationId")}", "请求chat")
            intent.getStringExtra("conversationId")!!.apply {
                conversationId = this
            }
            intent.getStringExtra("conversationType")!!.apply {
                conversationType = this
            }
            isKefu = conversationId == "-666"
            messageChatType = if (conversationType == "gc_") EMMessage.ChatType.GroupChat else EMMessage.ChatType.Chat
            isGroup = conversationType == "gc_"

            if (isSame.not()){
                finish()
                overridePendingTransition(0, 0)
                newInstance(mContext,toUserName,conversationId,conversationType)
            }
        }
    }

    /**
     * Posts a full adapter refresh to the main thread, so background tasks and SDK callbacks can
     * call it. The refresh runs later, not inside this call.
     */
    fun notifyDataSetChanged() {
        mContext.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the loading state, applies the chat limit, requests conversation info and loads the
     * first page. retry repeats the last three steps without the loading state.
     */
    private fun initData() {
        showEmptyLoading()
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }

    override fun retry() {
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }

    private fun requestChatList(isFirst: Boolean) {
        // true resets pageNum to 0 before the base class's queryDB; false keeps the current paging
        // state.
        if (isFirst) pageNum = 0
        queryDB(isFirst)
    }

    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        // Performs the SDK part of a page load: it records allMsgCount, marks the conversation
        // read and collects this page's EMMessages. They are converted by dealMessage into
        // messageListTemp and sorted. If the conversation does not exist, messageList and
        // messageListTemp keep their previous contents.
        EMClient.getInstance().chatManager().getConversation(conversationId).apply {
            if (this != null) {
                // this@ChatActivity is needed because, inside apply, allMsgCount refers to the
                // conversation's own property.
                this@ChatActivity.allMsgCount = allMsgCount
                markAllMessagesAsRead() //全部标为已读
                messageList.clear()
                if (isFirst) {
                    //获取conversation所有的消息 / 加载更多消息
                    messageList.addAll(allMessages ?: arrayListOf())
                    var mAddCount = messageList.size
                    // A first load takes the messages held in memory and, when there are fewer
                    // than both pageSize and the total, loads the rest from the database starting
                    // at the first of them. For example, 4 in memory out of 25 loads 6 more,
                    // making 10.
                    if (mAddCount < allMsgCount && mAddCount < pageSize) {
                        messageList.addAll(loadMoreMsgFromDB(if (messageList.isNotEmpty()) messageList[0].msgId else "", pageSize - mAddCount)
                                ?: arrayListOf())
                    }

                } else {
                    // Later loads ask for pageSize messages starting at the first message of
                    // allMessages. An empty or missing list passes "" as the start id.
                    messageList.addAll(loadMoreMsgFromDB(allMessages?.let {
                        if (it.isNotEmpty())
                            it[0].msgId
                        else ""
                    } ?: "", pageSize)
                            ?: arrayListOf())
                }

                // messageListTemp is rebuilt from scratch for each page. ChatComparator puts the
                // in-memory and database-loaded messages into one order.
                messageListTemp.clear()
                messageList.forEach {
                    dealMessage(it, messageListTemp)
                }
                Collections.sort(messageListTemp,ChatComparator())
                // This is the last page once nothing more was loaded or the conversation has
                // loaded every stored message. For example, 30 loaded against a total of 30 is the
                // last page.
                setLastPage(messageList.isEmpty() || (allMessages?.size ?: 0) >= allMsgCount)
            }
        }
        // Pull-to-refresh stays enabled until the last page is reached.
        srl.setEnableRefresh(isLastPage().not())
    }

    /**
     * Returns null for null, empty or brace-less text and for JSON that Gson cannot parse; the "{"
     * check keeps plain strings away from Gson.
     */
    fun getConversationExt(json: String?): ConversationExtBean? {
        if (json.isNullOrEmpty().not() && json!!.contains("{")) {
            try {
                return Gson().fromJson<ConversationExtBean>(json, object : TypeToken<ConversationExtBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    //@表ext
    private fun getMessageAteInfoExt(json: String?): ArrayList<MessageExtBean.AteInfoBean>? {
        // Expects a JSON array of objects. Text lacking either "[" or "{" returns null, and so
        // does a parse failure.
        if (json.isNullOrEmpty().not() && json!!.contains("[") && json.contains("{")) {
            try {
                return Gson().fromJson<ArrayList<MessageExtBean.AteInfoBean>>(json, object : TypeToken<ArrayList<MessageExtBean.AteInfoBean>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    //消息扩展
    private fun getMessageExt(json: String?): MessageExtBean? {
        // Same guard and null fallback as getConversationExt, parsed straight into MessageExtBean.
        if (json.isNullOrEmpty().not() && json!!.contains("{")) {
            try {
                return Gson().fromJson(json, MessageExtBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getMessageExtJson(message: EMMessage?): String {
        // A null message or one without the attribute gives "", which dealMessage treats as having
        // no extension.
        if (message == null) return ""

        return message.getStringAttribute("isMsgExt", "")
    }

    /**
     * Person data inside the extension (card, phone, WeChat) uses the same guard and null
     * fallback.
     */
    private fun getMessagePersonExt(json: String?): PersonInfoBean? {
        if (json.isNullOrEmpty().not() && json!!.contains("{")) {
            try {
                return Gson().fromJson(json, PersonInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Demand, job, talent, resume and generic data fields of the extension all go through this
     * parser.
     */
    private fun getMessageDataInfoExt(json: String?): DataInfoBean? {
        if (json.isNullOrEmpty().not() && json!!.contains("{")) {
            try {
                return Gson().fromJson(json, DataInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Called after getData has filled messageListTemp. It passes that list and the page's isFirst
     * flag to requestMessageUserinfo.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        requestMessageUserinfo(messageListTemp!!, isFirst)//请求用户信息
    }

    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        if (!json.isNullOrEmpty() && json.contains("{")) {
            try {
                return Gson().fromJson(json, GiftListInfoBean.GiftListBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Red packet and transfer extensions both parse into RedPacketInfo, so this parser serves
     * both.
     */
    private fun getMessageRedPacketInfoExt(json: String?): RedPacketInfo? {
        if (!json.isNullOrEmpty() && json.contains("{")) {
            try {
                return Gson().fromJson(json, RedPacketInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun toJsonMessageExt(info: MessageExtBean): String {
        return Gson().toJson(info)
    }

    private fun toJsonRedPacketExt(info: RedPacketInfo): String {
        return Gson().toJson(info)
    }

    private fun getChatMessage(msgId: String?): EMMessage? {
        if (!msgId.isNullOrEmpty()) {
            return EMClient.getInstance().chatManager().getMessage(msgId)
        }
        return null
    }

    private fun updateChatMessage(message: EMMessage) {
        EMClient.getInstance().chatManager().updateMessage(message)
    }

    /**
     * Stores the extension under "isMsgExt", the key that getMessageExtJson reads back when
     * messages are loaded.
     */
    private fun messageSetAttr(message: EMMessage, json: String) {
        message.setAttribute("isMsgExt", json)
    }

    /**
     * Turns one EMMessage into a MessageBean and appends it to listMessage, unless a rule below
     * drops it. Body fields are read by message type, and any type not listed takes its text from
     * EMTextMessageBody. The extension then supplies the sender, msgType and the embedded objects.
     * isReceiver does not change the outcome.
     */
    private fun dealMessage(emMessage: EMMessage, listMessage: ArrayList<MessageBean>, isReceiver: Boolean = false) {
        val bean = MessageBean()
        bean.isAcked = emMessage.isAcked
        bean.msgId = emMessage.msgId
        bean.emMessage = emMessage
        bean.lastTime = emMessage.msgTime
        bean.fromId = emMessage.from
        // A read receipt is sent only for messages from someone else that are not yet acked.
        if (bean.fromId != getUserId(mContext).toString() && !bean.isAcked) {
            EMClient.getInstance().chatManager().ackMessageRead(conversationId, bean.msgId)
        }
        // readedVoice is 1 for a voice message already listened to, otherwise 0.
        bean.readedVoice = if (emMessage.isListened) 1 else 0
        when (emMessage.type) {
            // CMD messages are only logged and FILE messages are skipped; neither ever becomes a
            // row.
            EMMessage.Type.CMD -> {
                val body = emMessage.body
                if (body is EMCmdMessageBody) {
                    LogUtil.show("=======action:" + body.action() + "=====", "CMD")
                }
                return
            }
            EMMessage.Type.FILE -> {
                if (emMessage.body is EMFileMessageBody) {
                }
                return
            }
            EMMessage.Type.LOCATION -> {
                val body = emMessage.body
                if (body is EMLocationMessageBody) {
                    bean.latitude = body.latitude
                    bean.longitude = body.longitude
                    bean.address = body.address
                }
            }
            EMMessage.Type.VOICE -> {
                val body = emMessage.body
                if (body is EMVoiceMessageBody) {
                    bean.voicePath = body.localUrl
                    bean.remoteVoicePath = body.remoteUrl
                    bean.voiceSeconds = body.length
                }
            }
            EMMessage.Type.VIDEO -> {
                val body = emMessage.body
                if (body is EMVideoMessageBody) {
                    bean.vodPath = body.localUrl
                    bean.remoteVodPath = body.remoteUrl
                    bean.vodThumbPath = body.thumbnailUrl
                    bean.vodSeconds = body.duration
                }
            }
            EMMessage.Type.IMAGE -> {
                val body = emMessage.body
                if (body is EMImageMessageBody) {
                    bean.imagePath = body.remoteUrl
                    //远程地址为空时用本地地址
                    if (bean.imagePath.isNullOrEmpty()) {
                        bean.imagePath = body.localUrl
                    }
                }
            }
            else -> {
                val body = emMessage.body
                if (body is EMTextMessageBody) {
                    bean.lastMessage = body.message
                }
            }
        }
        LogUtil.show("==isAcked==" + emMessage.isAcked + "========isUnread====" + emMessage.isUnread + "====msgId====" + emMessage.msgId + "====content=====" + StringUtil.decode(bean.lastMessage), "环信")
        val messageExtJson = getMessageExtJson(emMessage)
        // A message without an "isMsgExt" attribute is added with only its body fields, without
        // sender name, avatar or msgType from an extension.
        if (messageExtJson.isEmpty()) {
            listMessage.add(bean)
        } else {
            // An extension that is present but cannot be parsed drops the message entirely; it is
            // not added.
            val messageExt = getMessageExt(messageExtJson)
            if (messageExt != null) {
                bean.fromHeadIcon = messageExt.userHeadIcon
                bean.fromName = messageExt.userName
                bean.msgType = messageExt.msgType
                val ateInfo = getMessageAteInfoExt(messageExt.ateInfo)
                if (ateInfo != null) {
                    bean.listAte = ateInfo
                }
                val personInfo = getMessagePersonExt(messageExt.personInfo)
                if (personInfo != null) {
                    bean.personInfoBean = personInfo
                }
                val dataInfo = getMessageDataInfoExt(messageExt.dataInfo)
                if (dataInfo != null) {
                    bean.dataInfoBean = dataInfo
                }
                val giftInfo = getMessageGiftInfoExt(messageExt.giftInfo)
                if (giftInfo != null) {
                    bean.giftInfoBean = giftInfo
                }
                val xuqiuInfo = getMessageDataInfoExt(messageExt.xuqiuInfo)
                if (xuqiuInfo != null) {
                    bean.xuqiuInfo = xuqiuInfo
                }
                val rencaiInfo = getMessageDataInfoExt(messageExt.rencaiInfo)
                if (rencaiInfo != null) {
                    bean.rencaiInfo = rencaiInfo
                }
                val jianliInfo = getMessageDataInfoExt(messageExt.jianliInfo)
                if (jianliInfo != null) {
                    bean.jianliInfo = jianliInfo
                }
                val dianhuaInfo = getMessagePersonExt(messageExt.dianhuaInfo)
                if (dianhuaInfo != null) {
                    bean.dianhuaInfo = dianhuaInfo
                }
                val weixinInfo = getMessagePersonExt(messageExt.weixinInfo)
                if (weixinInfo != null) {
                    bean.weixinInfo = weixinInfo
                }
                val zhiweiInfo = getMessageDataInfoExt(messageExt.zhiweiInfo)
                if (zhiweiInfo != null) {
                    bean.zhiweiInfo = zhiweiInfo
                }
                val redPacketInfo = getMessageRedPacketInfoExt(messageExt.redPacketInfo)
                // Red-packet data is attached only for msgType 2 and transfer data only for
                // msgType 5. Each also triggers a status refresh for that packet or transfer.
                if (redPacketInfo != null && bean.msgType == 2) {
                    redPacketInfo.msgId = bean.msgId
                    bean.redPacketInfo = redPacketInfo
                    requestUpdateHongbaoStatus(redPacketInfo)
                }
                val transferInfo = getMessageRedPacketInfoExt(messageExt.transferInfo)
                if (transferInfo != null && bean.msgType == 5) {
                    transferInfo.msgId = bean.msgId
                    bean.transferInfo = transferInfo
                    requestUpdateZhuanzhangStatus(transferInfo)
                }
                //类型4和7只更新对应红包或转账的状态,不加入列表
                if (bean.msgType != 4 && bean.msgType != 7) {
                    // Rows of msgType 3 and 6 are kept only for the recipient: they are dropped
                    // when sent by the current user or when the current user is not the userId
                    // inside the packet or transfer. For example, a type 3 row from another user
                    // whose packet names the current user is added. Every other type passes
                    // straight through.
                    if (bean.msgType != 3 && bean.msgType != 6) {
                        listMessage.add(bean)
                    } else if (bean.fromId != getUserId(mContext).toString()) {
                        val userId = getUserId(mContext)
                        if ((redPacketInfo != null && userId == redPacketInfo.userId)
                                || (transferInfo != null && userId == transferInfo.userId)) {
                            listMessage.add(bean)
                        }
                    }
                } else if (bean.msgType == 4) {
                    // msgType 4 and 7 never become rows; they only refresh the referenced packet
                    // or transfer with isDelete true.
                    requestUpdateHongbaoStatus(getMessageRedPacketInfoExt(messageExt.redPacketInfo), true)
                } else {
                    requestUpdateZhuanzhangStatus(getMessageRedPacketInfoExt(messageExt.transferInfo), true)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // A recorded video tagged with this screen's hashCode is sent without a thumbnail. Its
        // duration goes through the millisecond conversion in requestSendVideo.
        if (((event.eventType == mContext.hashCode().toString()))) {
            LogUtil.show("===event.path, event.thumbPath, event.duration====" + event.path + "=====" + event.thumbPath + "=========" + event.duration + "=", "chat")
            requestSendVideo(event.path, null, event.duration)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        // A photo tagged with this screen's hashCode is sent at its original size.
        if (((event.eventType == mContext.hashCode().toString()))) {
            requestSendImg(event.path)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {

        // A non-empty nameAlias renames the header, and isDelete closes the screen before any
        // message is handled. Otherwise only messages of this conversation are converted and
        // sorted, then passed on as received messages with isFirst false. An empty messageList
        // stops early.
        if (!TextUtils.isEmpty(event.nameAlias)) {
            toUserName = event.nameAlias
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
        }
        //要删除消息
        if (event.isDelete) {
            finish()
            return
        }


        if (event.messageList.isEmpty()) {
            return
        }
        val messageListTemp = ArrayList<MessageBean>()
        for (message in event.messageList) {
            if ((message.conversationId() == this@ChatActivity.conversationId.toString())) {
                dealMessage(message, messageListTemp, true)
            }
        }
        Collections.sort(messageListTemp, ChatComparator())
        requestMessageUserinfo(messageListTemp, false, true)//请求用户信息

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: IsReadedEvent) {
        // A single read receipt for this conversation marks every row in mList acked, including
        // rows from the other side. The list refresh is repeated for each matching message in the
        // event.
        if (event.messageList.isEmpty()) {
            return
        }
        for (message in event.messageList) {
            if ((message.conversationId() == this@ChatActivity.conversationId.toString())) {
                for (bean in mList) {
                    bean.isAcked = true
                }
                notifyDataSetChanged()
            }
        }
    }

    private fun error(): List<MessageBean> {
        throw Exception()
    }

    ///信息处理,需要启动一个线程处理
    private fun requestMessageUserinfo(messageList: List<MessageBean>, isFirst: Boolean, isReceive: Boolean = false) {
        // An empty batch ends refresh and load-more. If nothing is shown yet, it seeds one tip
        // row: "可以开始聊天了！" with fromId "-999" for a one-to-one chat, or the customer-service
        // welcome for isKefu. Group chats get no tip. The empty-content view is shown either way.
        if (messageList.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            if (mList.isEmpty()) {
                if (!isKefu && !isGroup) {
                    val messageBean = MessageBean()
                    messageBean.lastTime = System.currentTimeMillis()
                    messageBean.lastMessage = "可以开始聊天了！"
                    messageBean.fromId = "-999"
                    mList.add(messageBean)
                    notifyDataSetChanged()
                } else if (isKefu) {
                    if (!isAddKefuTipMsg) {
                        //加入欢迎消息
                        toUserName = "客服中心"
                        // The name and icon are replaced with the service centre's, so messages
                        // sent afterwards carry them in their extension.
                        toUserHeadIcon = "https://assets.example/image/service_avatar.png"
                        isAddKefuTipMsg = true
                        val messageBean = MessageBean()
                        messageBean.fromId = conversationId
                        messageBean.fromHeadIcon = "https://assets.example/image/service_avatar.png"
                        messageBean.fromName = "客服中心"
                        messageBean.lastMessage = StringUtil.encode("hi~你遇到什么问题了呢？很高兴为您服务。")
                        messageBean.lastTime = System.currentTimeMillis()
                        // The welcome is inserted at index 0 rather than appended.
                        mList.add(0, messageBean)
                        notifyDataSetChanged()
                    }
                }
            }
            showEmptyContentView()
            return
        }
        // User info is loaded by MessageUserInfoTask off the main thread. initRequestData runs
        // right after, without waiting for it.
        val singleThreadExecutor = ExecutorObj.newExecutorService()
        singleThreadExecutor.execute(MessageUserInfoTask(this, messageList, isReceive, isFirst))

        initRequestData(messageList)
    }

    /**
     * Appends a bare row with fromId "-888" and the current time, the tip shown when sending is
     * blocked. It does not notify the adapter, so callers refresh afterwards. Its fromId is not
     * the user's, so it never counts toward isAllowSendMessage.
     */
    private fun requestDisallowMsgInfo() {
        val messageBean = MessageBean()
        messageBean.lastTime = System.currentTimeMillis()
        messageBean.fromId = "-888"
        mList.add(messageBean)
    }

    class SendHongbaoEvent {
        var info: RedPacketInfo?=null
        var type=0//0-发红包  1-转账
        var evenType=""//接收事件的页面的hashCode
    }

    /**
     * 发送文本消息
     */
    private fun requestSendText(str: String) {
        // Blocked path: the blocked-word check still runs. Then the text row with msgType -10 and
        // the "-888" tip are shown, the input is cleared, and the message goes to
        // requestImportMessage instead of the SDK. The extension has no @ data and uses the
        // one-to-one name and icon fields.
        if (!isAllowSendMessage()) {
            if (MinganciUtil.isContainMinganci(mContext, str)) {
                mContext.showToast("含有违禁词，请重新输入")
                return
            }

            showEmptyContentView()
            val message = EMMessage.createTxtSendMessage(StringUtil.encode(str), conversationId.toString())
            val extBean = MessageExtBean()
            extBean.userName = getName(this)
            extBean.userHeadIcon = getUrl(this)
            extBean.msgType = -10
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
            val attr = toJsonMessageExt(extBean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            message.chatType = messageChatType


            val bean = MessageBean()
            bean.emMessage = message
            bean.fromId = getUserId(mContext).toString()
            bean.fromHeadIcon = getUrl(this)
            bean.fromName = getName(this)
            bean.lastMessage = StringUtil.encode(str)
            bean.lastTime = message.msgTime
            bean.msgType = -10
            mList.add(bean)

            requestDisallowMsgInfo()
            notifyDataSetChanged()
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

            findViewById<MsgEditText>(R.id.chat_edit).setText("")

            requestImportMessage(message)
            return
        }

        // Allowed path: text containing a blocked word is refused before anything is built or
        // shown.
        if (MinganciUtil.isContainMinganci(mContext, str)) {
            mContext.showToast("含有违禁词，请重新输入")
            return
        }

        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(str), conversationId.toString())
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        // @ targets come from the edit box as two comma-separated strings paired by position: ids
        // "12,34" with names "A,B" give (12, A) and (34, B). Every id must parse as an Int, and
        // there must be at least as many names as ids. They are used only in groups.
        val atUserIds=findViewById<MsgEditText>(R.id.chat_edit).userIdString
        val atUserNames=findViewById<MsgEditText>(R.id.chat_edit).userNameString

        val listAteInfo=ArrayList<MessageExtBean.AteInfoBean>()
        if (isGroup){
            if (!atUserIds.isNullOrEmpty()&&!atUserNames.isNullOrEmpty()){
                val ateIds=atUserIds.split(",")
                val ateNames=atUserNames.split(",")
                ateIds.forEachIndexed { index, s ->
                    val bean=MessageExtBean.AteInfoBean()
                    bean.userId=s.toInt()
                    bean.userName=ateNames[index]
                    listAteInfo.add(bean)
                }
                val ateJson=Gson().toJson(listAteInfo)
                extBean.ateInfo=ateJson
            }

            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        }else{
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }

        val attr = toJsonMessageExt(extBean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        message.chatType = messageChatType
        // Status is written to the row found by identity with this message object, so the update
        // reaches the right row even if mList has changed since sending. sendStatus becomes 0 on
        // success and 2 on failure.
        message.setMessageStatusCallback(object : EMCallBack {

            override fun onSuccess() {
                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mList.firstOrNull { it.emMessage === message } ?: return@launch
                    msg.sendStatus = 0
                    notifyDataSetChanged()
                }

            }

            override fun onProgress(progress: Int, status: String?) {

            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("$code----------$error")
                // Error code 521 is handled as a blocked-word rejection: the row is removed and a
                // toast shown instead of marking the row failed.
                if (code == 521) {
                    GlobalScope.launch(Dispatchers.Main) {
                        mList.removeAll { it.emMessage === message }
                        notifyDataSetChanged()

                        mContext.showToast("含有违禁词，请重新输入")
                    }
                    return
                }

                GlobalScope.launch(Dispatchers.Main) {
                    val msg = mList.firstOrNull { it.emMessage === message } ?: return@launch
                    msg.sendStatus = 2
                    notifyDataSetChanged()
                }
            }
        })

        val bean = MessageBean()
        bean.emMessage = message
        bean.fromId = getUserId(mContext).toString()
        bean.fromHeadIcon = getUrl(this)
        bean.fromName = getName(this)
        bean.lastMessage = StringUtil.encode(str)
        bean.lastTime = message.msgTime
        // listAte stays empty for one-to-one chats or when no one was mentioned.
        bean.listAte=listAteInfo
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        // The input is cleared only after the row is shown, just before sendMessage.
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {
        // Only events whose evenType matches this screen are handled, and a null info is ignored.
        // Type 0 sends a red packet as msgType 2 and type 1 a transfer as msgType 5.
        if(event.evenType!=mContext.hashCode().toString()){
            return
        }

        val info=event.info?:return
        if (event.type==0){
            requestSendHongbao(info, 2, "[红包信息]")
        }else if(event.type==1){
            requestSendZhuanzhang(info, 5, "[转账信息]")
        }
    }

    /**
     * 发送红包
     */
    fun requestSendHongbao(info: RedPacketInfo, msgType: Int, text: String) {
        // When sending is blocked, only the "-888" tip row appears; no message is built, shown or
        // passed on.
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }
            return
        }

        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(text), conversationId.toString())
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        extBean.msgType = msgType
        extBean.redPacketInfo = Gson().toJson(info)
        val attr = toJsonMessageExt(extBean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        message.chatType = messageChatType
        message.setMessageStatusCallback(object : EMCallBack {

            override fun onError(code: Int, error: String?) {
                LogUtil.show("$code----------$error")
                GlobalScope.launch(Dispatchers.Main) {
                    mList.firstOrNull { it.emMessage === message }?.sendStatus = 2
                    notifyDataSetChanged()
                }
            }

            override fun onSuccess() {
                GlobalScope.launch(Dispatchers.Main) {
                    mList.firstOrNull { it.emMessage === message }?.sendStatus = 0
                    notifyDataSetChanged()

                    // After a successful send, msgType 2 refreshes the packet's status and msgType
                    // 4 refreshes it with isDelete true. Other types only update sendStatus.
                    if (msgType == 2){
                        requestUpdateHongbaoStatus(info, false)
                    }else if (msgType==4){
                        requestUpdateHongbaoStatus(info, true)
                    }
                }
            }

            override fun onProgress(progress: Int, status: String?) {

            }
        })

        // Only msgType 2 gets a visible row. Other types, such as 4, which dealMessage also hides
        // on load, refresh the packet status at once and are sent with no row, so their status
        // callbacks find no row to update.
        if (msgType == 2) {
            val bean = MessageBean()
            bean.emMessage = message
            bean.fromId = getUserId(mContext).toString()
            bean.fromHeadIcon = getUrl(this)
            bean.fromName = getName(this)
            bean.lastMessage = StringUtil.encode(text)
            bean.lastTime = message.msgTime
            bean.msgType = msgType
            bean.redPacketInfo = info
            mList.add(bean)
            notifyDataSetChanged()

            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }
        }else{
            requestUpdateHongbaoStatus(info, if(msgType==4){ true } else false)
        }

        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 发送转账
     */
    private fun requestSendZhuanzhang(info: RedPacketInfo, msgType: Int, text: String) {
        // Same blocked handling as requestSendHongbao: only the "-888" tip row is shown.
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }
            return
        }

        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(text), conversationId.toString())
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        extBean.msgType = msgType
        extBean.transferInfo = Gson().toJson(info)
        val attr = toJsonMessageExt(extBean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        message.chatType = messageChatType
        message.setMessageStatusCallback(object : EMCallBack {

            override fun onError(code: Int, error: String?) {
                LogUtil.show("$code----------$error")
                GlobalScope.launch(Dispatchers.Main) {
                    mList.firstOrNull { it.emMessage === message }?.sendStatus = 2
                    notifyDataSetChanged()
                }
            }

            override fun onSuccess() {
                GlobalScope.launch(Dispatchers.Main) {
                    mList.firstOrNull { it.emMessage === message }?.sendStatus = 0
                    notifyDataSetChanged()
                }
            }

            override fun onProgress(progress: Int, status: String?) {

            }
        })

        // Only msgType 5 gets a row. Other values, such as 7, refresh the transfer immediately,
        // with isDelete true for 7. Unlike red packets, a successful send here only updates
        // sendStatus.
        if (msgType == 5) {
            val bean = MessageBean()
            bean.emMessage = message
            bean.fromId = getUserId(mContext).toString()
            bean.fromHeadIcon = getUrl(this)
            bean.fromName = getName(this)
            bean.lastMessage = StringUtil.encode(text)
            bean.lastTime = message.msgTime
            bean.msgType = msgType
            bean.transferInfo = info
            mList.add(bean)
            notifyDataSetChanged()

            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }
        }else{
            requestUpdateZhuanzhangStatus(info, if(msgType==7){ true } else false)
        }

        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**发送名片*/
    private fun requestSendMingpian(info: PersonInfoBean) {
        // Sends a person card as the text "[名片信息]", with the person serialised into the
        // extension's personInfo. The blocked and allowed paths match requestSendText, but without
        // the blocked-word check or @ data.
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            val message = EMMessage.createTxtSendMessage(StringUtil.encode("[名片信息]"), conversationId.toString())
            val extBean = MessageExtBean()
            extBean.userName = getName(this)
            extBean.userHeadIcon = getUrl(this)
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
            extBean.msgType = -10
            extBean.personInfo = Gson().toJson(info)
            val attr = toJsonMessageExt(extBean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            message.chatType = messageChatType


            val bean = MessageBean()
            bean.emMessage = message
            bean.fromId = getUserId(mContext).toString()
            bean.fromHeadIcon = getUrl(this)
            bean.fromName = getName(this)
            bean.msgType = -10
            bean.lastMessage = StringUtil.encode("[名片信息]")
            bean.lastTime = message.msgTime
            bean.personInfoBean = info
            mList.add(bean)

            requestDisallowMsgInfo()
            notifyDataSetChanged()
            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

            requestImportMessage(message)
            return
        }

        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode("[名片信息]"), conversationId.toString())
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        extBean.personInfo = Gson().toJson(info)
        val attr = toJsonMessageExt(extBean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        message.chatType = messageChatType
        message.setMessageStatusCallback(object : EMCallBack {

            override fun onError(code: Int, error: String?) {
                LogUtil.show("$code----------$error")
                GlobalScope.launch(Dispatchers.Main) {
                    mList.firstOrNull { it.emMessage === message }?.sendStatus = 2
                    notifyDataSetChanged()
                }
            }

            override fun onSuccess() {
                GlobalScope.launch(Dispatchers.Main) {
                    mList.firstOrNull { it.emMessage === message }?.sendStatus = 0
                    notifyDataSetChanged()
                }
            }

            override fun onProgress(progress: Int, status: String?) {

            }
        })

        val bean = MessageBean()
        bean.emMessage = message
        bean.fromId = getUserId(mContext).toString()
        bean.fromHeadIcon = getUrl(this)
        bean.fromName = getName(this)
        bean.lastMessage = StringUtil.encode("[名片信息]")
        bean.lastTime = message.msgTime
        bean.personInfoBean = info
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送位置消息
    private fun requestSendLocation(latitude: Double, longitude: Double, address: String) {
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            // address is whatever the caller passes. From the SearchAddressEvent handler, it is
            // the whole event serialised as JSON, which becomes the location body's address.
            val message = EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId)

            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            bean.msgType = -10
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.latitude = latitude
            data.longitude = longitude
            data.address = address
            data.msgType = -10
            data.lastTime = message.msgTime
            mList.add(data)
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            mAdapter?.apply {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //开始导入消息
            requestImportMessage(message)
            return
        }else{
            showEmptyContentView()
            val message = EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId)

            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            if (isGroup) {
                bean.groupHeadIcon = toUserHeadIcon
                bean.groupName = toUserName
            } else {
                bean.toUserHeadIcon = toUserHeadIcon
                bean.toUserName = toUserName
            }
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType
            // The row refresh uses the position read before mList.add, which is the new row's
            // index; 12 rows before sending means position 12 is refreshed on success or error.
            val messageListSize = mList.size
            //发送状态变化时刷新该条消息
            message.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
                }

                override fun onError(code: Int, error: String?) {
                    runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
                }

                override fun onProgress(progress: Int, status: String?) {
                }
            })

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.latitude = latitude
            data.longitude = longitude
            data.address = address
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            mAdapter?.apply {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //发送消息
            EMClient.getInstance().chatManager().sendMessage(message)
        }

    }

    //发送语音
    private fun requestSendVoice(path: String, length: Int){
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            // The SDK factory may return null, in which case a toast is shown and nothing is
            // added.
            val message = EMMessage.createVoiceSendMessage(path, length, conversationId)
            if(message == null){
                showToast(mContext, "发送失败")
                return
            }
            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
            bean.msgType = -10
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.msgType = -10
            data.voicePath = path
            data.voiceSeconds = length
            data.lastTime = message.msgTime
            mList.add(data)
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            mAdapter?.apply {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //开始导入消息
            requestImportMessage(message)
            return
        }
        showEmptyContentView()
        val message = EMMessage.createVoiceSendMessage(path, length, conversationId)
        if(message == null){
            showToast(mContext, "发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if (isGroup) {
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        } else {
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val attr = toJsonMessageExt(bean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        //设置聊天类型
        message.chatType = messageChatType
        // Same position-based refresh as in requestSendLocation.
        val messageListSize = mList.size
        //发送状态变化时刷新该条消息
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onError(code: Int, error: String?) {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })

        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.voicePath = path
        data.voiceSeconds = length
        data.lastTime = message.msgTime
        mList.add(data)
        notifyDataSetChanged()
        mAdapter?.apply {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送图片
    private fun requestSendImg(path: String, isYuan: Boolean = true){
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            // isYuan is passed to the SDK as its send-original-image flag. It defaults to true,
            // and every caller here relies on that default.
            val message = EMMessage.createImageSendMessage(path, isYuan, conversationId)
            if(message == null){
                showToast(mContext, "发送失败")
                return
            }
            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
            bean.msgType = -10
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.imagePath = path
            data.msgType = -10
            data.lastTime = message.msgTime
            mList.add(data)
            requestDisallowMsgInfo()
            notifyDataSetChanged()
            mAdapter?.apply {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //开始导入消息
            requestImportMessage(message)
            return
        }
        showEmptyContentView()
        val message = EMMessage.createImageSendMessage(path, isYuan, conversationId)
        if(message == null){
            showToast(mContext, "发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if (isGroup) {
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        } else {
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val attr = toJsonMessageExt(bean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        //设置聊天类型
        message.chatType = messageChatType
        val messageListSize = mList.size
        //发送状态变化时刷新该条消息
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onError(code: Int, error: String?) {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })

        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.imagePath = path
        data.lastTime = message.msgTime
        mList.add(data)
        notifyDataSetChanged()
        mAdapter?.apply {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送视频
    private fun requestSendVideo(path: String, thumb: String?, second: Int) {
        // second is in milliseconds and is divided by 1000 with integer division, so 15800 becomes
        // 15 seconds for both the SDK body and the row.
        if (!isAllowSendMessage()) {
            showEmptyContentView()
            val msgSecond = second / 1000
            val message = EMMessage.createVideoSendMessage(path, thumb, msgSecond, conversationId)
            if(message == null){
                showToast(mContext, "发送失败")
                return
            }
            val bean = MessageExtBean()
            bean.userName = getName(this)
            bean.userHeadIcon = getUrl(this)
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
            bean.msgType = -10
            val attr = toJsonMessageExt(bean)
            LogUtil.show("================$attr", "环信")
            messageSetAttr(message, attr)
            //设置聊天类型
            message.chatType = messageChatType

            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.vodPath = path
            data.vodThumbPath = thumb
            data.vodSeconds = msgSecond
            data.lastTime = message.msgTime
            data.msgType = -10
            mList.add(data)
            requestDisallowMsgInfo()
            LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(data), "环信")
            notifyDataSetChanged()
            mAdapter?.apply {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
            }

            //开始导入消息
            requestImportMessage(message)
            return
        }
        showEmptyContentView()
        val msgSecond = second / 1000
        val message = EMMessage.createVideoSendMessage(path, thumb, msgSecond, conversationId)
        if(message == null){
            showToast(mContext, "发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if (isGroup) {
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        } else {
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val attr = toJsonMessageExt(bean)
        LogUtil.show("================$attr", "环信")
        messageSetAttr(message, attr)
        //设置聊天类型
        message.chatType = messageChatType
        // Same position-based refresh as in requestSendLocation.
        val messageListSize = mList.size
        //发送状态变化时刷新该条消息
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onError(code: Int, error: String?) {
                runOnUiThread { mAdapter?.notifyItemChanged(messageListSize) }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })

        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.vodPath = path
        data.vodThumbPath = thumb
        data.vodSeconds = msgSecond
        data.lastTime = message.msgTime
        mList.add(data)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(data), "环信")
        notifyDataSetChanged()
        mAdapter?.apply {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //间隔前3条才能聊天
    private fun isAllowSendMessage(): Boolean = if(isLimitChat == 0){
            true
        }else{
            // With the limit on, the user's own rows in mList are counted up to 3: two own rows
            // allow another send, three block it. Rows kept local while blocked also count because
            // they carry the user's id, while the "-888" and "-999" tip rows never do. An empty
            // list always allows sending.
            var count = 0
            if(mList.isNotEmpty()){
                run chatList@ {
                    mList.forEach {
                        if(it.fromId == getUserId(mContext).toString()){
                            count++
                            if(count >= 3){
                                // return@chatList leaves only the run block, not the function, so
                                // the count < 3 test below is still evaluated.
                                return@chatList
                            }
                        }
                    }
                }
                count < 3
            }else{
                true
            }
        }

    //收到位置地址信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // city is kept for the next address search. The whole event, serialised by Gson, is sent
        // as the location's address text together with its coordinates.
        if(event.eventType == mContext.hashCode().toString()){
            val name = event.addressName
            val latitude = event.latitude
            val longitude = event.longitude
            val address = event.address
            val addressProvince = event.addressProvince
            city = event.addressCity?:""
            val addressArea = event.addressArea
            val gson = Gson()
            val data = gson.toJson(event)
            requestSendLocation(latitude, longitude, data)
        }

    }

    private fun error(message: String): Throwable {
        throw Exception(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val resultTag = 188
            // 188 is the request code that every PictureSelector call here passes to forResult.
            // Each selected item is sent separately: images through requestSendImg, and videos
            // through requestSendVideo with the file's duration. The compressed path is used when
            // the picker compressed the item, and other media types are skipped.
            if (requestCode == resultTag && resultCode == Activity.RESULT_OK) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (item in selectList) {
                    if (item.pictureType.contains("image", true)) {
                        requestSendImg(if (item.isCompressed) item.compressPath else item.path)
                    } else if (item.pictureType.contains("video", true)) {
                        val path = if (item.isCompressed) item.compressPath else item.path
                        val videoDuration = AppUtil.getLocalVideoDuration(path)
                        requestSendVideo(path, null, videoDuration)
                    }
                }


            }
        }

    }

    /**
     * 视频选择器
     */
    private fun initVodSelector() {
        // Video-only picker with selectionMode 1. Both permission-denial callbacks show the same
        // explanation dialog.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity)
                    .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)//主题样式(支持:R.style.picture.white.style、R.style.picture.default.style)
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int(默认)
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(1)// 多选 or 单选
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif
                    .isZoomAnim(true)// 图片选择缩放效果 true or false
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)// 同步true或异步false 压缩图片
                    .videoMaxSize(10)// 视频最大录制时长
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 图片选择器
     */
    private fun initPictureSelector() {
        // Image-only picker for 1 to 9 items with selectionMode 2. Denial handling matches
        // initVodSelector.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)//主题样式(支持:R.style.picture.white.style、R.style.picture.default.style)
                    .maxSelectNum(9)// 最大图片选择数量 int(默认)
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int(默认)
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(2)// 多选 or 单选
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif
                    .isZoomAnim(true)// 图片选择缩放效果 true or false
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)// 同步true或异步false 压缩图片
                    .videoMaxSize(10)// 视频最大录制时长
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    }

    /**
     * 图片&视频选择器
     */
    private fun initBothSelector() {
        // Picker for images and videos together, 1 to 9 items; this is the one the emoji panel's
        // gallery entry opens. Results arrive in onActivityResult under request code 188.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity)
                    .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)//主题样式(支持:R.style.picture.white.style、R.style.picture.default.style)
                    .maxSelectNum(9)// 最大图片选择数量 int(默认)
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int(默认)
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(2)// 多选 or 单选
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif
                    .isZoomAnim(true)// 图片选择缩放效果 true or false
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)// 同步true或异步false 压缩图片
                    .videoMaxSize(10)// 视频最大录制时长
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    // endregion


    /**
     * 请求消息数据
     */
    private fun initRequestData(info: List<MessageBean>) {

        // Runs once per activity, for the first non-empty batch. It sends every row's fromId,
        // duplicates included, as a JSON array such as ["12","12","34"]. Each returned user's
        // username, picture and nickname are then stored in AppBaseApp.dbHelper on a background
        // executor. Because isFirstRequestData is already false, a failed request is not sent
        // again.
        if (info.isEmpty()) {
            return
        }
        if (!isFirstRequestData) {
            return
        }
        isFirstRequestData = false
        val list = ArrayList<String>()
        for (model in info) {
            list.add(model.fromId)
        }
        val gson = Gson()
        val jsonStr = gson.toJson(list)
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.getMessageUserInfo(jsonStr), mContext, this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    val data = t.data
                    if (data != null) {
                        ExecutorObj.newExecutorService().execute {
                            for (model in data) {
                                (WeakReference(AppBaseApp.dbHelper)).get()?.addContactInfo(
                                    model.username,
                                    model.picture, model.nickname
                                )
                            }
                        }
                    }
                }

                override fun error(errorInfo: String) {

                }
            }
        )
    }

    // region ================ vip相关 ================
    private fun requestVipList() {
        // Opens the loading dialog and passes the VIP list response to
        // ChatActivityRequestVipListObserver.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.vipList(),
            mContext, this, ChatActivityRequestVipListObserver(this, mContext)
        )
    }

    /**
     * Orders VIP vipId with the current paymentType (0 Alipay, 1 WeChat). After
     * BaseRequestUtil.nextInfoCommon, the server's payment string goes to dealPay.
     */
    internal fun requestPay(vipId: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.chongzhiVip(vipId, paymentType),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatActivity, null, 1)
                    val payInfo = t.data
                    dealPay(payInfo)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@ChatActivity,
                        errorInfo, null, 1
                    )
                }

            })
    }

    private fun dealPay(payInfo: String?) {
        // An empty payment string counts as already paid and goes straight to paySuccess.
        if (payInfo.isNullOrEmpty()) {
            paySuccess()
            return
        }
        when (paymentType) {
            0 -> {
                // Alipay is started with DealPayRunnable on a new thread, only when the app is
                // installed; otherwise a toast is shown.
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    val thread = Thread(DealPayRunnable((this), payInfo))
                    thread.start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                val wxPayApi =
                    WXAPIFactory.createWXAPI(
                        mContext.applicationContext,
                        "YOUR_WX_APP_ID",
                        true
                    )
                if (wxPayApi.isWXAppInstalled) {
                    val thread = Thread {
                        wxPayApi
                            .registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        // payInfo must be a JSON object with partnerId, prepayId, nonceStr,
                        // timeStamp, packageValue and sign. JSONObject.getString throws
                        // JSONException when one is missing.
                        val wechatPay = JSONObject(payInfo)
                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId = wechatPay.getString("partnerId")
                        req.prepayId = wechatPay.getString("prepayId")
                        req.nonceStr = wechatPay.getString("nonceStr")
                        req.timeStamp = wechatPay.getString("timeStamp")
                        req.packageValue = wechatPay.getString("packageValue")
                        req.sign = wechatPay.getString("sign")
                        // extData carries this screen's hashCode; eventPay compares it so only
                        // this instance reacts to the WeChat result.
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        wxPayApi.sendReq(req)
                    }
                    thread.start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Stores VIP status 1 and broadcasts PaySuccessEvent. isLimitChat is recomputed from that
     * status only the next time requestIsMoshengren runs, for example on the next onResume.
     */
    internal fun paySuccess() {
        mContext.showToast("支付成功")
        mContext.setVipStatus(1)
        EventBusUtil.post(PaySuccessEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Results tagged for other screens are ignored. Only type 1 is handled: errCode 0 is
        // success, -2 is cancellation by the user, and anything else is failure, as in the WeChat
        // SDK.
        if (eventBus.extData != mContext.hashCode().toString()) {
            return
        }
        if (eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                mContext.showToast("取消支付")
            } else {
                mContext.showToast("支付失败")
            }
        }
    }

    // endregion

    private fun deleteMessage(msgId: String) {

    }

    private fun requestCollect(content: String?,url: String?,duration: Int?,targetUserName: String,targetUserId: Int,type: Int) {

    }

    private fun requestImportMessage(message: EMMessage) {

    }

    private fun requestGetHongbao(info: RedPacketInfo) {

    }

    private fun requestUpdateHongbaoStatus(info: RedPacketInfo?, isDelete: Boolean = false) {

    }

    private fun requestGetZhuanzhang(info: RedPacketInfo) {

    }

    private fun requestUpdateZhuanzhangStatus(info: RedPacketInfo?, isDelete: Boolean = false) {

    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat
    }
}
