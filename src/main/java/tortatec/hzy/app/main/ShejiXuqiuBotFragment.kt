/*
 * Shows a paged, pull-to-refresh list of demand posts in one fragment, whose request filters,
 * swipe menu and row controls depend on the list kind chosen through newInstance arguments.
 * onCreate reads those arguments back into objectId, objectType, entryType and isSearch. The list
 * is built lazily: the first time the fragment is visible after its view exists. Each page is
 * fetched by requestData and merged into mList by initViewData, and the adapter binds rows from
 * that same list. Row deletes and uncollects remove the entry from mList and later rebind every
 * row so that the positions held by click listeners stay current.
 */
package tortatec.hzy.app.main

import android.graphics.BlurMaskFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.MaskFilterSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import java.util.ArrayList
import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.fabu.FabuLaowuXuqiuActivity
import tortatec.hzy.app.fabu.FabuTongyongxuqActivity
import tortatec.hzy.app.util.requestCollectContent

/**
 * Description: <需求列表界面> <br>
 */
class ShejiXuqiuBotFragment : BaseFragment() {


    /**
     * Its meaning depends on entryType: it is the enterprise id for ENTRY_TYPE_XUQIU_QIYE and the
     * category id for ENTRY_TYPE_SHEJIXUQIU. It is sent only when it is above 0.
     */
    private var objectId: Int = 0

    /**
     * Sort mode, one of the OBJECT_TYPE_ constants: publish time sends a sort string, and urgent
     * sends the urgent flag.
     */
    private var objectType: Int = OBJECT_TYPE_MOREN

    /**
     * Selects which kind of list this fragment shows, from the ENTRY_TYPE_ constants. It drives
     * every request parameter and the row controls.
     */
    internal var entryType: Int = ENTRY_TYPE_SHEJIXUQIU

    /**
     * When true, initData skips the first load, and nothing is fetched until requestSearchData is
     * called.
     */
    private var isSearch: Boolean = false

    // Adapter
    internal var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    // 数据
    internal val mList = ArrayList<DataInfoBean>()

    /**
     * Note that the ENTRY_TYPE_ values are not in declaration order: the search entry is 8, and no
     * constant here uses the value 8 otherwise.
     */
    companion object {

        const val OBJECT_TYPE_MOREN = 0 //默认
        const val OBJECT_TYPE_FABUSHIJIAN = 1 //发布时间排序
        const val OBJECT_TYPE_JINJIXUQIU = 2 //急切需求排序

        const val ENTRY_TYPE_SHEJIXUQIU = 0
        const val ENTRY_TYPE_CAILIAOXUQIU = 1
        const val ENTRY_TYPE_SHIGONGXUQIU = 2
        const val ENTRY_TYPE_JIANLIXUQIU = 3
        const val ENTRY_TYPE_ZIXUNXUQIU = 4
        const val ENTRY_TYPE_LAOWUXUQIU = 5//劳务需求
        const val ENTRY_TYPE_TUCHUXUQIU = 6//土储需求
        const val ENTRY_TYPE_WUYEXUQIU = 7//物业需求
        const val ENTRY_TYPE_ZUIXIN_XUQIU = 9//最新需求
        const val ENTRY_TYPE_TUCHU_WUYE_TJ = 10//土储-物业推荐
        const val ENTRY_TYPE_XUQIU_QIYE = 11//企业需求
        const val ENTRY_TYPE_XUQIU_SHOUCANG = 12//需求收藏
        const val ENTRY_TYPE_XUQIU_FABU_LAOWU = 13//需求发布-劳务需求
        const val ENTRY_TYPE_XUQIU_FABU_TONGYONG = 14//需求发布-通用需求
        const val ENTRY_TYPE_SEARCH_XUQIU = 8//搜索需求


        // Packs the four values into the fragment arguments. The keys must match the ones onCreate
        // reads; a missing key reads back as 0 or false.
        fun newInstance(
            entryType: Int,
            objectType: Int = OBJECT_TYPE_MOREN,
            objectId: Int = 0,
            isSearch: Boolean = false
        ): ShejiXuqiuBotFragment {
            val fragment = ShejiXuqiuBotFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectType", objectType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Restores the fields from the arguments. Without arguments the field defaults stay, which
     * means a design-demand list with default sort.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            objectType = bundle.getInt("objectType")
            entryType = bundle.getInt("entryType")
            isSearch = bundle.getBoolean("isSearch")
        }
    }

