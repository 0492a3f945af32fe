/*
 * Shows a paged list of product categories for one owner id (objectId) and lets the user add,
 * rename and delete them. Setup waits until the fragment is both created and visible: onCreateView
 * or setUserVisibleHint calls initRootLayout. After that, requestData pages through
 * chanpinFenleiList and initViewData merges each page into mList, which the adapter reads
 * directly. Adding and renaming go through InputContentDialogFragment and requestSaveData, and
 * deleting through AppTipDialogFragment and requestDeleteData. Both post FabuInfoSuccessEvent on
 * success. A save reloads the list from page 0, while a delete removes the row locally.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.common.InputContentDialogFragment
import tortatec.hzy.app.fabu.FabuLaowuXuqiuActivity

/**
 * 产品分类管理: 企业(objectId)的产品分类, 可添加、改名、删除
 */
class ChanpinFenleiListFragment : BaseFragment() {

    private var entryType = 0
    private var objectType = 0
    /**
     * Owner id sent with every request. A value of 0 or less is sent as null when listing, but it
     * is passed through unchanged when saving.
     */
    private var objectId = 0
    /**
     * When true, initData skips the first load and waits for requestSearchData, which clears the
     * flag.
     */
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * The adapter holds this same list, so every change must be followed by the matching notify
     * call.
     */
    private val mList = ArrayList<KindInfoBean>()

    companion object {
        fun newInstance(entryType: Int, objectType: Int = 0, objectId: Int = 0, isSearch: Boolean = false): ChanpinFenleiListFragment {
            val fragment = ChanpinFenleiListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectType", objectType)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    /**
     * The loading, empty and error views are shown over the refresh layout.
     */
    override fun getEmptyLayout(): View? = mView.findViewById(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            objectType = it.getInt("objectType")
            objectId = it.getInt("objectId")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is not visible only inflates its view here; setUserVisibleHint finishes
        // the setup the first time it is shown.
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isInitRoot check keeps the root from being built twice when visibility toggles.
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, true, true)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        // Pull-to-refresh restarts from page 0, and load-more continues from the current pageNum.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Clears the deferral first. If the root is not built yet, it returns without a request,
        // and initData, which checks this flag, then loads normally.
        isSearch = false
        if (!isInitRoot) return
        // An empty list shows the full-page loading view. A populated visible list shows a dialog
        // instead, so existing rows stay on screen. A populated hidden list shows neither.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<KindInfoBean>) {
        // A response page number of 0 or 1 counts as the first page, which replaces the list;
        // higher pages append.
        val isFirst = data.pageNum <= 1
        // The local page counter advances after each response. A refresh sends 0, so the next
        // load-more sends 1.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the server reports the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        val start = mList.size
        mList.addAll(data.list)
        // An append notifies only the new range. For example, 20 existing rows plus a 20-row page
        // notifies positions 20 to 39.
        if (isFirst) mAdapter?.notifyDataSetChanged() else mAdapter?.notifyItemRangeInserted(start, data.list.size)
        // Checked after the merge, so an empty first page shows the no-data view.
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 20) {
        // A refresh resets the counter so the request asks for page 0.
        if (isFirst) pageNum = 0
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Sends the owner id (or null), page, page size, an id-ascending sort, a fixed null, and
        // the search keyword (or null when it is blank).
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().chanpinFenleiList(
            if (objectId > 0) objectId else null, pageNum, pageSize, "id,asc", null, if (keyWord.isEmpty()) null else keyWord
        ), mContext, this, object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                // The shared success handling for srl runs first, then the page is merged. A null
                // body leaves mList unchanged.
                BaseRequestUtil.nextInfoCommon(mContext, this@ChanpinFenleiListFragment, srl)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChanpinFenleiListFragment, errorInfo, srl)
            }
        })
    }

    /**
     * 输入分类名称: info 为空时新建, 否则改名
     */
    fun openInputContentDialog(title: String, hint: String, content: String, info: KindInfoBean?) {
        // The title is used as the dialog tag, and hint also serves as the warning toast when the
        // confirmed text is empty.
        val fragment = InputContentDialogFragment.newInstance(mContext.hashCode().toString(), hint, content, 20)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                // Empty input never reaches the server.
                if (content.isEmpty()) {
                    mContext.showToast(hint)
                    return
                }
                requestSaveData(content, info)
            }
        }
        fragment.show(mContext.supportFragmentManager, title)
    }

    /**
     * With info == null a new category is created under objectId; otherwise info.id is renamed.
     * Both calls send the current user id.
     */
    private fun requestSaveData(name: String, info: KindInfoBean?) {
        mContext.showDialogLoading(true)
        val userId = mContext.getUserId()
        BaseRequestUtil.requestApiEntity(
            if (info == null) BaseRequestUtil.getHttpApi().fabuChanpinFenlei(userId, objectId, name)
            else BaseRequestUtil.getHttpApi().updateChanpinFenlei(info.id, userId, objectId, name),
            mContext, this, object : HttpObserver<KindInfoBean>(mContext) {
                override fun next(t: BaseResponse<KindInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChanpinFenleiListFragment, null, 1)
                    // Tells other screens that category data changed.
                    EventBusUtil.post(FabuLaowuXuqiuActivity.FabuInfoSuccessEvent())
                    // Reloads from page 0 instead of patching mList, so a new or renamed row
                    // appears in server order (id ascending).
                    requestData(true)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChanpinFenleiListFragment, errorInfo, null, 1)
                }
            })
    }

    private fun deleteTipDialog(info: KindInfoBean) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该分类吗?")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info)
            }
        }
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(info: KindInfoBean) {
        mContext.showDialogLoading(true)
        // The category id is sent as a string.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteChanpinFenlei(info.id.toString()), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChanpinFenleiListFragment, null, 1)
                    // The position is looked up again when the request succeeds rather than reused
                    // from binding, because rows may have moved in the meantime. A result of -1
                    // means the row is gone and nothing is removed.
                    val position = mList.indexOf(info)
                    if (position >= 0) {
                        mList.removeAt(position)
                        mAdapter?.notifyItemRemoved(position)
                    }
                    // Deleting the last row switches to the no-data view.
                    if (mList.isEmpty()) showEmptyNoDataView()
                    // Posted after the local removal, so listeners see the list already updated.
                    EventBusUtil.post(FabuLaowuXuqiuActivity.FabuInfoSuccessEvent())
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChanpinFenleiListFragment, errorInfo, null, 1)
                }
            })
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.main_item_chanpin_fenlei_gl, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                // Reads the live shared list, so the bound bean always matches the current row.
                val bean = list[position]
                itemView.findViewById<TextViewApp>(R.id.title_text_fenlei_gl).text = bean.name
                itemView.findViewById<TextViewApp>(R.id.bianji_text_fenlei_gl).setOnClickListener {
                    // isFastClick drops rapid repeat taps, so only one dialog opens.
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    // Passing the bound bean makes the save a rename. A null name opens the dialog
                    // empty.
                    openInputContentDialog("修改分类", "输入分类名称", bean.name ?: "", bean)
                }
                itemView.findViewById<TextViewApp>(R.id.shanchu_text_fenlei_gl).setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    deleteTipDialog(bean)
                }
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Draws thin grey dividers with side insets, and none under the last row.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build())
        // A change duration of 0 removes the cross-fade when a row is updated in place.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
