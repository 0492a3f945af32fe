/*
 * Shows a three-column grid of interest tags that the user taps to select or deselect, and enables
 * a confirm button once at least four are selected; tapping it then calls
 * MainActivity.newInstance. The root layout is built lazily, either in onCreateView if the
 * fragment is already visible or later in setUserVisibleHint. The adapter and the click handler
 * share mListKind, where each bean's isSelectBase flag is the selection state. requestData fills
 * that list with a fixed set of tags, refreshes the adapter and hands the refresh layout to
 * BaseRequestUtil.nextInfoCommon.
 */
package tortatec.hzy.app.login

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import tortatec.hzy.app.MainActivity
import tortatec.hzy.app.R

class BaseSelectListFragment : BaseFragment() {
    companion object {
        /**
         * The entry type goes into the arguments bundle under "entryType", so it survives fragment
         * recreation and is read back in onCreate; it defaults to 0.
         */
        fun newInstance(entryType: Int = 0): BaseSelectListFragment {
            val fragment = BaseSelectListFragment()

            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays 0 when the fragment is created without arguments.
     */
    private var entryType = 0
    /**
     * Depends on mView being inflated; the !! throws if this is called before onCreateView.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }
    override fun getLayoutId(): Int {
        return R.layout.login_fragment_base_select_list;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            entryType = args.getInt("entryType")
        }
    }
    /**
     * If the fragment is not visible yet, mView is returned without building the root, and
     * setUserVisibleHint builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }
    /**
     * Visibility hints can arrive before the view exists, so the isInitView check returns early.
     * The isInitRoot check stops the root from being built a second time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        // mListKind is passed by reference, so the adapter sees every later clear and add made on
        // that same list.
        mAdapterKind = initMainKindRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mListKind)
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), false, false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //下拉刷新
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                //上拉加载更多
                requestData(false)
            }
        })

        // The button starts disabled with the prompt text. Only the item click handler re-enables
        // it, once four or more tags are selected.
        mView.findViewById<TextViewApp>(R.id.confirm_text).isEnabled = false
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "至少选择4个兴趣标签"
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Rapid repeated taps are dropped, so MainActivity is not opened twice.
                if (AppUtil.isFastClick()) {
                    return
                }

                MainActivity.newInstance(mContext)
            }
        })
    }
    override fun initData() {
        // initData and retry follow the same path: they show the loading state and then request
        // the first page.
        showEmptyLoading()
        requestData(true)
    }
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }
    /**
     * A first-page request resets pageNum to 0. Load-more requests leave pageNum unchanged but
     * still rebuild the same list below.
     */
    private fun requestData(firstPage: Boolean) {
        if (firstPage) {
            pageNum = 0
        }
        var nameList = arrayOf("养殖", "种植", "旅行", "彩妆", "食谱", "美发", "护肤",
                "时尚穿搭", "餐厅")
        // The list is cleared and refilled with new beans on every call, so selections made before
        // a refresh or load-more are lost along with the old beans.
        mListKind.clear()
        for (item in nameList) {
            val bean = KindInfoBean()
            bean.url = "http://cdn.example/webStorage/web_16125176750311985.jpg"
            bean.name = item
            mListKind.add(bean)
        }
        mAdapterKind?.notifyDataSetChanged()
        BaseRequestUtil.nextInfoCommon(mContext, this, mView!!.findViewById<SmartRefreshLayout>(R.id.srl))
    }

    private fun initViewData(mListData: BasePageInfoBean<KindInfoBean>) {
        val firstPage = mListData.pageNum <= 1
        pageNum++
        isLastPage = mListData.isIsLastPage
        val sr = mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
        sr.setEnableLoadmore(!isLastPage)

        if (firstPage) {
            mListKind.clear()
        }
        val oldSize = mListKind.size
        mListKind.addAll(mListData.list!!)

        if (firstPage) {
            mAdapterKind?.notifyDataSetChanged()
        } else {
            mAdapterKind?.notifyItemRangeInserted(oldSize, mListData.list!!.size)
        }

        if (mListKind.isEmpty()) {
            showEmptyNoDataView()
        }

    }
    /**
     * The adapter reads this list by position, and the click handler counts selections across all
     * of it.
     */
    private val mListKind = ArrayList<KindInfoBean>()
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null

    /**
     * Sizing example on a 1080 px wide screen at density 3: dp9 = 24 px and dp5 = 12 px, so sw =
     * 1080 - 48 = 1032, iw = 344 and imgSize = 344 - 24 = 320.
     */
    private fun initMainKindRecyclerAdapter(mRecyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Nested scrolling is turned off so the list scrolls inside the refresh layout without
        // conflicting with it.
        mRecyclerView.isNestedScrollingEnabled = false
        val dp5 = AppUtil.dp2px(4f)
        val radius = AppUtil.dp2px(6f)
        val dp9 = AppUtil.dp2px(8f)
        val dp7 = AppUtil.dp2px(6f)
        mRecyclerView.setPadding(dp9, dp9, dp9, dp9)

        // three columns across the padded screen width
        val sw = AppUtil.getDisplayW() - dp9 * 2
        val iw = sw / 3
        val imgSize = iw - dp5 * 2


        val adapter: BaseRecyclerAdapter<KindInfoBean> = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.login_item_select_base_aihao, list) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder? {
                return MainViewHolder(itemView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, pos: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[pos]

                    // Each cell is iw wide and wraps its height (-2). The dp5 padding on each side
                    // leaves exactly imgSize for the square image.
                    itemView.findViewById<LinearLayout>(R.id.select_root_layout).setPadding(dp5, dp7, dp5, dp7)
                    itemView.findViewById<LinearLayout>(R.id.select_root_layout).viewSetLayoutParamsWh(iw, -2)
                    itemView.findViewById<FrameLayout>(R.id.img_select_layout).viewSetLayoutParamsWh(imgSize, imgSize)
                    itemView.findViewById<ImageView>(R.id.img_select).viewSetLayoutParamsWh(imgSize, imgSize)
                    // The image is loaded at imgSize by imgSize with rounded corners of the given
                    // radius.
                    itemView.findViewById<ImageView>(R.id.img_select).setImageURLRound(bean.url, radius, true, imgSize, imgSize)
                    // The tip icon's selected state follows isSelectBase, so its drawable state
                    // shows whether the tag is chosen.
                    itemView.findViewById<ImageView>(R.id.img_select_tip).isSelected = bean.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.text_select).text = bean.name
                }
            }
        }
        // A tap flips the bean's flag, redraws the whole grid and recounts the selections across
        // the list. For example, the fourth selection enables the button and shows the done text;
        // deselecting one of them disables it again and restores the prompt.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                bean.isSelectBase = !bean.isSelectBase
                adapter.notifyDataSetChanged()
                var selectNum = 0
                for (item in list) {
                    if (item.isSelectBase) {
                        selectNum++
                    }
                }
                if (selectNum >= 4) {
                    mView!!.findViewById<TextViewApp>(R.id.confirm_text).isEnabled = true
                    mView!!.findViewById<TextViewApp>(R.id.confirm_text).text = "完成"
                    // Both branches set the same background. What changes the button's look is its
                    // enabled state, which the selector drawable reflects.
                    mView!!.findViewById<TextViewApp>(R.id.confirm_text).setBackgroundResource(R.drawable.maincolor_big_bg_selector)
                } else {
                    mView!!.findViewById<TextViewApp>(R.id.confirm_text).isEnabled = false
                    mView!!.findViewById<TextViewApp>(R.id.confirm_text).text = "至少选择4个兴趣标签"
                    mView!!.findViewById<TextViewApp>(R.id.confirm_text).setBackgroundResource(R.drawable.maincolor_big_bg_selector)
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })

        // A span count of 3 matches iw = sw / 3, so three cells fill each row.
        val gridLayoutManager = GridLayoutManager(mContext, 3)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        // Setting the change duration to zero stops change animations on the items after each
        // notifyDataSetChanged that a tap triggers.
        mRecyclerView.itemAnimator!!.changeDuration = 0
        mRecyclerView.layoutManager = gridLayoutManager
        mRecyclerView.adapter = adapter
        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
