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

class ChatGroupActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    companion object {
        const val KEFU_PHOTO = "https://media.example/android/image/android_16002225881571546.png"
        var conversationIdObj = ""
    }

    private val mList = ArrayList<MessageBean>()//聊天页面数据 和聊天记录数据
    private var isShowKeyBoard = false//键盘是否显示
    private var isKefu = false
    private var isGroup = false
    private var isAddKefuTipMsg = false
    private var isLimitChat = 0
    private var manager: MediaManager? = null//语音播放对象

    private var audioModeManager: AudioModeManager? = null

    private var conversationId = ""
    private var toUserHeadIcon = ""
    private var toUserName = ""
    private var widthText = 0
    private var paymentType = 1
    private val pageSize = 10//聊天数据分页

    private lateinit var mFragment: EmojiFragment
    private var mAdapter: ChatRecyclerAdapter? = null
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var chatRecyclerData: ChatRecyclerData? = null
    private var allMsgCount: Int = 0
    private var conversationType = "c_"

    private var chexianInfo: DataInfoBean? = null
    private var chexianType = 0

    private var city = ""
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat
    private var messageListTemp = ArrayList<MessageBean>()
    private var messageList = ArrayList<EMMessage>()
    private var isFirstRequestData = true

    /**
     * A shown keyboard stores its height and resets the panel toggles. A hidden keyboard collapses
     * the panel only when no emoji or add panel is open (not VISIBLE).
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
            // INVISIBLE means the space kept for the keyboard is no longer needed, so it collapses
            // to GONE. A VISIBLE panel stays open.
            if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
                findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                findViewById<ImageButton>(R.id.add_img).isSelected = false
            }
        }
    }

    internal fun isShowFasongText() {

        findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
        findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
        // Only runs when there is text and the send button is still hidden, so repeated keyboard
        // events don't replay the 200 ms animation.
        if (!findViewById<MsgEditText>(R.id.chat_edit).text.isNullOrEmpty()
            && findViewById<TextViewApp>(R.id.fasong_sixin).visibility != View.VISIBLE) {
            findViewById<TextViewApp>(R.id.fasong_sixin).visibility = View.VISIBLE
            // Fades the add button out while the send button grows from 0 to widthText. With
            // widthText 0 it stays zero-wide.
            ViewAnimator.animate(findViewById<ImageButton>(R.id.add_img))
                .alpha(1f, 0f)
                .andAnimate(findViewById<TextViewApp>(R.id.fasong_sixin))
                .width(0f, widthText.toFloat())
                .interpolator(LinearInterpolator())
                .duration(200)
                .start()
        }
    }

    internal fun setHeightEmoji() {
        val height = StringUtil.getKeyBoardHeight()
        // A height of 0 means none has been measured yet, so the panel keeps its current size.
        if (height != 0) {
            // INVISIBLE still takes layout space, so the panel reserves the keyboard's height
            // without showing content.
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            val layoutPararams = findViewById<FrameLayout>(R.id.flAction).layoutParams
            layoutPararams.height = height
            findViewById<FrameLayout>(R.id.flAction).layoutParams = layoutPararams
        }
    }

    private fun setHeightEmojiInit() {
        val height = StringUtil.getKeyBoardHeight()
        if (height != 0) {
            // Same sizing as setHeightEmoji, but GONE so the panel takes no space until opened.
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            val layoutPararams = findViewById<FrameLayout>(R.id.flAction).layoutParams
            layoutPararams.height = height
            findViewById<FrameLayout>(R.id.flAction).layoutParams = layoutPararams
        }
    }

    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        // Leaving the screen closes a panel that was only holding the keyboard's place. An open
        // emoji or add panel stays VISIBLE.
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
        // Paired with onResume, which turns the speaker back on.
        audioModeManager?.setSpeakerPhoneOn(false)
    }

    override fun onResume() {
        super.onResume()
        audioModeManager?.setSpeakerPhoneOn(true)
        cancelNotify()
        // The first resume only shows the chexian info. Later resumes refresh the stranger state
        // and conversation info.
        if (!isFirstResume) {
            requestIsMoshengren()
            requestConversationInfo()
        }else{
            showChexianInfoView()
        }
        isFirstResume = false
    }

    private var isFirstResume = true
    /**
     * Returns null for null or empty input and when parsing throws. The TypeToken keeps the list's
     * element type for Gson.
     */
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


}
