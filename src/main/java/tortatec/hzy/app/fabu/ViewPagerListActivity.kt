/*
 * Hosts one of many list or tab screens in a single activity, chosen by the integer showType that
 * newInstance puts in the Intent. onCreate copies the extras into fields, then initView sets up
 * the header button, the optional search bar and the more icon from showType, and initViewpager
 * builds at most one page fragment for that type. Search text from the search button, the search
 * text or the keyboard's search action goes to insertHistory. insertHistory may store the keyword
 * in a capped LitePal history, and it always pushes the keyword into every page. The header button
 * either opens another screen or posts a SelectListEvent with the page's selection and finishes.
 * The companion TYPE_HISTORY is shared by all instances, so each instance keeps its own copy and
 * writes it back in onResume.
 */
package tortatec.hzy.app.fabu

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil

import kotlinx.android.synthetic.main.fabu_activity_view_pager_list.*

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.XieyiActivity
import tortatec.hzy.app.main.CareFriendFansTabFragment
import tortatec.hzy.app.main.ChanpinFenleiListFragment
import tortatec.hzy.app.main.ChanpinListFragment
import tortatec.hzy.app.main.CircleAllTabFragment
import tortatec.hzy.app.main.CircleInfoParentFragment
import tortatec.hzy.app.main.CircleListFragment
import tortatec.hzy.app.main.CircleSetInfoActivity
import tortatec.hzy.app.main.FabuTabFragment
import tortatec.hzy.app.main.FaxianListFragment
import tortatec.hzy.app.main.FriendListFragment
import tortatec.hzy.app.main.GuanzhuTabFragment
import tortatec.hzy.app.main.JifenDuihuanInfoParentFragment
import tortatec.hzy.app.main.JifenInfoParentFragment
import tortatec.hzy.app.main.LookedListFragment
import tortatec.hzy.app.main.RemenJiejueInfoParentFragment
import tortatec.hzy.app.main.RemenJiejueListFragment
import tortatec.hzy.app.main.ShejiXuqiuBotFragment
import tortatec.hzy.app.main.ShejiXuqiuTabFragment
import tortatec.hzy.app.main.ShoucangTabFragment
import tortatec.hzy.app.main.TuanduiglListFragment
import tortatec.hzy.app.main.TxlListFragment
import tortatec.hzy.app.main.ZhaoshejiTabFragment
import tortatec.hzy.app.main.ZixunListFragment
import tortatec.hzy.app.mine.MessageTipListFragment
import tortatec.hzy.app.util.isNoLoginToLogin

class ViewPagerListActivity : AppBaseActivity(){


