/*
 * Hosts the main home screen: five bottom tabs backed by fragments in a non-swiping pager, plus a
 * side drawer holding MineDrawFragment that users cannot swipe open. initView starts a location
 * fix, loads the area list in the background, checks for an app upgrade, handles push and
 * deep-link extras from the launching Intent, and builds the tabs; onNewIntent repeats the Intent
 * handling. Each onResume logs into the IM server when the user is logged in, uploads the push
 * registration ID and reloads user info. EventBus subscribers handle location refreshes,
 * drawer-close requests and payment success, and the chat tab's unread badge is driven from
 * outside through setUnreadNum.
 */
package tortatec.hzy.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.jpush.android.api.JPushInterface

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

import hyz.app.gaodemaplibrary.GaodeUtil
import hyz.app.gaodemaplibrary.OptionData

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.jpushlibrary.jpush.JPushBean
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.download.UpdateAppUtil
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.requestUpdateRegisterId
import hzy.app.networklibrary.util.requestUserInfo
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.initAnimator
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import hzy.app.vodlibrary.custommedia.JZMediaIjk
import hzy.app.vodlibrary.custommedia.Jzvd

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.chat.ChatActivity
import tortatec.hzy.app.chat.ChatGroupActivity
import tortatec.hzy.app.chat.ChatTabFragment
import tortatec.hzy.app.chat.IMListener
import tortatec.hzy.app.main.FabuTempActivity
import tortatec.hzy.app.main.FaxianTabFragment
import tortatec.hzy.app.main.FriendTabFragment
import tortatec.hzy.app.main.MainTabFragment
import tortatec.hzy.app.mine.MineDrawFragment
import tortatec.hzy.app.mine.MineFragment
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 首页
 */
class MainActivity : AppBaseActivity() {
    /**
     * Runs when an existing instance receives a new Intent; the same scheme and push handling as
     * initData runs on it, with the scheme parsed first here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========","scheme")

        getSchemeData(intent)
        jPush(intent)
    }
    /**
     * Marker event with no fields; posting one on the default EventBus makes
     * eventInfo(CloseDrawerEvent) close the drawer on the main thread.
     */
    class CloseDrawerEvent

    /**
     * 刷新位置信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(bean: RefreshLocation) {
        // A latitude of exactly 0.0 counts as having no fix, so a new location request starts
        // instead of an upload. Otherwise the province and city are read from stored values, not
        // from the event, and joined with one space.
        if(bean.latitude==0.0){
            requestLocation()
        }else{
            val provinceLocation = mContext.getProvinceLocation()

            val cityLocation = mContext.getCityLocation()
            requestUploadLocation(bean.longitude,bean.latitude, "$provinceLocation $cityLocation")
        }
    }
    /**
     * 上传定位信息
     */
    private fun requestUploadLocation(jingdu:Double, weidu:Double, city:String) {
       // Returns before building any request when isLoginOnly is false, so nothing is uploaded for
       // a logged-out user.
       if(!mContext.isLoginOnly()){
           return
       }
        // Locale.US symbols force '.' as the decimal separator on any device locale, and the
        // pattern always gives twelve fraction digits, e.g. 116.4 becomes "116.400000000000".
        val decimalFormat = DecimalFormat("#.000000000000", DecimalFormatSymbols(Locale.US))
        // The method takes longitude (jingdu) first, but updateLocation receives latitude (weidu)
        // before longitude. Both callbacks are empty, so the response and any failure are ignored.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateLocation(mContext.getUserId(),decimalFormat.format(weidu),decimalFormat.format(jingdu),city), mContext,this, object : HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
            }

