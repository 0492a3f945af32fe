/*
 * Lists a company's team members or, in add-member mode, users found by a search, with tick images
 * for choosing whom to add. requestData picks the endpoint by entryType. Both responses pass
 * through initViewData, which pages rows into mList the same way, so the add-member branch first
 * reshapes users into DataInfoBean rows. Selection lives on each bean's isSelectBase flag: the
 * tick click toggles it, selectList collects the ticked beans, and the host
 * ViewPagerListActivity's button shows the count. pageNum is reset to 0 on refresh and raised by
 * one after each response.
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
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.ViewPagerListActivity

/**
 * 团队管理: 企业(objectId)的成员列表(entryType 0); 添加成员(entryType 1)时按手机号搜索用户并勾选
 */
class TuanduiglListFragment : BaseFragment() {

    private var entryType = 0
    private var objectType = 0
    private var objectId = 0
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        // Any entryType other than ENTRY_TYPE_ADD_PERSON takes the member-list path.
        const val ENTRY_TYPE_CHENGYUAN = 0 //成员列表
        const val ENTRY_TYPE_ADD_PERSON = 1 //添加成员

        fun newInstance(entryType: Int, objectType: Int = 0, objectId: Int = 0, isSearch: Boolean = false): TuanduiglListFragment {
            val fragment = TuanduiglListFragment()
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
        // 添加成员: 输入手机号搜索后才有数据
        if (isAddPerson()) isSearch = true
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

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, true, true)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        // In add-member mode onCreate forces isSearch to true, so this shows the no-data view
        // instead of loading, until requestSearchData runs.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        } else {
            showEmptyNoDataView()
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Clearing isSearch before the isInitRoot check lets a page that is not built yet do its
        // normal first load in initData later. The full-page loader is used only for an empty
        // list. A list that already has rows keeps them and shows a dialog loader while visible.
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
        // A page reporting pageNum 0 or 1 replaces the rows, so beans ticked in earlier results
        // leave mList and no longer count in selectList. Later pages are appended and only the new
        // range is notified; for example, 10 rows plus a page of 10 gives
        // notifyItemRangeInserted(10, 10).
        val isFirst = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        val start = mList.size
        mList.addAll(data.list)
        if (isFirst) mAdapter?.notifyDataSetChanged() else mAdapter?.notifyItemRangeInserted(start, data.list.size)
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    private fun isAddPerson() = entryType == ENTRY_TYPE_ADD_PERSON

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) pageNum = 0
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Both branches pass this as their content argument, and a blank keyword is sent as null
        // rather than as an empty string.
        val content = if (keyWord.isEmpty()) null else keyWord
        if (isAddPerson()) {
            BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().userList(pageNum, pageSize, null, null, content),
                mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@TuanduiglListFragment, srl)
                        t.data?.let { data ->
                            // 用户包成成员的样子, 选中的经 SelectListEvent 交回
                            val page = BasePageInfoBean<DataInfoBean>()
                            // Copying pageNum and isIsLastPage keeps initViewData's
                            // replace-or-append choice and its load-more switch working for
                            // wrapped users. Each row carries the person's id as userId and the
                            // whole person as userInfo, which the row binder reads.
                            page.pageNum = data.pageNum
                            page.isIsLastPage = data.isIsLastPage
                            data.list.forEach { person -> page.list.add(DataInfoBean().also { it.userId = person.id; it.userInfo = person }) }
                            initViewData(page)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@TuanduiglListFragment, errorInfo, srl)
                    }
                })
            // This return keeps the member-list request below from also being sent.
            return
        }
        // objectId is sent only when it is positive. The newInstance default of 0 goes as null.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().qiyeTuanduiList(if (objectId > 0) objectId else null, pageNum, pageSize, null, null, content),
            mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TuanduiglListFragment, srl)
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TuanduiglListFragment, errorInfo, srl)
                }
            })
    }

    /**
     * 添加成员时勾选的用户
     */
    val selectList: ArrayList<DataInfoBean>
        get() = mList.filterTo(ArrayList()) { it.isSelectBase }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_tuandui_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                val bean = list[position]
                itemView.findViewById<CircleImageView>(R.id.header_icon_img_td).setCircleImageUrl(bean.userInfo.headIcon)
                itemView.findViewById<TextViewApp>(R.id.name_text_td).text = bean.userInfo.nickname
                // The third text shows the user's account while adding members and the member's
                // enterprise position in the member list. The tick image is shown only while
                // adding.
                itemView.findViewById<TextViewApp>(R.id.zhiwei_text_td).text = if (isAddPerson()) bean.userInfo.account else bean.enterprisePosition
                val selectImg = itemView.findViewById<ImageView>(R.id.select_tip_img_td)
                selectImg.visibility = if (isAddPerson()) View.VISIBLE else View.GONE
                selectImg.isSelected = bean.isSelectBase
                // Each tap flips the bean's flag, redraws the tick, then recounts selectList over
                // the whole of mList. With two rows ticked the host button reads 确定添加(2), and with
                // none it falls back to 确定添加. The text is set only when the host is a
                // ViewPagerListActivity.
                selectImg.setOnClickListener {
                    bean.isSelectBase = !bean.isSelectBase
                    selectImg.isSelected = bean.isSelectBase
                    val size = selectList.size
                    (mContext as? ViewPagerListActivity)?.setFabiaoText(if (size == 0) "确定添加" else "确定添加($size)")
                }
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Dividers are inset by dp_12 on both sides, and none is drawn after the last row.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build())
        // A zero change duration stops rows from cross-fading when the adapter is notified of
        // changes.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
