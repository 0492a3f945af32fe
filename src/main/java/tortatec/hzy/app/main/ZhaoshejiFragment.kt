/*
 * Shows one category page: a full-width banner above a pager that holds a single
 * ZhaoshejiBotFragment, with pull-to-refresh over both. The arguments read in onCreate choose the
 * banner type (from categoryName) and are passed unchanged to the child list. The root layout is
 * built only once the fragment is user-visible, whether that is first seen in onCreateView,
 * setUserVisibleHint or onHiddenChanged. Lifecycle callbacks skip banner work until isInitRoot is
 * set. The banner's runnable is cancelled on pause and destroy and posted again on later resumes.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v4.view.ViewPager
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.common.WebViewActivity

//设计父类容器
class ZhaoshejiFragment : BaseFragment() {

    private var entryType = 0    //进入必要参数 0 招设计 1招材料  2招施工 3招监理 4招咨询
    private var objectType = 0   //第二个精确id的type
    private var objectId = 0     //第二个精确id

    override fun getEmptyLayout(): View? {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var categoryName: String = ""           //左侧连缀条目 二级分类 设计、材料 等类型
    private lateinit var mAdapter: FragmentAdapter

    private var widthBanner = 0
    private var heightBanner = 0
    private val mListBanner = arrayListOf<KindInfoBean>()

    private var isFirstResume = true

    /**
     * Missing arguments keep the defaults: ids of 0 and an empty categoryName, which hides the
     * banner in requestBanner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            categoryName = arguments!!.getString("categoryName")
            entryType = arguments!!.getInt("entryType")
            objectType = arguments!!.getInt("objectType")
            objectId = arguments!!.getInt("objectId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is built here only if the fragment is already visible; otherwise
        // setUserVisibleHint or onHiddenChanged builds it later.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hint changes that arrive before the view exists are ignored; onCreateView handles that
        // case itself.
        if (!isInitView) return
        if (isUserVisible) {
            //可见时加载数据
            if (!isInitRoot) {
                initRootLayout()
            } else {
                // Once the root is built, each return to visibility reloads the banner, whereas
                // onHiddenChanged only builds the first time.
                requestData()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView) return
        if (isUserVisible) {
            //可见时加载数据
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    /**
     * 初始化属性
     */
    override fun initView(mView: View) {

        ViewUtil.initCoordinatorRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById(R.id.appBarLayout), true, false)

        //设置顶部下拉刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener {
                // A pull reloads the banner and forces a first-page reload of the child list.
                // mList[0] exists because initViewpager, called at the end of this method, adds
                // one page before any refresh can fire.
                requestData()
                mList[0].requestData(true)
            }

        widthBanner = AppUtil.getDisplayW()
        // The banner keeps a 2.1:1 ratio; for example, a 1080 px wide display gives a height of
        // 514 px after truncation.
        heightBanner = (widthBanner / 2.1f).toInt()
        mView.findViewById<LayoutBanner>(R.id.layout_banner)
            .viewSetLayoutParamsWh(widthBanner, heightBanner)

        mView.findViewById<TextViewApp>(R.id.tuijian_tip_text).text = "推荐"
        mView.findViewById<TextViewApp>(R.id.tuijian_tip_text).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tj_fire, 0, 0, 0)
        mView.findViewById<TextViewApp>(R.id.chakangengduo_text).setOnClickListener {
            if (!AppUtil.isFastClick()) {
            }
        }

        initViewpager()
    }

    override fun initData() {

        showEmptyLoading()

        requestData()
    }

    /**
     * 重试
     */
    override fun retry() {
        showEmptyLoading()

        requestData()
    }

    private fun requestData() {

        // nextInfoCommon is called on the refresh view straight after the banner request is sent,
        // without waiting for its response.
        requestBanner()

        //通用列表请求
        BaseRequestUtil.nextInfoCommon(
            mContext,
            this,
            mView.findViewById(R.id.srl)
        )
    }

    //banner
    private fun requestBanner() {
        // With no category there is no banner type to request, so the banner is hidden and nothing
        // is sent.
        if (categoryName.isEmpty()) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.GONE
            return
        }
        // The first keyword found in categoryName picks the banner type: 设计 3, 材料 4, 施工 5, 监理 6,
        // 咨询 7, checked in that order. A name holding both 设计 and 材料 gets 3, and a name with no
        // match sends -1.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().bannerList(if (categoryName.contains("设计")) 3 else if (categoryName.contains(
                "材料"
            )
        ) 4 else if (categoryName.contains("施工")) 5 else if (categoryName.contains("监理")) 6 else if (categoryName.contains("咨询")) 7 else -1),
            mContext,
            this,
            object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {

                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhaoshejiFragment, mView.findViewById(R.id.srl), 1)

                    // A null data body leaves the banner's previous contents and visibility as
                    // they were.
                    t.data?.let {
                        initViewData(it.list)
                    }

                }

                override fun error(errorInfo: String?) {

                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhaoshejiFragment, errorInfo, mView.findViewById(R.id.srl), 1)
                }
            })
    }

    //初始化数据
    private fun initViewData(mBanner: List<KindInfoBean>) {

        // Visibility follows the list, so an empty result hides the banner instead of leaving a
        // blank area.
        if (mBanner.isNotEmpty()) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.VISIBLE
        } else {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.GONE
        }

        mListBanner.clear()
        mListBanner.addAll(mBanner)
        mView.findViewById<LayoutBanner>(R.id.layout_banner)
            .initViewTop(
                mContext,
                mListBanner,
                widthBanner,
                heightBanner,
                object : LayoutBanner.BannerClickListener {
                    override fun bannerClick(info: KindInfoBean, position: Int, view: View) {

                        // A nonzero skipId takes priority over skipHtml; a banner with neither
                        // does nothing when clicked.
                        when {
                            info.skipId != 0 -> QiyeInfoActivity.newInstance(mContext, info.skipId, 0)
                            !info.skipHtml.isNullOrEmpty() -> WebViewActivity.newInstance(mContext, info.skipHtml)
                        }
                    }
                },
                true,
                0,
                true,
                true
            )
    }

    override fun onResume() {
        super.onResume()

        // Before the root is built there is no banner to restart. Clearing isFirstResume here lets
        // the first resume after building post the runnable.
        if(!isInitRoot){
            isFirstResume = false
            return
        }

        // Only resumes after the first one call postRunnable, which undoes the cancelRunnable done
        // in onPause.
        if (!isFirstResume) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if(!isInitRoot){
            return
        }
        mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(!isInitRoot){
            return
        }
        mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    override fun requestSearchData(isFirst: Boolean) {
        if(!isInitRoot){
            return
        }
        // Copies the base keyWord into the child list and asks it for a fresh first search. The
        // isInitRoot check above stops this before the pager has been built.
        mList.forEach {
            it.keyWord = keyWord
            it.requestSearchData(true)
        }
    }

    //添加适配器 左右滑动页面
    private val mList = arrayListOf<ZhaoshejiBotFragment>()
    private fun initViewpager() {
        // Clearing first keeps exactly one child if this is called again, so mList[0] in the
        // refresh listener is the page held by the adapter.
        mList.clear()
        val mFragment1: ZhaoshejiBotFragment =
            ZhaoshejiBotFragment.newInstance(entryType, objectType, objectId)
        mList.add(mFragment1)

        // A limit equal to the page count keeps every child page alive while swiping.
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size

        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter

    }

    //获取当前布局bu
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_zhaosheji
    }

    //region 传入项
    companion object {
        fun newInstance(
            entryType: Int,
            objectType: Int,          //第二个精确id的type
            objectId: Int,            //第二个精确id

            categoryName: String = ""      //左侧连缀条目 二级分类 设计、材料 等类型

        ): ZhaoshejiFragment {
            // The Bundle keys written here must match the ones read back in onCreate.
            val fragment = ZhaoshejiFragment()
            val bundle = Bundle()

            bundle.putInt("entryType", entryType)
            bundle.putInt("objectType", objectType)
            bundle.putInt("objectId", objectId)

            bundle.putString("categoryName", categoryName)

            fragment.arguments = bundle
            return fragment
        }
    }
    //endregion
}
