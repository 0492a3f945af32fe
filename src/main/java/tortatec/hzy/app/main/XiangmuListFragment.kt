/*
 * Shows a paged list of projects, optionally filtered by objectId and the base fragment's keyWord,
 * and adds edit and delete controls to each row when entryType is ENTRY_TYPE_MINE. The root layout
 * is built lazily the first time the fragment is visible. initView then wires pull-to-refresh and
 * load-more to requestData, and initData does the first load unless the fragment was created for
 * search. Every successful page goes through initViewData, which owns mList and the
 * pageNum/isLastPage paging state inherited from BaseFragment. A delete goes through a confirm
 * dialog before requestDeleteData removes the row locally, and a FabuInfoSuccessEvent reloads from
 * page zero.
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
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.fabu.FabuLaowuXuqiuActivity

/**
 * 企业(objectId)的项目列表; 从我的企业进入(entryType 1)时可编辑、删除
 */
class XiangmuListFragment : BaseFragment() {

    /**
     * Only ENTRY_TYPE_MINE changes behaviour here, by showing the row edit/delete bar; the value
     * is also forwarded to XiangmuInfoActivity on row click.
     */
    private var entryType = 0
    private var objectType = 0
    /**
     * Company id sent as the list filter and passed on to the edit screen; a value of 0 or less
     * sends no filter.
     */
    private var objectId = 0
    /**
     * When true, the first load is skipped until requestSearchData is called.
     */
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Shared by reference with the adapter, so every change to it must be followed by a matching
     * notify call.
     */
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        const val ENTRY_TYPE_QIYE = 0 //企业主页
        const val ENTRY_TYPE_MINE = 1 //我的企业

        fun newInstance(entryType: Int, objectType: Int = 0, objectId: Int = 0, isSearch: Boolean = false): XiangmuListFragment {
            val fragment = XiangmuListFragment()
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
        // Builds the root only if already visible; otherwise setUserVisibleHint builds it later,
        // so pages that stay hidden in a pager make no request.
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // These guards make the build happen once: the view must exist and the root must not have
        // been built yet.
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, false, true)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        // Search instances stay blank until a keyword arrives through requestSearchData.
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
        // Clearing the flag first means that if the root is not built yet, initData will load with
        // the current keyWord once it is built, instead of staying blank.
        isSearch = false
        if (!isInitRoot) return
        // An empty list shows the full-screen loader, while a visible non-empty list keeps its
        // rows and shows a dialog loader instead.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A response page number of 0 or 1 counts as the first page and replaces the list; later
        // pages are appended.
        val isFirst = data.pageNum <= 1
        // requestData sent the current pageNum, so advancing it here makes the next load-more ask
        // for the following page; for example, a refresh sends 0 and this step makes it 1.
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        val start = mList.size
        mList.addAll(data.list)
        // Appends are notified as a range; for example, with 10 rows on screen and 10 new ones,
        // this reports an insert at position 10 of 10 items.
        if (isFirst) mAdapter?.notifyDataSetChanged() else mAdapter?.notifyItemRangeInserted(start, data.list.size)
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    private fun isFromMine() = entryType == ENTRY_TYPE_MINE

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // Refresh, retry, search and the publish event all restart from page 0, while load-more
        // keeps the counter that initViewData advanced.
        if (isFirst) pageNum = 0
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // An empty keyWord and a non-positive objectId are sent as null, so the server applies no
        // filter for them.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().xiangmuList(if (objectId > 0) objectId else null, null, pageNum, pageSize, null, if (keyWord.isEmpty()) null else keyWord), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@XiangmuListFragment, srl)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@XiangmuListFragment, errorInfo, srl)
            }
        })
    }

    /**
     * 新增或编辑项目后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuLaowuXuqiuActivity.FabuInfoSuccessEvent) {
        // Nothing is requested before the root is built, because initData will do the first load
        // anyway.
        if (isInitRoot) requestData(true)
    }

    private fun deleteTipDialog(info: DataInfoBean) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该项目吗?")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info)
            }
        }
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(info: DataInfoBean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteXiangmu(info.id.toString()), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@XiangmuListFragment, null, 1)
                    // The row is looked up again because the list may have been reloaded while the
                    // request ran; if the row is gone, only the empty check runs.
                    val position = mList.indexOf(info)
                    if (position >= 0) {
                        mList.removeAt(position)
                        mAdapter?.notifyItemRemoved(position)
                    }
                    if (mList.isEmpty()) showEmptyNoDataView()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@XiangmuListFragment, errorInfo, null, 1)
                }
            })
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val radius = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_xiangmu_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                val bean = list[position]
                val photos = AppUtil.getPhotoRealList(bean.photo)
                // Shows the first photo parsed from the bean's photo field, or an empty string
                // when there is none.
                itemView.findViewById<ImageView>(R.id.tip_img_xm).setImageURLRound(if (photos.isNotEmpty()) photos[0] else "", radius)
                itemView.findViewById<TextViewApp>(R.id.title_text_xm).text = bean.name
                itemView.findViewById<TextViewApp>(R.id.content_text_xm).text = bean.address
                // The edit/delete bar appears on every row only when the list was opened from my
                // company.
                itemView.findViewById<LinearLayout>(R.id.update_delete_layout_xm).visibility = if (isFromMine()) View.VISIBLE else View.GONE
                itemView.findViewById<TextViewApp>(R.id.bianji_text_xm).setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    // Edit passes both the project id and the company id; a saved change comes
                    // back through eventInfo.
                    FabuXiangmuInfoActivity.newInstance(mContext, bean.id, objectId)
                }
                itemView.findViewById<TextViewApp>(R.id.shanchu_text_xm).setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    deleteTipDialog(bean)
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                XiangmuInfoActivity.newInstance(mContext, entryType, list[position].id)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build())
        // A zero change duration turns off the cross-fade when rows are rebound after a change
        // notification.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