    /**
     * True only for the design-demand entry; only that list filters by objectId as a category.
     */
    private fun isSearchByCategoryId(): Boolean {
        return entryType == ENTRY_TYPE_SHEJIXUQIU
    }

    private fun isFabuShijianSort(): Boolean {
        return objectType == OBJECT_TYPE_FABUSHIJIAN
    }

    private fun isJinjiXuqiuSort(): Boolean {
        return objectType == OBJECT_TYPE_JINJIXUQIU
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * Passed as the negated refresh flag to initSrlRecycler, so the enterprise list cannot be
     * pulled to refresh.
     */
    private fun isDisAllowRefresh(): Boolean {
        return entryType == ENTRY_TYPE_XUQIU_QIYE  //企业需求列表不支持下拉刷新
    }

    /**
     * Also controls the delete dialog text and whether confirming uncollects the item or deletes
     * it on the server.
     */
    internal fun isSwipeEnable(): Boolean {
        return entryType == ENTRY_TYPE_XUQIU_SHOUCANG  //需求收藏列表（支持取消收藏）
    }

    internal fun isFromFabuLaowu(): Boolean {
        return entryType == ENTRY_TYPE_XUQIU_FABU_LAOWU  //发布的劳务需求列表
    }

    internal fun isFromFabuTongyong(): Boolean {
        return entryType == ENTRY_TYPE_XUQIU_FABU_TONGYONG  //发布的通用需求列表
    }

    /**
     * The swipe-refresh layout is the view handed back as the area for the empty, loading and
     * no-data states.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.srl)
    }

    /**
     * Does nothing until the root layout is built. It scrolls to the top, then triggers a refresh
     * with the header drag rate briefly set to 1 and restored to 2.5 afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) return
        mView!!.recycler_view.smoothScrollToPosition(0)
        mView!!.srl.setHeaderMaxDragRate(1f)
        mView!!.srl.autoRefresh(0)
        mView!!.srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     * Builds the root layout the first time the fragment becomes visible, but only after the view
     * itself exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
        }
    }

    /**
     * If the fragment is already visible when its view is created, the root is built here;
     * otherwise setUserVisibleHint builds it later.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Wires the list, the adapter and the refresh and load-more listeners. A refresh restarts from
     * page 0, while load-more continues from the current pageNum.
     */
    override fun initView(mView: View) {


        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())

        //RecyclerView适配器
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)


        // 刷新和加载更多事件
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    /**
     * The first load happens only in non-search mode; a search list waits for a keyword to arrive
     * through requestSearchData.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    /**
     * Returns early before the root is built; otherwise it has no further effect.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
    }

    /**
     * Reloads from the first page behind the full-page loading state.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Leaves search mode so that later loads behave normally. It shows full-page loading when the
     * list is empty, or a dialog loader when the fragment has rows and is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    /**
     * Merges one response page into mList. A response pageNum of 0 or 1 replaces the list and
     * redraws it. Later pages append and notify only the inserted range: with 10 rows held and 10
     * rows received, rows 10 to 19 are inserted.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val isFirst = data.pageNum <= 1
        // The local page counter advances once per successful response, so refresh sends 0, the
        // next load-more sends 1, then 2, and so on.
        pageNum = pageNum + 1
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the server reports the last page.
        mView!!.srl.setEnableLoadmore(!isLastPage)

        if (isFirst) {
            mList.clear()
        }

        val start = mList.size
        mList.addAll(data.list)

        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.list.size)
        }

        // An empty first page switches to the no-data view.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * Only the collection list and the two publish lists are scoped to the signed-in user; every
     * other list sends null.
     */
    private fun requestGetUserId(): Int? {
        return when (entryType) {
            ENTRY_TYPE_XUQIU_SHOUCANG,
            ENTRY_TYPE_XUQIU_FABU_TONGYONG,
            ENTRY_TYPE_XUQIU_FABU_LAOWU -> mContext.getUserId()
            else -> null
        }
    }

    /**
     * Null for every list other than the two publish lists.
     */
    private fun requestGetType(): Int? {
        // the publish screens send type 0 for a labour demand and 1 for a general one
        return if (isFromFabuLaowu()) 0 else if (isFromFabuTongyong()) 1 else null
    }