            override fun error(errorInfo: String) {
            }

        })
    }
    /**
     * Created lazily by the first requestLocation call and released in onDestroy.
     */
    private var mLocationClientGaode: AMapLocationClient? = null

    private var mLocationListenerGaode: AMapLocationListener? = null

    /**
     * Set in initView before the first requestLocation call; while it is null, the safe call
     * leaves the client null.
     */
    private var gaodeUtil: GaodeUtil? = null
    /**
     * 请求城市信息
     */
    private fun requestLocation() {
        // The first call builds the client through gaodeUtil with the shared listener. Later calls
        // reuse the client, stopping and then starting it to get a fresh fix.
        if(mLocationClientGaode==null) {
            mLocationClientGaode = gaodeUtil?.initLocation(mLocationListenerGaode)
        }else{
            mLocationClientGaode?.stopLocation()
            mLocationClientGaode?.startLocation()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * The root FrameLayout is the container the base class uses for its empty-state layout.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<FrameLayout>(R.id.root_layout)
    }
    override fun initView() {
        //定位
        gaodeUtil = GaodeUtil()
        // The listener must exist before requestLocation runs, because initLocation receives it
        // only when the client is first created.
        mLocationListenerGaode = GaodeUtil.LocationListener(this)
        requestLocation()
        // Loads the area list on a background executor so the main thread does not wait for it.
        ExecutorObj.newExecutorService().execute(Runnable {
            OptionData.getAreaList(mContext)
        })
        // Locked closed means the user cannot swipe the drawer open; openDraw and closeDraw still
        // work programmatically.
        findViewById<DrawerLayout>(R.id.draw_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // The drawer takes three quarters of the screen width, e.g. 1080 px gives 810 px.
        findViewById<NavigationView>(R.id.navigation_view).viewSetLayoutParamsWh(AppUtil.displayW * 3 / 4, LinearLayout.LayoutParams.MATCH_PARENT)
        val fragment = MineDrawFragment.newInstance() as Fragment
        // commitNow attaches the drawer fragment synchronously, so it exists before initView
        // continues; state loss is allowed.
        supportFragmentManager.beginTransaction().replace(R.id.ll_container_navigation, fragment, MineDrawFragment::class.java.name).commitNowAllowingStateLoss()
        // Every callback only logs; drawer state is read through isDrawOpened instead.
        findViewById<DrawerLayout>(R.id.draw_layout).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
                LogUtil.show("===onDrawerStateChanged===newState:$newState", "drawer")
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                LogUtil.show("===onDrawerSlide=====slideOffset:$slideOffset", "drawer")
            }

            override fun onDrawerClosed(drawerView: View) {
                LogUtil.show("===onDrawerClosed=====", "drawer")

            }

            override fun onDrawerOpened(drawerView: View) {
                LogUtil.show("===onDrawerOpened=====", "drawer")

            }
        })

        AppUtil.setFullScreenImmersion(immersionBar()!!, mContext, true, true, R.color.white, false)
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)


        // The upgrade check runs before the Intent handling and the tab setup; its result arrives
        // asynchronously.
        requestUpgrade()
        //初始化数据
        initData()
        // Must run before setUnreadNum is called, because that method reads the lateinit
        // mTabFragment2.
        initViewpager()
    }


    private fun initData() {
        // The push extras are handled before the deep-link URI.
        jPush(intent)
        getSchemeData(intent)
    }

    private fun jPush(intent: Intent?) {
        // A null Intent ends the method, so callers may pass intent or onNewIntent's nullable
        // argument directly.
        if (intent == null) {
            return
        }
        if (intent.hasExtra("action")) {
            val sxtras = intent.getSerializableExtra("action")
            if(sxtras is JPushBean){
                val launchStyle= sxtras.type
            }
        }
        // The "actionmessage" extra holds the conversation ID to open, and "actionmessagetype"
        // decides between group and single chat.
        if (intent.hasExtra("actionmessage")) {
            val conversationId = intent.getStringExtra("actionmessage")
           val conversationType = intent.getStringExtra("actionmessagetype")
            // Conversation IDs beginning with "-" are ignored and no chat screen opens.
            if (conversationId.startsWith("-")) {
                return
            }
            // The type "gc_" opens a group chat; any other type, including null, opens a single
            // chat.
            if (conversationType == "gc_") {
                //群聊
                if (AppManager.isForeground(mContext, ChatGroupActivity::class.java.name)) {
                    //在前台
                    if (conversationId == ChatGroupActivity.getConversationId()) {
                        //已经在当前聊天页面，不在跳转
                    } else {
                        // A group chat opens unless the same conversation is already showing in a
                        // foreground ChatGroupActivity.
                        ChatGroupActivity.newInstance(mContext!!, "", conversationId, conversationType!!)
                    }

                } else {
                    //不在前台
                    ChatGroupActivity.newInstance(mContext!!, "", conversationId, conversationType!!)
                }


            } else {
                //聊天单聊
                if (AppManager.isForeground(mContext, ChatActivity::class.java.name)) {
                    //在前台
                    if (conversationId == ChatActivity.getConversationId()) {
                        //已经在当前聊天页面，不在跳转
                    } else {
                        // A single chat opens unless ChatActivity is in the foreground showing
                        // this same conversation.
                        ChatActivity.newInstance(mContext!!, "", conversationId, conversationType!!)
                    }

                } else {
                    //不在前台
                    ChatActivity.newInstance(mContext!!, "", conversationId, conversationType!!)
                }
            }
        }
    }


    private fun getSchemeData(intent: Intent?) {
        if (intent == null) {
            return
        }
        // Without a data URI there is no deep link, so only Intents carrying a URI get past here.
        val data = intent.data ?: return
        LogUtil.show("完整的url信息${data.toString()}", "scheme")
        LogUtil.show("scheme部分${data.scheme}", "scheme")
        LogUtil.show("host部分${data.host}", "scheme")
        LogUtil.show("port部分${data.port}", "scheme")
        LogUtil.show("authority部分${data.authority}", "scheme")
        LogUtil.show("访问路径${data.path}", "scheme")
        // Joins the path segments with "+++" for logging only, e.g. "/a/b" is logged as "a+++b".
        var cs = ""
        val pathSegments = data.pathSegments
        if(pathSegments!=null) {
            for (pa in pathSegments) {
                if (cs.isEmpty()) {
                    cs = pa
                } else {
                    cs = cs + "+++" + pa
                }
            }
        }
        LogUtil.show("访问路径pathSegments    $cs", "scheme")
        LogUtil.show("Query部分    ${data.query}", "scheme")

        val id = data.getQueryParameter("id")
        val type = data.getQueryParameter("type")
        // Both the id and type query parameters must be present and non-empty; otherwise nothing
        // beyond the logging happens.
        if (!id.isNullOrEmpty() && !type.isNullOrEmpty()) {
            LogUtil.show("获取指定参数值id    $id", "scheme")
            LogUtil.show("获取指定参数值type    $type", "scheme")
           when (type) {
                "0" -> {
                    // toInt throws on non-numeric ids such as "abc"; the exception is caught and
                    // printed, so a bad link cannot crash the activity.
                    try {
                        val dongtaoId = id!!.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                "1" -> {
                    try {
                        val lid = id!!.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            }

        }
    }

    /**
     * Releases every video player and stops and destroys the location client, then clears the
     * field so no further location requests use it.
     */
    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
        mLocationClientGaode?.stopLocation()
        mLocationClientGaode?.onDestroy()
        mLocationClientGaode = null
    }

    override fun onResume() {
        super.onResume()
        // Clears the stored input phone each time the screen comes back.
        mContext.setInputPhone( "")


        // These three steps repeat on every resume, not only the first, so the IM login, push ID
        // and user info are re-synced after returning from other screens.
        loginIM()
        updateUserRegistrationID()
        requestUserInfo()
        isFirstResume = false

    }

    /**
     * 更新极光推送id
     */
    private fun updateUserRegistrationID() {
        // The registration ID can be empty before push registration finishes; then the upload is
        // skipped and retried on the next onResume.
        val registrationID = JPushInterface.getRegistrationID(mContext)
        if (!registrationID.isNullOrEmpty()) {
        mContext.requestUpdateRegisterId(registrationID)
        }
    }

    /**
     * 登入环信
     */
    private fun loginIM() {
        // Only logged-in users are logged into the IM server.
        if(!isLoginOnly()){
            return
        }
        // The user ID, converted to a string, serves as the IM username.
        EMClient.getInstance().login(mContext.getUserId().toString(), "IM_PASSWORD", object : EMCallBack {
            override fun onSuccess() {

                LogUtil.show(mAction = "环信",mText = "登录聊天服务器成功===${Thread.currentThread().name}")
                // Listeners are registered only after a successful login. Groups and conversations
                // are then loaded, and MessageEvent is posted so subscribers refresh their message
                // lists.
                addIMListener()
                EMClient.getInstance().groupManager().loadAllGroups()
                EMClient.getInstance().chatManager().loadAllConversations()
                EventBus.getDefault().post(MessageEvent())
            }

            override fun onProgress(progress: Int, status: String) {
                LogUtil.show(mAction = "环信",mText = "登录聊天服务器执行中。。。===${Thread.currentThread().name}")
            }

            // A failed login is only logged; the next onResume tries again.
            override fun onError(code: Int, message: String) {
                LogUtil.show(mAction = "环信",mText = "登录聊天服务器失败======${Thread.currentThread().name}")
            }
        })
    }

    /**
     * 注册会话监听
     */
    private fun addIMListener() {

        // The listeners receive the application context rather than this activity.
        EMClient.getInstance().chatManager().addMessageListener(IMListener.getMsgListener(mContext.applicationContext))
        EMClient.getInstance().addConnectionListener(IMListener.getConnectionListener(mContext.applicationContext))
        EMClient.getInstance().groupManager().addGroupChangeListener(IMListener.getGroupChangeListener(mContext.applicationContext))

        EMClient.getInstance().contactManager().setContactListener(IMListener.getFriendListener(mContext.applicationContext))


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A fresh launch with no saved state first finishes every activity AppManager tracks; a
        // restore after process death skips this.
        if (savedInstanceState == null) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
            // Turns off saved playback progress and selects the Ijk media engine before any video
            // player is created.
            Jzvd.SAVE_PROGRESS = false
            Jzvd.setMediaInterface(JZMediaIjk())


    }

    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)

    }





    private var mAdapter: FragmentAdapter? = null
    /**
     * The order fragments are added to this list fixes each tab's position, and setUnreadNum finds
     * the chat tab through it.
     */
    private val mList = ArrayList<BaseFragment>()
    private lateinit var  mTabFragment1: MainTabFragment
    private lateinit var mTabFragment2: ChatTabFragment
    private lateinit var mTabFragment3: FriendTabFragment
    private lateinit var mTabFragment4: FaxianTabFragment
    private lateinit var mTabFragment5: MineFragment

    private fun fabuAction() {
        // The publish screen opens only when isNoLoginToLogin returns true.
        if (mContext.isNoLoginToLogin())
            FabuTempActivity.newInstance(mContext)
    }

    /**
     * 抽屉关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(bean: CloseDrawerEvent) {
        closeDraw()
    }


    /**
     * Lets other screens, such as the drawer fragment, change whether the drawer can be swiped.
     */
    fun setDrawerLockMode(lockMode: Int) {
        findViewById<DrawerLayout>(R.id.draw_layout).setDrawerLockMode(lockMode)

    }

    /**
     * 抽屉是否打开
     */
    val isDrawOpened: Boolean
        get() = findViewById<DrawerLayout>(R.id.draw_layout).isDrawerOpen(findViewById<NavigationView>(R.id.navigation_view))

    fun closeDraw() {
        // Closing runs only when the drawer is open, so calling this at any time is harmless.
        if (isDrawOpened) {
            findViewById<DrawerLayout>(R.id.draw_layout).closeDrawer(findViewById<NavigationView>(R.id.navigation_view))
        }
    }

    fun openDraw() {
        findViewById<DrawerLayout>(R.id.draw_layout).openDrawer(findViewById<NavigationView>(R.id.navigation_view))
    }

    private var exitTime: Long = 0
    /**
     * A back press closes an open drawer first. Otherwise the first press shows a toast and
     * records the time; a second press within 2000 ms exits. exitTime starts at 0, so the first
     * press always shows the toast.
     */
    override fun onBackPressed() {
        if (isDrawOpened) {
            closeDraw()
        } else if (System.currentTimeMillis() - exitTime > 2000) {
            showToast("再次点击退出" + getString(R.string.app_name))
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()

        }
    }
    /**
     * 跳转
     */
    companion object  {
        /**
         * Starts MainActivity. With isRecreate set, custom enter and exit animations replace the
         * default transition.
         */
        fun newInstance(mContext: BaseActivity,isRecreate:Boolean=false){
            mContext.startActivity(Intent(mContext, MainActivity::class.java))
            if(isRecreate){
                mContext.overridePendingTransition(R.anim.start_anim,R.anim.out_anim)
            }
        }
    }
    /**
     * 当前选中的页
     */
    private var lastPosition :Int= 0


    /**
     * 未读消息数
     */
    private var unreadNum: Int = 0

    fun getUnreadNum(): Int {
        return unreadNum
    }

public     fun setUnreadNum(num: Int) {
        unreadNum = num

        // The chat tab's index comes from mList, so it is 1 with the current order; initViewpager
        // must have run because mTabFragment2 is lateinit.
        val tabAt = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(mList.indexOf(mTabFragment2))
        if (tabAt != null) {
            if (unreadNum > 0) {
                tabAt.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.visibility = View.VISIBLE
            // Counts above 99 show "99+", e.g. 150 shows "99+" and 7 shows "7"; zero or negative
            // hides the badge but keeps its space.
            if (unreadNum > 99) {
                tabAt.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.text = "99+"
            } else {
                tabAt.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.text = unreadNum.toString()
            }
        }else {
            tabAt.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.visibility = View.INVISIBLE
        }
    }
}


/**
 * 初始化
 */
@SuppressLint("InflateParams")
private fun initViewpager() {
    // Clearing first lets a rerun rebuild the list without duplicate fragments.
    mList.clear()
    val mTitlesArray = arrayOf("首页", "消息",  "朋友", "发现", "我的")
    // Icons are indexed in the same order as the titles and fragments, so index i of each array
    // describes tab i.
    val tabImgSelector = arrayOf(R.drawable.main_tab1_selector, R.drawable.main_tab2_selector, R.drawable.main_tab3_selector, R.drawable.main_tab4_selector, R.drawable.main_tab5_selector)
    //初始化fragment
     mTabFragment1 = MainTabFragment.newInstance()
     mTabFragment2 = ChatTabFragment.newInstance()
     mTabFragment3 = FriendTabFragment.newInstance()
     mTabFragment4 = FaxianTabFragment.newInstance()
     mTabFragment5 = MineFragment.newInstance()
    mList.add(mTabFragment1)
    mList.add(mTabFragment2)
    mList.add(mTabFragment3)
    mList.add(mTabFragment4)
    mList.add(mTabFragment5)
    // The offscreen limit equals the tab count, so all five fragments stay alive and are not
    // destroyed when switching tabs.
    findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
    mAdapter = FragmentAdapter(supportFragmentManager, mList, mTitlesArray.toList() as ArrayList<String>)
    findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    findViewById<XTabLayout>(R.id.tab_layout).setMainTab(true)
    findViewById<XTabLayout>(R.id.tab_layout).setTabMode(1)
    findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.viewpager))
    for (i in 0 until mList.size) {
        // A missing tab returns from the whole method, which also skips adding the selection
        // listener below.
        val tabAt = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i) ?: return

        val cv = LayoutInflater.from(mContext).inflate(R.layout.main_item_tab_img_text, null)
        tabAt.customView = cv
        cv.findViewById<ImageView>(R.id.tab_img).visibility = View.VISIBLE
        cv.findViewById<TextViewApp>(R.id.tab_text).visibility = View.VISIBLE
        cv.findViewById<ImageView>(R.id.tab_img).setImageResource(tabImgSelector[i])
        cv.findViewById<TextViewApp>(R.id.tab_text).text = mTitlesArray.get(i)
        // Only the first tab's custom view starts selected, matching the pager's initial page 0.
        cv.isSelected = i == 0
    }
    findViewById<XTabLayout>(R.id.tab_layout).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
        // Tapping the selected tab again closes the drawer, animates the tab, and asks the visible
        // fragment to refresh through clickBottomRefresh.
        override fun onTabReselected(tab: XTabLayout.Tab) {
            if (isDrawOpened) {
                closeDraw()
            }
            initAnimator(tab.getmView())
            for (f in mList) {
                if (f != null && f.isUserVisible) {
                    f.clickBottomRefresh()
                }
            }
        }

        override fun onTabUnselected(tab: XTabLayout.Tab) {

        }

        // Records the position and switches pages without smooth scrolling. The animation is
        // skipped once when isAutoSelect is set, and the flag is cleared after each selection.
        override fun onTabSelected(tab: XTabLayout.Tab) {
            if (isDrawOpened) {
                closeDraw()
            }

            lastPosition = tab.position
            if (!isAutoSelect) {
                initAnimator(tab.getmView())
            }
            isAutoSelect = false
            findViewById<NoSlideViewPager>(R.id.viewpager).setCurrentItem(tab.position, false)
            if (tab.position != 4) {
                AppUtil.setFullScreenImmersion(immersionBar()!!, mContext, true, true, R.color.white, false)

            } else {
                AppUtil.setFullScreenImmersion(immersionBar()!!, mContext, true, true, R.color.white, false)
            }
        }
    })

}
    /**
     * Cleared at the end of every onResume.
     */
    private var isFirstResume=true
    /**
     * When true, the next onTabSelected skips its animation; the handler then resets it to false.
     */
    private var isAutoSelect :Boolean= false



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(bean: PaySuccessEvent) {
        requestUserInfo()
}

    private fun requestUserInfo() {
        mContext.requestUserInfo(this, mContext.getUserId())
    }
    /**
     * Stores the user info only when both the response and its data are non-null; failures are
     * ignored.
     */
    override fun getUserInfo(t: BaseResponse<PersonInfoBean>?, errorInfo: String?) {
        if(t!=null) {
            if (t.data != null) {
                mContext.setUserInfo(t.data)

            }
        }
    }

    /**
     * Returns null for null or empty input, for text not starting with "{", and when Gson fails to
     * parse it, so callers only need a null check.
     */
    private fun getUpgradeExt(input: String?): UpgradeInfoBean? {
        var bean: UpgradeInfoBean? = null
        if (input == null || input.isNullOrEmpty() || !input.startsWith("{")) {
            return bean
        }
        try {
            bean = Gson().fromJson(input, object : TypeToken<UpgradeInfoBean>() {

            }.type)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bean
    }
/**
 * Reads the content field of the returned XieyiBean as JSON upgrade info; UpdateAppUtil receives
 * only a successfully parsed bean.
 */
private  fun requestUpgrade(){

    BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getXieyi(-10),mContext,this, object : HttpObserver<XieyiBean>(mContext) {
        override fun next(t: BaseResponse<XieyiBean>) {
            // A null response, data or content skips the check, and any exception from parsing or
            // UpdateAppUtil is caught and printed.
            t?.data?.content?.let {
                try {
                    val upgradeInfoBean = getUpgradeExt(t.data.content)
                    upgradeInfoBean?.let {
                        UpdateAppUtil.checkAndroidO(mContext, upgradeInfoBean)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun error(errorInfo: String) {
        }

    })
}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK result for request code 10012 runs the upgrade check again.
        if(resultCode==Activity.RESULT_OK&&requestCode==10012){
            requestUpgrade()
        }
    }

}
