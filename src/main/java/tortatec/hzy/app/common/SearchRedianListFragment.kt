/*
 * Shows a ranked search-result list of hot items or topics, with the row layout and texts picked
 * by an entry type passed in the fragment arguments. newInstance puts that type and a lazy-load
 * flag into a Bundle, and onCreate reads them back. onCreateView or setUserVisibleHint then calls
 * initRootLayout, either at once or only after the fragment becomes visible. initView wires the
 * refresh layout and recycler to requestData, which refills the shared list mListKind with eight
 * generated rows. Tapping a row posts a RedianHuatiInfoEvent carrying that row on the event bus.
 */
package tortatec.hzy.app.common

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import tortatec.hzy.app.R

/**
 * 热门话题搜索结果fragment
 */
class SearchRedianListFragment : BaseFragment() {
    /**
     * Only ENTRY_TYPE_APPBAR_BOT_REDIAN gets its own layout and texts. ENTRY_TYPE_NORMAL and
     * ENTRY_TYPE_APPBAR_BOT_HUATI both fall to the topic branch, and only ENTRY_TYPE_NORMAL (0)
     * changes the flag passed to ViewUtil.initSrlRecycler.
     */
    companion object {
        const val ENTRY_TYPE_NORMAL = 0//正常搜索页入口
        const val ENTRY_TYPE_APPBAR_BOT_REDIAN = 1//搜索页appbar入口 热点
        const val ENTRY_TYPE_APPBAR_BOT_HUATI = 2//搜索页appbar入口  话题
        /**
         * isDelayLoad defaults to true, so a call with one argument builds the list only once the
         * fragment is visible. The key strings here must match the ones onCreate reads.
         */
        fun newInstance(entryType: Int,isDelayLoad:Boolean=true): SearchRedianListFragment {
            val fragment = SearchRedianListFragment()
            val bundle = Bundle()
            bundle.putBoolean("isDelayLoad",isDelayLoad)
            bundle.putInt("entryType",entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    var entryType = 0//入口 不同入口:文字及其他可能不一样
    private var mAdapterKind: BaseRecyclerAdapter<DataInfoBean>? = null
    private var isDelayLoad = true //是否延迟加载
    /**
     * The adapter holds this same list instance, so every clear or add must be followed by a
     * notify call.
     */
    private val mListKind = ArrayList<DataInfoBean>()
    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the field defaults stay in place: lazy loading on and entryType 0.
        arguments?.apply {
            isDelayLoad = getBoolean("isDelayLoad")
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With lazy loading, the root is built here only if the fragment is already visible.
        // Otherwise setUserVisibleHint builds it later.
        if(isDelayLoad){
            if (isUserVisible()) {
                initRootLayout()
            }
        }else{
            initRootLayout()
        }

        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before the view exists, so nothing is built until isInitView
        // reports true.
        if(!isInitView()){
            return
        }
        // The isInitRoot check stops the root from being built again when visibility toggles back
        // on.
        if (isUserVisible()&&!isInitRoot()) {
            initRootLayout()
        }
    }


    override fun initView(mView: View) {
        // The final flag is true only for entry type 0.
        ViewUtil.initSrlRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),entryType==0
        )
        // The adapter is kept so requestData can notify it after changing mListKind.
        mAdapterKind = (mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)).initMainKindRecyclerAdapter(mListKind)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object :
            OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Passes false so the page number is not reset, unlike a pull-to-refresh.
                requestData(false)
            }
        })
    }

    override fun initData() {
        // The loading state is shown before the first request so the empty layout covers the list
        // until rows arrive.
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
         showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // Only a first load resets the page counter to 0.
        if (isFirst) {
            setPageNum(0)
        }
        // The list is cleared on every call, so a refresh and a load more both leave exactly eight
        // rows.
        mListKind.clear()
        // i runs 0..7 and labels are i+1. With entry type 1 the rows read 热点1 to 热点8; with any
        // other type they read #话题1 to #话题8.
        for (i in 0..7){
            val item: DataInfoBean = DataInfoBean().apply {
                content = "${if (entryType==ENTRY_TYPE_APPBAR_BOT_REDIAN) "热点" else "#话题"}${i+1}"
                photo = "http://images.example/webStorage/web_16125176750311985.jpg"
                commentNum = "${if (entryType==ENTRY_TYPE_APPBAR_BOT_REDIAN) "944.2w" else "1421人参与"}"
            }
            mListKind.add(item)
        }
        mAdapterKind?.notifyDataSetChanged()
        // This runs after the rows are already shown, handing over the context, this fragment and
        // the refresh layout.
        BaseRequestUtil.nextInfoCommon(
            mContext,
            this,
            mView.findViewById<SmartRefreshLayout>(R.id.srl)
        )
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val firstPage = data.pageNum <= 1
        pageNum += 1
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (firstPage) {
            mListKind.clear()
        }
        val sum = mListKind.size
        mListKind.addAll(data.list)

        if (firstPage) {
            mAdapterKind?.notifyDataSetChanged()
        } else {
            mAdapterKind?.notifyItemRangeInserted(sum, data.list.size)
        }
        if (mListKind.isEmpty()) showEmptyNoDataView()
    }


    /**
     * Builds the adapter, sets the click handler, a vertical LinearLayoutManager and a zero change
     * duration, then attaches the adapter to this RecyclerView and returns it.
     */
    private fun RecyclerView.initMainKindRecyclerAdapter(list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        var adapter: BaseRecyclerAdapter<DataInfoBean>? = null
        val roundsCornerDp6 = AppUtil.dp2px(6f)
        clipToPadding = false
        this@SearchRedianListFragment.hashCode().toString()
        // The row layout is fixed when the adapter is created, so entryType must already be read
        // from the arguments before initView runs.
        adapter = object : BaseRecyclerAdapter<DataInfoBean>(if(entryType==ENTRY_TYPE_APPBAR_BOT_REDIAN) R.layout.common_item_search_redian_list else R.layout.common_item_search_huati_list,list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) {
                    return
                }
                // list is the same instance as mListKind, so positions match what requestData
                // filled.
                val item = list[position]
                holder.itemView.apply {
                    if(entryType==ENTRY_TYPE_APPBAR_BOT_REDIAN){
                        // Ranks shown are position+1, so ranks 1 to 3 (positions 0 to 2) are red.
                        // Position 3 shows 4 in gray.
                        if (position <= 2) {
                            findViewById<TextViewApp>(R.id.position_text_redian).setTextColor(resources.getColor(R.color.red_ff4457))//色值red_ff4457
                        } else {
                            findViewById<TextViewApp>(R.id.position_text_redian).setTextColor(resources.getColor(R.color.gray_82))//色值gray_82
                        }
                        findViewById<TextViewApp>(R.id.position_text_redian).text = "${position + 1}"
                        findViewById<TextViewApp>(R.id.text_item_redian).text = item.content
                        findViewById<TextViewApp>(R.id.redu_text_redian).text = item.commentNum
                    }else{
                        if (position <= 2) {
                            findViewById<TextViewApp>(R.id.position_text_huati).setTextColor(resources.getColor(R.color.red_ff4457))//色值red_ff4457
                        } else {
                            findViewById<TextViewApp>(R.id.position_text_huati).setTextColor(resources.getColor(R.color.gray_82))//色值gray_82
                        }
                        findViewById<TextViewApp>(R.id.position_text_huati).text = "${position + 1}"
                        // Only topic rows load a picture, with corners of 6dp converted to pixels
                        // once per adapter build.
                        findViewById<ImageView>(R.id.img_tip_huati).setImageURLRound(item.photo,roundsCornerDp6)
                        findViewById<TextViewApp>(R.id.text_item_huati).text = item.content
                        findViewById<TextViewApp>(R.id.redu_text_huati).text = item.commentNum
                    }
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rapid repeat taps are dropped, so the same row is not posted twice.
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                //通过eventbus发送选中的热点|话题
                EventBusUtil.post(RedianHuatiInfoEvent().apply {
                    info = bean
                })
            }
        })

        layoutManager = LinearLayoutManager(mContext).apply {
            orientation = RecyclerView.VERTICAL
        }
        //解决刷新闪烁的问题 去掉item动画
        itemAnimator.changeDuration = 0
        this.adapter = adapter
        return adapter
    }
    /**
     * Carries the tapped row. info stays null unless the click listener sets it before posting.
     */
    class RedianHuatiInfoEvent{
        var info: DataInfoBean? = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
