/*
 * Lists verified companies for one service category, given as objectId, in pages that can be
 * narrowed by the base fragment's keyWord. The root is built the first time the fragment is
 * visible, and initView connects refresh and load-more to requestData. initData loads at once
 * unless the fragment was created for search. Responses go through initViewData, which keeps
 * mList, pageNum and isLastPage in step with the adapter. Each row shows a logo, name, city and
 * one tag per parent service category, and opens QiyeInfoActivity on tap.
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
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import tortatec.hzy.app.R

/**
 * 找设计/材料/施工等: 某服务分类(objectId)下已认证的企业
 */
class ZhaoshejiBotFragment : BaseFragment() {

    private var entryType = 0
    private var objectType = 0
    /**
     * Category id sent as the last filter of the request; a value of 0 or less sends none.
     */
    private var objectId = 0
    /**
     * When true, the first load waits for requestSearchData.
     */
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        const val OBJECT_TYPE_FENLEI = 0 //objectId 是二级分类
        const val OBJECT_TYPE_TUIJIAN = 1 //推荐: objectId 是一级分类

        fun newInstance(entryType: Int, objectType: Int = 0, objectId: Int = 0, isSearch: Boolean = false): ZhaoshejiBotFragment {
            val fragment = ZhaoshejiBotFragment()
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
        // The root is built now only when visible; otherwise it is built on the first visible
        // hint.
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A one-time lazy build that runs once the view exists.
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
        // Clearing the flag lets initData load with the current keyWord if the root is built
        // later.
        isSearch = false
        if (!isInitRoot) return
        // With rows already on screen, a dialog loader is used so the list stays visible during
        // the new search.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A returned page number of 0 or 1 replaces the list; anything higher is appended.
        val isFirst = data.pageNum <= 1
        // The next load-more asks for the page after the one just received; for example, 0 becomes
        // 1.
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        val start = mList.size
        mList.addAll(data.list)
        // Appended pages are notified as a range that starts at the old list size.
        if (isFirst) mAdapter?.notifyDataSetChanged() else mAdapter?.notifyItemRangeInserted(start, data.list.size)
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    /**
     * Unlike the other list fragments, this method is public; it needs the view to be built
     * because it looks up the refresh layout in mView.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A first request restarts paging at 0.
        if (isFirst) pageNum = 0
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // The keyword is sent as null when empty, and the category filter as null when objectId is
        // not positive.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().renzhengList(pageNum, 1, pageSize, if (keyWord.isEmpty()) null else keyWord, null, null, null, null, if (objectId > 0) objectId else null), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhaoshejiBotFragment, srl)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhaoshejiBotFragment, errorInfo, srl)
            }
        })
    }


    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val radius = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_remen_tj_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                val info = list[position]
                val photos = AppUtil.getPhotoRealList(info.logo)
                // Rows without a logo show the placeholder drawable with the same rounded corners.
                if (photos.isNotEmpty()) {
                    itemView.findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(photos[0], radius)
                } else {
                    itemView.findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(R.drawable.default_placeholder, radius)
                }
                itemView.findViewById<TextViewApp>(R.id.title_text_rmtj).text = info.name
                itemView.findViewById<TextViewApp>(R.id.city_text_rmtj).text = info.city
                // The selection mark and the follow button in this row layout are hidden for this
                // list.
                itemView.findViewById<ImageView>(R.id.select_tip_img).visibility = View.GONE
                itemView.findViewById<TextViewApp>(R.id.guanzhu_text).visibility = View.GONE
                val autoLayout = itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj)
                // Rows are recycled, so the previous tags are removed before this company's are
                // added; otherwise tags from an earlier binding would pile up.
                autoLayout.removeAllViews()
                info.serviceParentCategoryList.forEach {
                    val layout = KindAutoLayout(mContext)
                    layout.textItem.text = it.name
                    autoLayout.addView(layout)
                }
                // The tag area collapses when the company has no parent categories.
                autoLayout.visibility = if (autoLayout.childCount > 0) View.VISIBLE else View.GONE
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                // A tap opens the company page with the company id and 0 as the second value.
                QiyeInfoActivity.newInstance(mContext, list[position].id, 0)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build())
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
