/*
 * Runs the chat screen for one Hyphenate conversation, either one-to-one or group depending on the
 * conversationType extra, and keeps mList as the single list the ChatRecyclerAdapter draws.
 * History flows from the local conversation through getData, which pages about ten messages at a
 * time, into dealMessage, which turns each EMMessage plus its JSON extension under the "isMsgExt"
 * attribute into a MessageBean; dealData then hands the page to requestMessageUserinfo. Every send
 * path builds an EMMessage with the same kind of extension, asks isAllowSendMessage first, appends
 * a local MessageBean to mList and only then calls sendMessage. Results from other screens
 * (camera, location search, contact picks, payment) come back as EventBus events matched by the
 * string form of mContext.hashCode(). The window is set to adjust nothing, so a spacer panel sized
 * to the keyboard height keeps the input bar above the keyboard.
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
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import com.alipay.sdk.app.PayTask
import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PageInfoBean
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
import hzy.app.networklibrary.util.name
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.url
import hzy.app.networklibrary.util.userId
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.litepal.LitePal
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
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
 * Chat screen for one conversation, used for both group and one-to-one chats depending on isGroup.
 * It implements KeyboardHeightObserver so that keyboard height reaches it through callbacks,
 * because the window itself is set not to resize.
 *
 * 群聊界面
 */
class ChatGroupActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    /**
     * Companion members are shared by every instance of this screen: conversationId_obj holds one
     * value for the whole process, and newInstance starts the screen only after the login and
     * storage-permission checks pass.
     */
    companion object {
        const val KEFU_PHOTO = "https://media.example/android/image/android_16002225881571546.png"

        /**
         * These extra keys must match the literal strings read back in onCreate ("nameTitle",
         * "conversationId", "conversationType"); within this class chexianInfo and chexianType are
         * filled only by eventInfo(ChexianInfoEvent).
         */
        private const val PARAM_NAME = "nameTitle"
        private const val PARAM_ID = "conversationId"
        private const val PARAM_CONVERSATION_TYPE = "conversationType"
        private const val PARAM_CHEXIAN_DATA = "chexianInfo"
        private const val PARAM_CHEXIAN_TYPE = "chexianType"

        //群id
        var conversationId_obj = ""

        fun getConversationId(): String {
            return conversationId_obj
        }

        /**
         * Starts the screen through three gates: isNoLoginToLogin must return true, otherwise
         * nothing happens; WRITE_EXTERNAL_STORAGE is then requested; only grantPermission builds
         * and fires the intent. Both denial callbacks show the same explanation dialog and never
         * start the screen. conversationType defaults to "c_", and passing "gc_" is what makes
         * onCreate treat the conversation as a group. conversationId must not be null, because
         * onCreate reads it back with !!.
         */
        fun newInstance(
            mContext: BaseActivity,
            toUserName: String?,
            conversationId: String?,
            conversationType: String = "c_",
            chexianInfo: DataInfoBean? = null,
            chexianType: Int = 0
        ) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }


            StringUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    //已有权限
                    val intent = Intent(mContext, ChatGroupActivity::class.java)
                    intent.putExtra(PARAM_NAME, toUserName)
                    intent.putExtra(PARAM_ID, conversationId)

                    intent.putExtra(PARAM_CONVERSATION_TYPE, conversationType)
                    intent.putExtra(PARAM_CHEXIAN_DATA, chexianInfo)
                    intent.putExtra(PARAM_CHEXIAN_TYPE, chexianType)

                    mContext.startActivity(intent)
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**消息列表*/
    val mList: ArrayList<MessageBean> = ArrayList()

    /**
     * Mirrors the last isShow value reported to onKeyboardHeightChanged.
     */
    private var isShowKeyBoard = false//键盘是否显示

    /**
     * Becomes true only when the conversation id equals the literal "-666" (set in onCreate). It
     * selects the fixed service-center greeting in requestMessageUserinfo.
     */
    var isKefu: Boolean = false

    /**是否是群聊*/
    var isGroup: Boolean = false

    /**
     * Guards the greeting row, so requestMessageUserinfo inserts it at most once per screen even
     * though every empty load passes through that branch again.
     */
    var isAddKefuTipMsg = false

    /**
     * Recomputed from VIP status in requestIsMoshengren for one-to-one chats only. A group keeps
     * its initial 0, and isAllowSendMessage counts rows only while this is 1.
     */
    private var isLimitChat = 0//是否限制聊天  0-不限制  1-限制

    /**
     * Created in initView with a CompletionListener and handed to ChatRecyclerData for playback.
     * It is paused in onPause and released in onDestroy.
     */
    private var manager: MediaManager? = null//语音播放对象

    /**
     * Registered in initView and unregistered in onDestroy. Speakerphone is turned on in onResume
     * and off in onPause and onDestroy, and its listener replays the current voice clip when
     * output moves to the earpiece.
     */
    private var audioModeManager: AudioModeManager? = null

    /**
     * Holds the peer user id for one-to-one chats or the group id for groups. It is the Hyphenate
     * conversation id and the send target, and its hashCode is the notification id. For one-to-one
     * chats it is also parsed as an Int for the profile request.
     */
    var conversationId: String = ""

    /**
     * Filled from the LitePal cache in requestConversationInfo or by the service-center branch. It
     * is copied into every outgoing extension as groupHeadIcon for groups and as toUserHeadIcon
     * otherwise.
     */
    var toUserHeadIcon: String = ""

    /**
     * Starts as the nameTitle extra. It can be replaced by the cached nickname, the group info
     * response, a MessageEvent nameAlias or the service-center name, and it is written into every
     * outgoing extension.
     */
    var toUserName = "" //会话:群名和单聊对方昵称

    /**
     * Target width for the send button's grow animation in isShowFasongText; it starts at 0.
     */
    var widthText = 0

    /**
     * Picks the branch in dealPay (0 runs the Alipay PayTask, 1 builds a WeChat PayReq) and is
     * also sent to chongzhiVip. It starts at 1.
     */
    var paymentType = 1

    /**
     * The number of messages getData aims for per page. The first load tops up the in-memory
     * messages to this count, and each later load asks the database for this many older ones.
     */
    private val pageSize = 10//聊天数据分页

    /**表情面板*/
    lateinit var mFragment: EmojiFragment

    /**适配器*/
    var mAdapter: ChatRecyclerAdapter? = null

    /**
     * Created and started in initView after the window is set to adjust nothing. It reports
     * through onKeyboardHeightChanged and is closed in onDestroy.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null    // 激活步骤1

    /**
     * Sets up the RecyclerView and the voice views. initView creates it and keeps its initData
     * result as mAdapter, and stopPlay and the speaker listener reach the voice-animation views
     * through it.
     */
    private var chatRecyclerData: ChatRecyclerData? = null

    /**
     * Refreshed from the conversation on each getData call and compared with the in-memory message
     * count to decide whether this is the last page.
     */
    var allMsgCount: Int = 0 //总计消息条数

    /**
     * "gc_" marks a group in onCreate; any other value, including the default "c_", is treated as
     * one-to-one.
     */
    private var conversationType: String = "c_"

    /**
     * Card shown over the chat by showChexianInfoView on the first resume. Only
     * eventInfo(ChexianInfoEvent) sets it, and only before that first resume.
     */
    private var chexianInfo: DataInfoBean? = null

    private var chexianType = 0//信息卡片类型：0-需求，1-职位信息，2-人才信息

    /**
     * Filled from getCityLocation in initView when empty and overwritten by each
     * SearchAddressEvent. It seeds the location search.
     */
    private var city = ""

    /**
     * Applied to every outgoing message: GroupChat when conversationType is "gc_", otherwise Chat.
     */
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat

    /**
     * Rebuilt on every getData call from messageList through dealMessage and sorted with
     * ChatComparator. dealData then hands it to requestMessageUserinfo, so it holds only the
     * current page.
     */
    private var messageListTemp = ArrayList<MessageBean>()

    /**
     * The raw EMMessages gathered for the page being loaded. It is cleared at the start of every
     * getData call that finds the conversation.
     */
    private var messageList = ArrayList<EMMessage>()

    /**
     * Lets initRequestData send its user-info request only for the first non-empty batch this
     * screen sees.
     */
    private var isFirstRequestData = true

    /**
     * Keeps the input bar above the keyboard without resizing the window. On show it stores the
     * height and sizes flAction to it. It leaves flAction INVISIBLE, so the panel takes up space
     * without drawing, clears the three panel toggles and switches back to text input. On hide it
     * collapses flAction to GONE only when flAction is not VISIBLE, so an open emoji or action
     * panel stays where the keyboard was. Example: a 780 px keyboard gives flAction a height of
     * 780 and leaves it invisible under the input.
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
     * Switches from voice input back to the text box. When the box holds text and the send button
     * is not yet visible, it reveals the button: add_img fades from alpha 1 to 0 while
     * fasong_sixin grows from width 0 to widthText over 200 ms on a linear curve. The visibility
     * check stops the animation from replaying on repeated calls.
     */
    internal fun isShowFasongText() {

        findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
        findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
        if (!findViewById<MsgEditText>(R.id.chat_edit).text.isNullOrEmpty()
            && findViewById<TextViewApp>(R.id.fasong_sixin).visibility != View.VISIBLE) {
            findViewById<TextViewApp>(R.id.fasong_sixin).visibility = View.VISIBLE
            ViewAnimator.animate(findViewById<ImageButton>(R.id.add_img))
                .alpha(1f, 0f)
                .andAnimate(findViewById<TextViewApp>(R.id.fasong_sixin))
                .width(0f, widthText.toFloat())
                .interpolator(LinearInterpolator())
                .duration(200)
                .start()
        }
    }

    /**
     * Sizes flAction to the stored keyboard height and leaves it INVISIBLE, so it holds the space
     * under the input. A stored height of 0 means no keyboard height has been recorded yet, so the
     * panel keeps both its layout height and its visibility.
     */
    internal fun setHeightEmoji() {
        val height = StringUtil.getKeyBoardHeight()
        if (height != 0) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            val layoutPararams = findViewById<FrameLayout>(R.id.flAction).layoutParams
            layoutPararams.height = height
            findViewById<FrameLayout>(R.id.flAction).layoutParams = layoutPararams
        }
    }

    /**
     * Does the same sizing as setHeightEmoji but leaves flAction GONE. initView calls it once, so
     * an earlier stored height is applied without taking up space before the keyboard opens.
     */
    private fun setHeightEmojiInit() {
        val height = StringUtil.getKeyBoardHeight()
        if (height != 0) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            val layoutPararams = findViewById<FrameLayout>(R.id.flAction).layoutParams
            layoutPararams.height = height
            findViewById<FrameLayout>(R.id.flAction).layoutParams = layoutPararams
        }
    }

    /**
     * Hides the keyboard and collapses flAction unless it shows a panel (VISIBLE). It then pauses
     * voice playback, clears the notification and read state through cancelNotify, and turns
     * speakerphone off; onResume turns it back on.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
        }
        if (null != manager) {
            manager!!.pause()
        }
        if (findViewById<FrameLayout>(R.id.flAction).visibility == View.INVISIBLE) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
        }
        cancelNotify()
        audioModeManager?.setSpeakerPhoneOn(false)
    }

    /**
     * The first resume only shows the card taken from ChexianInfoEvent, because initData, called
     * from initView, has just requested the chat limit and conversation info. Every later resume
     * refreshes those two, so a VIP purchase made in the meantime lifts the limit. isFirstResume
     * turns false after this, which also stops eventInfo(ChexianInfoEvent) from taking new card
     * data.
     */
    override fun onResume() {
        super.onResume()
        audioModeManager?.setSpeakerPhoneOn(true)
        cancelNotify()
        if (!isFirstResume) {
            requestIsMoshengren()
            requestConversationInfo()
        }else{
            showChexianInfoView()
        }
        isFirstResume = false
    }

    /**
     * Stays true until the end of the first onResume; onResume and eventInfo(ChexianInfoEvent)
     * read it.
     */
    private var isFirstResume = true

    private fun getTujingInfoFromJson(json: String?): ArrayList<TujingAddressInfo>? {
        var mList: ArrayList<TujingAddressInfo>? = null
        if (!json.isNullOrEmpty()) {
            try {
                mList = Gson().fromJson<ArrayList<TujingAddressInfo>>(json,
                    object : TypeToken<ArrayList<TujingAddressInfo>>() {}.type)
            } catch (e: Exception) {
                LogUtil.show("json解析异常", "请求日志")
                e.printStackTrace()
            }
        }
        return mList
    }

    /**
     * 消息 --START--
     */
    private fun showChexianInfoView() {
        // Returns at once when there is no card. Otherwise it passes hideChexianInfoView to
        // ExecutorObj.delayInvoke with 6000. It fills the one layout chosen by chexianType and
        // sets typeStr, the label later sent as the message text. A chexianType outside 0 to 2
        // leaves every layout untouched and typeStr at "[信息]".
        if (chexianInfo == null) return
        ExecutorObj.delayInvoke(mContext, 6000, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                hideChexianInfoView()
            }
        })
        val info = chexianInfo!!
        var typeStr = "[信息]"
        when (chexianType) {
            0 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_xq).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_person).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei).visibility = View.GONE
                //
                findViewById<TextViewApp>(R.id.title_text_xq).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                findViewById<TextViewApp>(R.id.title_text_xq).text = info.title
                findViewById<TextViewApp>(R.id.content_text_xq).text = info.content
                findViewById<TextViewApp>(R.id.content_text_xq).visibility = if (info.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Demand cards take their tag from info.type: 0 gives the general-demand tag, and
                // any other value gives the labour-demand tag.
                typeStr = if (info.type == 0) "[通用需求]" else "[劳务需求]"
            }
            1 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_xq).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_layout_person).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei).visibility = View.VISIBLE
                //
                findViewById<TextViewApp>(R.id.title_text_person_zhiwei).text = info.categoryInfo.name
                findViewById<TextViewApp>(R.id.money_text_person_zhiwei).text = info.salary
                findViewById<TextViewApp>(R.id.content_text_person_zhiwei).text = info.userInfo.enterpriseName
                findViewById<TextViewApp>(R.id.content_text_person_zhiwei).visibility = if (info.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                //
                val enterpriseLabels = arrayOf(info.workYears ?: "", info.education ?: "")
                findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).removeAllViews()
                enterpriseLabels.forEach {
                    if (!it.isNullOrEmpty()) {
                        val autoItem = KindAutoLayout(mContext)
                        autoItem.textItem.text = it
                        autoItem.textItem.setTextColor(resources.getColor(R.color.gray_82))
                        autoItem.textLayout.setBackgroundResource(R.drawable.corner_dp2_gray_f5)
                        findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).addView(autoItem)
                    }
                }
                findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).visibility = if (findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).childCount > 0) View.VISIBLE else View.GONE
                typeStr = "[职位信息]"
            }
            2 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_xq).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_layout_person).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei).visibility = View.GONE
                //
                findViewById<TextViewApp>(R.id.title_text_person).text = info.name
                findViewById<TextViewApp>(R.id.content_text_person).text = "${info.userInfo.enterpriseName}${if (info.userInfo.enterprisePosition.isNullOrEmpty()) "" else " · ${info.userInfo.enterprisePosition}"}"
                findViewById<TextViewApp>(R.id.content_text_person).visibility = if (info.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                //
                var enterpriseLabelsStr = ""
                enterpriseLabelsStr += if (info.workYears.isNullOrEmpty() || info.workYears == "0") "" else "${info.workYears}年"
                enterpriseLabelsStr += if (info.education.isNullOrEmpty()) "" else "${if (enterpriseLabelsStr.isEmpty()) "" else "  |  "}${info.education}"
                enterpriseLabelsStr += if (info.salary.isNullOrEmpty()) "" else "${if (enterpriseLabelsStr.isEmpty()) "" else "  |  "}${info.salary}"
                findViewById<TextViewApp>(R.id.tip_text_person).text = enterpriseLabelsStr
                typeStr = "[人才信息]"
            }
        }
        // Both card buttons hide the card and call ExecutorObj.destroy. isFastClick drops rapid
        // repeat taps.
        findViewById<ImageView>(R.id.close_img_chexian_info).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            hideChexianInfoView()
            ExecutorObj.destroy()
        }
        // Sends the card as a message, with chexianType as the entryType for requestSendDataInfo.
        // So 0, 1 and 2 land in xuqiuInfo, zhiweiInfo and rencaiInfo, and typeStr is the visible
        // text.
        findViewById<TextViewApp>(R.id.zixun_text_chexian_info).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestSendDataInfo(info, chexianType, typeStr)
            hideChexianInfoView()
            ExecutorObj.destroy()
        }
    }

    private fun hideChexianInfoView() {
        findViewById<FrameLayout>(R.id.root_layout_chexian_info).visibility = View.GONE
    }

    /**
     * 获取用户信息
     */
    internal fun requestUserInfoMine(isWeixin: Boolean) {
        // Shows the loading dialog and fetches the current user's profile. UserInfoMineObserver
        // gets the response along with isWeixin.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(mContext.getUserId()), mContext, this, UserInfoMineObserver(this, isWeixin, mContext))
    }

    /**
     * 获取简历信息
     */
    internal fun requestJianliInfo() {
        // Fetches the current user's resume. A non-null result is sent with entryType -1, so it
        // goes into jianliInfo with "[简历]" as the text. A null result or an error only shows a
        // toast, and the loading dialog is dismissed on every path.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jianliInfoByUserId(mContext.getUserId()), mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                mContext.showDialogLoading(false)
                if (t.data != null) {
                    requestSendDataInfo(t.data!!, -1, "[简历]")
                } else {
                    mContext.showToast("您还没有简历，请先完善简历")
                }
            }

            override fun error(errorInfo: String?) {
                mContext.showDialogLoading(false)
                mContext.showToast("获取简历失败，请重试")
            }
        })
    }

    /**
     * Sends a card message. The text body is the encoded msgTipText, and the card travels as JSON
     * in one extension field chosen by entryType: 0 xuqiuInfo, 1 zhiweiInfo, 2 rencaiInfo, -1
     * jianliInfo, -2 weixinInfo and -3 dianhuaInfo, the last two taken from personInfo instead of
     * info. The same mapping fills the local MessageBean so the card renders at once. Any other
     * entryType sends plain text. mList.size is read before the bean is added, so the callback
     * gets the index the bean will take.
     */
    internal fun requestSendDataInfo(info: DataInfoBean?, entryType: Int, msgTipText: String, personInfo: PersonInfoBean? = null) {
        // Stops before anything is built when the limit is reached; isAllowSendMessage has already
        // added its own notice row by then.
        if (!isAllowSendMessage()) return
        // Clears the empty-state view, because a row is about to appear.
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msgTipText), conversationId)
        //
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = getName()
        messageExtBean.userHeadIcon = getUrl()
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        when(entryType) {
            0 -> messageExtBean.xuqiuInfo = Gson().toJson(info)
            1 -> messageExtBean.zhiweiInfo = Gson().toJson(info)
            2 -> messageExtBean.rencaiInfo = Gson().toJson(info)
            -1 -> messageExtBean.jianliInfo = Gson().toJson(info)
            -2 -> messageExtBean.weixinInfo = Gson().toJson(personInfo)
            -3 -> messageExtBean.dianhuaInfo = Gson().toJson(personInfo)
        }
        //
        val json = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        message.messageStatusCallback = SendDataInfoCallback(this, mList.size)
        //
        val item = MessageBean()
        item.emMessage = message
        item.fromId = mContext.getUserId().toString()
        item.fromHeadIcon = getUrl()
        item.fromName = getName()
        item.lastMessage = StringUtil.encode(msgTipText)
        item.lastTime = message.msgTime
        when(entryType) {
            0 -> item.xuqiuInfo = info
            1 -> item.zhiweiInfo = info
            2 -> item.rencaiInfo = info
            -1 -> item.jianliInfo = info
            -2 -> item.weixinInfo = personInfo
            -3 -> item.dianhuaInfo = personInfo
        }
        // The bean is added and the list redrawn before sendMessage, so the row is on screen while
        // the message is still being delivered.
        mList.add(item)
        //
        notifyDataSetChanged()
        // Scrolls to the last adapter position, which is the row just added; nothing scrolls while
        // the adapter does not exist yet.
        if (mAdapter != null) findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 单聊时根据会员状态设置是否限制聊天
     */
    private fun requestIsMoshengren() {
        // One-to-one chats are limited when the stored VIP status is 0 and unlimited for any other
        // value. Groups keep whatever isLimitChat already holds.
        if (!isGroup) {
            if (mContext.getVipStatus() != 0) {
                isLimitChat = 0
            } else {
                isLimitChat = 1
            }
        }
    }

    //车险相关
    class ChexianInfoEvent {
        /**
         * eventInfo(ChexianInfoEvent) copies both fields only before the first resume, and
         * showChexianInfoView reads them afterwards.
         */
        var chexianType = 0
        var chexianInfo: DataInfoBean? = null//车险

    }

    /**
     * Removes every sticky event at each start, so sticky events such as ChexianInfoEvent are not
     * delivered again after this point.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Refreshes the peer's name and avatar from two sources. A background task reads the LitePal
     * row whose userId equals conversationId. One-to-one chats request the user's profile, which
     * needs conversationId to parse as an Int. Groups request the member count and the group info,
     * and a successful group response retitles the header and requests the member count again.
     */
    private fun requestConversationInfo() {
        ExecutorObj.newExecutorService().execute(object : Runnable{
            override fun run() {
                // findFirst returns null when no row is cached, and the current name and avatar
                // then stay as they are.
                var pal = LitePal.where("userId=?", conversationId).findFirst(PersonInfoLitePal::class.java)
                if (pal != null) {
                    toUserHeadIcon = pal.headIcon
                    toUserName = pal.nickname
                }
            }
        })
        if (!isGroup) {
            BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi()
                    .userInfo(Integer.parseInt(conversationId)), mContext, this,
                ConversationInfoObserver(this, mContext)
            )
        } else {
            //群聊
            requestGroupMemberSize()
            BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi()
                    .groupInfo(conversationId), mContext, this,
                object : HttpObserver<PersonInfoBean>(mContext) {
                    override fun error(errorInfo: String?) {
                    }

                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        var bean = t.data
                        if (bean != null) {
                            toUserName = bean.name
                            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
                            requestGroupMemberSize()
                        }
                    }
                }
            )
        }
    }

    /**
     * Counts group members off the main thread by running MemberCountRunnable on a new executor.
     */
    private fun requestGroupMemberSize() {
        ExecutorObj.newExecutorService().execute (MemberCountRunnable(this))
    }

    /**
     * Clears the unread traces of this conversation. It cancels the notification whose id is
     * conversationId.hashCode() and marks all messages read. For groups it writes a
     * ConversationExtBean into extField with looked set to true, the mention flag set to false and
     * the current time. A bare MessageEvent is posted at the end.
     */
    private fun cancelNotify() {
        var notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(conversationId.hashCode())
        val conversation = EMClient.getInstance().chatManager()
            .getConversation(conversationId)
        if (conversation != null) {
            conversation.markAllMessagesAsRead()
            if (isGroup) {
                var ext: ConversationExtBean?
                if (TextUtils.isEmpty(conversation!!.extField)) {
                    ext = ConversationExtBean()
                    ext.setLooked(true)
                    ext.setAte(false)
                    ext.lookedTime = System.currentTimeMillis()
                    conversation!!.extField = Gson().toJson(ext)
                } else {
                    ext = getConversationExt(conversation!!.extField)
                    if (ext != null) {
                        ext.setLooked(true)
                        ext.setAte(false)
                        ext.lookedTime = System.currentTimeMillis()
                    }
                    conversation!!.extField = Gson().toJson(ext)
                }
            }
        }
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * Releases what initView acquired: the media player, the keyboard height provider, the
     * speakerphone state and the audio mode registration. It then calls ExecutorObj.destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (manager != null) {
            manager!!.release()
        }
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.close()
        }
        if (audioModeManager != null) {
            audioModeManager!!.setSpeakerPhoneOn(false)
        }
        if (audioModeManager != null) {
            audioModeManager!!.unregister()
        }
        ExecutorObj.destroy()
    }

    /**
     * Gives the base class the refresh layout as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * sticky = true makes EventBus deliver the last posted ChexianInfoEvent when the subscriber
     * registers. The isFirstResume check ignores events that arrive after the first resume,
     * because showChexianInfoView runs only on the first resume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChexianInfoEvent) {
        if (isFirstResume) {
            this.chexianInfo = event.chexianInfo
            this.chexianType = event.chexianType
        }
    }

    /**语音播放完成后停止播放，弱引用避免持有页面*/
    private class CompletionListener(activity: ChatGroupActivity) : MediaPlayer.OnCompletionListener {
        private val weakReference: WeakReference<ChatGroupActivity> = WeakReference(activity)

        override fun onCompletion(mp: MediaPlayer?) {
            weakReference.get()?.stopPlay()
        }
    }

    /**
     * Builds the whole screen and ends with initData, so every listener, the adapter and the emoji
     * fragment exist before the first load. The window is switched to adjust nothing and flAction
     * is sized before the keyboard height provider starts. The adapter is created before the
     * refresh listeners that load into it, and the emoji fragment is committed synchronously.
     */
    override fun initView() {
        // Reads the located city only when none is set; a city already set by a SearchAddressEvent
        // is kept.
        if (city.isEmpty()) {
            city = getCityLocation(mContext)
        }
        // The completion listener holds the activity weakly and stops the playing animation when a
        // clip ends.
        manager = MediaManager(CompletionListener(this))

        audioModeManager = AudioModeManager(mContext)
        audioModeManager?.register()
        // When output moves to the earpiece while a clip is playing, the clip is restarted from
        // the path stored as the tag of the last animated voice view. playSound is called for the
        // left view first and then for the right one, for each that carries a tag.
        audioModeManager?.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener{
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                if(!isSpeakerOn){
                    val currentManager = manager
                    val currentData = chatRecyclerData
                    if (currentData != null&&currentManager!=null) {
                        if (currentManager.isPlaying) {
                            //切换到听筒时重新播放正在播放的语音
                            if (currentData.mLastAnimViewLeft != null && currentData.mLastAnimViewLeft!!.tag != null) {
                                currentManager.playSound(currentData.mLastAnimViewLeft!!.tag.toString())
                            }
                            if (currentData.mLastAnimViewRight != null && currentData.mLastAnimViewRight!!.tag != null) {
                                currentManager.playSound(currentData.mLastAnimViewRight!!.tag.toString())
                            }
                        }
                    }
                }
            }
        })
        // The status-bar height is 0 below KITKAT. From KITKAT on, view_temp gets a top margin of
        // the real status-bar height, because the bar is made transparent and the layout does not
        // fit system windows.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            AppUtil.getStatusBarReal(mContext) //状态栏高度
        } else{
            0
        }
        viewSetLayoutParamsMarginLinear(findViewById(R.id.view_temp),0,statusHeight,0,0)

        immersionBar().statusBarDarkFont(mContext.isDefaultSelector(), 0.2f)
            .keyboardEnable(false, 50)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .init()
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) /** 键盘弹出时不调整布局 */
        // Applies a keyboard height saved earlier to flAction while keeping it GONE, so an emoji
        // panel opened before the keyboard already has the right height.
        setHeightEmojiInit()
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)//激活步骤2
        keyboardHeightProvider?.start()//激活步骤3
        findViewById<ImageButton>(R.id.add_img).setOnClickListener(AddButtonClickListener(this))
        findViewById<ImageButton>(R.id.jianpan_emoji_img).setOnClickListener(EmojiButtonClickListener(this))
        findViewById<ImageButton>(R.id.yuyin_img).setOnClickListener(RecordAudioClickListener(this))
        // audioSeconds is truncated to whole seconds, so 3.8 becomes 3. A null file path sends
        // nothing.
        findViewById<AudioRecorderButton>(R.id.voice_text).setAudioRecorderFinishListener { audioSeconds, audioFilePath ->
            val audioTimes =  audioSeconds.toInt()
            LogUtil.show("===============录音完成====$audioSeconds========$audioTimes=======$audioFilePath", "record")
            audioFilePath?.let {
                requestSendVoice(audioFilePath, audioTimes)
            }
        }
        // Group and one-to-one chats set the title the same way, and both hide
        // jiaohuan_info_layout.
        if(isGroup){
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
            findViewById<LinearLayout>(R.id.jiaohuan_info_layout).visibility = View.GONE
        }else{
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
            findViewById<LinearLayout>(R.id.jiaohuan_info_layout).visibility = View.GONE
        }
        findViewById<TextViewApp>(R.id.huandianhua).setOnClickListener(ExchangePhoneClickListener(this))
        findViewById<TextViewApp>(R.id.huanweixin).setOnClickListener(ExchangeWeChatClickListener(this))
        findViewById<TextViewApp>(R.id.fajianli).setOnClickListener(SendResumeClickListener(this))
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(if(mContext.isDefaultSelector()) R.drawable.ic_more_title else R.drawable.ic_more_title_white)
        // Before opening the settings screen it hides the keyboard and closes an open panel.
        // Groups go to ChatGroupSettingActivity and one-to-one chats to ChatSettingActivity, both
        // keyed by conversationId.
        findViewById<ImageButton>(R.id.more_img_chat).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.hideInput(this@ChatGroupActivity)
                if (findViewById<FrameLayout>(R.id.flAction).visibility == View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false
                }
                if(isGroup){
                    ChatGroupSettingActivity.newInstance(mContext, conversationId)
                }else{
                    ChatSettingActivity.newInstance(mContext, conversationId)
                }
            }
        })

        // ChatRecyclerData builds the adapter over mList itself, so each later add to mList
        // followed by notifyDataSetChanged is what the list shows. The player and isGroup are
        // handed over as well.
        chatRecyclerData = ChatRecyclerData()
        //新建适配器
        mAdapter = chatRecyclerData?.initData(
            mContext,
            findViewById(R.id.recycler_view),
            mList,
            conversationId,
            object : ChatRecyclerData.ChatDataListener{
                // Dispatches item taps by params.requestType. Every branch reads only the first
                // element of getValueDataList. It does nothing when the list is empty or the
                // element has another type: type 4 expects a DataInfoBean and every other type a
                // MessageBean. Unlisted types fall through to the empty else.
                override fun clickItem(params: BaseParams) { // 点击操作
                    when (params.requestType) {
                        // Opens the sender's profile. fromId is converted with toInt, so it must
                        // be numeric.
                        1 -> {//查看用户信息
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        UserInfoActivity.newInstance(
                                            mContext,
                                            it.fromId.toInt()
                                        )
                                    }
                                }
                            }

                        }
                        2 -> {// 点击位置，查看地图
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        ShowMapAddressActivity.newInstance(
                                            mContext,
                                            it.latitude,
                                            it.longitude,
                                            it.addressEvent
                                        )
                                    }
                                }
                            }

                        }
                        // Plays the tapped video as a one-item local list: isLocalVod and
                        // isLastPage are true, entryType is -1, and the paging fields and ids are
                        // all 0 or empty.
                        4 -> {// 点击视频查看视频
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is DataInfoBean){
                                        val mList = ArrayList<DataInfoBean>()
                                        mList.add(it)
                                        val vodRequestParamsEvent = VideoPlayFragmentActivity.VodRequestParamsEvent()
                                        vodRequestParamsEvent.listInfo = mList
                                        vodRequestParamsEvent.entryType = -1
                                        vodRequestParamsEvent.isLocalVod = true
                                        vodRequestParamsEvent.userId = 0
                                        vodRequestParamsEvent.vodId = 0
                                        vodRequestParamsEvent.categoryId = 0
                                        vodRequestParamsEvent.positionInfo = 0
                                        vodRequestParamsEvent.eventType = ""
                                        vodRequestParamsEvent.pageNum = 0
                                        vodRequestParamsEvent.isLastPage = true
                                        VideoPlayFragmentActivity.newInstance(
                                            mContext,
                                            -1,
                                            vodRequestParamsEvent
                                        )
                                    }
                                }
                            }
                        }
                        5 -> {// 点击红包
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.redPacketInfo!=null) {
                                            it.redPacketInfo.msgId = it.msgId
                                            if(it.redPacketInfo.status==0){
                                                requestGetHongbao(it.redPacketInfo)
                                            }else{
                                                requestUpdateHongbaoStatus(it.redPacketInfo)
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        6 -> {// 红包状态
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.redPacketInfo!=null) {
                                            it.redPacketInfo.msgId = it.msgId
                                            requestUpdateHongbaoStatus(it.redPacketInfo)
                                        }
                                    }
                                }
                            }
                        }
                        7->{// 点击转账
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.transferInfo!=null) {
                                            if(it.transferInfo.status==0) {
                                                it.transferInfo.msgId = it.msgId
                                                requestGetZhuanzhang(it.transferInfo)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        8->{// 转账状态
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.transferInfo!=null) {
                                            it.transferInfo.msgId = it.msgId
                                            requestUpdateZhuanzhangStatus(it.transferInfo)
                                        }
                                    }
                                }
                            }
                        }
                        // Types 10 to 15 act only when the embedded card has a non-zero id. 10,
                        // 11, 12 and 15 open demand, talent, job and resume details (resumes use
                        // the talent screen), 13 copies the WeChat id and 14 copies the phone
                        // account to the clipboard.
                        10 ->{ // 需求消息
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.xuqiuInfo.id!=0) {
                                            //点击需求信息查看需求详情
                                            XuqiuInfoActivity.newInstance(mContext, 0, it.xuqiuInfo.id)
                                        }
                                    }
                                }
                            }
                        }
                        11 ->{// 人才消息
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.rencaiInfo.id!=0){
                                            //点击人才信息查看人才详情
                                            PersonRencaiInfoActivity.newInstance(mContext, 0, it.rencaiInfo.id)
                                        }
                                    }
                                }
                            }
                        }
                        12 ->{// 职位消息
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.zhiweiInfo.id!=0) {
                                            //点击职位信息查看职位详情
                                            PersonZhiweiInfoActivity.newInstance(mContext, 0, it.zhiweiInfo.id)
                                        }
                                    }
                                }
                            }
                        }
                        13 ->{// 交换微信消息
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.weixinInfo.id!=0) {
                                            //复制微信号
                                            AppUtil.copy(mContext, it.weixinInfo.wxNo, "微信号已复制")
                                        }
                                    }
                                }
                            }
                        }
                        14->{// 交换电话消息
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.dianhuaInfo.id!=0) {
                                            //复制电话号码
                                            AppUtil.copy(mContext, it.dianhuaInfo.account, "电话号码已复制")
                                        }
                                    }
                                }
                            }
                        }
                        15 ->{// 发送简历消息
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        if(it.jianliInfo.id!=0) {
                                            //点击简历详情
                                            PersonRencaiInfoActivity.newInstance(mContext, 0, it.jianliInfo.id)
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            },
            manager,
            isGroup
        )
        //初始化SmartRefreshLayout 双刷新的配置
        ViewUtil.initSrlRecycler(findViewById(R.id.srl), findViewById(R.id.recycler_view), true, false)

        //下拉刷新
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :OnRefreshListener{
            // Pull-down and load-more both call requestChatList(false), which loads the next older
            // page. getData turns pull-down off once the last page is reached.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }
        })
        //上拉加载
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }
        })
        // Empty text only shows a toast. Any other text goes to requestSendText, including
        // whitespace only, because TextUtils.isEmpty tests length alone.
        findViewById<TextViewApp>(R.id.fasong_sixin).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (TextUtils.isEmpty(findViewById<MsgEditText>(R.id.chat_edit).text.toString())){
                    showToast(this@ChatGroupActivity, "发送内容不能为空")
                }else{
                    requestSendText(findViewById<MsgEditText>(R.id.chat_edit).text.toString())
                }
            }
        })
        // When the finger lifts, it clears focus from the window's decor view and asks
        // EditTextUtil to show the keyboard for the box. Returning false leaves the touch to the
        // EditText itself.
        findViewById<MsgEditText>(R.id.chat_edit).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        val window: Window = mContext.window
                        window.decorView.clearFocus()
                        EditTextUtil.showSoft(mContext, findViewById<MsgEditText>(R.id.chat_edit))
                    }
                }
                return false
            }
        })
        findViewById<MsgEditText>(R.id.chat_edit).addTextChangedListener(ChatInputTextWatcher(this))
        // EmojiFragment gets isGroup, and its callbacks below either edit the input box or open
        // pickers.
        mFragment = EmojiFragment.newInstance(isGroup)
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            // A plain emoji string goes in at the cursor, and the cursor is set to selectionStart
            // afterwards. This path has no length check.
            override fun emojiClick(emoji: String) {
                findViewById<MsgEditText>(R.id.chat_edit).editableText.insert(
                    findViewById<MsgEditText>(R.id.chat_edit).selectionStart, emoji)
                findViewById<MsgEditText>(R.id.chat_edit).setSelection(findViewById<MsgEditText>(R.id.chat_edit).selectionStart)
            }

            // An image emoji becomes a spannable and is refused when the result would pass 500
            // characters. Example: 498 characters plus a 3-character spannable gives 501, so only
            // the toast appears; 497 plus 3 gives 500 and is inserted.
            override fun emojiClick(emojiInfo: EmojiIconInfo) {
                val spannable = EmojiUtils.getSmiledText(mContext, emojiInfo.emojiText)
                if (findViewById<MsgEditText>(R.id.chat_edit).text.length + spannable.length > 500) {
                    showToast(this@ChatGroupActivity, "最多输入500字")
                } else {
                    findViewById<MsgEditText>(R.id.chat_edit).editableText.insert(findViewById<MsgEditText>(R.id.chat_edit).selectionStart, spannable)
                    findViewById<MsgEditText>(R.id.chat_edit).setSelection(findViewById<MsgEditText>(R.id.chat_edit).selectionStart)
                }
            }

            // Deletion is simulated by feeding a DEL key-up event and then a key-down event
            // straight into the box, so it acts like a keyboard backspace at the cursor.
            override fun emojiDelete() {
                val eventUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val eventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyUp(KeyEvent.KEYCODE_DEL, eventUp)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyDown(KeyEvent.KEYCODE_DEL, eventDown)
            }

            // The gallery item opens the combined image and video picker. The camera item opens
            // VodCameraActivity with this screen's hash string as eventType, and the location item
            // opens the address search.
            override fun clickItem(type: Int) {
               if(type==EmojiFragment.TYPE_TUPIAN){
                   initBothSelector()
               }else if(type==EmojiFragment.TYPE_PAIZHAO){
                   VodCameraActivity.newInstance(mContext, mContext.hashCode().toString())
               }else if(type== EmojiFragment.TYPE_HONGBAO){

               }else if(type== EmojiFragment.TYPE_ZHUANZ){

               }else if(type== EmojiFragment.TYPE_WEIZHI){
                   SearchAddressActivity.newInstance(
                       mContext,
                       if(city.isEmpty()) {
                           if(getCityLocation(mContext)=="不限"){
                               "北京"
                           }else{
                               getCityLocation(mContext)
                           }
                       }else city,
                       mContext.hashCode().toString(),
                       "请输入地址"
                   )
               }
            }
        })
        // commitNowAllowingStateLoss adds the fragment synchronously, so mFragment is attached
        // before initData runs, and the commit is allowed even after the state is saved.
        supportFragmentManager.beginTransaction().add(R.id.ll_main, mFragment, EmojiFragment::class.java.name)
            .commitNowAllowingStateLoss()
        findViewById<HeaderRecyclerView>(R.id.recycler_view).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    // Dragging the list ends any refresh or load-more animation and closes the
                    // keyboard and the panel. Returning false lets the drag still scroll the list.
                    MotionEvent.ACTION_MOVE -> {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh() //关闭刷新
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        AppUtil.hideInput(this@ChatGroupActivity)
                        findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                        findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                        findViewById<ImageButton>(R.id.add_img).isSelected = false
                    }
                }
                return false
            }
        })
        // History loads only after the adapter and all listeners exist.
        initData()
    }

    //刷新聊天窗口

    class RefreshChatEvent {
        /**
         * Carries a message sent from another screen. toId selects the conversation, and emMessage
         * must be set, or eventInfo(RefreshChatEvent) adds nothing.
         */
        var toId: String? = null
        var emMessage: EMMessage? = null
        var lastMessage: String? = null
        var dataInfoBean: DataInfoBean? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        // Handles only links tapped in this screen's list, matched by the hash string. A non-zero
        // objectId opens that user's profile; otherwise name is opened as a URL, with null
        // becoming an empty string.
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.objectId != 0) {
                UserInfoActivity.newInstance(mContext, event.objectId)
            } else {
                val url = event.name ?: ""
                WebViewActivity.newInstance(mContext, url, "")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerData.CollectMessageEvent) {
        // Classifies the message by the first match. It is voice when there is a remote voice path
        // or a positive voice length, then video by the same test, then image by path, and
        // otherwise decoded text. The order matters when several fields are set: a bean with both
        // an image path and 5 voice seconds is treated as voice.
        if (event.eventType == mContext.hashCode().toString()) {
            event.info?.let {
                if (!it.remoteVoicePath.isNullOrEmpty() || it.voiceSeconds > 0) {
                    requestCollect(
                        null,
                        it.remoteVoicePath,
                        it.voiceSeconds,
                        it.fromName,
                        it.fromId.toInt(),
                        1
                    )
                } else if (!it.remoteVodPath.isNullOrEmpty() || it.vodSeconds > 0) {
                    requestCollect(
                        null,
                        it.remoteVodPath,
                        it.vodSeconds,
                        it.fromName,
                        it.fromId.toInt(),
                        3
                    )
                } else if (!it.imagePath.isNullOrEmpty()) {
                    requestCollect(null, it.imagePath, null, it.fromName, it.fromId.toInt(), 2)
                } else {
                    requestCollect(
                        StringUtil.decode(it.lastMessage),
                        null,
                        null,
                        it.fromName,
                        it.fromId.toInt(),
                        0
                    )
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        // For selectType 2 every picked contact becomes a mention: the first gets ateValue "" and
        // each later one "@". Example: picking A, B and C posts three PublishEvents with "", "@"
        // and "@".
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.selectType == 2) {
                event.list?.let {
                    if (it.isNotEmpty()) {
                        for ((index, info) in it.withIndex()) {
                            if (index == 0) {
                                ateData(info, "")
                            } else {
                                ateData(info, "@")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the mention in a type 6 PublishEvent tagged with this screen's hash string.
     * eventInfo(PublishEvent) below receives it and adds an at-span to the input box.
     */
    private fun ateData(personInfoBean: PersonInfoBean, ateValue: String) {
        val event = PublishEvent()
        event.eventType = mContext.hashCode().toString()
        event.type = 6
        event.ateName = personInfoBean.nickname
        event.ateId = personInfoBean.userId
        event.ateValue = ateValue
        EventBus.getDefault().post(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        // Type 6 adds a mention span with the user id passed as a string. Type 7 sends the event's
        // person as a business card. Other types are ignored.
        if (event.eventType == mContext.hashCode().toString()) {
            when (event.type) {
                6 -> {
                    findViewById<MsgEditText>(R.id.chat_edit)
                        .addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
                }
                7 -> {
                    requestSendMingpian(event.personInfoBean)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshChatEvent) {
        // Adds a message sent elsewhere to this conversation as if the current user sent it: the
        // sender fields come from the local profile and lastTime from the message. Events for
        // another conversation, or events without emMessage, change nothing.
        if (event.toId == conversationId) {
            val bean = MessageBean()
            event.emMessage?.let {
                bean.emMessage = it
                bean.fromId = mContext.getUserId().toString()
                bean.fromHeadIcon = getUrl()
                bean.fromName = getName()
                bean.lastMessage = event.lastMessage
                bean.lastTime = it.msgTime
                bean.dataInfoBean = event.dataInfoBean
                mList.add(bean)
                notifyDataSetChanged()
                mAdapter?.apply {
                    findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(this.itemCount - 1)
                }
            }
        }
    }

    private fun stopPlay() {
        chatRecyclerData?.stopPlay()
    }

    /**
     * Back first closes flAction when it is not GONE, including the invisible keyboard spacer, and
     * clears the toggles. Only a press made while flAction is GONE leaves the screen.
     */
    override fun onBackPressed() {
        val flAction = findViewById<FrameLayout>(R.id.flAction)
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reads the extras before super.onCreate, so conversationId, isGroup, isKefu and
     * messageChatType are set before anything super.onCreate runs. conversationId and
     * conversationType must be present, because !! throws otherwise. "gc_" selects GroupChat and
     * sets isGroup; any other value means one-to-one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        toUserName = intent.getStringExtra("nameTitle")
        conversationId = intent.getStringExtra("conversationId")!!
        conversationType = intent.getStringExtra("conversationType")!!
        isKefu = (conversationId == "-666")
        messageChatType =
                if (conversationType == "gc_")
                    EMMessage.ChatType.GroupChat
                else
                    EMMessage.ChatType.Chat
        isGroup = (conversationType == "gc_")
        super.onCreate(savedInstanceState)
    }

    /////////////////tool//////////////////
    fun notifyDataSetChanged() {
        // Posts the redraw to the UI thread, so it can be called from any thread.
        mContext.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the loading state, refreshes the chat limit and the conversation info, and loads the
     * first page. retry repeats the same three requests without the loading state.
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

    /**
     * A first load resets the page number to 0, and both cases then call the inherited queryDB
     * with the same flag.
     */
    private fun requestChatList(isFirst: Boolean) {
        if (isFirst) {
            setPageNum(0)
        }
        queryDB(isFirst)
    }

    /**
     * Builds one page from the local Hyphenate conversation. It marks the conversation read,
     * converts the page into messageListTemp sorted by ChatComparator and updates the last-page
     * flag. A missing conversation leaves messageListTemp as it was. dealData reads
     * messageListTemp, so it depends on this method having run for the same load.
     */
    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        val conversationTemp = EMClient.getInstance().chatManager().getConversation(conversationId)
        if (conversationTemp != null) {
            allMsgCount = conversationTemp.allMsgCount //获取此会话的消息数量
            conversationTemp.markAllMessagesAsRead() //指定会话消息未读数清零
            var startId = ""
            messageList.clear()
            // The first load starts from what is already in memory. When the conversation stores
            // more and memory holds fewer than pageSize, it loads the difference from the
            // database, older than the first held message. Example: 3 in memory with allMsgCount
            // 40 gives 3 + 7 = 10, while 12 in memory uses all 12 and skips the database. Order
            // does not matter here, because the converted list is sorted afterwards.
            if (isFirst) { //第一次加载
                val msgTemp = conversationTemp.allMessages ?: arrayListOf()
                messageList.addAll(msgTemp)
                val msgCount = messageList.size
                if (msgCount < conversationTemp.allMsgCount && msgCount < pageSize) {
                    if (messageList.isNotEmpty()) {
                        startId = messageList[0].msgId
                    }
                    messageList.addAll(
                        conversationTemp.loadMoreMsgFromDB(
                            startId,
                            pageSize - msgCount
                        ) ?: arrayListOf()
                    )
                }
            } else { //非第一次加载
                // Later loads start from the oldest message in memory and read up to pageSize
                // older ones. With nothing in memory, startId stays empty.
                val msgTemp = conversationTemp.allMessages ?: arrayListOf()
                if (msgTemp.isNotEmpty()) {
                    startId = msgTemp[0].msgId
                }
                messageList.addAll(conversationTemp.loadMoreMsgFromDB(startId, pageSize) ?: arrayListOf())
            }
            messageListTemp.clear()
            messageList.forEach { message ->
                dealMessage(message, messageListTemp, false)
            }
            messageListTemp.sortWith(ChatComparator())

            // This is the last page once nothing more was loaded or the conversation has loaded
            // every stored message. For example, 50 loaded with allMsgCount 50 gives the last page.
            setLastPage(messageList.isEmpty() || (conversationTemp.allMessages?.size ?: 0) >= allMsgCount)
        }

        // Pull-down stays on only while older messages remain. This line also runs when the
        // conversation does not exist.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(!isLastPage)
    }

    /**
     * Returns null for empty text, for text without "{" and for text Gson fails to parse. The
     * other extension readers below follow the same rule for their own types.
     */
    internal fun getConversationExt(json: String?): ConversationExtBean? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<ConversationExtBean>(json, object : TypeToken<ConversationExtBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Requires both "[" and "{" because the mention list is a JSON array of objects, so "[]"
     * counts as no mentions.
     */
    private fun getMessageAteInfoExt(json: String?): ArrayList<MessageExtBean.AteInfoBean>? {
        return if (json.isNullOrEmpty() || !json.contains("[") || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<ArrayList<MessageExtBean.AteInfoBean>>(json, object : TypeToken<ArrayList<MessageExtBean.AteInfoBean>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageExt(json: String?): MessageExtBean? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<MessageExtBean>(json, MessageExtBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Reads the extension that messageSetAttr writes under the same "isMsgExt" key. A null
     * message, or a message without the attribute, gives "", which dealMessage treats as a plain
     * message.
     */
    private fun getMessageExtJson(message: EMMessage?): String {
        if (message == null)
            return ""
        return message.getStringAttribute("isMsgExt", "")
    }

    private fun getMessagePersonExt(json: String?): PersonInfoBean? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<PersonInfoBean>(json, PersonInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageDataInfoExt(json: String?): DataInfoBean? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<DataInfoBean>(json, DataInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<GiftListInfoBean.GiftListBean>(json, GiftListInfoBean.GiftListBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getMessageRedPacketInfoExt(json: String?): RedPacketInfo? {
        return if (json.isNullOrEmpty() || !json.contains("{")) {
            null
        } else {
            try {
                Gson().fromJson<RedPacketInfo>(json, RedPacketInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun toJsonMessageExt(info: MessageExtBean): String {
        return Gson().toJson(info)
    }

    private fun toJsonRedPacketExt(info: RedPacketInfo): String {
        return Gson().toJson(info)
    }

    private fun getChatMessage(msgId: String?): EMMessage? {
        if (msgId.isNullOrEmpty())
            return null
        return EMClient.getInstance().chatManager().getMessage(msgId)
    }

    private fun updateChatMessage(it: EMMessage) {
        EMClient.getInstance().chatManager().updateMessage(it)
    }

    private fun messageSetAttr(message: EMMessage, json: String) {
        message.setAttribute("isMsgExt", json)
    }

    /**
     * Turns one EMMessage into a MessageBean and appends it to listMessage when it should be
     * shown. Body fields come from the message type; sender name, avatar and cards come from the
     * isMsgExt JSON. It drops FILE and CMD messages, messages whose extension exists but does not
     * parse, msgType 4 and 7, and msgType 3 and 6 unless they come from someone else and concern
     * the current user.
     */
    private fun dealMessage(
        emMessage: EMMessage,
        listMessage: ArrayList<MessageBean>,
        isReceiver: Boolean
    ) {
        val messageBean = MessageBean()
        messageBean.isAcked = emMessage.isAcked
        messageBean.msgId = emMessage.msgId
        messageBean.emMessage = emMessage
        // 通话记录时间
        messageBean.lastTime = emMessage.msgTime
        // 通话记录聊天对像ID
        messageBean.fromId = emMessage.from
        // Sends a read ack for an unacked message from someone else. The bean keeps the isAcked
        // value read before the ack.
        if (messageBean.fromId != getUserId(mContext).toString() && !messageBean.isAcked) {
            EMClient.getInstance().chatManager().ackMessageRead(conversationId, messageBean.msgId)
        }
        // readedVoice is 1 when the voice message has been listened to, else 0.
        messageBean.readedVoice = if (emMessage.isListened) 1 else 0
        // 通话记录消息体&消息单ID&未读标识
        when (emMessage.type) {
            EMMessage.Type.LOCATION -> {
                val locationMsgBody = emMessage.body as? EMLocationMessageBody
                if (locationMsgBody != null) {
                    messageBean.latitude = locationMsgBody.latitude
                    messageBean.longitude = locationMsgBody.longitude
                    messageBean.address = locationMsgBody.address
                }
            }
            // File messages are not shown; returning here skips both the extension and the list.
            EMMessage.Type.FILE -> {
                val fileMsgBody = emMessage.body as? EMFileMessageBody
                return
            }
            EMMessage.Type.IMAGE -> {
                val imgMsgBody = emMessage.body as? EMImageMessageBody
                if (imgMsgBody != null) {
                    // The remote URL wins, and the local path is used only when no remote URL is
                    // set.
                    messageBean.imagePath = imgMsgBody.remoteUrl
                    if (messageBean.imagePath.isNullOrEmpty()) {
                        // 优先高清(移动端省略),或原图本地路径(保留)
                        messageBean.imagePath = imgMsgBody.localUrl
                    }
                }
            }
            EMMessage.Type.VIDEO -> {
                val videoMsgBody = emMessage.body as? EMVideoMessageBody
                if (videoMsgBody != null) {
                    messageBean.vodPath = videoMsgBody.localUrl
                    messageBean.remoteVodPath = videoMsgBody.remoteUrl
                    messageBean.vodThumbPath = videoMsgBody.thumbnailUrl
                    messageBean.vodSeconds = videoMsgBody.duration
                }
            }
            EMMessage.Type.VOICE -> {
                val voiceMsgBody = emMessage.body as? EMVoiceMessageBody
                if (voiceMsgBody != null) {
                    messageBean.voicePath = voiceMsgBody.localUrl
                    messageBean.remoteVoicePath = voiceMsgBody.remoteUrl
                    messageBean.voiceSeconds = voiceMsgBody.length
                }
            }
            EMMessage.Type.CMD -> {
                val cmdMsgBody = emMessage.body as? EMCmdMessageBody
                if (cmdMsgBody != null) {
                    val action = cmdMsgBody.action()//获取自定义action
                    LogUtil.show("=======action:$action=====", "CMD")
                }
                // Command messages only log their action and never reach the list.
                return
            }
            else -> {
                // Every remaining type, text included, takes its text only from a text body. The
                // text stays in the encoded form the send paths produce with StringUtil.encode,
                // which is why the log line decodes it.
                val txtMsgBody = emMessage.body
                if (txtMsgBody is EMTextMessageBody) {
                    messageBean.lastMessage = txtMsgBody.message
                }
            }
        }
        LogUtil.show(
            "==isAcked==" + emMessage.isAcked +
                    "========isUnread====" + emMessage.isUnread +
                    "====msgId====" + emMessage.msgId +
                    "====content=====" + (StringUtil.decode(messageBean.lastMessage)), "环信"
        )
        // 消息扩展
        val json = getMessageExtJson(emMessage)
        // Without an extension the bean is added with body fields only, so it has no sender name
        // or avatar from this method.
        if (json.isEmpty()) {
            listMessage.add(messageBean)
            return
        }
        // An extension that fails to parse drops the message entirely; not even the plain bean is
        // added.
        val extBean = getMessageExt(json) ?: return
        messageBean.fromHeadIcon = extBean.userHeadIcon
        messageBean.fromName = extBean.userName
        messageBean.msgType = extBean.msgType
        // 艾特人的信息
        val listAte = getMessageAteInfoExt(extBean.ateInfo)
        if (listAte != null) {
            messageBean.listAte = listAte
        }
        //订阅人（被感兴趣的人）的信息
        val personInfo = getMessagePersonExt(extBean.personInfo)
        if (personInfo != null) {
            messageBean.personInfoBean = personInfo
        }
        //订阅标题信息
        val dataInfo = getMessageDataInfoExt(extBean.dataInfo)
        if (dataInfo != null) {
            messageBean.dataInfoBean = dataInfo
        }
        //礼物
        val giftListBean = getMessageGiftInfoExt(extBean.giftInfo)
        if (giftListBean != null) {
            messageBean.giftInfoBean = giftListBean
        }

        //需求信息
        val xuqiuInfo = getMessageDataInfoExt(extBean.xuqiuInfo)
        if (xuqiuInfo != null) {
            messageBean.xuqiuInfo = xuqiuInfo
        }
        //人才信息
        val rencaiInfo = getMessageDataInfoExt(extBean.rencaiInfo)
        if (rencaiInfo != null) {
            messageBean.rencaiInfo = rencaiInfo
        }
        //简历信息
        val jianliInfo = getMessageDataInfoExt(extBean.jianliInfo)
        if (jianliInfo != null) {
            messageBean.jianliInfo = jianliInfo
        }
        //电话信息
        val dianhuaInfo = getMessagePersonExt(extBean.dianhuaInfo)
        if (dianhuaInfo != null) {
            messageBean.dianhuaInfo = dianhuaInfo
        }
        //微信信息
        val weixinInfo = getMessagePersonExt(extBean.weixinInfo)
        if (weixinInfo != null) {
            messageBean.weixinInfo = weixinInfo
        }
        //职位信息
        val zhiweiInfo = getMessageDataInfoExt(extBean.zhiweiInfo)
        if (zhiweiInfo != null) {
            messageBean.zhiweiInfo = zhiweiInfo
        }

        // 红包
        val redPacketInfoExt = getMessageRedPacketInfoExt(extBean.redPacketInfo)
        // Red-packet data is attached only for msgType 2 and transfer data only for msgType 5,
        // each tagged with this message's msgId.
        if (redPacketInfoExt != null && messageBean.msgType == 2) {
            redPacketInfoExt.msgId = messageBean.msgId
            messageBean.redPacketInfo = redPacketInfoExt
            requestUpdateHongbaoStatus(redPacketInfoExt)
        }
        // 转账
        val transferInfo = getMessageRedPacketInfoExt(extBean.transferInfo)
        if (transferInfo != null && messageBean.msgType == 5) {
            transferInfo.msgId = messageBean.msgId
            messageBean.transferInfo = transferInfo
            requestUpdateZhuanzhangStatus(transferInfo)
        }

        // 类型4、7不插入列表，只更新红包或转账状态
        if (messageBean.msgType != 4 && messageBean.msgType != 7) {
            // 类型3、6只在他人发出且红包或转账属于自己时插入列表
            if (messageBean.msgType == 3 || messageBean.msgType == 6) {
                // Example: with the current user 7, a type 3 message from user 12 whose packet
                // userId is 7 is added. The same message sent by user 7 is not added, and neither
                // is one whose packet names user 9.
                if (messageBean.fromId != getUserId(mContext).toString()) {
                    if ((redPacketInfoExt != null && getUserId(mContext) == redPacketInfoExt.userId) ||
                        (transferInfo != null && getUserId(mContext) == transferInfo.userId)
                    ) {
                        listMessage.add(messageBean)
                    }
                }
            } else {
                listMessage.add(messageBean)
            }
        } else {
            if (messageBean.msgType == 4) {
                requestUpdateHongbaoStatus(
                    getMessageRedPacketInfoExt(extBean.redPacketInfo), true
                )
            } else {
                requestUpdateZhuanzhangStatus(
                    getMessageRedPacketInfoExt(extBean.transferInfo), true
                )
            }
        }

    }

    /**
     * Hands the page built by getData to requestMessageUserinfo, passing the first-load flag
     * through.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        requestMessageUserinfo(messageListTemp, isFirst)
    }

    /***
     * 视频录制结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // Sends only recordings started from this screen's camera entry. The thumbnail is passed
        // as null, and requestSendVideo treats the duration as milliseconds.
        if (event.eventType == mContext.hashCode().toString()) {
            LogUtil.show(
                "===event.path, event.thumbPath, event.duration====${event.path}" +
                        "=====${event.thumbPath}" +
                        "=========${event.duration}=", "chat"
            )
            requestSendVideo(event.path, null, event.duration)
        }
    }

    /***
     * 相机拍照图片结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        // Sends a photo from the camera screen opened with this screen's hash string.
        if (event.eventType == mContext.hashCode().toString()) {
            requestSendImg(event.path)
        }
    }

    /***
     * 新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        // A non-empty nameAlias retitles the header first. isDelete then closes the screen;
        // otherwise the incoming messages for this conversation go through dealMessage, are sorted
        // and are passed on as received, non-first data. Messages for other conversations are
        // skipped, and an empty result still reaches the empty branch of requestMessageUserinfo.
        if (!TextUtils.isEmpty(event.nameAlias)) {
            toUserName = event.nameAlias
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
        }
        if (event.isDelete) {
            finish()
        } else if (event.messageList.isNotEmpty()) {
            val listTemp = ArrayList<MessageBean>()
            event.messageList.forEach { emMessage ->
                if (emMessage.conversationId() == conversationId.toString()) {
                    dealMessage(emMessage, listTemp, true)
                }
            }
            // ChatComparator orders the incoming batch the same way getData orders a page.
            Collections.sort(listTemp, ChatComparator())
            requestMessageUserinfo(listTemp, isFirst = false, isReceiver = true)
        }
    }

    /***
     * 已读回执
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: IsReadedEvent) {
        // A read receipt for any message of this conversation marks every row in mList as acked
        // and redraws the list. Receipts for other conversations change nothing, and several
        // matching messages repeat the same marking.
        if (event.messageList.isEmpty()) return
        event.messageList.forEach { emMessage ->
            if (emMessage.conversationId() == conversationId.toString()) {
                mList.forEach {
                    it.isAcked = true
                }
                notifyDataSetChanged()
            }
        }
    }

    private fun error(): List<MessageBean> {
        throw Exception()
    }

    /**
     * Publishes a batch of converted messages. An empty batch ends the refresh animations, and if
     * the screen has no rows at all it adds one local starter row: the service-center greeting at
     * the top for the service conversation (once only), nothing for other groups, and a "-999"
     * prompt for one-to-one chats. A non-empty batch goes to MessageUserInfoRunnable on a
     * background executor with isReceiver and isFirst, and then to initRequestData.
     */
    private fun requestMessageUserinfo(
        info: List<MessageBean>,
        isFirst: Boolean,
        isReceiver: Boolean = false
    ) {
        if (info.isEmpty()) {
            //没有数据显示提示
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            // 可开始聊天了
            if (mList.isEmpty()) {
                if (isKefu || isGroup) {
                    // Also switches the peer name and avatar to the service-center values, so
                    // later outgoing extensions carry them.
                    if (isKefu && !isAddKefuTipMsg) {
                        toUserName = "客服中心"
                        toUserHeadIcon =
                            "https://oss.example/android/app/image/android_16002225881571546.png"
                        isAddKefuTipMsg = true
                        val messageBean = MessageBean()
                        messageBean.fromId = conversationId
                        messageBean.fromHeadIcon =
                            "https://oss.example/android/app/image/android_16002225881571546.png"
                        messageBean.fromName = "客服中心"
                        messageBean.lastMessage = StringUtil.encode("hi~你遇到什么问题了呢？很高兴为您服务。")
                        messageBean.lastTime = System.currentTimeMillis()
                        mList.add(0, messageBean)
                        notifyDataSetChanged()
                    }
                } else {
                    val messageBean = MessageBean()
                    messageBean.lastTime = System.currentTimeMillis()
                    messageBean.lastMessage = "可以开始聊天了！"
                    // "-999" marks this local row. isAllowSendMessage counts such rows as free, so
                    // the prompt does not use up the allowance.
                    messageBean.fromId = "-999"
                    mList.add(messageBean)
                    notifyDataSetChanged()
                }
            }
            showEmptyContentView()
            return
        }
        ExecutorObj.newExecutorService().execute(
            MessageUserInfoRunnable(
                this@ChatGroupActivity, info, isReceiver, isFirst
            )
        )
        // initRequestData is called only for non-empty batches, and it acts only on the first one.
        initRequestData(info)
    }

    /***
     * 请求发送消息
     * 发送文本, 未发送先添加到本地
     */
    private fun requestSendText(content: String) {
        // Text sending checks the free-message limit first, then the sensitive-word list, and only
        // then clears the empty view, so a refused message leaves the input as it was.
        if (!isAllowSendMessage()) return
        if (MinganciUtil.isContainMinganci(mContext, content)) {
            showToast(mContext, "含有违禁词，请重新输入")
            return
        }
        // 清除空的提示布局
        showEmptyContentView()
        val message: EMMessage =
            EMMessage.createTxtSendMessage(StringUtil.encode(content), conversationId.toString())
        // 增加扩展
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        // Mentions are read back from the input box as two comma-separated strings paired by
        // position. Example: ids "12,34" and names "A,B" give [{12, A}, {34, B}]. Each id must
        // parse as an Int, and the names list must be at least as long as the ids list. This
        // happens for groups only; otherwise the list stays empty.
        val userId = findViewById<MsgEditText>(R.id.chat_edit).getUserIdString()
        val userName = findViewById<MsgEditText>(R.id.chat_edit).getUserNameString()
        // 解析发送信息
        val listAte = arrayListOf<MessageExtBean.AteInfoBean>()
        if (isGroup) {
            if (!userId.isNullOrEmpty() && !userName.isNullOrEmpty()) {
                val arrayUserId = userId.split(",")
                val arrayUserName = userName.split(",")
                arrayUserId.forEachIndexed { index, it ->
                    val infoBean = MessageExtBean.AteInfoBean()
                    infoBean.userId = it.toInt()
                    infoBean.userName = arrayUserName[index]
                    listAte.add(infoBean)
                }
                bean.ateInfo = Gson().toJson(listAte)
            }
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        } else {
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        message.setMessageStatusCallback(
            SendTextCallback(
                this,
                mList.size
            )
        )
        // 增加本地消息
        val messageBean = MessageBean()
        messageBean.emMessage = message
        messageBean.fromId = getUserId(mContext).toString()
        messageBean.fromHeadIcon = getUrl(this)
        messageBean.fromName = getName(this)
        messageBean.lastMessage = StringUtil.encode(content)
        messageBean.lastTime = message.msgTime
        messageBean.listAte = listAte
        mList.add(messageBean)
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        // The input is cleared after the row is added and before sendMessage.
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        // 开始发送
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    class SendHongbaoEvent {
        /**
         * Type 0 sends a red packet as msgType 2 and type 1 a transfer as msgType 5. evenType must
         * equal this screen's hash string.
         */
        var info: RedPacketInfo? = null
        var type = 0
        var evenType: String = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {
        if (event.evenType == mContext.hashCode().toString()) {
            if (event.info != null) {
                when (event.type) {
                    0 -> requestSendHongbao(event.info!!, 2, "[红包信息]")
                    1 -> requestSendZhuanzhang(event.info!!, 5, "[转账信息]")
                }
            }
        }
    }

    /**红包*/
    internal fun requestSendHongbao(info: RedPacketInfo, msgType: Int, content: String) {

        // A red packet goes out as text, with the packet JSON in redPacketInfo and msgType in the
        // extension. Only msgType 2 adds a local row; other values such as 4 are sent without a
        // row, which matches dealMessage never listing type 4.
        if(!isAllowSendMessage()){
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage.createTxtSendMessage(StringUtil.encode(content), conversationId.toString())
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url

        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }

        messageExtBean.msgType = msgType
        messageExtBean.redPacketInfo = Gson().toJson(info)
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        val indexMsg = mList.size
        // Besides the row index, the callback gets the message, msgType and the packet.
        emMessage.setMessageStatusCallback(SendHongbaoCallback(this, indexMsg, emMessage, msgType, info))
        if (msgType == 2) {
            val bean = MessageBean()
            bean.emMessage = emMessage
            bean.fromId = mContext.userId.toString()
            bean.fromHeadIcon = url
            bean.fromName = name
            bean.lastMessage = StringUtil.encode(content)
            bean.lastTime = emMessage.msgTime
            bean.msgType = msgType
            bean.redPacketInfo = info
            mList.add(bean)
            notifyDataSetChanged()

            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

        } else {
            requestUpdateHongbaoStatus(info, msgType == 4)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**转账*/
    private fun requestSendZhuanzhang(info: RedPacketInfo, msgType: Int, content: String) {

        // Transfers follow the red-packet path but use transferInfo: msgType 5 adds a row, and any
        // other value, such as 7, is sent without one.
        if(!isAllowSendMessage()){
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage.createTxtSendMessage(StringUtil.encode(content), conversationId.toString())
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url

        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }

        messageExtBean.msgType = msgType
        messageExtBean.transferInfo = Gson().toJson(info)
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendZhuanzhangCallback(this, indexMsg, emMessage))
        if (msgType == 5) {
            val bean = MessageBean()
            bean.emMessage = emMessage
            bean.fromId = mContext.userId.toString()
            bean.fromHeadIcon = url
            bean.fromName = name
            bean.lastMessage = StringUtil.encode(content)
            bean.lastTime = emMessage.msgTime
            bean.msgType = msgType
            bean.transferInfo = info
            mList.add(bean)
            notifyDataSetChanged()

            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

        } else {
            requestUpdateZhuanzhangStatus(info, msgType == 7)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**名片*/
    private fun requestSendMingpian(info: PersonInfoBean) {

        // A business card is sent as the text "[名片信息]" with the person as JSON in personInfo;
        // dealMessage parses that field back into personInfoBean.
        if(!isAllowSendMessage()){
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage.createTxtSendMessage(StringUtil.encode("[名片信息]"), conversationId.toString())
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url

        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }

        messageExtBean.personInfo = Gson().toJson(info)
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendMingpianCallback(this, indexMsg))


        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.lastMessage = StringUtil.encode("[名片信息]")
        bean.lastTime = emMessage.msgTime
        bean.personInfoBean = info
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**位置信息*/
    private fun requestSendLocation(latitude: Double, longitude: Double, addressName: String) {

        // Uses Hyphenate's location body. The address string here is the whole SearchAddressEvent
        // as JSON, so dealMessage reads that JSON back as the bean's address.
        if(!isAllowSendMessage()){
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage
                .createLocationSendMessage(latitude,
                        longitude, addressName, conversationId.toString())
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendLocationCallback(this, indexMsg))


        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.latitude = latitude
        bean.longitude = longitude
        bean.address = addressName
        bean.lastTime = emMessage.msgTime
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**语音信息*/
    private fun requestSendVoice(file: String, length: Int) {

        // The recorder length arrives in whole seconds and is used unchanged for both the message
        // and the row. A null result from createVoiceSendMessage ends with a failure toast before
        // any row is added.
        if (!isAllowSendMessage()) {
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage
                .createVoiceSendMessage(file, length, conversationId.toString())
        if(emMessage==null){
            mContext.showToast("发送失败")
            return
        }

        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")
        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendVoiceCallback(this, indexMsg))

        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.voicePath = file
        bean.voiceSeconds = length
        bean.lastTime = emMessage.msgTime
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**图片信息*/
    private fun requestSendImg(file: String, isYuantu: Boolean = true) {

        // isYuantu is the send-original flag of createImageSendMessage and defaults to true. The
        // local row shows the local file path.
        if (!isAllowSendMessage()) {
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage
                .createImageSendMessage(file, isYuantu, conversationId.toString())

        if(emMessage==null){
            mContext.showToast("发送失败")
            return
        }

        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendImgCallback(this, indexMsg))

        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.imagePath = file
        bean.lastTime = emMessage.msgTime
        mList.add(bean)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**视频信息*/
    private fun requestSendVideo(vodPath: String, thumbPath: String?, length: Int) {

        // length is treated as milliseconds: both the message and the row get length / 1000, so
        // 15500 becomes 15 seconds and anything under 1000 becomes 0.
        if (!isAllowSendMessage()) {
            return
        }

        showEmptyContentView()

        val emMessage = EMMessage
                .createVideoSendMessage(vodPath, thumbPath, length / 1000, conversationId.toString())

        if(emMessage==null){
            mContext.showToast("发送失败")
            return
        }

        val messageExtBean = MessageExtBean()
        messageExtBean.userName = name
        messageExtBean.userHeadIcon = url
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        val attrStr = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$attrStr", "环信")

        messageSetAttr(emMessage, attrStr)

        emMessage.chatType = messageChatType
        val indexMsg = mList.size
        emMessage.setMessageStatusCallback(SendVideoCallback(this, indexMsg))

        val bean = MessageBean()
        bean.emMessage = emMessage
        bean.fromId = mContext.userId.toString()
        bean.fromHeadIcon = url
        bean.fromName = name
        bean.vodPath = vodPath
        bean.vodThumbPath = thumbPath
        bean.vodSeconds = length / 1000
        bean.lastTime = emMessage.msgTime
        mList.add(bean)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(bean), "环信")
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage)
    }

    /**
     * Decides whether any send may go ahead. With no limit, or with no rows yet, sending is
     * allowed. Otherwise rows with fromId "-999" or "-888", or with msgType 1, are free, and
     * sending is allowed while mList.size < 5 + free rows. Example: 6 rows, one of them the "-999"
     * prompt, gives 6 < 6, which is false. The screen then closes the keyboard and panel, adds a
     * "-888" row and shows the recharge toast. That row counts as free next time, so each refused
     * attempt adds one more row.
     */
    private fun isAllowSendMessage(): Boolean {
        //判断是否可以发送
        return if (isLimitChat == 0||mList.isEmpty()) {
            true
        } else {

            //超过5条提示充值
            var kongCount = 0
            for (messageBean in mList) {
                if (messageBean.fromId == "-999" || messageBean.fromId == "-888" || messageBean.msgType == 1) {
                    kongCount++
                }
            }

            val isAllow = mList.size < (5 + kongCount)
            if (!isAllow) {
                AppUtil.hideInput(mContext)
                val flAction = findViewById<FrameLayout>(R.id.flAction)
                if (flAction.visibility != View.GONE) {
                    flAction.visibility = View.GONE
                    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false
                }
                val messageBean = MessageBean()
                messageBean.lastTime = System.currentTimeMillis()
                messageBean.fromId = "-888"
                mList.add(messageBean)
                notifyDataSetChanged()
                mContext.showToast("3条免费消息已用完，快去充值吧")
            }

            isAllow
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Keeps the picked city for the next search, with null becoming empty, and sends the
        // location with the whole event serialized as the address string.
        if (event.eventType == mContext.hashCode().toString()) {
            val addressName = event.addressName

            val latitude = event.latitude
            val longitude = event.longitude
            val address = event.address
            val province = event.addressProvince
            city = event.addressCity
            city = city ?: ""
            val area = event.addressArea

            val gson = Gson()

            val msg = gson.toJson(event)
            requestSendLocation(latitude, longitude, msg)

        }
    }

    private fun error(message: String): Throwable {
        throw Exception(message)
    }

    /**
     * Handles only request 188 from the picker, and a null data intent returns before the code is
     * checked. Each selected item is sent on its own: images through requestSendImg, and videos
     * through requestSendVideo with a duration read from the file. The compressed path is used
     * when an item reports compression, and items that are neither image nor video are skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                for (localMedia in PictureSelector.obtainMultipleResult(data)) {
                    if (localMedia.pictureType.contains("image", true)) {
                        val img = if (localMedia.isCompressed) {
                            localMedia.compressPath
                        } else {
                            localMedia.path
                        }

                        requestSendImg(img)
                    } else if (localMedia.pictureType.contains("video", true)) {
                        val video = if (localMedia.isCompressed) {
                            localMedia.compressPath
                        } else {
                            localMedia.path
                        }
                        val duration = AppUtil.getLocalVideoDuration(video)

                        requestSendVideo(video, null, duration)
                    }
                }
            }
        }
    }

    /**
     * 视频选择器
     */
    private fun initVodSelector() {
        StringUtil.requestPermissions(getMContext(),
            object : BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(getMContext() as Activity)
                        .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步 or 异步 压缩图片
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)//结果回调onActivityResult code
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 图片选择器
     */
    private fun initPictureSelector() {
        StringUtil.requestPermissions(getMContext(),
            object : BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(getMContext() as Activity)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步 or 异步 压缩图片
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)//结果回调onActivityResult code
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 图片和视频选择器
     */
    private fun initBothSelector() {
        // Opens a multi-select gallery for images and videos, up to 9 items, once storage read and
        // write permission is granted. Results come back through onActivityResult with request
        // code 188, and both denial paths show the same explanation dialog.
        StringUtil.requestPermissions(getMContext(),
            object : BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(getMContext() as Activity)
                        .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步 or 异步 压缩图片
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)//结果回调onActivityResult code
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Acts once per screen, on the first non-empty batch. It sends that batch's sender ids as a
     * JSON array string, duplicates included, for example ["12","12","34"]. It saves each returned
     * person on a background executor through SavePersonInfoRunnable, one person per run.
     */
    private fun initRequestData(info: List<MessageBean>) {
        if (info.isEmpty()) {
            return
        }
        if (!isFirstRequestData) {
            return
        }
        isFirstRequestData = false
        val mUserIdInfoList = ArrayList<String>()
        for (item in info) {
            mUserIdInfoList.add(item.fromId)
        }
        val userIdList = Gson().toJson(mUserIdInfoList)
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.getMessageUserInfo(userIdList),
            getMContext(), this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    val data = t.data
                    data?.let { list ->
                        // 在后台保存消息发送者的用户信息
                        ExecutorObj.newExecutorService().execute {
                            for (person in list) {
                                SavePersonInfoRunnable(arrayListOf(person)).run()
                            }
                        }
                    }
                }

                override fun error(errorInfo: String?) {

                }
            }
        )
    }

    private fun requestVipList() {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.vipList(),
            getMContext(), this,
            object : HttpObserver<BasePageInfoBean<KindInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ChatGroupActivity, null, 1)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@ChatGroupActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            }
        )
    }

    /**
     * Asks the server to create a VIP order for vipId with the current paymentType and passes the
     * returned string to dealPay.
     */
    fun requestPay(vipId: Int) {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.chongzhiVip(vipId, paymentType), getMContext(), this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ChatGroupActivity, null, 1)
                    dealPay(t.data)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@ChatGroupActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            }
        )
    }

    /**
     * Chooses how to pay from paymentType. A null or empty server string counts as already paid
     * and calls paySuccess directly. For type 0 the string is an Alipay order passed to
     * PayTask.payV2 on a new thread, because that call blocks, and resultStatus is mapped on the
     * UI thread: "9000" is success, "6001" is cancellation and anything else is failure. For type
     * 1 the string is JSON holding the PayReq fields. Other types do nothing.
     */
    private fun dealPay(data: String?) {
        data?.let {
            if (it.isNotEmpty()) {
                when (paymentType) {
                    0 -> {//支付宝

                        if (AppUtilJava.checkAliPayInstalled(getMContext())) {
                            Thread(Runnable {
                                val result = PayTask(this@ChatGroupActivity).payV2(it, true)
                                runOnUiThread {
                                    when (result["resultStatus"]) {
                                        "9000" -> paySuccess()
                                        "6001" -> getMContext().showToast("取消支付")
                                        else -> getMContext().showToast("支付失败")
                                    }
                                }
                            }).start()
                        } else {
                            getMContext().showToast("需要安装支付宝应用")
                        }

                    }
                    1 -> {//微信

                        val api = WXAPIFactory.createWXAPI(
                            getMContext().applicationContext,
                            "YOUR_WECHAT_APP_ID", true
                        )

                        if (api.isWXAppInstalled) {
                            Thread(object : Runnable {
                                override fun run() {
                                    api.registerApp("YOUR_WECHAT_APP_ID")

                                    // The JSON must contain partnerId, prepayId, nonceStr,
                                    // timeStamp, packageValue and sign, or getString throws inside
                                    // the worker thread. extData carries this screen's hash, so
                                    // eventPay can tell its own result from others.
                                    val req = PayReq()
                                    val obj = JSONObject(it)
                                    req.appId = "YOUR_WECHAT_APP_ID"
                                    req.partnerId = obj.getString("partnerId")
                                    req.prepayId = obj.getString("prepayId")
                                    req.nonceStr = obj.getString("nonceStr")
                                    req.timeStamp = obj.getString("timeStamp")
                                    req.packageValue = obj.getString("packageValue")
                                    req.sign = obj.getString("sign")
                                    req.extData = "${getMContext().hashCode()}"

                                    LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")

                                    api.sendReq(req)
                                }
                            }).start()

                        } else {
                            getMContext().showToast("需要安装微信应用")
                        }

                    }
                }
            } else {
                paySuccess()
            }
        } ?: paySuccess()
    }

    /**
     * Marks the user as VIP locally and posts PaySuccessEvent. The next onResume runs
     * requestIsMoshengren, which lifts the one-to-one limit because the VIP status is no longer 0.
     */
    fun paySuccess() {
        getMContext().showToast("支付成功")
        getMContext().setVipStatus(1)
        EventBusUtil.post(PaySuccessEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        if (eventBus.extData == "${getMContext().hashCode()}") {
            if (eventBus.type == 1) {
                when (eventBus.errCode) {
                    0 -> {//成功
                        paySuccess()
                    }
                    -2 -> {//取消
                        getMContext().showToast("取消支付")
                    }
                    else -> {//失败
                        getMContext().showToast("支付失败")
                    }
                }
            }
        }
    }

    private fun deleteMessage(msgId: String) {
    }

    private fun requestCollect(
        content: String?,
        url: String?,
        duration: Int?,
        targetUserName: String,
        targetUserId: Int,
        type: Int
    ) {
    }

    private fun requestGetHongbao(info: RedPacketInfo) {
    }

    private fun requestGetZhuanzhang(info: RedPacketInfo) {
    }

    private fun requestUpdateHongbaoStatus(info: RedPacketInfo?, isDelete: Boolean = false) {
    }

    private fun requestUpdateZhuanzhangStatus(info: RedPacketInfo?, isDelete: Boolean = false) {
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat
    }

    /**
     * 消息 -END--
     */
}
