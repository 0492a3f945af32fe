/*
 * Builds the home screen, and entryType decides what it shows: 0 shows the kinds grid with the
 * remen_jiejue, chanpintj, rementuij and zixun sections, and any other value shows the demand
 * kinds with the xuqiu and tuchu_wuye sections. onCreate reads the arguments that newInstance
 * packed. The root layout is then built at once, or lazily once the page becomes visible, and
 * initView sizes the two banners, wires the "more" links and binds one adapter to each backing
 * ArrayList. requestData runs from initData and from pull-to-refresh and sends the requests for
 * the current entryType; each success callback clears and refills its list in place and notifies
 * the bound adapter.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.common.WebViewActivity
import tortatec.hzy.app.common.XieyiActivity
import tortatec.hzy.app.fabu.ViewPagerListActivity

/**
 * 首页
 */
class MainFragment : BaseFragment() {

    companion object {

        /**
         * These are the values entryType is meant to take, but the code below tests entryType == 0
         * directly, so any value other than ENTRY_TYPE_GONGYS takes the demand branch.
         */
        const val ENTRY_TYPE_GONGYS = 0
        const val ENTRY_TYPE_XUQIU = 1

        /**
         * isDelayLoad=true(延时加载，懒加载)
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false, isDelayLoad: Boolean = true): MainFragment {
            // Every argument is stored under a fixed key that onCreate reads back; entryType has
            // no default, while lazy loading defaults to on.
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main
    }

    private var isDelayLoad = true//是否延时加载
    private var isSearch = true//是否检索条件
    private var objectId = 0//进入分类
    private var entryType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the field initialisers stay: lazy loading on, isSearch true, entryType
        // 0. newInstance always writes every key, so the getBoolean/getInt fallbacks only matter
        // for a bundle built some other way.
        arguments?.let {
            isSearch = it.getBoolean("isSearch")
            isDelayLoad = it.getBoolean("isDelayLoad")
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With lazy loading the root layout is built here only if the page is already visible, and
        // otherwise setUserVisibleHint builds it later; without lazy loading it is built at once.
        if (isDelayLoad) {
            if (isUserVisible()) initRootLayout()
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, so nothing happens until isInitView()
        // reports true; the isInitRoot() check stops a second build when the page becomes visible
        // again.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) initRootLayout()
    }

    /**
     * Tells onResume whether the banners were just set up. It is cleared on the first resume
     * whether or not the root layout existed yet.
     */
    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        // Before the root layout exists there are no banners to restart. Because the first resume
        // is marked as spent here, the next resume after a lazy build counts as a later one.
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        // The first resume after the build skips postRunnable; every later resume restarts both
        // banners' runnables, which onPause cancels.
        if (!isFirstResume) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
            mView.findViewById<LayoutBanner>(R.id.layout_banner2).postRunnable()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        // Uses the same guard as onResume: the banner calls run only once isInitRoot() reports the
        // root layout is built.
        if (!isInitRoot()) return
        mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        mView.findViewById<LayoutBanner>(R.id.layout_banner2).cancelRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot()) return
        mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        mView.findViewById<LayoutBanner>(R.id.layout_banner2).cancelRunnable()
    }

    /**
     * The adapters created here hold the same ArrayList instances that the request callbacks later
     * clear and refill. Those list fields must therefore be changed in place and never reassigned,
     * or the bound lists stop updating.
     */
    override fun initView(mView: View) {
        //banner
        widthBanner = AppUtil.getDisplayW()
        // The main banner spans the display width at a 2.1:1 ratio, and the height is truncated: a
        // 1080 px display gives 1080 / 2.1 = 514.28, so 514 px.
        heightBanner = (widthBanner / 2.1f).toInt()
        viewSetLayoutParamsWh(mView.findViewById(R.id.layout_banner), widthBanner, heightBanner)

        // The second banner loses 12dp on each side and is four times as wide as it is high: where
        // 12dp is 36 px, a 1080 px display gives 1008 x 252.
        widthBanner2 = AppUtil.getDisplayW() - AppUtil.dp2px(12f) * 2
        heightBanner2 = (widthBanner2 / 4.0f).toInt()
        viewSetLayoutParamsWh(mView.findViewById(R.id.layout_banner2), widthBanner2, heightBanner2)

        ViewUtil.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), true, false)
        // Pull-to-refresh reruns every request for the current entryType, including both banners.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }

        mView.findViewById<TextViewApp>(R.id.more_text_remen_jiejue).setOnClickListener {
            // A tap for which AppUtil.isFastClick() returns true is dropped. Each "more" link
            // below repeats this guard and opens ViewPagerListActivity with its own pair of codes
            // and its own title.
            if (AppUtil.isFastClick()) return@setOnClickListener
            ViewPagerListActivity.newInstance(mContext, 4, 0, "搜索", "全部解决方案")
        }

        mView.findViewById<TextViewApp>(R.id.more_text_xuqiu).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ViewPagerListActivity.newInstance(mContext, 8, 9, "搜索", "最新需求")
        }

        mView.findViewById<TextViewApp>(R.id.more_text_chanpintj).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ViewPagerListActivity.newInstance(mContext, 9, 0, "搜索", "产品推荐")
        }

        mView.findViewById<TextViewApp>(R.id.more_text_tuchu_wuye).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ViewPagerListActivity.newInstance(mContext, 8, 10, "搜索", "土储物业")
        }

        mView.findViewById<TextViewApp>(R.id.more_text_remen_tuij).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ViewPagerListActivity.newInstance(mContext, 7, 2, "搜索", "热门推荐")
        }

        mView.findViewById<TextViewApp>(R.id.more_text_zixun).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ViewPagerListActivity.newInstance(mContext, 6, 0, "搜索", "更多资讯")
        }

        // Adapters are built for every section, including those initViewType hides for the current
        // entryType, so each adapter field is non-null once initView returns.
        mAdapterKind = initMainKindRecyclerAdapter(mView.findViewById(R.id.recycler_view_kind), mListKind)

        mAdapterRmjj = initMainRmjjRecyclerAdapter(mView.findViewById(R.id.recycler_view_remen_jiejue), mListRmjj)

        mAdapterCptj = initMainCptjRecyclerAdapter(mView.findViewById(R.id.recycler_view_chanpintj), mListCptj)

        mAdapterRmtj = initMainRmtjRecyclerAdapter(mView.findViewById(R.id.recycler_view_remen_tuij), mListRmtj)

        mAdapterZx = initMainZxRecyclerAdapter(mView.findViewById(R.id.recycler_view_zixun), mListZx)

        mAdapterXq = initMainXqRecyclerAdapter(mView.findViewById(R.id.recycler_view_xuqiu), mListXq)

        mAdapterTcWy = initMainTcWyRecyclerAdapter(mView.findViewById(R.id.recycler_view_tuchu_wuye), mListTcWy)

        // initViewType sets section visibility first, and initListData runs after it and can hide
        // the tuchu_wuye section again.
        initViewType()

        initListData()
    }

    private fun initViewType() {
        // This is the same test requestData uses, which keeps the visible sections and the
        // requests sent in step; a changed rule has to change in both places.
        if (entryType == 0) {
            initListKindData()
            mView.findViewById<LinearLayout>(R.id.remen_jiejue_info_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.chanpintj_info_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.rementuij_info_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.zixun_info_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.xuqiu_info_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.tuchu_wuye_info_layout).visibility = View.GONE
        } else {
            initListKindDataXuqiu()
            mView.findViewById<LinearLayout>(R.id.remen_jiejue_info_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.chanpintj_info_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.rementuij_info_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.zixun_info_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.xuqiu_info_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.tuchu_wuye_info_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Clearing first makes the emptiness check always pass, so the tuchu_wuye section is hidden
     * after every initView, even right after initViewType showed it for a non-zero entryType.
     */
    private fun initListData() {

        mListTcWy.clear()

        if (mListTcWy.isNullOrEmpty()) {
            mView.findViewById<LinearLayout>(R.id.tuchu_wuye_info_layout).visibility = View.GONE
        }
    }

    /**
     * This is an override, so BaseFragment decides when it runs; it starts the same set of
     * requests as pull-to-refresh.
     */
    override fun initData() {
        requestData()
    }

    private fun requestData() {
        // Both banners are handled for every entryType; requestBanner2 builds its single slide
        // locally and sends no request.
        requestBanner()
        requestBanner2()
        if (entryType == 0) {
            requestGongyingsKindList()
            requestRementjList()
            requestZixunList()
            requestChanpinTjList()
            requestJiejueFanganList()
        } else {
            requestXuqiuKindList()
            requestXuqiuList()
        }
    }


    /**
     * Filled by requestGongyingsKindList when entryType is 0 and by requestXuqiuKindList
     * otherwise; the kind adapter reads this same instance.
     */
    private var mListKind = ArrayList<KindInfoBean>()

    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null

    private fun requestGongyingsKindList() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().kindList(0), mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext) {
            // No error handling is done here, so a failed request keeps whatever mListKind already
            // held and does not go through errorInfoCommon as the paged requests do.
            override fun error(info: String) {

            }

            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                val list = t.data
                // A response without data leaves the grid unchanged; otherwise the server kinds
                // come first and three local entries follow.
                if (list != null) {
                    mListKind.clear()
                    mListKind.addAll(list)
                    // typeName, img and type are read with the same index, so they must stay the
                    // same length. The loop walks typeName.indices, so a shorter img or type array
                    // would throw ArrayIndexOutOfBoundsException.
                    val typeName = arrayOf("法律服务", "保险", "积分兑换")

                    val img = arrayOf(R.drawable.sy_jgq_flfw, R.drawable.sy_jgq_bx, R.drawable.sy_jgq_jfdh)

                    val type = arrayOf(type_falvfuwu, type_baoxian, type_jifenduih)

                    for (i in typeName.indices) {
                        // These entries set no id, so the click handler reaches its bean.type
                        // branch for them only while a new KindInfoBean starts with id 0. Because
                        // they are appended after clear(), a refresh does not duplicate them.
                        val bean = KindInfoBean()
                        bean.name = typeName[i]
                        bean.imgResources = img[i]
                        bean.type = type[i]
                        mListKind.add(bean)
                    }
                    mAdapterKind?.notifyDataSetChanged()
                }
            }
        })
    }

    private fun requestXuqiuKindList() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().kindList(2), mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext) {
            override fun error(info: String) {

            }

            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                val list = t.data
                // Unlike the supplier kinds, no local entries are appended here, so the grid shows
                // exactly what the server returned.
                if (list != null) {
                    mListKind.clear()
                    mListKind.addAll(list)
                    mAdapterKind?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Backs the remen_jiejue grid, and each successful requestJiejueFanganList response replaces
     * its whole contents.
     */
    private var mListRmjj = ArrayList<KindInfoBean>()

    private var mAdapterRmjj: BaseRecyclerAdapter<KindInfoBean>? = null


    private fun requestJiejueFanganList() {
        // Failure and success are both reported through BaseRequestUtil's common handlers together
        // with the refresh layout, as in every paged request in this class.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().jiejueFanganList(0, 6, 1), mContext, this, object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
            override fun error(info: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainFragment, info, mView.findViewById(R.id.srl))
            }

            override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                // nextInfoCommon runs before the null check, so it is still called when the
                // response carries no data.
                BaseRequestUtil.nextInfoCommon(mContext, this@MainFragment, mView.findViewById(R.id.srl))
                val list = t.data
                // The page's items replace the old ones instead of being appended, so repeated
                // refreshes never stack duplicates.
                if (list != null) {
                    mListRmjj.clear()
                    mListRmjj.addAll(list.getList())
                    mAdapterRmjj?.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * Backs the chanpintj grid, which requestChanpinTjList refills on each success.
     */
    private var mListCptj = ArrayList<DataInfoBean>()

    private var mAdapterCptj: BaseRecyclerAdapter<DataInfoBean>? = null

    private fun requestChanpinTjList() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().chanpinList(null, null, 0, 4, null, null, null, 1), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun error(info: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainFragment, info, mView.findViewById(R.id.srl))
            }

            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainFragment, mView.findViewById(R.id.srl))
                val list = t.data
                if (list != null) {
                    mListCptj.clear()
                    mListCptj.addAll(list.getList())
                    mAdapterCptj?.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * Backs the rementuij list, which requestRementjList refills on each success.
     */
    private var mListRmtj = ArrayList<DataInfoBean>()

    private var mAdapterRmtj: BaseRecyclerAdapter<DataInfoBean>? = null


    private fun requestRementjList() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().renzhengList(0, 1, 5, null, null, null, null, null, null, 0), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun error(info: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainFragment, info, mView.findViewById(R.id.srl))
            }

            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainFragment, mView.findViewById(R.id.srl))
                val list = t.data
                if (list != null) {
                    mListRmtj.clear()
                    mListRmtj.addAll(list.getList())
                    mAdapterRmtj?.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * Holds only entries whose type equals ZixunListFragment.TYPE_ZIXUN, all taken from one page
     * of results.
     */
    private var mListZx = ArrayList<DataInfoBean>()

    private var mAdapterZx: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * page defaults to 0 for the first call, and each follow-up call passes the pageNum taken from
     * the previous response.
     */
    private fun requestZixunList(page: Int = 0) {
        // 行业资讯 are type-30 trends, as ZixunListFragment lists them; a page without one asks for
        // the next.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().dongtaiList(page, 10), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun error(info: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainFragment, info, mView.findViewById(R.id.srl))
            }

            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainFragment, mView.findViewById(R.id.srl))
                val list = t.data
                if (list != null) {
                    mListZx.clear()
                    // Filtering can leave the list empty even when the page had items, for example
                    // a page of 10 entries with no TYPE_ZIXUN among them.
                    mListZx.addAll(list.getList().filter { it.type == ZixunListFragment.TYPE_ZIXUN })
                    mAdapterZx?.notifyDataSetChanged()
                    // Recursion stops at the first page with a match or at the last page. Each
                    // response clears mListZx first, so the items shown all come from that one
                    // page, and nextInfoCommon runs once for every page fetched.
                    if (mListZx.isEmpty() && !list.isIsLastPage) requestZixunList(list.pageNum)
                }
            }

        })
    }

    /**
     * Backs the demand list, which is shown only when entryType is non-zero.
     */
    private var mListXq = ArrayList<DataInfoBean>()

    private var mAdapterXq: BaseRecyclerAdapter<DataInfoBean>? = null

    private fun requestXuqiuList() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().xuqiuList(0, 5, null, null, null, null, null, null, null, null, 1), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun error(info: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainFragment, info, mView.findViewById(R.id.srl))
            }

            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainFragment, mView.findViewById(R.id.srl))
                val list = t.data
                if (list != null) {
                    mListXq.clear()
                    mListXq.addAll(list.getList())
                    mAdapterXq?.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * Backs the tuchu_wuye strip; no request in this class fills it, and initListData empties it.
     */
    private var mListTcWy = ArrayList<DataInfoBean>()

    private var mAdapterTcWy: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Set in initView and passed to initViewTop as the slide size; they stay 0 until initView has
     * run.
     */
    private var heightBanner = 0//轮播占的大小
    private var widthBanner = 0//轮播占的宽度

    private var heightBanner2 = 0//轮播占的大小
    private var widthBanner2 = 0//轮播占的宽度

    /**
     * Held as fields because initViewTop receives these exact instances; each banner setup clears
     * and refills them in place.
     */
    private val mListBanner = ArrayList<KindInfoBean>()

    private val mListBanner2 = ArrayList<KindInfoBean>()

    //banner
    private fun requestBanner() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().bannerList(1), mContext, this, object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
            override fun error(info: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainFragment, info, mView.findViewById(R.id.srl), 1)
            }

            override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainFragment, mView.findViewById(R.id.srl), 1)
                val list = t.data
                // A response without data leaves the banner untouched, while an empty page still
                // reaches initViewData and hides the banner.
                if (list != null) initViewData(list.getList())
            }

        })
    }

    //banner
    private fun requestBanner2() {
        // The second banner is built from one local drawable, so it shows without any network
        // request and looks the same after every refresh.
        val list = ArrayList<KindInfoBean>()

        val bean = KindInfoBean()
        bean.imgResources = R.drawable.sy_banner_1
        list.add(bean)
        initViewData2(list)
    }

    private fun initViewData(list: List<KindInfoBean>) {
        // An empty list hides the banner, but initViewTop is still called, so the banner is
        // reconfigured with zero slides.
        if (!list.isNullOrEmpty()) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.VISIBLE
        } else {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.GONE
        }
        mListBanner.clear()
        mListBanner.addAll(list)
        mView.findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(mContext, mListBanner, widthBanner, heightBanner, object : LayoutBanner.BannerClickListener {
            override fun bannerClick(info: KindInfoBean, position: Int, imageView: View) {
                // A non-zero skipId takes priority and opens QiyeInfoActivity. Otherwise a
                // non-empty skipHtml opens WebViewActivity, and a slide with neither does nothing.
                if (info.skipId != 0) {
                    QiyeInfoActivity.newInstance(mContext, info.skipId, 0)
                } else {
                    if (info.skipHtml.isNullOrEmpty()) return
                    WebViewActivity.newInstance(mContext, info.skipHtml)
                }
            }
        }, true, 0, true, true)
    }

    private fun initViewData2(list: List<KindInfoBean>) {
        if (!list.isNullOrEmpty()) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner2).visibility = View.VISIBLE
        } else {
            mView.findViewById<LayoutBanner>(R.id.layout_banner2).visibility = View.GONE
        }
        mListBanner2.clear()
        mListBanner2.addAll(list)
        mView.findViewById<LayoutBanner>(R.id.layout_banner2).initViewTop(mContext, mListBanner2, widthBanner2, heightBanner2, object : LayoutBanner.BannerClickListener {
            override fun bannerClick(info: KindInfoBean, position: Int, imageView: View) {
                // Only skipHtml is checked here. The slide built in requestBanner2 sets none, so
                // tapping it opens nothing unless KindInfoBean supplies a non-empty default.
                if (info.skipHtml.isNullOrEmpty()) return
                WebViewActivity.newInstance(mContext, info.skipHtml)
            }
        }, true, AppUtil.dp2px(10f), false, true)
    }


    /**
     * Builds the kind grid, whose taps route to a filtered list, an agreement page or the points
     * list depending on the tapped bean.
     */
    private fun initMainKindRecyclerAdapter(recyclerView: RecyclerView?, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Turning nested scrolling off lets the grid scroll with the enclosing nest_scroll_view
        // instead of on its own; every builder below does the same.
        recyclerView?.isNestedScrollingEnabled = false
        val adapter: BaseRecyclerAdapter<KindInfoBean> = KindRecyclerAdapter(list, R.layout.main_item_type_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                // position indexes the same list the adapter shows, so it points at the tapped
                // bean as long as every change to the list is followed by notifyDataSetChanged.
                val bean = list[position]
                // A server kind (non-zero id) opens its list filtered by bean.id, with the search
                // hint chosen by entryType. An id of 0 falls through to the local entries added in
                // requestGongyingsKindList, and an unmatched type does nothing.
                if (bean.id != 0) {
                    if (entryType == 0) {
                        ViewPagerListActivity.newInstance(mContext, 2, 0, "搜索", bean.name ?: "", null, bean.id)
                    } else {
                        ViewPagerListActivity.newInstance(mContext, 3, 0, "请输入需求名称", bean.name ?: "", null, bean.id)
                    }
                } else {
                    val type = bean.type
                    if (type == type_falvfuwu) {
                        XieyiActivity.newInstance(mContext, 5, "法律服务")
                    } else if (type == type_baoxian) {
                        XieyiActivity.newInstance(mContext, 6, "保险")
                    } else if (type == type_jifenduih) {
                        ViewPagerListActivity.newInstance(mContext, 16, 0, "搜索", "积分兑换")
                    }
                }
            }
        })
        // Four columns: five server kinds plus the three local entries fill 8 cells over two rows.
        val manager = GridLayoutManager(mContext, 4)
        manager.orientation = RecyclerView.VERTICAL
        // A zero change duration makes notifyDataSetChanged redraw changed items at once, without
        // the default cross-fade.
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
        return adapter
    }

    private val type_zhaosheji: Int = 1
    private val type_zhaocailiao: Int = 2
    private val type_zhaoshigong: Int = 3
    private val type_zhaojianli: Int = 4
    private val type_zhaozixun: Int = 5
    /**
     * Only type_falvfuwu, type_baoxian and type_jifenduih are read in this class.
     * requestGongyingsKindList stamps them on the local entries and the kind click handler
     * compares against them, so both sides must keep using the same fields.
     */
    private val type_falvfuwu: Int = 6
    private val type_baoxian: Int = 7
    private val type_jifenduih: Int = 8
    private val type_sheji: Int = 9
    private val type_cailiao: Int = 10
    private val type_shigong: Int = 11
    private val type_jianli: Int = 12
    private val type_zixun: Int = 13
    private val type_laowu: Int = 14
    private val type_tuchu: Int = 15
    private val type_wuye: Int = 16

    private fun initListKindData() {}

    private fun initListKindDataXuqiu() {}

    /**
     * Builds a two-column grid and hands the adapter a 4dp spacing in pixels.
     */
    private fun initMainRmjjRecyclerAdapter(recyclerView: RecyclerView?, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView?.isNestedScrollingEnabled = false
        val space = AppUtil.dp2px(4f)
        val adapter: BaseRecyclerAdapter<KindInfoBean> = RmjjRecyclerAdapter(list, space, R.layout.main_item_remen_jiejue_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                // Every solution opens the same ViewPagerListActivity screen, keyed by the tapped
                // bean's id.
                ViewPagerListActivity.newInstance(mContext, 5, 0, "搜索", "方案详情", null, bean.id)
            }
        })
        val manager = GridLayoutManager(mContext, 2)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
        return adapter
    }


    /**
     * Builds a two-column product grid with 6dp spacing passed to the adapter; a tap opens
     * ChanpinInfoActivity for the item's id.
     */
    private fun initMainCptjRecyclerAdapter(recyclerView: RecyclerView?, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView?.isNestedScrollingEnabled = false
        val space = AppUtil.dp2px(6f)
        val adapter: BaseRecyclerAdapter<DataInfoBean> = CptjRecyclerAdapter(list, space, R.layout.main_item_chanpin_tuij_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                ChanpinInfoActivity.newInstance(mContext, 0, bean.id)
            }
        })
        val manager = GridLayoutManager(mContext, 2)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
        return adapter
    }

    private fun initMainRmtjRecyclerAdapter(recyclerView: RecyclerView?, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView?.isNestedScrollingEnabled = false
        val space = AppUtil.dp2px(6f)
        // Unlike the grid adapters, this adapter receives the fragment itself. Its divider is
        // R.dimen.dp_05 thick, inset by R.dimen.dp_12 on both sides, and not drawn after the last
        // item.
        val adapter: BaseRecyclerAdapter<DataInfoBean> = RmtjRecyclerAdapter(this, list, space, R.layout.main_item_remen_tj_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                QiyeInfoActivity.newInstance(mContext, bean.id, 0)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView?.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build())
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
        return adapter
    }

    private fun initMainZxRecyclerAdapter(recyclerView: RecyclerView?, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView?.isNestedScrollingEnabled = false
        val space = AppUtil.dp2px(6f)
        // MainZxAdapter is also given this fragment; the divider below uses R.dimen.dp_10 with no
        // inset, and a tap opens ZixunDetailActivity for the item's id.
        val adapter: BaseRecyclerAdapter<DataInfoBean> = MainZxAdapter(this, list, R.layout.main_item_zixun_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                ZixunDetailActivity.newInstance(mContext, 0, bean.id)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView?.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_10)
                .setLeftPadding(0f)
                .setRightPadding(0f)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_f5)
                .build())
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
        return adapter
    }


    /**
     * Public, so code holding this fragment can build a horizontal photo strip for one item. A tap
     * on any photo ignores its position and opens the parent item chosen by outType: 0 opens
     * ZixunDetailActivity, 1 opens XuqiuInfoActivity, and any other value does nothing.
     */
    fun initMainZxPhotoRecyclerAdapter(recyclerView: RecyclerView?, list: ArrayList<String>, outInfo: DataInfoBean, outType: Int): BaseRecyclerAdapter<String> {
        recyclerView?.isNestedScrollingEnabled = false
        val adapter: BaseRecyclerAdapter<String> = MainZxPhotoAdapter(list, 0, R.layout.main_item_zixun_photo_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                when (outType) {
                    0 -> ZixunDetailActivity.newInstance(mContext, 0, outInfo.id)
                    1 -> XuqiuInfoActivity.newInstance(mContext, 0, outInfo.id)
                    else -> {
                    }
                }
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.HORIZONTAL
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
        return adapter
    }

    /**
     * The subclass keeps ArrayList<String> in its generic supertype, which Gson reads through
     * .type; a plain class literal would lose the element type to erasure.
     */
    private class TagListTypeToken : TypeToken<ArrayList<String>>()

    /**
     * Returns null for a null or empty string, and also for JSON that Gson cannot parse, which
     * gets logged. The JSON text ["a","b"] yields a two-element list, while the literal null
     * yields null from Gson.
     */
    fun getTagListFromJson(json: String?): ArrayList<String>? {
        var list: ArrayList<String>? = null
        if (json != null && json.isNotEmpty()) {
            try {
                val gson = Gson()
                list = gson.fromJson<ArrayList<String>>(json, TagListTypeToken().type)
            } catch (e: Exception) {
                LogUtil.show("json解析异常", "请求日志")
                e.printStackTrace()
            }

        }

        return list
    }

    private fun initMainXqRecyclerAdapter(recyclerView: RecyclerView?, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView?.isNestedScrollingEnabled = false
        val space = AppUtil.dp2px(6f)
        // Unlike the other section builders, this one attaches no item click listener; its divider
        // matches the zixun list.
        val adapter: BaseRecyclerAdapter<DataInfoBean> = MainXqAdapter(this, list, R.layout.main_item_xuqiu_list, list)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView?.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_10)
                .setLeftPadding(0f)
                .setRightPadding(0f)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_f5)
                .build())
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
        return adapter
    }

    private fun initMainTcWyRecyclerAdapter(recyclerView: RecyclerView?, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView?.isNestedScrollingEnabled = false
        val space = AppUtil.dp2px(6f)
        // Builds a horizontal strip in which any item opens the customer-service call dialog
        // rather than an item screen.
        val adapter: BaseRecyclerAdapter<DataInfoBean> = TcWyRecyclerAdapter(list, R.layout.main_item_tuchu_wuy_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                requestCallKefuPhone()
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.HORIZONTAL
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
        return adapter
    }

    /**
     * Shows the confirm dialog in childFragmentManager, tagged with the dialog class name. Only
     * the confirm button is handled, and it passes Constant.KEFU_PHONE without the label prefix to
     * AppUtil.callPhoneToActivity.
     */
    fun requestCallKefuPhone() {
        val phone = "客服热线" + Constant.KEFU_PHONE
        val dialog = AppTipDialogFragment.newInstance(phone, "联系客服", R.color.black, true, true, "立即拨打", "取消", R.color.white, R.color.black)
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                AppUtil.callPhoneToActivity(mContext, Constant.KEFU_PHONE)
            }
        }
        dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