    /**
     * Sent only for the enterprise list with a positive objectId.
     */
    private fun requestGetQiyeId(): Int? {
        return if (entryType == ENTRY_TYPE_XUQIU_QIYE && objectId > 0) objectId else null
    }

    /**
     * Sent only for the collection list; every other list leaves it null.
     */
    private fun requestGetEntryType(): Int? {
        // 1: the demands the user collected (userId is then the collector)
        return if (entryType == ENTRY_TYPE_XUQIU_SHOUCANG) 1 else null
    }

    /**
     * Publish-time sort asks for ascending id order; the other sort modes send null.
     */
    private fun requestGetSort(): String? {
        return if (isFabuShijianSort()) "id,asc" else null
    }

    private fun requestGetJinji(): Int? {
        return if (isJinjiXuqiuSort()) 1 else null
    }

    /**
     * The objectId goes out as a category only on the design-demand list and only when it is
     * positive.
     */
    private fun requestGetCategoryId(): Int? {
        return if (isSearchByCategoryId() && objectId > 0) objectId else null
    }

    /**
     * Builds a demand-list request from the fields, with null meaning the filter is not applied,
     * and hands it to the shared page-list helper. Passing isFirst resets pageNum to 0 before the
     * call.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }


        // An empty keyword is sent as null so that it does not act as a search filter.
        val observable = BaseRequestUtil.getHttpApi().xuqiuList(
            pageNum, pageSize,
            requestGetUserId(),
            requestGetType(),
            if (keyWord.isEmpty()) null else keyWord,
            requestGetEntryType(),
            requestGetQiyeId(),
            requestGetSort(),
            requestGetJinji(),
            requestGetCategoryId()
        )
        BaseRequestUtil.requestApiPageList(
            observable, mContext, this,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    // The common success handling runs before the data is merged; a response
                    // without data leaves the list unchanged.
                    BaseRequestUtil.nextInfoCommon(mContext, this@ShejiXuqiuBotFragment, mView!!.srl)
                    t.data?.let {
                        initViewData(it)
                    }
                }

                // Failures go through the shared error handler with the swipe-refresh layout,
                // which affects the refresh and empty states.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@ShejiXuqiuBotFragment,
                        errorInfo,
                        mView!!.srl
                    )
                }
            })
    }


    /**
     * Asks for confirmation before removing a row. The wording and the action depend on
     * isSwipeEnable: uncollect in the collection list, otherwise a server delete.
     */
    internal fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val name = if (isSwipeEnable()) "确定取消收藏吗？" else "确定删除该数据吗?"
        val fragment = AppTipDialogFragment.newInstance(name)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                if (isSwipeEnable())//取消收藏
                {
                    // In the collection list the row is removed right away, without waiting for
                    // the uncollect response.
                    requestCollectContent(mContext, this@ShejiXuqiuBotFragment, info, 0, info.id, null, "")
                    mList.removeAt(position)
                    mAdapter?.notifyItemRemoved(position)
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                    // After 500 ms every row is rebound, so that click listeners capture positions
                    // that match the list again after the removal.
                    ExecutorObj.delayInvoke(
                        mContext,
                        500L,
                        object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                mAdapter?.notifyDataSetChanged()
                            }
                        })
                } else {
                    // In other lists the row is removed only after the server confirms the delete.
                    requestDeleteData(info, position)
                }


            }
        })
        // The dialog is shown on the activity's fragment manager, unlike the call dialog, which
        // uses childFragmentManager.
        fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Calls ExecutorObj.destroy after the parent teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Shows a dialog loader, deletes the demand by id, and on success removes the row at the given
     * position. The empty and rebind handling match the uncollect branch.
     */
    internal fun requestDeleteData(info: DataInfoBean, position: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteXuqiu(info.id.toString()),
            mContext,
            this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    // Unlike the page load, no refresh layout is passed here, only the extra
                    // argument 1, both on success and on error.
                    BaseRequestUtil.nextInfoCommon(mContext, this@ShejiXuqiuBotFragment, null, 1)
                    mList.removeAt(position)
                    mAdapter?.notifyItemRemoved(position)
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                    ExecutorObj.delayInvoke(
                        mContext,
                        500L,
                        object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                mAdapter?.notifyDataSetChanged()
                            }
                        })
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ShejiXuqiuBotFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * Parses a JSON string array of tags. Null or empty input returns null, and so does a parse
     * failure, which is logged. For example, ["a","b"] yields a list of two tags.
     */
    internal fun getTagListFromJson(json: String?): ArrayList<String>? {
        if (json.isNullOrEmpty()) {
            return null
        }
        var list: ArrayList<String>? = null
        try {
            list = Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
        } catch (e: Exception) {
            LogUtil.show("json解析异常", "请求日志")
            e.printStackTrace()
        }

        return list
    }


    /**
     * 初始化adapter
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {

        // The returned pixel value is not used.
        AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_xuqiu_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Binds one demand row. The lambdas capture the bound position, which is why removals
            // are followed by a delayed full rebind.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]

                    // Swipe-to-reveal delete is only possible in the collection list, where the
                    // swipe button opens the uncollect dialog.
                    itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_xuqiu).setSwipeEnable(isSwipeEnable())
                    itemView.findViewById<TextViewApp>(R.id.delete_text_xuqiu).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        deleteTipDialog(bean, position)
                    }



                    // Software rendering for the title view, because the blur mask filter used for
                    // vague titles does not draw with hardware acceleration.
                    itemView.findViewById<TextViewApp>(R.id.title_text_xq).setLayerType(View.LAYER_TYPE_SOFTWARE, null)

                    // Pinned items get a leading drawable on the title; 0 removes any drawable
                    // left over from a recycled row.
                    itemView.findViewById<TextViewApp>(R.id.title_text_xq).setCompoundDrawablesWithIntrinsicBounds(if (bean.isTop != 0) R.drawable.xq_zd else 0, 0, 0, 0)

                    //模糊需求展示：标题除末尾6个字外做模糊处理
                    if (bean.isVague != 0 && !isFromFabuLaowu() && !isFromFabuTongyong()) {
                        // Vague rows hide the info layout, show the blur hint image, and are never
                        // blurred in the publish lists.
                        itemView.findViewById<LinearLayout>(R.id.xuqiu_info_tip_layout).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.mh_tip_img).visibility = View.VISIBLE
                        val title = bean.title ?: ""
                        val builder = SpannableString(title)
                        // Blurs everything except the last six characters. A 10-character title
                        // has characters 0 to 3 blurred and the last 6 readable. A title of six
                        // characters or fewer gets an empty span, because max keeps the end at 0.
                        builder.setSpan(
                            MaskFilterSpan(BlurMaskFilter(12f, BlurMaskFilter.Blur.NORMAL)),
                            0,
                            Math.max(0, builder.length - 6),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        itemView.findViewById<TextViewApp>(R.id.title_text_xq).text = builder
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.xuqiu_info_tip_layout).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.mh_tip_img).visibility = View.GONE
                        itemView.findViewById<TextViewApp>(R.id.title_text_xq).text = bean.title ?: ""
                    }
                    itemView.findViewById<TextViewApp>(R.id.content_text_xq).text = bean.content
                    // The content view is hidden when the content is null or empty.
                    itemView.findViewById<TextViewApp>(R.id.content_text_xq).visibility = if (bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE

                    itemView.findViewById<CircleImageView>(R.id.header_icon_img_xq).setCircleImageUrl(bean.userInfo.headIcon)
                    itemView.findViewById<TextViewApp>(R.id.name_time_text_xq).text = "${bean.userInfo.nickname}  发布于 ${bean.createTime.toSumTime3()}"


                    //附件图片
                    bean.photoList.clear()
                    bean.photoList.addAll(AppUtil.getPhotoRealList(bean.photo))
                    initMainZxPhotoRecyclerAdapter(itemView.findViewById(R.id.recycler_view_photo_xq), bean.photoList, bean)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view_photo_xq).visibility =
                        if (bean.photoList.isEmpty()) View.GONE else View.VISIBLE

                    val tagList = getTagListFromJson(bean.tags)
                    // Tag views are cleared first because the row view is recycled.
                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_xq).removeAllViews()
                    // The category chip is shown only when there is a category name and no tags;
                    // when tags exist they replace it.
                    if (!bean.categoryInfo.name.isNullOrEmpty() && tagList.isNullOrEmpty()) {
                        val lp = KindAutoLayout(mContext)
                        lp.textItem.text = bean.categoryInfo?.name ?: ""
                        lp.textItem.setTextColor(itemView.resources.getColor(R.color.main_color))
                        lp.textLayout.setBackgroundResource(R.drawable.stroke_main_color)
                        itemView.findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(lp)
                    }
                    tagList?.forEach {
                        val lp = KindAutoLayout(mContext)
                        lp.textItem.text = it
                        lp.textItem.setTextColor(itemView.resources.getColor(R.color.main_color))
                        lp.textLayout.setBackgroundResource(R.drawable.stroke_main_color)
                        itemView.findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(lp)
                    }
                    // Urgent rows always get a red chip after the tags.
                    if (bean.isUrgent != 0) {
                        val lp = KindAutoLayout(mContext)
                        lp.textItem.text = "紧急"
                        lp.textItem.setTextColor(itemView.resources.getColor(R.color.red_ff4457))
                        lp.textLayout.setBackgroundResource(R.drawable.stroke_red_color)
                        itemView.findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(lp)
                    }
                    // The tag row is hidden when none of the three cases added a chip.
                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_xq).visibility =
                        if (itemView.findViewById<AutoLineLayout>(R.id.auto_layout_xq).childCount > 0) View.VISIBLE else View.GONE

                    //跳转详情页
                    itemView.findViewById<LinearLayout>(R.id.content_layout_xq).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener

                        // Tapping a vague row outside the publish lists offers a customer-service
                        // call instead of opening the details.
                        if (bean.isVague != 0 && !isFromFabuLaowu() && !isFromFabuTongyong()) {
                            requestCallKefuPhone()
                        } else {
                            XuqiuInfoActivity.newInstance(mContext, entryType, bean.id)
                        }
                    }

                    // The publish lists show the review status and the edit and delete controls.
                    // These views are not hidden again in the other branch, so in other lists they
                    // keep their layout state.
                    if (isFromFabuLaowu() || isFromFabuTongyong()) {
                        itemView.findViewById<TextViewApp>(R.id.status_tip_text_xq).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.update_delete_layout_xq).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.update_delete_view_temp_xq).visibility = View.VISIBLE
                        // Status 0 and 1 have their own labels; any other value shows the
                        // not-passed label.
                        itemView.findViewById<TextViewApp>(R.id.status_tip_text_xq).text =
                            when (bean.status) {
                                0 -> "审核中"
                                1 -> "已通过"
                                else -> "未通过"
                            }

                        itemView.findViewById<TextViewApp>(R.id.bianji_text_xq).setOnClickListener {
                            if (AppUtil.isFastClick()) return@setOnClickListener

                            // Editing reopens the publish screen that matches the list kind, with
                            // the demand id.
                            if (isFromFabuLaowu()) {
                                FabuLaowuXuqiuActivity.newInstance(mContext, bean.id)
                            } else {
                                FabuTongyongxuqActivity.newInstance(mContext, bean.id)
                            }
                        }
                        itemView.findViewById<TextViewApp>(R.id.shanchu_text_xq).setOnClickListener {
                            if (AppUtil.isFastClick()) return@setOnClickListener
                            deleteTipDialog(bean, position)
                        }
                    }

                }
            }
        }

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_10)
                .setLeftPadding(0f)
                .setRightPadding(0f)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_f5).build()
        )

        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }


    /**
     * Builds the horizontal thumbnail strip for one row. Nested scrolling is off so that it does
     * not fight the outer vertical list.
     */
    internal fun initMainZxPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<String>,
        outInfo: DataInfoBean
    ): BaseRecyclerAdapter<String> {

        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<String>(
            R.layout.main_item_zixun_photo_list,
            list
        ) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    itemView.findViewById<ImageView>(R.id.tip_img_zx_photo).setImageURLRound(bean, 0)
                }
            }
        }

        // Tapping any thumbnail opens the same details page as the outer row, using the outer
        // item's id.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                XuqiuInfoActivity.newInstance(mContext, entryType, outInfo.id)
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * 弹窗提示拨打客服热线
     */
    internal fun requestCallKefuPhone() {
        // The dialog title is the hotline label followed by the number; confirming calls that same
        // number.
        val titleDialog = "客服热线" + Constant.KEFU_PHONE
        val tip = "联系客服"
        val fragment = AppTipDialogFragment.newInstance(
            titleDialog, tip, R.color.black, true, true,
            "立即拨打", "取消", R.color.white, R.color.black
        )

        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                AppUtil.callPhoneToActivity(mContext, Constant.KEFU_PHONE)
            }
        })

        fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

}
