/*
 * Shows a paged list of users loaded from the care-list request, with pull-to-refresh, load-more,
 * a tap that opens the user's profile and, in follow-list mode, a follow/unfollow button on each
 * row. onCreate reads the arguments from newInstance, and the root layout is built either when the
 * view is created while visible or later when the fragment becomes visible. initView wires the
 * refresh layout and adapter, then initData or requestSearchData starts requestData. Each response
 * goes through initViewData, which replaces or appends to mList, the list the adapter reads.
 */
package tortatec.hzy.app.fabu

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager
import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.main_item_person_list.view.*
import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.util.requestCareUser

//成员列表
class PersonListFragment : BaseFragment() {

    /**
     * Sent as the second argument of every careList request.
     */
    private var objectId: Int = 0
    private var entryType: Int = 0 //入口类型

    /**
     * When true, initData skips the first load and waits for requestSearchData, which clears this
     * flag.
     */
    private var isSearch: Boolean = false



    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Shared with the adapter by reference, so each change here must be followed by a matching
     * notify call.
     */
    private val mList = ArrayList<DataInfoBean>()

    private fun isGuanzhuList() = entryType == ENTRY_TYPE_GUANZHU_LIST

    override fun getEmptyLayout(): View = mView.srl

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        //先回到列表顶部
        mView.recycler_view.smoothScrollToPosition(0)
        //UI上也变化状态
        mView.srl.setHeaderMaxDragRate(1f)
        // Caps the header drag rate at 1 while autoRefresh(0) runs, then restores 2.5 so manual
        // pulls can stretch further.
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)

    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy setup: nothing happens until the view exists, and the root layout is built the
        // first time the fragment becomes visible.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) initRootLayout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) initRootLayout()
        return mView
    }


    override fun getLayoutId() = R.layout.common_fragment_recycler_srl

    override fun initView(mView: View) {
        with(mView) { ViewUtil.initSrlRecycler(srl, recycler_view, true) }
        mAdapter = with(mView) {
            mContext.initMainRecyclerAdapter(recycler_view, mList)
        }
        // Pull-down restarts from the first page, while load-more continues from the current
        // pageNum.
        with(mView) { srl.setOnRefreshListener { requestData(true) } }
        with(mView) { srl.setOnLoadmoreListener { requestData(false) } }
    }

    override fun initData() {
        // Search-mode fragments stay idle until requestSearchData is called.
        if (isSearch) return
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) return
        // An empty list uses the in-page loading view, and a non-empty list keeps its rows visible
        // under a dialog.
        if (mList.isEmpty()) showEmptyLoading()
        else if (isUserVisible()) mContext.showDialogLoading(true) //不是自带的加载 都要显示dialog!
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A response whose pageNum is 0 or 1 replaces the list, and any later page is appended.
        val isClear = data.pageNum <= 1
        //首页面数据.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the server marks the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isClear) mList.clear()
        val temp = mList.size
        mList.addAll(data.list)
        if (isClear) mAdapter?.notifyDataSetChanged()
        else mAdapter?.notifyItemRangeInserted(temp, data.list.size)
        if (mList.isEmpty()) showEmptyNoDataView()
    }


    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A fresh load resets the page counter to 0 before it is sent.
        if (isFirst) pageNum = 0
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.careList(pageNum, objectId, 0, pageSize), mContext, this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@PersonListFragment, mView.srl)
                        // A null data body leaves the list unchanged.
                        t.data?.run { initViewData(this) }
                    }


                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@PersonListFragment, errorInfo, mView.srl)

                    }
                })
    }

    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears work scheduled through ExecutorObj, such as the delayed rebind in
        // requestDeleteData.
        ExecutorObj.destroy()
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // position must be a valid index in mList, or removeAt throws.
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) showEmptyNoDataView()
        // notifyItemRemoved does not rebind the rows below, so their click handlers still hold old
        // positions. The full refresh 500 ms later rebinds them with current indexes.
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }

        })

    }

    /**
     * Returns a new list of rows flagged isSelectBase, in list order, which is empty when none are
     * flagged.
     */
    fun getSelectList(): ArrayList<DataInfoBean> {
        val temp = ArrayList<DataInfoBean>()
        for (i in mList) {
            if (i.isSelectBase) temp.add(i)
        }
        return temp
    }

    private fun setFabiaoText() {
        if (mContext is ViewPagerListActivity) {
            val list = getSelectList()
            (mContext as ViewPagerListActivity).setFabiaoText(if (list.isEmpty()) "确定" else "确定(" + list.size + ")")
        }
    }


    private fun BaseActivity.initMainRecyclerAdapter(rv: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        rv.clipToPadding = false
        AppUtil.dp2px(6f)
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_person_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // list is the same object as mList, so position indexes the current data.
                    val itemData = list[position]
                    itemView.header_icon_img_person_list.setCircleImageUrl(itemData.hisInfo.headIcon) //用户头像
                    // A sex value of 0 picks tx_xb_n, and any other value picks tx_xb_v.
                    itemView.sex_tip_img_person_list.setImageResource(if (itemData.hisInfo.sex == 0) R.drawable.tx_xb_n else R.drawable.tx_xb_v) //用户性别
                    itemView.title_text_person_list.text = itemData.hisInfo.nickname //姓名
                    // Example: name "Acme" with position "CEO" gives "Acme · CEO", while a null or
                    // empty position gives "Acme" and a null name drops that part.
                    itemView.zhiwu_text_person_list.text = "${itemData.hisInfo.enterpriseName ?: ""}${if (itemData.hisInfo.enterprisePosition?.isEmpty() != false) "" else " · ${itemData.hisInfo.enterprisePosition}"}" // 标题 -  副标题
                    itemView.select_tip_img_person_list.visibility = View.GONE
                    itemView.guanzhu_text_person_list.visibility = if (isGuanzhuList()) View.VISIBLE else View.GONE //标记是关注列表 就需要显示关注状态
                    // Any non-zero isCare counts as followed.
                    itemView.guanzhu_text_person_list.text = if (itemData.hisInfo.isCare != 0) "取消关注" else "关注"//关注按钮显示
                    itemView.guanzhu_text_person_list.setOnClickListener {// 关注按钮点击
                        // Rapid repeated taps are ignored so the follow request is not sent twice.
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        // Hands the row's user info, type, id and its button view to
                        // requestCareUser.
                        mContext.requestCareUser(this@PersonListFragment, itemData.hisInfo, itemData.hisType, itemData.hisInfo.id, itemView.guanzhu_text_person_list, "")
                    }
                }
            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                // Reads the row at the clicked position, so positions must match mList at click
                // time.
                val itemData = list[position]
                UserInfoActivity.newInstance(mContext, itemData.hisInfo.id)
            }

        })
//可以滚动的LinearLayoutManager
        val manager = ScrollLinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Adds thin dividers inset on both sides, with no line under the last row.
        rv.addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        // A zero change duration makes item updates redraw at once instead of cross-fading.
        rv.itemAnimator.changeDuration = 0L
        rv.layoutManager = manager
        rv.adapter = mAdapter
        return mAdapter
    }


    companion object {
        const val ENTRY_TYPE_NORMAL = 0 //普通关注
        const val ENTRY_TYPE_GUANZHU_LIST = 1 //关注列表

        /**
         * The bundle keys written here must match those read in onCreate.
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): PersonListFragment {
            val fragment = PersonListFragment()
            val argument = Bundle()
            argument.putInt("objectId", objectId)
            argument.putInt("entryType", entryType)
            argument.putBoolean("isSearch", isSearch)
            fragment.arguments = argument
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the fields keep their defaults of 0, 0 and false.
        arguments?.let {
            objectId = it.getInt("objectId", 0)
            entryType = it.getInt("entryType", 0)
            isSearch = it.getBoolean("isSearch", false)
        }
    }



}
