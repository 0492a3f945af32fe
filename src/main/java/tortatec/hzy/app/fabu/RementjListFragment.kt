/*
 * Shows a paged, refreshable list of entries (logo, name, city, category tags), loaded from either
 * `careList` or `renzhengList` depending on the entry type chosen in `newInstance`.
 * Pull-to-refresh and load-more both call `requestData`, whose response goes through
 * `initViewData` into `mList`, the same list the adapter reads. The entry type also decides
 * whether rows show a selection checkbox (with the selected count pushed to
 * `ViewPagerListActivity`), or follow buttons with each row's data taken from `hisInfo`. The root
 * layout is built lazily, only once the fragment is visible. In search mode nothing is loaded
 * until `requestSearchData` is called.
 */
package tortatec.hzy.app.fabu

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import kotlinx.android.synthetic.main.main_fragment_rmtj_list.view.*
import kotlinx.android.synthetic.main.main_item_remen_tj_list.view.*

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.main.KindAutoLayout
import tortatec.hzy.app.main.QiyeInfoActivity
import tortatec.hzy.app.main.RemenTjTipActivity
import tortatec.hzy.app.util.requestCareUser

class RementjListFragment : BaseFragment() {
    companion object{
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_SELECT_YINSI_DUIXIANG = 1
//        推荐列表进来的
        const val ENTRY_TYPE_RMTJ_LIST_MORE = 2
        const val ENTRY_TYPE_GUANZHU_LIST = 3

        /**
         * Stores the arguments in a Bundle so `onCreate` can read them back after recreation.
         * `objectId` is only sent by the `careList` request, and `isSearch = true` suppresses the
         * first load in `initData`.
         */
        fun newInstance(entryType: Int,objectId:Int=0, isSearch:Boolean = false): RementjListFragment {
            val fragment = RementjListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }
    private var isSearch = false
    /**
     * Stays `ENTRY_TYPE_NORMAL` when the fragment is created without arguments.
     */
    private var entryType = ENTRY_TYPE_NORMAL
    /**
     * The adapter keeps this same list reference, so every change made here must be followed by a
     * notify call on `mAdapter`.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var objectId = 0
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    /**
     * Missing arguments leave the field defaults in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    /**
     * The adapter uses this to show the selection checkbox and hide the city text.
     */
    fun isSelectYinsidx():Boolean{
        return entryType == ENTRY_TYPE_SELECT_YINSI_DUIXIANG
    }



    private fun isRmtjListMore():Boolean{
        //        热门推荐进来的
        return entryType == ENTRY_TYPE_RMTJ_LIST_MORE
    }

    /**
     * In this mode each row's displayed data comes from the entry's `hisInfo`, and follow buttons
     * are shown.
     */
    fun isGuanzhuList():Boolean{
        return entryType == ENTRY_TYPE_GUANZHU_LIST
    }

    /**
     * Does nothing before the root layout exists. Otherwise it scrolls to the top and triggers a
     * refresh, setting the header drag rate to 1 only around the `autoRefresh` call and then back
     * to 2.5.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if(!isInitRoot()){
            return
        }
        mView.recycler_view.smoothScrollToPosition(0)
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     * Builds the root layout the first time the fragment becomes visible, but only after the view
     * itself exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * If the fragment is already visible when its view is created, the root is built here;
     * otherwise `setUserVisibleHint` builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if(isUserVisible()) initRootLayout()
        return mView
    }

    /**
     * Refresh restarts from the first page, while load-more continues from the current `pageNum`.
     */
    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, true)
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }

        // The tip banner appears only when the fragment was opened from the recommendation list's
        // "more" entry.
        if (isRmtjListMore()) {
            mView.rmtj_tip_info_layout.visibility = View.VISIBLE
            mView.rmtj_tip_info_layout.setOnClickListener {
                if(AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                RemenTjTipActivity.newInstance(mContext)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_rmtj_list

    /**
     * In search mode the first request is left to `requestSearchData`.
     */
    override fun initData() {
        if(!isSearch){
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
        }
    }

    /**
     * Retrying always reloads from the first page behind the full-page loading view.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Clears `isSearch` before the root check. If the root is not built yet, the later `initData`
     * call will therefore do the first load. An empty list gets the full-page loading view;
     * otherwise a loading dialog is shown, but only while the fragment is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if(!isInitRoot()){
            return
        }
        if(mList.isEmpty()){
            showEmptyLoading()
        }else{
            if(isUserVisible()){
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }


    /**
     * A page counts as first when the server reports `pageNum` 0 or 1, which clears `mList`. The
     * local `pageNum` then advances by one for the next load-more, and load-more is disabled once
     * the server marks the last page.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val isFirst = data.pageNum <= 1
        pageNum += 1
        isLastPage = data.isIsLastPage
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        // Captured before `addAll` so the insert notification starts at the old end. For example,
        // with 10 rows and 10 new ones, rows 10 to 19 are inserted.
        val size = mList.size

        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(size, data.list.size)
        }
        // Only reached with an empty list when the first page itself returned nothing.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * `isFirst` resets `pageNum` to 0. The follow list queries `careList` with `objectId`; every
     * other entry type uses `renzhengList`. An empty `keyWord` is passed as null, and `pageSize`
     * defaults to 10.
     */
    private fun requestData(isFirst: Boolean,pageSize:Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        val isGuanzhu = isGuanzhuList()
        BaseRequestUtil.requestApiPageList(
                if (isGuanzhu)
                    BaseRequestUtil.getHttpApi().careList(pageNum,objectId,1,pageSize,if(keyWord.isEmpty()) null else keyWord)
                else
                    BaseRequestUtil.getHttpApi().renzhengList(pageNum,1,pageSize,if(keyWord.isEmpty()) null else keyWord)
                ,
                mContext, this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    // The shared success handling on the refresh layout runs before the data is
                    // applied, and a response with null data adds nothing.
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@RementjListFragment, mView.srl)
                        t.data?.let {
                            initViewData(it)
                        }
                    }
                    // Failure handling is left entirely to the shared `errorInfoCommon`.
                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@RementjListFragment, errorInfo, mView.srl)
                    }
                }
        )
    }


    /**
     * Asks for confirmation and calls `requestDeleteData` only from the confirm button.
     */
    private fun deleteTipDialog(info:DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick() {
                requestDeleteData(info,position)
            }
        })
        dialog.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
    }

    /**
     * `requestDeleteData` schedules its delayed rebind through the same `ExecutorObj`.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }


    /**
     * Removes the row from `mList` and the screen with a removal animation. After 500 ms it calls
     * `notifyDataSetChanged`, so rows bound before the removal are rebound at their shifted
     * positions.
     */
    private fun requestDeleteData(info:DataInfoBean,position: Int) {
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if(mList.isEmpty()){
            showEmptyNoDataView()
        }
        ExecutorObj.delayInvoke(mContext,500,object : ExecutorObj.DelayCallBack{
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })

    }

    /**
     * Null until `initView` runs, which is why every use goes through `?.`.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Returns a new list, in display order, of the entries whose `isSelectBase` flag is set.
     */
    fun getSelectList():ArrayList<DataInfoBean>{
        val selectList = ArrayList<DataInfoBean>()
        mList.forEach {
            if(it.isSelectBase){
                selectList.add(it)
            }
        }
        return selectList
    }



    /**
     * Only acts when the host activity is `ViewPagerListActivity`. With three entries selected the
     * button reads "确定(3)"; with none it reads "确定".
     */
    fun setFabiaoText(){
        if(mContext is ViewPagerListActivity){
            val selectList = getSelectList()
            if(selectList.isEmpty()){
                (mContext as ViewPagerListActivity).setFabiaoText("确定")
            }else{
                (mContext as ViewPagerListActivity).setFabiaoText("确定(${selectList.size})")
            }
        }
    }

    /**
     * Builds the adapter over the shared list and wires item clicks, the layout manager and the
     * row dividers onto the given RecyclerView.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity,
                                        recyclerView: RecyclerView,
                                        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Lets rows scroll through the RecyclerView's padding instead of being clipped at it.
        recyclerView.clipToPadding = false
        // Computed once and shared by every row's rounded logo.
        val radius = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_remen_tj_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // In the follow list `info` is replaced by `hisInfo`. Everything below,
                    // including the selection and follow toggles, therefore reads and changes the
                    // nested entry.
                    var info = list[position]
                    if (isGuanzhuList()){
                        info =info.hisInfo
                    }
                    // Uses the first photo parsed from `logo`, or the placeholder image when there
                    // is none.
                    val photoRealList = AppUtil.getPhotoRealList(info.logo)
                    if (photoRealList.isNotEmpty()) {
                        itemView.tip_img_rmtj.setImageURLRound(photoRealList[0], radius)
                    }else{
                        itemView.tip_img_rmtj.setImageURLRound(R.drawable.default_placeholder, radius)
                    }
                    itemView.title_text_rmtj.text = info.name
                    itemView.city_text_rmtj.text = info.city

                    // The city is hidden in both selection mode and follow mode.
                    itemView.city_text_rmtj.visibility = if (isSelectYinsidx()||isGuanzhuList()) View.GONE else View.VISIBLE
                    itemView.select_tip_img.isSelected = info.isSelectBase
                    itemView.select_tip_img.visibility = if(isSelectYinsidx())View.VISIBLE else View.GONE
                    // Flips the model flag first so the checkbox state and the button count both
                    // read the new value.
                    itemView.select_tip_img.setOnClickListener {
                        info.isSelectBase = !info.isSelectBase
                        itemView.select_tip_img.isSelected = info.isSelectBase
                        setFabiaoText() }
                    // Holders are recycled, so old tags must be cleared before adding this entry's
                    // tags, or they would pile up.
                    itemView.auto_layout_rmtj.removeAllViews()
                    info.serviceParentCategoryList.forEach {
                        val layout = KindAutoLayout(mContext)
                        layout.textItem.text = it.name
                        itemView.auto_layout_rmtj.addView(layout)
                    }
                    // With no categories, a single tag is derived from `type`. For example, type 2
                    // gives "劳务服务商", and any unknown type falls back to the type-0 label.
                    if (itemView.auto_layout_rmtj.childCount <= 0) {
                        val layout = KindAutoLayout(mContext)
                        layout.textItem.text = when (info.type) {
                            0 -> {
                                "建设方"
                            }
                            1 -> {
                                "供应商"
                            }
                            2 -> {
                                "劳务服务商"
                            }
                            3 -> {
                                "合伙人"
                            }
                            else ->{"建设方"}
                        }
                        itemView.auto_layout_rmtj.addView(layout)
                    }
                    // After the fallback above there is always at least one tag, so this always
                    // ends up visible.
                    itemView.auto_layout_rmtj.visibility = if (itemView.auto_layout_rmtj.childCount > 0) View.VISIBLE else View.GONE


                    itemView.guanzhu_text.visibility = if (isGuanzhuList()) View.VISIBLE else View.GONE
                    // Any nonzero `isCare` is shown as already followed.
                    itemView.guanzhu_text.text = if (info.isCare !=0)"取消关注" else "关注"
                    itemView.guanzhu_text.setOnClickListener {
                        if(AppUtil.isFastClick()){
                            return@setOnClickListener
                        }
                        // The label is recomputed from `info.isCare` right after `requestCareUser`
                        // returns.
                        requestCareUser(mContext,this@RementjListFragment,info,1,info.id, itemView.guanzhu_text, "")
                        itemView.guanzhu_text.text =  if (info.isCare !=0) "取消关注" else "关注"
                    }



                }
            }
        }
        // Uses the same `hisInfo` unwrapping as the row binding before opening the detail screen
        // with the entry id.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if(AppUtil.isFastClick()){
                    return
                }
                var info = list[position]
                if (isGuanzhuList()){
                    info =info.hisInfo
                }
                QiyeInfoActivity.newInstance(mContext,  info.id,0)

            }
        })
        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        // Draws dividers inset on both sides between rows, with none after the last row.
        recyclerView.addItemDecoration(
                LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12)
                        .setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build()
        )
        // Turns off the cross-fade on item-change updates.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

}
