package tortatec.hzy.app.chat

import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ChatRecyclerData
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.bean.TujingAddressInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * 会话页
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    companion object {
        const val KEFU_PHOTO = "https://cdn.example/android/image/kefu_photo.png" //客服头像地址
        /**
         * Companion value, so it is shared by every ChatActivity instance.
         */
        var conversationId_obj = ""
    }

    var allMsgCount = 0
    var isKefu = false  //是否是客服
    private var isShowKeyBoard = false//是否显示键盘
    private var chexianType = 0  //车险请求状态
    private var isLimitChat = 0
    var isGroup = false
    private var isFirstResume = true
    var widthText = 0

    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    private var audioModeManager: AudioModeManager? = null

    private var manager: MediaManager? = null

    private var chexianInfo: DataInfoBean? = null  //车险资料

    var toUserHeadIcon = ""
    var toUserName = ""
    var conversationId = ""  //会话ID
    private var conversationType = "c_"
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat

    lateinit var mFragment: EmojiFragment  //表情输入fragment
    var mAdapter: ChatRecyclerAdapter? = null
    val mList = ArrayList<MessageBean>()

    private var chatRecyclerData: ChatRecyclerData? = null
    private val pageSize = 10
    private var messageListTemp = ArrayList<MessageBean>()
    private var messageList = ArrayList<EMMessage>()
    private var city = ""

    var isAddKefuTipMsg = false  //是否已经添加了客服提示消息？
    private var isFirstRequestData = true
    var paymentType = 1  //默认为1

    fun isShowFasongText() {
        findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
        findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
        if (!findViewById<MsgEditText>(R.id.chat_edit).text.isNullOrEmpty()) {
            // Runs only when the send button is not yet shown, so repeated calls don't replay the
            // animation. It fades add_img out while widening the send button from 0 to widthText
            // over 200 ms.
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

    fun setHeightEmoji() {
        val keybdHeight = StringUtil.getKeyBoardHeight()
        // A stored height of 0 means no keyboard height has been measured yet, so the panel keeps
        // its current size.
        if (keybdHeight != 0) {
            // INVISIBLE rather than GONE keeps the panel's space reserved at the keyboard height,
            // so switching between keyboard and panel doesn't make the layout jump.
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            val params = findViewById<FrameLayout>(R.id.flAction).layoutParams
            params.height = keybdHeight
            findViewById<FrameLayout>(R.id.flAction).layoutParams = params
        }
    }

    private fun setHeightEmojiInit() {
        val keybdHeight = StringUtil.getKeyBoardHeight()
        if (keybdHeight != 0) {
            // GONE here, unlike setHeightEmoji, so the panel takes no space until it is first
            // opened.
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            val params = findViewById<FrameLayout>(R.id.flAction).layoutParams
            params.height = keybdHeight
            findViewById<FrameLayout>(R.id.flAction).layoutParams = params
        }
    }

    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======$height=isShow==$isShow", "height")
        isShowKeyBoard = isShow
        if (isShow) {
            // Stored before setHeightEmoji, which reads this saved height back.
            StringUtil.setKeyboardHeight(height)
            setHeightEmoji()
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
            findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
            isShowFasongText()
        } else {
            // If the panel is VISIBLE, the keyboard closed because the panel replaced it, so the
            // panel stays open. Otherwise it is collapsed and the toggle buttons are reset.
            if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
                findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                findViewById<ImageButton>(R.id.add_img).isSelected = false
            }
        }
    }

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

    override fun onResume() {
        super.onResume()
        // Paired with onPause, which turns the speakerphone off whenever the page leaves the
        // foreground.
        audioModeManager?.setSpeakerPhoneOn(true)
        cancelNotify()
        // The first resume only builds the one-time views. Later resumes, such as returning from
        // another screen, re-request stranger status and conversation info.
        if (!isFirstResume) {
            requestIsMoshengren()
            requestConversationInfo()
        } else {
            //只刷新一次的资源
            showChexianInfoView()
        }
        isFirstResume = false


    }

    /**
     * Returns null for null or empty input and for JSON that fails to parse. Parse errors are
     * logged, not thrown.
     */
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
}
