/*
 * Shows one company's certification profile as a vertical list of title/value rows, loaded by
 * objectId. newInstance packs the arguments and onCreate reads them back. The root layout is built
 * either in onCreateView, when the fragment is already visible, or later in setUserVisibleHint.
 * initView then wires the refresh layout and the adapter, and initData starts the first load
 * unless in search mode. requestData calls renzhengInfo, and a successful response goes to
 * initViewData, which rebuilds mList. mList is the same list the adapter reads, so every change to
 * it must be followed by an adapter notify.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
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
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment

class QiyeInfoListFragment : BaseFragment() {
     companion object {

         /**
          * isDisAllowRefresh compares entryType to this value, and it is also the default
          * entryType when no argument overrides it.
          */
         const val ENTRY_TYPE_QIYE_INFO_LIST = 0x0

         /**
          * The bundle keys must match the ones read in onCreate; omitted parameters default to 0,
          * 0 and false.
          */
         fun newInstance(
            entryType: Int,
            objectType: Int = 0x0,
            objectId: Int = 0x0,
            isSearch: Boolean = false
        ): QiyeInfoListFragment {
            val fragment =
                QiyeInfoListFragment()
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
     * When true, initData skips the automatic first load; requestSearchData sets it back to false
     * before loading.
     */
    private var isSearch = false
    /**
     * Backing list shared with the adapter by reference: initViewData clears and refills it, and
     * requestDeleteData removes from it.
     */
    private val mList = java.util.ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var entryType = ENTRY_TYPE_QIYE_INFO_LIST
    private var objectId = 0
    private var objectType = 0

    /**
     * Uses the refresh layout as the empty-state container, so mView must already be set when this
     * is called.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.srl)
    }

    /**
     * Both pull-to-refresh and load-more call requestData, and only isFirst differs. requestData
     * always fetches the same single profile, so load-more simply reloads it.
     */
    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        // The negated isDisAllowRefresh result is passed to initSrlRecycler, so the default entry
        // type 0 passes false there.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * In search mode nothing loads until requestSearchData is called.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl

    }
    /**
     * A missing argument makes getInt return 0 and getBoolean return false, which matches the
     * field defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
            objectType = arguments!!.getInt("objectType")
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")
        }

    }

    /**
     * True only for ENTRY_TYPE_QIYE_INFO_LIST (0); any other entryType gives false.
     */
    private fun isDisAllowRefresh(): Boolean {
        return entryType == ENTRY_TYPE_QIYE_INFO_LIST
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    /**
     * Ignored until the view is initialised; after that, the root is built the first time the
     * fragment becomes visible and not again.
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
     * The header drag rate is dropped to 1 only for the duration of autoRefresh(0) and then
     * restored to 2.5, so manual pulls keep the larger rate.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * If the fragment is not visible yet, root setup is left to setUserVisibleHint; mView is
     * returned either way.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView

    }

    /**
     * Shows the full loading state and reloads from the first page.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * An empty list gets the full empty-state loader; otherwise a loading dialog is shown, and
     * only while the fragment is visible. Nothing runs before the root is initialised.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /**
     * Rebuilds mList from one profile using three parallel arrays (labels, visibility flags,
     * values) plus contentTypeArray. All four must stay the same length (13) and in the same
     * order.
     */
    private fun initViewData(info: DataInfoBean) {
        mList.clear()
        // Joins the service category names with commas: categories A and B give "A,B". An empty
        // list leaves "", which later shows as "--".
        var serviceTitle = ""
        for (bean in info.serviceParentCategoryList) {
            if (serviceTitle.isEmpty()) {
                serviceTitle = bean.name
            } else {
                serviceTitle += ",${bean.name}"
            }
        }
        val contentStringArray =
            arrayOf(
                "身份类型",
                "公司名称",
                "联系人",
                "联系电话",
                "所在地区",
                "联系地址",
                "队伍规模",
                "服务范围",
                "服务分类",
                "服务地区",
                "公司简介",
                "LOGO",
                "营业执照"
            )
        // Indices 6–7 show only for type 2 and indices 8–9 only for type 1. For example, type 1
        // yields 11 rows (13 minus 2), and type 3 yields 9.
        val isShowStringArray = arrayOf(
            true, true, true, true, true, true, info.type == 2, info.type == 2, info.type == 1, info.type == 1,
            true, true, true
        )
        // Type codes 1, 3 and 2 map to their labels, and any other value falls to the last label.
        // Null or empty text fields become "--".
        val contentStringArray2 = arrayOf(
            when (info.type) {
                1 -> "供应商"
                3 -> "投拓合伙人"
                2 -> "劳务服务商"
                else -> "建设方"
            },
            if (info.name.isNullOrEmpty()) "--" else info.name,
            if (info.linkman.isNullOrEmpty()) "--" else info.linkman,
            if (info.linkmanPhone.isNullOrEmpty()) "--" else info.linkmanPhone,
            if (info.province.isNullOrEmpty() && info.city.isNullOrEmpty() && info.county.isNullOrEmpty()) {
                "--"
            } else {
                "${info.province ?: ""}${info.city ?: ""}${info.county ?: ""}"
            },
            if (info.address.isNullOrEmpty()) "--" else info.address,
            if (info.teamSize.isNullOrEmpty()) "--" else info.teamSize,
            if (info.serviceRange.isNullOrEmpty()) "--" else info.serviceRange,
            if (serviceTitle.isEmpty()) "--" else serviceTitle,
            if (info.serviceArea.isNullOrEmpty()) "--" else info.serviceArea,
            if (info.intro.isNullOrEmpty()) "--" else info.intro,
            info.logo ?: "",
            info.businessPhoto ?: ""
        )
        // Item types: 0 plain text, 1 document image, 2 company logo
        val contentTypeArray =
            arrayOf(
                0, 0, 0, 0,
                0,
                0, 0, 0, 0,
                0,
                0, 2, 1
            )
        // Image rows keep the URL string in photo and put "--" in content; the adapter shows that
        // "--" when no image URL is usable.
        for (index in contentStringArray.indices) {
            if (isShowStringArray[index]) {
                val bean = DataInfoBean()
                bean.title = contentStringArray[index]
                bean.type = contentTypeArray[index]
                if (bean.type == 2) {
                    bean.photo = contentStringArray2[index]
                    bean.content = "--"
                } else if (bean.type == 1) {
                    bean.photo = contentStringArray2[index]
                    bean.content = "--"
                } else {
                    bean.content = contentStringArray2[index]
                }
                mList.add(bean)
            }
        }
        // A full notify is used because the row count can change between loads.
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * pageNum is reset only when isFirst is true; the request itself depends only on objectId.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().renzhengInfo(
                objectId
            ), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                // The common success handling runs first. If data is null, mList and the screen
                // are left unchanged.
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@QiyeInfoListFragment, mView!!.findViewById(R.id.srl))
                    t.data?.run {
                        initViewData(t.data!!)
                    }

                }

                // Failure handling is delegated to errorInfoCommon along with the refresh layout.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@QiyeInfoListFragment,
                        errorInfo,
                        mView!!.findViewById(R.id.srl)
                    )
                }

            })

    }

    /**
     * Asks for confirmation, and only onConfirmClick leads to requestDeleteData with the same item
     * and position.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        }
        dialog.show(
            mContext.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }

    /**
     * ExecutorObj.destroy is called after the base teardown; requestDeleteData schedules its
     * delayed refresh through ExecutorObj.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * position must be a valid index into mList. The row is removed locally and animated out, and
     * the no-data view appears when the list becomes empty.
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // After 500 ms a full notify rebinds the remaining rows, whose positions have shifted
        // since the removal.
        ExecutorObj.delayInvoke(mContext, 500L, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })

    }

    /**
     * Image corner radius is 0 dp, so images stay square. The 12 dp value serves both as the
     * list's top padding and as each row's side and bottom padding.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val radius =
            AppUtil.dp2px(0f)
        val padding =
            AppUtil.dp2px(12f)
        // Turning off clipToPadding lets rows scroll through the top padding instead of being cut
        // off at it.
        recyclerView.run {
            clipToPadding = false
            setPadding(0, padding, 0, 0)
        }
        val adapter: BaseRecyclerAdapter<DataInfoBean> =
            object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.main_item_xuqiu_info_tip_list,
                list
            ) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                // Every branch sets the visibility of the text, image and logo views, because
                // recycled holders keep whatever state the previous row left them in.
                override fun initView(
                    holder: RecyclerView.ViewHolder,
                    position: Int
                ) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val bean = list[position]
                        itemView.findViewById<LinearLayout>(R.id.content_layout_xqinfo).run {
                            setPadding(padding, 0, padding, padding)
                        }
                        itemView.findViewById<TextViewApp>(R.id.title_text_xqinfo)
                            .setTextColor(itemView.resources.getColor(R.color.gray_3))
                        itemView.findViewById<TextViewApp>(R.id.title_text_xqinfo).text = bean.title
                        itemView.findViewById<TextViewApp>(R.id.content_text_xuqiu_info).text =
                            bean.content
                        // Type 1 uses img_tip_xuqiu_info and type 2 uses img_tip_logo_xuqiu_info.
                        // If getPhotoRealList yields nothing, the "--" text is shown instead of
                        // the image.
                        if (bean.type != 0) {
                            itemView.findViewById<TextViewApp>(R.id.content_text_xuqiu_info).visibility =
                                View.GONE
                            if (bean.type == 1) {
                                itemView.findViewById<ImageView>(R.id.img_tip_xuqiu_info).visibility =
                                    View.VISIBLE
                                itemView.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info).visibility =
                                    View.GONE
                                // Only the first entry of the parsed photo list is displayed.
                                val realList = AppUtil.getPhotoRealList(bean.photo)
                                if (realList.isNotEmpty()) {
                                    itemView.findViewById<ImageView>(R.id.img_tip_xuqiu_info)
                                        .setImageURLRound(
                                            realList[0],
                                            radius
                                        )
                                } else {
                                    itemView.findViewById<TextViewApp>(R.id.content_text_xuqiu_info).visibility =
                                        View.VISIBLE
                                    itemView.findViewById<ImageView>(R.id.img_tip_xuqiu_info).visibility =
                                        View.GONE
                                }
                            } else {
                                itemView.findViewById<ImageView>(R.id.img_tip_xuqiu_info).visibility =
                                    View.GONE
                                itemView.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info).visibility =
                                    View.VISIBLE
                                val realList = AppUtil.getPhotoRealList(bean.photo)
                                if (realList.isNotEmpty()) {
                                    itemView.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info)
                                        .setImageURLRound(
                                            realList[0],
                                            radius
                                        )
                                } else {
                                    itemView.findViewById<TextViewApp>(R.id.content_text_xuqiu_info).visibility =
                                        View.VISIBLE
                                    itemView.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info).visibility =
                                        View.GONE
                                }
                            }
                        } else {
                            itemView.findViewById<TextViewApp>(R.id.content_text_xuqiu_info).visibility =
                                View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.img_tip_xuqiu_info).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info).visibility =
                                View.GONE
                        }
                    }
                }
            }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                // The fast-click guard drops rapid repeat taps before the item is read.
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
            }

            override fun onItemLongClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                super.onItemLongClickListener(position, holder)
            }
        })
        val linearLayoutManager =
            LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // A zero change duration means rows rebound by notifyDataSetChanged do not play a change
        // animation.
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
