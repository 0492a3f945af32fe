package tortatec.hzy.app.chat

import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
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
 * Chat screen for one conversation, used for both group and one-to-one chats depending on isGroup.
 * It implements KeyboardHeightObserver so that keyboard height reaches it through callbacks,
 * because the window itself is set not to resize.
 */
class ChatGroupActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var chatRecyclerData: ChatRecyclerData? = null
    private var audioModeManager: AudioModeManager? = null
    private var keyboardHeightProvider: KeyboardHeightProvider? = null    // 激活步骤1

    private var manager: MediaManager? = null

    /**适配器*/
    private var mAdapter: ChatRecyclerAdapter? = null
    /**表情面板*/
    private lateinit var mFragment: EmojiFragment
    /**消息列表*/
    private val mList: ArrayList<MessageBean> = ArrayList()
    /**
     * Empty means the city has not been resolved yet. initView fills it only when it is still
     * empty.
     */
    private var city = ""
    /**是否是群聊*/
    private var isGroup: Boolean = false
    private var toUserName = "" //会话:群名和单聊对方昵称
    private var conversationId = "" //会话id

    /**语音播放完成后停止播放，弱引用避免持有页面*/
    private class CompletionListener(activity: ChatGroupActivity) : MediaPlayer.OnCompletionListener {
        private val weakReference: WeakReference<ChatGroupActivity> = WeakReference(activity)

        override fun onCompletion(mp: MediaPlayer?) {
            // If the activity has already been collected, the completion is ignored.
            weakReference.get()?.stopPlay()
        }
    }

    override fun initView() {
        if (city.isEmpty()) {
            city = getCityLocation(mContext)
        }
        // This must be created before initData below, which receives manager. The speaker listener
        // also reads it.
        manager = MediaManager(CompletionListener(this))

        audioModeManager = AudioModeManager(mContext)
        audioModeManager?.register()
        audioModeManager?.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener{
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                if(!isSpeakerOn){
                    // Copied to locals so the null checks hold for the smart cast; both are
                    // mutable properties.
                    val currentManager = manager
                    val currentData = chatRecyclerData
                    if (currentData != null&&currentManager!=null) {
                        // Replay happens only when switching to the earpiece while audio is
                        // playing. The tag of the last animated bubble holds the path string given
                        // to playSound. If both left and right bubbles are set, both are replayed
                        // in turn.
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
        // Below KITKAT no top margin is added. Otherwise view_temp is pushed down by the status
        // bar height, because the bar is transparent and fitsSystemWindows is false, so content
        // starts under it.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            AppUtil.getStatusBarReal(mContext) //状态栏高度
        } else{
            0
        }
        viewSetLayoutParamsMarginLinear(findViewById(R.id.view_temp),0,statusHeight,0,0)

        // Keyboard handling in the immersion bar is turned off. Height changes arrive through
        // KeyboardHeightProvider instead.
        immersionBar()?.statusBarDarkFont(mContext.isDefaultSelector, 0.2f)
            .keyboardEnable(false, 50)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .init()
        // The layout does not move when the keyboard opens, so the input area depends on
        // keyboardHeightProvider callbacks to follow the keyboard.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) /** 键盘弹出时不调整布局 */
        // The emoji panel height is set up before the provider starts delivering keyboard heights.
        setHeightEmojiInit()
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)//激活步骤2
        keyboardHeightProvider?.start()//激活步骤3
        findViewById<ImageButton>(R.id.add_img).setOnClickListener(AddButtonClickListener(this))
        findViewById<ImageButton>(R.id.jianpan_emoji_img).setOnClickListener(EmojiKeyboardToggleListener(this))
        findViewById<ImageButton>(R.id.yuyin_img).setOnClickListener(VoiceToggleListener(this))
        findViewById<AudioRecorderButton>(R.id.voice_text).setAudioRecorderFinishListener { audioSeconds, audioFilePath ->
            val audioTimes =  audioSeconds.toInt()
            LogUtil.show("===============录音完成====$audioSeconds========$audioTimes=======$audioFilePath", "record")
            // With a null path nothing is sent.
            audioFilePath?.let {
                requestSendVoice(audioFilePath, audioTimes)
            }
        }
        if(isGroup){
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
            findViewById<LinearLayout>(R.id.jiaohuan_info_layout).visibility = View.GONE
        }else{
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
            findViewById<LinearLayout>(R.id.jiaohuan_info_layout).visibility = View.GONE
        }
        findViewById<TextViewApp>(R.id.huandianhua).setOnClickListener(HuandianhuaClickListener(this))
        findViewById<TextViewApp>(R.id.huanweixin).setOnClickListener(HuanweixinClickListener(this))
        findViewById<TextViewApp>(R.id.fajianli).setOnClickListener(FajianliClickListener(this))
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(if(mContext.isDefaultSelector) R.drawable.ic_more_title else R.drawable.ic_more_title_white)
        findViewById<ImageButton>(R.id.more_img_chat).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Repeated taps inside the fast-click window are dropped, so the settings page
                // opens once.
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.hideInput(this@ChatGroupActivity)
                // The action panel is closed and both toggle buttons deselected before leaving, so
                // they are not left in a selected state.
                if (findViewById<FrameLayout>(R.id.flAction).visibility == View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false
                }
                if(isGroup){
                    // Group and one-to-one chats open different settings pages with the same
                    // conversationId.
                    ChatGroupSettingActivity.newInstance(mContext, conversationId)
                }else{
                    ChatSettingActivity.newInstance(mContext, conversationId)
                }
            }
        })

        // This is assigned before the speaker callback can read it, and that callback checks it
        // for null anyway.
        chatRecyclerData = ChatRecyclerData()
        //新建适配器
        mAdapter = chatRecyclerData?.initData(
            mContext,
            findViewById(R.id.recycler_view),
            mList,
            conversationId,
            object : ChatRecyclerData.ChatDataListener{
                // Every branch reads only the first element of the value list. An empty list, a
                // null element or an unexpected type does nothing. Codes not listed fall into the
                // empty else.
                override fun clickItem(params: BaseParams) { // 点击操作
                    when (params.requestType) {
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
                        4 -> {// 点击视频查看视频
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is DataInfoBean){
                                        // This local shadows the field mList. It is a one-item
                                        // playlist marked local and last page, with every id and
                                        // position zero.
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
                                            // msgId is copied onto the packet before either
                                            // request. Status 0 goes to claiming; any other status
                                            // goes to a status update.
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
                        // Only status 0 triggers a claim, and msgId is set only in that branch.
                        // Other statuses do nothing on click.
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
                        10 ->{ // 需求消息
                            if(!params.getValueDataList().isEmpty()) {
                                val item = params.getValueDataList()[0]
                                item?.let { it ->
                                    if(it is MessageBean){
                                        // An id of 0 means no linked item, so nothing opens. The
                                        // same rule applies to codes 11 to 15.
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
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh and load-more both issue requestChatList(false).
                requestChatList(false)
            }
        })
        //上拉加载
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }
        })
        findViewById<TextViewApp>(R.id.fasong_sixin).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The check is on the raw text, so whitespace-only content is not empty and is
                // sent.
                if (TextUtils.isEmpty(findViewById<MsgEditText>(R.id.chat_edit).text.toString())){
                    showToast(this@ChatGroupActivity, "发送内容不能为空")
                }else{
                    requestSendText(findViewById<MsgEditText>(R.id.chat_edit).text.toString())
                }
            }
        })
        findViewById<MsgEditText>(R.id.chat_edit).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        val window: Window = mContext.window
                        // Focus is cleared from the whole window before the keyboard is shown for
                        // the edit text. Returning false lets the edit text still handle the
                        // touch, e.g. placing the cursor.
                        window.decorView.clearFocus()
                        EditTextUtil.showSoft(mContext, findViewById<MsgEditText>(R.id.chat_edit))
                    }
                }
                return false
            }
        })
        findViewById<MsgEditText>(R.id.chat_edit).addTextChangedListener(ChatEditTextWatcher(this))
        mFragment = EmojiFragment.newInstance(isGroup)
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
                findViewById<MsgEditText>(R.id.chat_edit).editableText.insert(
                    findViewById<MsgEditText>(R.id.chat_edit).selectionStart, emoji)
                findViewById<MsgEditText>(R.id.chat_edit).setSelection(findViewById<MsgEditText>(R.id.chat_edit).selectionStart)
            }

            override fun emojiClick(emojiInfo: EmojiIconInfo) {
                val spannable = EmojiUtils.getSmiledText(mContext, emojiInfo.emojiText)
                // The limit counts the spannable's length, not visible glyphs. With 498 characters
                // typed, an emoji whose text is 3 characters long is refused whole.
                if (findViewById<MsgEditText>(R.id.chat_edit).text.length + spannable.length > 500) {
                    showToast(this@ChatGroupActivity, "最多输入500字")
                } else {
                    findViewById<MsgEditText>(R.id.chat_edit).editableText.insert(findViewById<MsgEditText>(R.id.chat_edit).selectionStart, spannable)
                    findViewById<MsgEditText>(R.id.chat_edit).setSelection(findViewById<MsgEditText>(R.id.chat_edit).selectionStart)
                }
            }

            override fun emojiDelete() {
                // A synthetic delete key is sent so the edit text removes text before the cursor
                // the same way a keyboard backspace does.
                val eventUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val eventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyUp(KeyEvent.KEYCODE_DEL, eventUp)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyDown(KeyEvent.KEYCODE_DEL, eventDown)
            }

            override fun clickItem(type: Int) {
               if(type==EmojiFragment.TYPE_TUPIAN){
                   initBothSelector()
               }else if(type==EmojiFragment.TYPE_PAIZHAO){
                   // The activity's hash code is passed as a string tag. The same value is given
                   // to the address search below.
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
        // The commit is synchronous, so the fragment is attached before initData runs. Allowing
        // state loss avoids an exception if state was already saved.
        supportFragmentManager.beginTransaction().add(R.id.ll_main, mFragment, EmojiFragment::class.java.name)
            .commitNowAllowingStateLoss()
        findViewById<HeaderRecyclerView>(R.id.recycler_view).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    // Any drag on the list ends refresh and load-more indicators, hides the
                    // keyboard and closes the action panel. Returning false lets the list keep
                    // scrolling.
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
        // Runs last, after the adapter, refresh listeners and emoji fragment are in place.
        initData()
    }


}
