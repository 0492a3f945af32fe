/*
 * Points redemption screen. The user's points balance is shown at the top, and a paged list of
 * redeemable packages below. Pull-to-refresh reloads both the balance and page one, and load-more
 * appends the next page. Tapping an item's redeem button opens a confirmation dialog. Confirming
 * sends the redeem request, and on success only the balance is fetched again. With isSearch set,
 * the first list load waits until requestSearchData is called.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment

/**
 * 积分兑换: 上方我的积分, 下方可兑换的套餐
 */
class JifenDuihuanInfoParentFragment : BaseFragment() {

    private var entryType = 0
    private var objectId = 0
    /**
     * When true, initData skips the automatic first load. requestSearchData clears it and performs
     * the load instead.
     */
    private var isSearch = false
    /**
     * Created in initView over mList, so the adapter and the list always share one backing
     * collection.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): JifenDuihuanInfoParentFragment {
            val fragment = JifenDuihuanInfoParentFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_jifen_duihuan

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    /**
     * The balance is requested here once, on setup, while the package list is first loaded from
     * initData.
     */
    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, true, true)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        srl.setOnRefreshListener {
            requestJifen()
            requestData(true)
        }
        srl.setOnLoadmoreListener { requestData(false) }
        requestJifen()
    }

    override fun initData() {
        // Search-driven instances stay empty here and wait for requestSearchData to start loading.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * The loading indicator depends on the current state: a full-screen loading view when nothing
     * is shown yet, a loading dialog over existing items only while the fragment is visible, and
     * none otherwise.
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

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // Whether to replace or append is decided by the page number in the response, not by the
        // caller's flag, so a response for page 1 or lower always replaces the list.
        val isFirst = data.pageNum <= 1
        // The local counter advances once per response. After requestData(true) resets it to 0,
        // each load-more asks for the page after the last one received.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more stays off once the server marks the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        // The insert position is the old size. With 10 items shown and a 10-item page received,
        // the call is notifyItemRangeInserted(10, 10).
        val start = mList.size
        mList.addAll(data.list)
        if (isFirst) mAdapter?.notifyDataSetChanged() else mAdapter?.notifyItemRangeInserted(start, data.list.size)
        // Only an empty list after merging switches to the no-data view. An empty later page
        // leaves the existing items shown.
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    /**
     * isFirst resets paging to page 0. Ten items are requested per page unless told otherwise.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) pageNum = 0
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().duihuanTaocanList(pageNum, pageSize), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenDuihuanInfoParentFragment, srl)
                // A response without data leaves the list and the page counter unchanged.
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenDuihuanInfoParentFragment, errorInfo, srl)
            }
        })
    }

    /**
     * 我的积分
     */
    private fun requestJifen() {
        // The balance is read from the user's own profile at walletInfo.balance. This call passes
        // null instead of the refresh layout, with 1 as the extra argument to the shared handlers.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(mContext.getUserId()), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@JifenDuihuanInfoParentFragment, null, 1)
                    // A missing profile leaves the previously shown balance in place.
                    t.data?.let { mView.findViewById<TextViewApp>(R.id.jifen_num_text).text = it.walletInfo.balance }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@JifenDuihuanInfoParentFragment, errorInfo, null, 1)
                }
            })
    }

    private fun duihuanTipDialog(info: DataInfoBean) {
        // The dialog names the package by its title, falling back to its name when the title is
        // null or empty.
        val dialog = AppTipDialogFragment.newInstance("确定兑换 ${if (info.title.isNullOrEmpty()) info.name else info.title} 吗?")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDuihuan(info)
            }
        }
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDuihuan(info: DataInfoBean) {
        mContext.showDialogLoading(true)
        // The request carries the user id, the package id and the current time in milliseconds as
        // a string.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().jifenDuihuan(mContext.getUserId(), info.id, System.currentTimeMillis().toString()),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@JifenDuihuanInfoParentFragment, null, 1)
                    mContext.showToast("兑换成功")
                    // After a successful redemption the balance is fetched again, but the package
                    // list is not reloaded.
                    requestJifen()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@JifenDuihuanInfoParentFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * Builds the adapter for mList. The list is vertical, with thin gray dividers inset 12dp on
     * both sides and none under the last row.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Converted once here and shared by every row's image.
        val radius = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_jifen_duihuan_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                val bean = list[position]
                val photos = AppUtil.getPhotoRealList(bean.photo)
                // Only the first photo is shown, and an empty string is passed when the item has
                // no photos.
                itemView.findViewById<ImageView>(R.id.tip_img_jfdh).setImageURLRound(if (photos.isNotEmpty()) photos[0] else "", radius)
                itemView.findViewById<TextViewApp>(R.id.title_text_jfdh).text = if (bean.title.isNullOrEmpty()) bean.name else bean.title
                itemView.findViewById<TextViewApp>(R.id.content_text_jfdh).text = bean.content
                // The listener is set on every bind so the captured bean always matches the row
                // currently shown in the recycled view.
                itemView.findViewById<TextViewApp>(R.id.duihuan_text_jfdh).setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    duihuanTipDialog(bean)
                }
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build())
        // A duration of zero turns off the animation for item change updates.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
