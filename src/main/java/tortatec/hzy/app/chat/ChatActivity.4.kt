package tortatec.hzy.app.chat

import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ChatRecyclerData
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import java.lang.ref.WeakReference
import java.util.ArrayList

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.main.PersonRencaiInfoActivity
import tortatec.hzy.app.main.PersonZhiweiInfoActivity
import tortatec.hzy.app.main.XuqiuInfoActivity
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.video.VideoPlayFragmentActivity
import tortatec.hzy.app.video.VodCameraActivity

/**
 * Keyboard height is delivered to this activity through KeyboardHeightProvider's observer
 * callback, because the window itself is set not to react to the soft keyboard (see below).
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    private var audioModeManager: AudioModeManager? = null

    private var isGroup = false

    var conversationId = ""

    private val mList = ArrayList<MessageBean>()

    var mAdapter: ChatRecyclerAdapter? = null

    private var chatRecyclerData: ChatRecyclerData? = null

    lateinit var mFragment: EmojiFragment

    private var manager: MediaManager? = null

    var toUserName = ""

    private lateinit var city: String


    override fun initView() {

        // When city is empty, the stored location is used instead.
        if (city.isEmpty()) {
            city = mContext.getCityLocation()
        }

        // Created before the adapter because the same MediaManager instance is passed into
        // initData below. The speaker listener reads it when the callback fires, not at
        // registration.
        manager = MediaManager(CompletionListener(this))

        audioModeManager = AudioModeManager(mContext)
        audioModeManager?.register()
        audioModeManager?.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {

                //扬声器关闭时重新播放当前语音
                if (!isSpeakerOn) {
                    // Runs only while something is playing. The tag on the last animated voice
                    // view holds the string handed to playSound. If both a left and a right view
                    // are set, both are played in that order.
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

        // Stays 0 below API 19. The status bar is made transparent and fitsSystemWindows is false,
        // so view_temp is pushed down by this height to keep content out from under it.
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

        // With ADJUST_NOTHING the window is neither resized nor panned when the keyboard opens.
        // The KeyboardHeightProvider started below is then the only source of the keyboard height.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        setHeightEmojiInit()

        // Started only after the soft input mode is set and the emoji area height is initialised,
        // so the first height reports arrive with the layout already in place.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()

        findViewById<ImageButton>(R.id.add_img).setOnClickListener(AddClickListener(this))
        findViewById<ImageButton>(R.id.jianpan_emoji_img).setOnClickListener(EmojiSwitchClickListener(this))
        findViewById<ImageButton>(R.id.yuyin_img).setOnClickListener(VoiceSwitchClickListener(this))
        findViewById<AudioRecorderButton>(R.id.voice_text).setAudioRecorderFinishListener { recordTime, filePath ->
            LogUtil.show("===============录音完成====$recordTime========${recordTime.toInt()}=======$filePath", "record")
            // A null path sends nothing. If recordTime carries a fraction, toInt() drops it, so
            // 3.7 is sent as 3.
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

        findViewById<TextViewApp>(R.id.huandianhua).setOnClickListener(PhoneSwitchClickListener(this))
        findViewById<TextViewApp>(R.id.huanweixin).setOnClickListener(WeixinSwitchClickListener(this))
        findViewById<TextViewApp>(R.id.fajianli).setOnClickListener(FajianliClickListener(this))

        findViewById<LayoutHeader>(R.id.layout_header).getMoreImg()!!.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).getMoreImg()!!
            .setImageResource(if (mContext.isDefaultSelector()) R.drawable.ic_more_title else R.drawable.ic_more_title_white)

        findViewById<ImageButton>(R.id.more_img_chat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Drops repeated taps so the settings screen is not opened twice.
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
        // Every branch of clickItem reads only the first entry of the value list and checks its
        // type. An empty list or an unexpected type does nothing.
        mAdapter = chatRecyclerData?.initData(mContext, findViewById(R.id.recycler_view), mList, conversationId,
            object : ChatRecyclerData.ChatDataListener {
                override fun clickItem(params: BaseParams) {
                    when (params.getRequestType()) {
                        1 -> {//点击头像
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    UserInfoActivity.newInstance(mContext, data.getFromId().toInt())
                                }
                            }
                        }
                        2 -> {//点击地图
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    ShowMapAddressActivity.newInstance(mContext, data.getLatitude(), data.getLongitude(), data.getAddressEvent())
                                }
                            }
                        }
                        4 -> {//点击视频
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]

                                if (data is DataInfoBean) {//点击视频播放
                                    val vodList = ArrayList<DataInfoBean>()
                                    vodList.add(data)

                                    // The player is given a one-item list with lastPage set to
                                    // true, so it has nothing further to page through.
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
                        5 -> {//红包
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]

                                if (data is MessageBean && data.getRedPacketInfo() != null) {
                                    val redPacket = data.getRedPacketInfo()
                                    // The message id is copied onto the packet before either
                                    // request, so the request carries it. Status 0 means not yet
                                    // taken; any other status goes to the status update instead.
                                    redPacket.setMsgId(data.getMsgId())
                                    if (redPacket.getStatus() == 0) {//未抢
                                        requestGetHongbao(redPacket)
                                    } else {//已经抢了或者已过期
                                        requestUpdateHongbaoStatus(data.getRedPacketInfo())
                                    }
                                }
                            }
                        }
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
                        7 -> {//转账
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean && data.getTransferInfo() != null) {
                                    val transperInfo = data.getTransferInfo()
                                    // Only status 0 starts a request. Any other status does
                                    // nothing on this path.
                                    if (transperInfo.getStatus() == 0) {//未抢
                                        transperInfo.setMsgId(data.getMsgId())
                                        requestGetZhuanzhang(data.getTransferInfo())
                                    }
                                }
                            }
                        }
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
                        10 -> {//求职详情
                            if (params.getValueDataList().isNotEmpty()) {
                                val data = params.getValueDataList()[0]
                                if (data is MessageBean) {
                                    // An id of 0 is treated as no attached info, and nothing is
                                    // opened.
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
                        16 -> {
                            requestVipList()
                        }
                    }
                }
            },
            manager, isGroup = isGroup)

        // Pull-to-refresh and load-more both call requestChatList with the same false argument.
        ViewUtil.initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl), findViewById<HeaderRecyclerView>(R.id.recycler_view), true, false)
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

        findViewById<TextViewApp>(R.id.fasong_sixin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // TextUtils.isEmpty only checks length, so text made of spaces alone is still
                // sent.
                if (TextUtils.isEmpty(findViewById<MsgEditText>(R.id.chat_edit)!!.text.toString())) {
                    this@ChatActivity.showToast("发送内容不能为空")
                    return
                }
                requestSendText(findViewById<MsgEditText>(R.id.chat_edit)!!.text.toString())
            }
        })

        findViewById<MsgEditText>(R.id.chat_edit).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Focus is cleared from the decor view before the keyboard is shown for the edit
                // box. Returning false lets the EditText still handle the touch, for example to
                // place the cursor.
                if (event.action == MotionEvent.ACTION_UP) {
                    mContext.window.decorView.clearFocus()
                    EditTextUtil.showSoft(mContext, findViewById<MsgEditText>(R.id.chat_edit))
                }
                return false
            }
        })

        findViewById<MsgEditText>(R.id.chat_edit).addTextChangedListener(ChatTextWatcher(this))

        mFragment = EmojiFragment.newInstance(isGroup)
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(text: String) {
                findViewById<MsgEditText>(R.id.chat_edit)!!.editableText.insert(findViewById<MsgEditText>(R.id.chat_edit)!!.selectionStart, text)
                findViewById<MsgEditText>(R.id.chat_edit)!!.setSelection(findViewById<MsgEditText>(R.id.chat_edit)!!.selectionStart)
            }

            override fun emojiClick(text: EmojiIconInfo) {
                val mSpan = EmojiUtils.getSmiledText(mContext, text.getEmojiText())

                // The 500 limit counts the span that is about to be inserted. For example, 495
                // existing characters plus a 6-character span gives 501, which is refused.
                if (findViewById<MsgEditText>(R.id.chat_edit).text.length + mSpan.length <= 500) {
                    findViewById<MsgEditText>(R.id.chat_edit)!!.editableText.insert(findViewById<MsgEditText>(R.id.chat_edit)!!.selectionStart, mSpan)
                    findViewById<MsgEditText>(R.id.chat_edit)!!.setSelection(findViewById<MsgEditText>(R.id.chat_edit)!!.selectionStart)
                } else {
                    this@ChatActivity.showToast("最多输入500字")
                }
            }

            // Deletion is simulated by feeding a DEL key-up and then a key-down to the edit box,
            // so it behaves as if the key had been pressed.
            override fun emojiDelete() {
                val upDelete = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val downDelete = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                findViewById<MsgEditText>(R.id.chat_edit)!!.onKeyUp(KeyEvent.KEYCODE_DEL, upDelete)
                findViewById<MsgEditText>(R.id.chat_edit)!!.onKeyDown(KeyEvent.KEYCODE_DEL, downDelete)
            }

            override fun clickItem(type: Int) {
                if (type == EmojiFragment.TYPE_TUPIAN) {//相册
                    initBothSelector()
                } else if (type == EmojiFragment.TYPE_PAIZHAO) {//拍摄
                    // The activity's hashCode, as a string, is also passed to
                    // SearchAddressActivity below. Both screens receive the same value.
                    VodCameraActivity.newInstance(mContext, mContext.hashCode().toString())
                } else if (type == EmojiFragment.TYPE_HONGBAO) {//红包
                } else if (type == EmojiFragment.TYPE_ZHUANZ) {//转账
                } else if (type == EmojiFragment.TYPE_WEIZHI) {//位置
                    SearchAddressActivity.newInstance(mContext,
                        if (city.isEmpty()) {
                            // Used only when city is empty. A location of "不限" is replaced by
                            // "北京".
                            if (mContext.getCityLocation() == "不限") "北京" else mContext.getCityLocation()
                        } else {
                            city
                        },
                        mContext.hashCode().toString(),
                        "请输入地址")
                }
            }

        })

        // The listener is attached before the fragment is added. commitNow attaches the fragment
        // synchronously, before initData runs, and the AllowingStateLoss variant does not throw if
        // state was already saved.
        supportFragmentManager.beginTransaction().add(R.id.fl_emoji, mFragment, EmojiFragment::class.java.name).commitNowAllowingStateLoss()

        findViewById<HeaderRecyclerView>(R.id.recycler_view).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Dragging the list ends any pending refresh or load-more, hides the keyboard and
                // closes the action panel. Returning false lets the list still scroll.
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

        // Runs last, after the adapter, the refresh listeners and the emoji fragment are all in
        // place.
        initData()
    }

    /**
     * Holds the activity only weakly, so the MediaManager does not keep a finished activity alive.
     * If the activity has been collected, playback completion is simply ignored.
     */
    private class CompletionListener(activity: ChatActivity) : MediaPlayer.OnCompletionListener {
        private val weakReference: WeakReference<ChatActivity> = WeakReference(activity)

        override fun onCompletion(mp: MediaPlayer?) {
            weakReference.get()?.stopPlay()
        }
    }

}