    override fun getLayoutId(): Int {
        return R.layout.fabu_activity_view_pager_list
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    companion object {
        /**
         * History category shared by every instance of this activity; -1 turns off history
         * recording in insertHistory. initViewpager sets it for the newest screen and onResume
         * writes the screen's own value back.
         */
        var TYPE_HISTORY: Int = -1

        /**
         * Types 0 to 3 are also matched by their bare numbers in isShowSearchLayout, isShowFabiao
         * and initViewpager, so changing these values means changing those literals as well.
         */
        const val SHOW_TYPE_REMEN_TJ_SELECT_YSDX: Int = 0 //人脉推荐 选择项目顾问
        const val SHOW_TYPE_SELECT_ZHIWEI_LIST: Int = 1 //查找职位
        const val SHOW_TYPE_ZHAOSHEJI: Int = 2 //我要招设计
        const val SHOW_TYPE_XUQIU_LIST: Int = 3 //设计需求
        const val SHOW_TYPE_REMEN_JIEJUE_FA: Int = 4 //热门解决-发布解决
        const val SHOW_TYPE_REMEN_JIEJUE_FA_INFO: Int = 5 //热门解决-解决详情
        const val SHOW_TYPE_ZIXUN_LIST: Int = 6 //资讯列表
        const val SHOW_TYPE_REMEN_TJ_LIST: Int = 7 //人脉推荐列表
        const val SHOW_TYPE_XUQIU_LIST_MORE: Int = 8 //我要招设计-->设计需求
        const val SHOW_TYPE_CHANPIN_LIST: Int = 9 //选择产品
        const val SHOW_TYPE_CIRCLE_ALL: Int = 10 //圈子-全部
        const val SHOW_TYPE_CIRCLE_INFO: Int = 11 //圈子详情
        const val SHOW_TYPE_SHOUCANG_TAB: Int = 12 //收藏tab ( 用户 圈子详情)
        const val SHOW_TYPE_GUANZHU_TAB: Int = 13 //关注关注tab(用户 圈子详情)
        const val SHOW_TYPE_CIRCLE_LIST_USER: Int = 14 //用户圈子列表
        const val SHOW_TYPE_WODE_JIFEN: Int = 15 // 我的积分
        const val SHOW_TYPE_JIFEN_DUIHUAN: Int = 16 // 积分兑换
        const val SHOW_TYPE_JIFEN_DUIHUAN_JILU: Int = 17 // 积分兑换记录
        const val SHOW_TYPE_CHANPIN_FENLEI_GUANLI: Int = 18 // 产品分类管理
        const val SHOW_TYPE_TUANDUI_GUANLI: Int = 19 // 团队管理( 成员列表)
        const val SHOW_TYPE_TUANDUI_GUANLI_ADD_PERSON: Int = 20 // 团队管理添加人员
        const val SHOW_TYPE_FABU_TAB: Int = 21 // 发布tab
        const val SHOW_TYPE_MESSAGE_TIP_LIST: Int = 22 // 消息提醒列表
        const val SHOW_TYPE_DONGTAI_LIST_MINE: Int = 23 // 我的动态列表 - 发现列表
        const val SHOW_TYPE_FRIEND_LIST: Int = 24 // 我的朋友列表 - 发现列表 全部人脉
        const val SHOW_TYPE_TXL_LIST: Int = 25 // 手机通讯录匹配朋友
        const val SHOW_TYPE_FRIEND_CARE_FENS_LIST: Int = 26 // 我关注的  我的粉丝 列表
        const val SHOW_TYPE_LOOKED_LIST: Int = 27 // 看过

        /**
         * Upper bound on stored history rows per TYPE_HISTORY category. insertHistory removes the
         * oldest row once this many exist.
         */
        const val MAX_NUM: Int = 10 // 历史搜索保存的个数

        /**
         * Opens this activity only when mContext.isNoLoginToLogin() returns true. Every extra is
         * put on the Intent, so onCreate always finds title and searchHint. objectType defaults to
         * -1 here, while the field's own default is 0.
         */
        fun newInstance(mContext: BaseActivity, showType: Int, entryType: Int, searchHint: String, title: String, list: ArrayList<KindInfoBean>? = null, objectId: Int = 0, objectType: Int = -1, position: Int = 0) {
            if (mContext.isNoLoginToLogin()){
                // A non-null list is posted as a sticky ZhiweiInfoEvent before the activity
                // starts. Because it is sticky, a subscriber that registers after the new screen
                // is created still receives it.
                list?.let {
                    val event = ZhiweiListFragment.ZhiweiInfoEvent()
                    event.list = it
                    EventBusUtil.postSticky(event)
                }

                // The contact-matching screen needs READ_CONTACTS. Its Intent is started only from
                // grantPermission. Either kind of denial shows the same settings dialog and starts
                // nothing.
                if (showType == SHOW_TYPE_TXL_LIST){ // 手机通讯录
                    StringUtil.requestPermissions(mContext, object :BasePermission{
                        override fun grantPermission(name: String) {
                            // Same Intent as the non-contacts branch below, so any new extra must
                            // be added in both places.
                            mContext.startActivity(Intent(mContext, ViewPagerListActivity::class.java).putExtra("showType", showType).putExtra("searchHint", searchHint).putExtra("objectId", objectId).putExtra("objectType", objectType).putExtra("title", title).putExtra("position", position).putExtra("entryType", entryType))
                        }

                        override fun deniedAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(mContext, "需要访问 \"手机联系人\", 请到 \"应用信息 -> 权限\" 中设置！")
                        }

                        override fun deniedNoAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(mContext, "需要访问 \"手机联系人\", 请到 \"应用信息 -> 权限\" 中设置！")
                        }
                    }, android.Manifest.permission.READ_CONTACTS)
                }else{
                    mContext.startActivity(Intent(mContext, ViewPagerListActivity::class.java).putExtra("showType", showType).putExtra("searchHint", searchHint).putExtra("objectId", objectId).putExtra("objectType", objectType).putExtra("title", title).putExtra("position", position).putExtra("entryType", entryType))
                }

            }
        }
    }

    /**
     * Screen selector read from the Intent. It drives every is* helper, the header setup and which
     * fragment initViewpager creates.
     */
    private var showType: Int = 0
    private var searchHint: String = ""
    private var objectId: Int = 0
    private var objectType: Int = 0
    private var title: String = ""
    private var position: Int = 0
    private var entryType: Int = 0
    /**
     * This instance's history category, copied from TYPE_HISTORY at the end of initViewpager so
     * that onResume can restore it.
     */
    private var historyType: Int = -1
    private val mListHistory = ArrayList<HistoryLitePal>()

    /**
     * Pages given to FragmentAdapter. The header click handler reads mList[0], which is the single
     * fragment added by initViewpager.
     */
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mFragment: BaseFragment
    private lateinit var mAdapter: FragmentAdapter

    /**
     * Extras are copied into the fields before super.onCreate. Any setup the base class runs from
     * there therefore already sees showType, title and the other values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        searchHint = intent.getStringExtra("searchHint")
        objectId = intent.getIntExtra("objectId", objectId)
        objectType = intent.getIntExtra("objectType", objectType)
        position = intent.getIntExtra("position", position)
        showType = intent.getIntExtra("showType", showType)
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }


    /**
     * Another ViewPagerListActivity opened on top overwrites the shared TYPE_HISTORY in its
     * initViewpager. Restoring it here makes search history go to this screen's category again.
     * For example, a type-0 screen gets back 14 after returning from a screen that set -1.
     */
    override fun onResume() {
        super.onResume()
        TYPE_HISTORY = historyType
    }

    /**
     * Records whatever text the search box currently holds and reruns the search of every page
     * through insertHistory.
     */
    override fun clearTextContent() {
        insertHistory(search_edit.text.toString())
    }

    /**
     * Lets callers replace the header button label after initView has set it from getFabiaoText.
     */
    fun setFabiaoText(tipText: String) {
        layout_header.fabiaoText.text = tipText
    }

    /**
     * 是否显示搜索栏
     */
    private fun isShowSearchLayout(): Boolean {
        // True for showType 0, 3 and 20, the only types that show the search bar.
        return (showType == 0 // 人脉推荐选择项目顾问
                || showType == 3 // 设计需求
                || showType== SHOW_TYPE_TUANDUI_GUANLI_ADD_PERSON ) //团队管理添加人员
    }

    /**
     * 是否显示标题上发表
     */
    private fun isShowFabiao(): Boolean {
        // True for showType 0 and 1. For these, the header button returns the selected items of
        // the page.
        return (showType == 0 // 人脉推荐选择项目顾问
                || showType == 1) //查找职位
    }

    /**
     * 是否显示更多
     */
    private fun isShowMore(): Boolean {
        return (showType == SHOW_TYPE_CIRCLE_INFO) // 圈子详情
    }

    /**
     * Only way the more icon becomes visible, because initView hides it. Pass a View visibility
     * constant.
     */
    fun showMoreImg(visi:Int){
        layout_header.moreImg.visibility = visi
    }

    /**
     * 积分详情
     */
    private fun isWodeJifen(): Boolean {
        return (showType == SHOW_TYPE_WODE_JIFEN) // 我的积分
    }

    /**
     * 积分兑换
     */
    private fun isJifenDuihuan(): Boolean {
        return (showType == SHOW_TYPE_JIFEN_DUIHUAN) // 积分兑换
    }

    /**
     * 团队管理
     */
    private fun isTuanduiGuanli(): Boolean {
        return (showType == SHOW_TYPE_TUANDUI_GUANLI) // 团队管理( 成员列表)
    }

    /**
     * 团队管理 添加人员
     */
    private fun isTuanduiGuanliAdd(): Boolean {
        return (showType == SHOW_TYPE_TUANDUI_GUANLI_ADD_PERSON) // 团队管理添加人员
    }

    /**
     * 产品分类管理 我的
     */
    private fun isChanpinFenleiMinelist(): Boolean {
        return (showType == SHOW_TYPE_CHANPIN_FENLEI_GUANLI) // 产品分类管理
    }

    /**
     * 标题上发表的名字
     */
    private fun getFabiaoText(): String {
        // Checked in order, and the first match wins. For example, showType 20 fails isShowFabiao
        // and the jifen checks, then matches isTuanduiGuanliAdd and gets "确定添加". Types not listed
        // get an empty label.
        return when{
            isShowFabiao() -> "确定"
            isWodeJifen() -> "积分规则"
            isJifenDuihuan() -> "兑换记录"
            isTuanduiGuanli() -> "添加成员"
            isTuanduiGuanliAdd() -> "确定添加"
            isChanpinFenleiMinelist() -> "添加分类"
            else -> ""
        }
    }

    /**
     * 标题上发表文字的颜色
     */
    private fun getFabiaoTextColor(): Int {
        // Confirming actions (types 0, 1 and 20) use the app's main color. Every other type uses
        // black.
        return when{
            isShowFabiao() || isTuanduiGuanliAdd() -> resources.getColor(R.color.main_color)
            else -> resources.getColor(R.color.black)
        }
    }

    /**
     * Lets callers change the header title after the one set from the Intent in initView.
     */
    fun setTitle(title: String) {
        layout_header.setTitle(title)
    }

    override fun initView() {
        // Applies immersive full-screen spacing, using view_temp_common as the margin holder.
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_common, true, mContext.isDefaultSelector())
        layout_header.moreImg.setImageResource(R.drawable.dhl_dcq_sz)
        layout_header.moreImg.visibility = View.GONE
        // Opens the circle settings screen for objectId. Taps are skipped when
        // AppUtil.isFastClick() returns true, as in the other click handlers here.
        layout_header.moreImg.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            CircleSetInfoActivity.newInstance(mContext, objectId)
        }

        layout_header.setTitle(title)
        layout_header.fabiaoText.setTextColor(getFabiaoTextColor())
        // The header button is shown for types 0, 1, 15, 16, 18 and 20. The branches of the click
        // handler below follow the same is* helpers.
        layout_header.fabiaoText.visibility =
                if (isShowFabiao() || isWodeJifen() || isJifenDuihuan()|| isTuanduiGuanliAdd() || isChanpinFenleiMinelist()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        search_parent_layout.visibility =
                if (isShowSearchLayout()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        layout_header.fabiaoText.text = getFabiaoText()
        // Branches are tried in a fixed order, and each one returns. Types that manage their own
        // screen (18, 20, 19, 16, 15) are handled before the fallback, which looks at the type of
        // the first page.
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if(isChanpinFenleiMinelist()){
                // Fragments are created only in initViewpager, so for type 18 this is the
                // ChanpinFenleiListFragment made there.
                val fragment = mList[0]
                if(fragment is ChanpinFenleiListFragment){
                    fragment.openInputContentDialog("添加分类", "输入分类名称", "", null)
                }
                return@setOnClickListener
            }
            if(isTuanduiGuanliAdd()){
                val fragment = mList[0]
                if(fragment is TuanduiglListFragment){
                    // Hands the chosen members to subscribers through a plain post, not a sticky
                    // one, then closes. Only subscribers registered at that moment get the list.
                    val selectList = fragment.selectList
                    val event = SelectListEvent()
                    event.list = selectList
                    EventBusUtil.post(event)
                    finish()
                }
                return@setOnClickListener
            }
            if(isTuanduiGuanli()){
                // Opens a second instance of this activity in add-member mode with entryType 1 for
                // the same objectId. Its confirm button then posts the chosen members back in a
                // SelectListEvent.
                ViewPagerListActivity.newInstance(mContext, SHOW_TYPE_TUANDUI_GUANLI_ADD_PERSON, 1, "请输入手机号码", "添加成员",objectId = objectId)
                return@setOnClickListener
            }
            if(isJifenDuihuan()){
                ViewPagerListActivity.newInstance(mContext, SHOW_TYPE_JIFEN_DUIHUAN_JILU, 1, "搜索", "兑换记录")
                return@setOnClickListener
            }
            if(isWodeJifen()){
                // Opens the rules page with type 3 in XieyiActivity.
                XieyiActivity.newInstance(mContext, 3, "积分规则")
                return@setOnClickListener
            }
            // Fallback for types 0, 7 and 1. The page's type decides whether the selection goes
            // into SelectListEvent.list or SelectListEvent.zhiweiList.
            val fragment = mList[0]
            if(fragment is RementjListFragment){
                val selectList = fragment.getSelectList()
                val event = SelectListEvent()
                event.list = selectList
                EventBusUtil.post(event)
                finish()
                return@setOnClickListener
            }
            if(fragment is ZhiweiListFragment){
                val selectList = fragment.getSelectList()
                val event = SelectListEvent()
                event.zhiweiList = selectList
                EventBusUtil.post(event)
                finish()
                return@setOnClickListener
            }
        }
        search_edit.run {
            hint = searchHint
            // Removes emoji through the app filter and caps the query at 1000 characters.
            filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(1000))
        }
        // The search button, the search text and the keyboard search action all do the same thing:
        // hide the keyboard and pass the current text to insertHistory.
        search_imgbtn.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            AppUtil.hideInput(mContext)
            val searchString = search_edit.text.toString()
            insertHistory(searchString)
        }
        search_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            AppUtil.hideInput(mContext)

            val searchString = search_edit.text.toString()
            insertHistory(searchString)
        }
        // Returning false leaves the touch unconsumed, so normal cursor and focus handling still
        // runs after setRect.
        search_edit.setOnTouchListener { view, event ->
            setRect(this, search_edit, event)
            false
        }
        search_edit.addTextChangedListener(object : TextWatcher { //搜索框的操作
            override fun afterTextChanged(s: Editable?) {
                // Refreshes the gray delete icon inside the search box after every change to its
                // text.
                setDrawable(this@ViewPagerListActivity, mContext, search_edit, R.drawable.ic_delete_gray)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Only IME_ACTION_SEARCH triggers a search. Returning false lets the editor also apply its
        // default handling for the action.
        search_edit.setOnEditorActionListener { view, i, keyEvent -> //点击软键盘执行搜索操作
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext)

                val searchString = search_edit.text.toString()
                insertHistory(searchString)
            }
            false
        }

        initViewpager()
        initData()
    }

    /**
     * Two separate steps. First, history is saved only when TYPE_HISTORY is not -1 and the keyword
     * is not empty. Second, the keyword is always pushed to every page and a fresh search is
     * requested, even when it is empty or history is off.
     */
    private fun insertHistory(keyword: String) {
        if (TYPE_HISTORY != -1 && keyword.isNotEmpty()) {
            val bean = HistoryLitePal()
            bean.keyword = keyword
            bean.type = TYPE_HISTORY
            // The save time is stored as a millisecond string. The query below sorts on it to find
            // the oldest row.
            bean.time = "${System.currentTimeMillis()}"

            // Loads this category's rows, newest first, without blocking. The save happens in the
            // callback, so it runs only after the trimming check.
            LitePal.where("type=?", "$TYPE_HISTORY")
                    .order("time desc")
                    .findAsync(HistoryLitePal::class.java).listen(FindMultiCallback {
                        LogUtil.show("thread:${Thread.currentThread().name}", "请求history")
                        // 已满时删除最旧的一条
                        if (it != null && it.size == MAX_NUM) {
                            LitePal.deleteAll(HistoryLitePal::class.java, "time=?", it[MAX_NUM - 1].time)
                        }
                        bean.saveOrUpdate()
                        getHistoryData()
                    })
        }
        // Runs straight away, without waiting for the history callback. Pages search with the new
        // keyword even while the history save is still pending.
        mList.forEach {
            it.keyWord = keyword
            it.requestSearchData(true)
        }
    }

    /**
     * Builds the page list for showType. TYPE_HISTORY is reset to -1 first, and only types 0, 7
     * and 1 turn history on as category 14. Every other type leaves history off.
     */
    private fun initViewpager() {
        mList.clear()
        TYPE_HISTORY = -1
        when (showType) {
            // 0 and SHOW_TYPE_REMEN_TJ_LIST share RementjListFragment. The header button for type
            // 0 later reads its selection.
            0, SHOW_TYPE_REMEN_TJ_LIST -> { //人脉推荐选择项目顾问
                TYPE_HISTORY = 14
                mFragment = RementjListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            1 -> { //查找职位
                TYPE_HISTORY = 14
                mFragment = ZhiweiListFragment.newInstance()
                mList.add(mFragment)
            }
            2 -> { //我要招设计
                mFragment = ZhaoshejiTabFragment.newInstance(entryType, objectId, title)
                mList.add(mFragment)
            }
            3 -> { //设计需求
                mFragment = ShejiXuqiuTabFragment.newInstance(entryType, objectId)
                mList.add(mFragment)
            }
            // 热门解决 - 发布解决
            SHOW_TYPE_REMEN_JIEJUE_FA -> {
                mFragment = RemenJiejueListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            // 热门解决 - 详情
            SHOW_TYPE_REMEN_JIEJUE_FA_INFO -> {
                mFragment = RemenJiejueInfoParentFragment.newInstance(entryType, objectId)
                mList.add(mFragment)
            }
            // 资讯列表
            SHOW_TYPE_ZIXUN_LIST -> {
                mFragment = ZixunListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            // 设计需求
            SHOW_TYPE_XUQIU_LIST_MORE -> {
                mFragment = ShejiXuqiuBotFragment.newInstance(entryType)
                mList.add(mFragment)

            }
            // 产品列表
            SHOW_TYPE_CHANPIN_LIST -> {
                mFragment = ChanpinListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            // 圈子 - 全部
            SHOW_TYPE_CIRCLE_ALL -> {
                mFragment = CircleAllTabFragment.newInstance(entryType)
                mList.add(mFragment)

            }
            // 圈子详情
            SHOW_TYPE_CIRCLE_INFO -> {
                mFragment = CircleInfoParentFragment.newInstance(entryType, objectId)
                mList.add(mFragment)
            }
            //收藏（用户 圈子详情）
            SHOW_TYPE_SHOUCANG_TAB -> {
                mFragment = ShoucangTabFragment.newInstance(entryType, objectId)
                mList.add(mFragment)
            }
            //关注(用户 圈子详情)
            SHOW_TYPE_GUANZHU_TAB -> {
                mFragment = GuanzhuTabFragment.newInstance(entryType, objectId)
                mList.add(mFragment)
            }
            //用户圈子列表
            SHOW_TYPE_CIRCLE_LIST_USER -> {
                mFragment = CircleListFragment.newInstance(entryType, objectId)
                mList.add(mFragment)
            }
            //我的积分
            SHOW_TYPE_WODE_JIFEN -> {
                mFragment = JifenInfoParentFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            //积分兑换
            SHOW_TYPE_JIFEN_DUIHUAN -> {
                mFragment = JifenDuihuanInfoParentFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            //积分兑换记录
            SHOW_TYPE_JIFEN_DUIHUAN_JILU -> {
                mFragment = JifenmxListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            //产品分类管理
            SHOW_TYPE_CHANPIN_FENLEI_GUANLI -> {
                mFragment = ChanpinFenleiListFragment.newInstance(entryType, 0, objectId)
                mList.add(mFragment)
            }
            //团队管理 添加人员  成员列表
            SHOW_TYPE_TUANDUI_GUANLI, SHOW_TYPE_TUANDUI_GUANLI_ADD_PERSON-> {
                mFragment = TuanduiglListFragment.newInstance(entryType, 0, objectId)
                mList.add(mFragment)
            }
            //我要发布
            SHOW_TYPE_FABU_TAB -> {
                mFragment = FabuTabFragment.newInstance(entryType, objectId)
                mList.add(mFragment)
            }
            //消息提醒列表
            SHOW_TYPE_MESSAGE_TIP_LIST -> {
                mFragment = MessageTipListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            //我的动态列表 - 发现列表
            SHOW_TYPE_DONGTAI_LIST_MINE -> {
                mFragment = FaxianListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            //我的朋友列表 - 全部人脉
            SHOW_TYPE_FRIEND_LIST -> {
                mFragment = FriendListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            //手机通讯录匹配
            SHOW_TYPE_TXL_LIST -> {
                mFragment = TxlListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            //"我关注的"  "我的粉丝" 列表
            SHOW_TYPE_FRIEND_CARE_FENS_LIST -> {
                // position is passed on as the tab to show within the followed and fans lists.
                mFragment = CareFriendFansTabFragment.newInstance(entryType, position)
                mList.add(mFragment)
            }
            // 看过列表
            SHOW_TYPE_LOOKED_LIST-> {
                mFragment = LookedListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
        }

        // Saves the category chosen above so that onResume can put it back into the shared
        // TYPE_HISTORY.
        historyType = TYPE_HISTORY

        // Sets the off-screen limit to the page count so that every created page stays alive. In
        // practice this is one page.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter


        getHistoryData()
    }

    private fun getHistoryData() {



    }

    private fun initData() {


    }

    /**
     * Carries a selection back to subscribers through EventBus. list is filled from
     * RementjListFragment or TuanduiglListFragment, zhiweiList from ZhiweiListFragment. The other
     * field stays null.
     */
    class SelectListEvent {
        var list: ArrayList<DataInfoBean>? = null
        var zhiweiList: ArrayList<KindInfoBean>? = null
    }
}
