/*
 * Shows a letter-sorted contact list with a floating section title and a side letter index. It
 * serves as a contact list, a search list or a person picker, chosen by the entry type passed to
 * newInstance. requestData reads a group's owner and member ids from EMClient on a worker thread.
 * initRequestData splits those ids into chunks of 100, and requestUserList collects each chunk's
 * profiles in mListTemp. Once every chunk has answered, the profiles are lettered, sorted into
 * mList, marked against the host's selected persons and shown.
 */
package tortatec.hzy.app.sort

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCursorResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.util.Collections

import kotlinx.android.synthetic.main.sort_item_letter.view.*
import kotlinx.android.synthetic.main.sort_item_sort_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.mine.UserInfoActivity

class ContactListFragment: BaseFragment() {
    companion object{
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_SEARCH = 1
        const val ENTRY_TYPE_SELECT = 2
        /**
         * Packs entryType and groupId into the arguments bundle, and onCreate reads them back; a
         * fragment built without this factory keeps entryType 0 and an empty groupId, so
         * requestData loads nothing.
         */
        fun newInstance(entryType:Int,groupId:String = ""):ContactListFragment{
            val fragment = ContactListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType",entryType)
            bundle.putString("groupId",groupId)
            fragment.arguments = bundle
            return fragment
        }
    }
    //通讯录为0  搜索为1  选人为2
    private var entryType = 0
    //群聊ID
    var groupId:String = ""
    /**
     * True only for the search entry type until requestSearchData runs; while it is true, initData
     * skips the first load, so the list stays empty until a search is requested.
     */
    private var isSearch = false
    /**
     * User ids, as strings, taken from GroupMemberListEvent; profiles whose userId matches one are
     * dropped in both initViewData and requestUserList, e.g. ids ["12","15"] remove user 12 but
     * keep user 13.
     */
    private var listMember:ArrayList<String>?=null
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>?=null
    private var mAdapterLetter: BaseRecyclerAdapter<PersonInfoBean>?=null
    /**
     * Rows bound by the main adapter, rebuilt from mListTemp with letters set and then sorted; the
     * letter index and the floating title both read positions from this list.
     */
    val mList = ArrayList<PersonInfoBean>()
    /**
     * Accumulates profiles across pages or chunk responses before they are lettered and copied
     * into mList.
     */
    private val mListTemp = ArrayList<PersonInfoBean>()
    /**
     * Letter index rows: position 0 is an empty bean drawn as the search entry, followed by one
     * bean for each distinct letter in mList, in list order.
     */
    private val mListLetter = ArrayList<PersonInfoBean>()
    private val letters = arrayOf("A", "B", "C", "D", "E", "F","G","H","I","J","K","L","M",
        "N","O","P","Q","R","S", "T","U","V","W","X", "Y","Z", "#")
    /**
     * First visible position of the main list as last recorded by updateTitleTip; the scroll
     * listener compares against it and inspects the row after it.
     */
    private var mCurrentPosition = 0
    private var contactTotalNum = 0
    private var titleLayout: LinearLayout? = null
    private var titleText: TextView? = null
    /**
     * Measured in a runnable posted from initView, so it stays 0 until layout has run and the
     * push-up effect in onScrolled does nothing before then.
     */
    private var titleLayoutHeight = 0
    override fun getEmptyLayout(): View? {
        // Loading, error and no-data views are shown inside root_layout.
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments!=null){
            entryType = arguments.getInt("entryType")
            groupId = arguments.getString("groupId")
            isSearch = entryType == ENTRY_TYPE_SEARCH
        }
    }
    /**
     * Sticky subscription, so the latest posted GroupMemberListEvent still arrives if it was
     * posted earlier; it only stores the ids, which take effect at the next merge of fetched
     * profiles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event:GroupMemberListEvent){
        listMember = event.listMember
    }
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }
    /**判断当前页面是否为选人页面*/
    fun isSelectList():Boolean{
        return entryType == ENTRY_TYPE_SELECT
    }
    private fun isTongxunlu():Boolean{
        return entryType == ENTRY_TYPE_NORMAL
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // There is nothing to scroll or refresh until the root layout has been built.
        if (!isInitRoot()){
            return
        }
        // Scrolls to the top and starts a refresh with no delay; the header drag rate is lowered
        // to 1 only for the autoRefresh call and set back to 2.5 afterwards, so manual pulls keep
        // their usual stretch.
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }
    /**
     * Lazy setup: once the view exists and the page becomes visible, the root layout is built the
     * first time only; onCreateView does the same for a page that is already visible when it is
     * created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()){
            return
        }
        if (isUserVisible()){
            if (!isInitRoot()){
                initRootLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()){
            initRootLayout()
        }
        return mView
    }
    override fun initView(mView: View) {
        // The floating section header over the list; onScrolled moves it and updateTitleTip sets
        // its letter.
        titleLayout = mView.findViewById<LinearLayout>(R.id.title_tip_text_layout)
        titleText = mView.findViewById<TextViewApp>(R.id.title_tip_text)
        mView.findViewById<LinearLayout>(R.id.title_tip_text_layout).post {
            titleLayoutHeight = mView.findViewById<LinearLayout>(R.id.title_tip_text_layout).height
        }
        // Both adapters wrap the field lists themselves, so the views update by changing mList or
        // mListLetter in place and calling notifyDataSetChanged.
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mAdapterLetter = initLetterRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view_letter), mListLetter)
        initLetter()
        // Pull-to-refresh restarts from the first page, while load-more continues from the current
        // pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object :OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),false,false)
        // The empty listener makes the index strip consume taps, so they do not reach the views
        // underneath it.
        mView.findViewById<LinearLayout>(R.id.letter_parent_layout).setOnClickListener {
        }
    }
    override fun initData() {
        // In search mode the first load waits until requestSearchData is called.
        if (!isSearch){
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
        }
    }
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }
    override fun requestSearchData(isFirst:Boolean){
        // Clears the search flag before loading; the loading view appears only when there are no
        // rows yet, so a reload keeps existing rows visible.
        isSearch = false
        if (!isInitRoot()){
            return
        }
        if (mList.isEmpty()){
            showEmptyLoading()
        }
        requestData(isFirst)
    }
    /**
     * Merges one page of a paged result: the first page clears mListTemp and later pages append to
     * it; load-more is disabled once the last page is reported, and members listed in listMember
     * are removed before appending.
     */
    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        contactTotalNum = data.total
        // A value of 1 marks the first page, e.g. data.pageNum 0 or 1 gives 1 and 2 gives 0; only
        // this value decides whether mListTemp is cleared.
        val pageNumTemp = if (data.pageNum<=1){
            1
        }else{
            0
        }
        pageNum +=1
        isLastPage = data.isIsLastPage
        //加载更多判断
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (pageNumTemp== 1){
            mListTemp.clear()
        }
        //group list 数据存在情况
        if (listMember!=null){
            // Walks backwards so that removeAt does not shift elements that are still to be
            // checked.
            for (i in data.list.size-1 downTo 0){
                val info = data.list[i]
                var isExist = false
                listMember!!.forEach {
                    if (it == info.userId.toString()){
                        isExist =true
                    }
                }
                if (isExist){
                    data.list.removeAt(i)
                }
            }
        }
        mListTemp.addAll(data.list)
        mList.clear()
        // Each row takes the first pinyin letter of its nickname; anything other than exactly one
        // capital A–Z, such as a digit or a symbol, is filed under "#".
        mListTemp.forEachIndexed { index, personInfoBean ->
            val letter = PinyinUtil.getFirstLetter(personInfoBean.nickname)
            if (Regex("[A-Z]").matches(letter)){
                personInfoBean.letter = letter
            }else{
                personInfoBean.letter = "#"
            }
            mList.add(personInfoBean)
        }
        // The adapter draws a header wherever a row's letter differs from the row before it, so
        // this sort is what gathers each letter under a single header.
        Collections.sort(mList,PinyinComparator())
        val listPerson = listPerson
        if (listPerson != null){
            // Selection marks are copied from the host's list by userId, so rebuilt beans keep
            // their checked state; outside SelectPersonListActivity listPerson is null and the
            // marks stay as they are.
            mList.forEach { p ->
                p.isSelectBase = listPerson.any { it.userId == p.userId }
            }
        }
        // The index is rebuilt before notifying, so both lists reflect the same mList.
        initLetterByContactList()
        mAdapter?.notifyDataSetChanged()
        updateTitleTip()
        if (mList.isEmpty()){
            showEmptyNoDataView()
        }
        //对群聊列表进行数据请求
        if (isTongxunlu()){
            requestGroupList()
        }
    }

    /**
     * Fetches the groups the current account has joined from the Hyphenate server on a worker
     * thread and only logs their id, owner, member count, name and extension; any exception ends
     * the task without a message.
     */
    private fun requestGroupList() {
        val newExecutorService = ExecutorObj.newExecutorService()
        newExecutorService.execute {
            val list = try { EMClient.getInstance().groupManager().joinedGroupsFromServer } catch (e: Exception) { return@execute }
            list?.forEach {
                LogUtil.show("it.groupId:${it.groupId}=====it.owner:${it.owner}" +
                        "===it.groupId:${it.groupId}===="+
                        "it.memberCount:${it.memberCount}===it.groupName:${it.groupName}"+
                        "==it.extension:${it.extension}","环信")
            }
        }
    }

    /**
     * Selected persons owned by the host SelectPersonListActivity; row taps edit this list in
     * place, and it is null under any other host.
     */
    internal val listPerson:ArrayList<PersonInfoBean>?
        get() {
            val mContext = mContext
            return if (mContext is SelectPersonListActivity){
                mContext.listPerson
            }else{
                null
            }
        }
    //对其他页面数据进行刷新
    internal fun notifyPersonDataSetChanged(){
        val mContext = mContext
        if (mContext is SelectPersonListActivity){
            mContext.notifyPersonDataSetChanged()
        }
    }
    /**
     * Loads the member ids of groupId, and does nothing when groupId is empty; isFirst resets
     * pageNum to 0 before loading.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10000) {
        if (isFirst){
            pageNum = 0
        }
        if (groupId.isNotEmpty()){
            val newExecutorService = ExecutorObj.newExecutorService()
            newExecutorService.execute {
                // The owner id comes first, or an empty string when the owner is null, followed by
                // the members.
                val list = ArrayList<String>()
                try {
                    val group = EMClient.getInstance().groupManager().getGroup(groupId)
                    val owner = group.owner
                    list.add(owner?:"")
                    var cursor:EMCursorResult<String>?=null
                    // Pages through members 1000 at a time by passing back the previous cursor; it
                    // stops on a null or empty cursor or on a short page, e.g. 2300 members come
                    // back as 1000, 1000 and 300.
                    do {
                        cursor = EMClient.getInstance().groupManager().fetchGroupMembers(groupId,
                            cursor?.cursor ?:"",1000)
                        cursor?.let {
                            list.addAll(it.data)
                        }
                    }while (cursor != null && !TextUtils.isEmpty(cursor.cursor)&& cursor.data.size == 1000)
                } catch (e: Exception) {
                    // Any exception thrown while reading the group or its members is reported
                    // through the shared error handler on the UI thread, and nothing is merged.
                    mContext.runOnUiThread {
                        BaseRequestUtil.errorInfoCommon(mContext,
                            this@ContactListFragment,e.message,mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    }
                    return@execute
                }
                // The ids are handed to the main thread because initRequestData changes adapters
                // and views.
                mContext.runOnUiThread {
                    initRequestData(list)
                }
            }
        }
    }

    /**
     * Groups mList by letter in a LinkedHashMap, which keeps first-seen order, so index letters
     * follow the sorted list; e.g. letters A, A, C, # give the index rows [search, A, C, #]. An
     * empty mList leaves the old index unchanged.
     */
    private fun initLetterByContactList() {
        if (!mList.isEmpty()){
            val firstLetterIndexMap = java.util.LinkedHashMap<String, ArrayList<PersonInfoBean>>()
            for (personInfoBean in mList){
                val key = personInfoBean.letter
                var dataTemp = firstLetterIndexMap[key]
                if (dataTemp == null){
                    dataTemp = arrayListOf()
                    firstLetterIndexMap[key] = dataTemp
                }
                dataTemp.add(personInfoBean)
            }
            mListLetter.clear()
            mListLetter.add(PersonInfoBean())
            for (entry in firstLetterIndexMap.entries){
                val personInfoBean = PersonInfoBean()
                personInfoBean.letter = entry.key
                mListLetter.add(personInfoBean)
            }
            mAdapterLetter?.notifyDataSetChanged()
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>):
            BaseRecyclerAdapter<PersonInfoBean> {
        //分割线
        val viewTempSortWidth = AppUtil.dp2px(6f)
        // Divider inset is 60dp normally and 88dp in selection mode, where select_tip_img is also
        // shown.
        val viewTempSortMargin = StringUtil.dp2px(60f)
        val viewTempSortMarginSelect = StringUtil.dp2px(60f+28f)
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        val childAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.sort_item_sort_list,
            list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder){
                    val itemView = holder.itemView
                    val info = list[position]
                    if (isSelectList()){
                        itemView.select_tip_img.visibility = View.VISIBLE
                        itemView.view_temp_sort.viewSetLayoutParamsMarginLinear(viewTempSortMarginSelect,0,0,0)
                    }else{
                        itemView.select_tip_img.visibility = View.GONE
                        itemView.view_temp_sort.viewSetLayoutParamsMarginLinear(viewTempSortMargin,0,0,0)
                    }
                    itemView.select_tip_img.isSelected = info.isSelectBase
                    itemView.title_tip_text.text = info.letter
                    // The header appears on the first row and wherever the letter changes from the
                    // previous row.
                    if (position == 0){
                        itemView.title_tip_text_layout.visibility = View.VISIBLE
                        itemView.view_temp_sort.visibility= View.VISIBLE
                    }else{
                        val beforeInfo = list[position-1]
                        if (info.letter == beforeInfo.letter){
                            itemView.title_tip_text_layout.visibility = View.GONE
                        }else{
                            itemView.title_tip_text_layout.visibility = View.VISIBLE
                        }
                        // The divider below a row is hidden only when the next row starts a new
                        // letter and so shows its own header; the last row keeps its divider.
                        if (position+1 < list.size){
                            val nextInfo = list[position+1]
                            if (info.letter == nextInfo.letter){
                                itemView.view_temp_sort.visibility= View.VISIBLE
                            }else{
                                itemView.view_temp_sort.visibility= View.INVISIBLE
                            }
                        }else{
                            itemView.view_temp_sort.visibility= View.VISIBLE
                        }
                    }
                    itemView.head_img.setHeadIcon(info.headIcon)
                    itemView.name_text.text = info.nickname
                    itemView.content_layout.setOnClickListener {
                        if (AppUtil.isFastClick()){
                            return@setOnClickListener
                        }
                        // In selection mode a tap toggles the row and mirrors the change into the
                        // host's listPerson by userId; otherwise the tap opens the user's profile.
                        if (isSelectList()){
                            //获取当前状态
                            val isSelected = info.isSelectBase
                            if (isSelected){
                                info.isSelectBase = false
                                val listPerson = listPerson
                                if (listPerson!=null){
                                    // Removes every entry with this userId, walking backwards so
                                    // that removals do not skip entries.
                                    for (i in listPerson.size-1 downTo 0){
                                        val personInfoBean = listPerson[i]
                                        if (personInfoBean.userId == info.userId){
                                            listPerson.removeAt(i)
                                        }
                                    }
                                }
                            }else{
                                info.isSelectBase = true
                                var isSelect = false
                                val listPerson = listPerson
                                if (listPerson!=null){
                                    for (i in listPerson.size-1 downTo 0){
                                        val personInfoBean = listPerson[i]
                                        if (personInfoBean.userId == info.userId){
                                            isSelect = true
                                        }
                                    }
                                }
                                // Adds the person only if no entry has this userId yet, so
                                // repeated taps or rebuilt beans never create a duplicate.
                                if (!isSelect){
                                    val listPerson = listPerson
                                    listPerson?.add(info)
                                }
                            }
                            // Lets the host refresh its view of the selection, then updates this
                            // row's image without rebinding it.
                            notifyPersonDataSetChanged()
                            itemView.select_tip_img.isSelected = info.isSelectBase
                        }else{
                            UserInfoActivity.newInstance(mContext,info.userId)
                        }
                    }
                }
            }
        }
        //滑动监听 设置悬浮竖向title变换内容
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
            // Pushes the floating title up as the next section approaches. If the row after
            // mCurrentPosition shows its own header and its top is within titleLayoutHeight, y
            // becomes -(height - top); e.g. a height of 60 and a top of 20 give y = -40. Otherwise
            // y stays at 0.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mList.isEmpty() || mListLetter.isEmpty()){
                    return
                }
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager){
                    val findViewByPosition = layoutManager.findViewByPosition(mCurrentPosition + 1)
                    if (findViewByPosition != null && findViewByPosition.top<=titleLayoutHeight) {
                        val viewTitleTipText =
                            findViewByPosition.findViewById<LinearLayout>(R.id.title_tip_text_layout)
                        if (viewTitleTipText.visibility == View.VISIBLE) {
                            LogUtil.show("====nextView.top======="+findViewByPosition.top+"========titleLayoutHeight======"+titleLayoutHeight,"manager")
                            titleLayout?.y = -((titleLayoutHeight - findViewByPosition.top).toFloat())
                        } else {
                            titleLayout?.y = 0f
                        }
                    } else {
                        titleLayout?.y = 0f
                    }
                    // When the first visible row changes, the title is reset to y = 0 and
                    // relabelled from the new first row.
                    val firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    if (mCurrentPosition != firstCompletelyVisibleItemPosition) {
                        titleLayout?.y = 0f
                        updateTitleTip()
                    }
                }
            }
        })
        val linearLayout = ScrollLinearLayoutManager(mContext)
        linearLayout.orientation = RecyclerView.VERTICAL
        // A change duration of 0 stops notifyDataSetChanged from animating rows on every reload.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayout
        recyclerView.adapter = childAdapter
        return childAdapter
    }
    /** 侧拉索引 列表 显示*/
    private fun initLetterRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>):
            BaseRecyclerAdapter<PersonInfoBean>{
        val childAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.sort_item_letter, list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder){
                    val info = list[position]
                    val itemView = holder.itemView
                    // Row 0 is the search entry: its image is INVISIBLE but keeps its space, and
                    // its text is removed; every other row shows only its letter.
                    if (position==0){
                        itemView.letter_search_img.visibility = View.INVISIBLE
                        itemView.letter_text_item.visibility = View.GONE
                    }else{
                        itemView.letter_search_img.visibility = View.GONE
                        itemView.letter_text_item.visibility = View.VISIBLE
                    }
                    itemView.letter_text_item.text = info.letter
                    itemView.letter_text_item.isSelected = info.isSelectBase
                }
            }
        }
        childAdapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()){
                    return
                }
                // The search row opens the keyboard through its host activity and does not scroll
                // the list.
                if (position==0){
                    val mContext = mContext
                    if (mContext is ContactListActivity){
                        mContext.showSoft()
                    }else if (mContext is SelectPersonListActivity){
                        mContext.showSoft()
                    }
                    return
                }
                val info = list[position]
                //选中动画
                mView.findViewById<TextViewApp>(R.id.select_letter_tip).text = info.letter
                mView.findViewById<TextViewApp>(R.id.select_letter_tip).visibility = View.VISIBLE
                ViewAnimator.animate(mView.findViewById<TextViewApp>(R.id.select_letter_tip))
                    .alpha(1f,0f)
                    .accelerate()
                    .duration(500)
                    .onStop {
                        mView.findViewById<TextViewApp>(R.id.select_letter_tip).visibility = View.INVISIBLE
                    }.start()
                val letter = info.letter
                var isRequest = false
                var position: Int = 0
                // Finds the first row with this letter; if no row matches, nothing scrolls.
                for (index in 0 until mList.size){
                    val mainInfo = mList[index]
                    if (mainInfo.letter == letter){
                        position = index
                        isRequest = true
                        break
                    }
                }
                if (!isRequest){
                    return
                }
                val layoutManager: RecyclerView.LayoutManager? =
                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager
                if (layoutManager is LinearLayoutManager){
                    // An offset of 0 places the first row of that letter at the top of the list.
                    layoutManager.scrollToPositionWithOffset(position,0)
                }
            }}
        )
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = childAdapter
        return childAdapter
    }
    //滑动定位title内容变化
    private fun updateTitleTip() {
        val layoutManager: LinearLayoutManager =
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager
        mCurrentPosition = layoutManager.findFirstVisibleItemPosition()
        if (mCurrentPosition<0||mCurrentPosition > mList.size - 1) {
            return
        }
        titleText?.text = mList[mCurrentPosition].letter
    }
    class SelectListEvent{
        var list: ArrayList<PersonInfoBean>?=null
        var selectType = 0
        var eventType = ""
    }
    /**
     * Carries ids of users already in the group; eventInfo stores them in listMember.
     */
    class GroupMemberListEvent{
        var listMember:ArrayList<String>?=null
    }
    private fun initLetter() {
    }
    private fun scrollToPositionLetter(position: Int) {
    }
    /**
     * Splits the ids into chunks of 100 and sends one profile request per chunk. totalPageSize is
     * set to the chunk count first, so requestUserList can tell when the last answer arrives; e.g.
     * 250 ids give chunks [0,100), [100,200) and [200,250). An empty list shows the no-data view.
     */
    internal fun initRequestData(info: List<String>) {
        val isEmpty = info.isEmpty()
        if (isEmpty){
            showEmptyNoDataView()
        }else{
            var maxPageSize = if (info.size % 100==0){
                info.size/100
            }else{
                info.size/100+1
            }
            totalPageSize = maxPageSize
            mListTemp.clear()
            for (i in 0 until maxPageSize){
                var fromIndex = i*100
                var toIndex = fromIndex+100
                // Clamps the last chunk to the end of the list.
                if (toIndex>info.size-1){
                    toIndex = info.size
                }
                requestUserList(info.subList(fromIndex,toIndex))
            }
        }
    }
    //尚未返回的分页请求数
    private var totalPageSize = 0
    /** 根据环信信息请求用户数据信息 */
    private fun requestUserList(info: List<String>?) {
        if (info!=null&&info.isNotEmpty()){
            val strInfo = Gson().toJson(info)
            val httpApi = BaseRequestUtil.getHttpApi().getMessageUserInfo(strInfo)
            BaseRequestUtil.requestApiList(httpApi,mContext,this,
                object :HttpObserver<ArrayList<PersonInfoBean>>(mContext){
                    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                        val data = t.data
                        if (data!=null){
                            //移除用户已经存在的列表
                            if (listMember!=null){
                                for (i in data.size -1 downTo 0){
                                    val info1 = data[i]
                                    var isExist = false
                                    listMember!!.forEach {
                                        if (it == info1.userId.toString()){
                                            isExist = true
                                        }
                                    }
                                    if (isExist){
                                        data.removeAt(i)
                                    }
                                }
                            }
                            mListTemp.addAll(data)
                            LogUtil.show("mListTemp："+mListTemp.size,"群组")
                            totalPageSize = totalPageSize - 1
                            // Only the last chunk to answer rebuilds mList, so the list holds
                            // every chunk whatever order the responses arrive in; it repeats
                            // initViewData's lettering, sorting and selection marking.
                            if (totalPageSize <= 0){
                                //处理多接口请求列表数据
                                BaseRequestUtil.nextInfoCommon(mContext,this@ContactListFragment,
                                    mView.findViewById<SmartRefreshLayout>(R.id.srl))
                                mList.clear()
                                mListTemp.forEachIndexed { index, personInfoBean ->
                                    val letter = PinyinUtil.getFirstLetter(personInfoBean.nickname)
                                    if (Regex("[A-Z]").matches(letter)){
                                        personInfoBean.letter = letter
                                    }else{
                                        personInfoBean.letter = "#"
                                    }
                                    mList.add(personInfoBean)
                                }
                                Collections.sort(mList,PinyinComparator())
                                val listPerson = listPerson
                                if (listPerson != null){
                                    mList.forEach { p ->
                                        p.isSelectBase = listPerson.any { it.userId == p.userId }
                                    }
                                }
                                initLetterByContactList()
                                mAdapter?.notifyDataSetChanged()
                                updateTitleTip()
                                if (mList.isEmpty()){
                                    showEmptyNoDataView()
                                }
                                LogUtil.show("mList："+mList.size,"群组")
                            }
                            // 子线程操作数据库
                            val newExecutorService = ExecutorObj.newExecutorService()
                            // Each chunk's profiles are saved on a worker thread; saveOrUpdate
                            // with the userId condition updates the matching LitePal row or
                            // inserts a new one.
                            newExecutorService.execute {
                                data.forEach {
                                    //更新数据库
                                    val personInfoLitePal = PersonInfoLitePal()
                                    personInfoLitePal.userId = it.userId.toString()
                                    personInfoLitePal.headIcon = it.headIcon
                                    personInfoLitePal.nickname = it.nickname
                                    personInfoLitePal.vipStatus = it.vipStatus
                                    personInfoLitePal.saveOrUpdate("userId = ?", personInfoLitePal.userId)
                                }
                            }
                        }
                    }
                    // A failed chunk is passed to the shared error handler together with the
                    // refresh layout.
                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext,
                            this@ContactListFragment,errorInfo,mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    }
                })
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.sort_fragment_contact_list
    }
}
