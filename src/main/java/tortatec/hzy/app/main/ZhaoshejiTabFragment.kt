/*
 * Loads the kinds under objectId and builds a tab strip with one ZhaoshejiFragment page per kind,
 * preceded by a 推荐 tab. With isDelayLoad true the root waits until the fragment is visible; with
 * false it is built in onCreateView at once. initData and retry both show the loading state and
 * repeat the kind request. Its result rebuilds the pager and tabs from scratch, and search
 * keywords are forwarded to every page.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import tortatec.hzy.app.R

//设计父类容器
class ZhaoshejiTabFragment : BaseFragment() {

    private var entryType = 0       //进入必要参数
    private var objectId = 0       //第二个精确id

    override fun getEmptyLayout(): View? {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var categoryName: String = ""           //左侧连缀条目 一级分类
    private var isDelayLoad: Boolean = true  //是否延迟加载


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            categoryName = arguments!!.getString("categoryName")
            isDelayLoad = arguments!!.getBoolean("isDelayLoad")

            entryType = arguments!!.getInt("entryType")
            objectId = arguments!!.getInt("objectId")
        }
    }
    //region 固定区域
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        //判断延时加载
        if (isDelayLoad) {
            if (isUserVisible) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The root is built only the first time the fragment becomes visible after the view
        // exists; later hint changes do nothing here.
        if (!isInitView) return
        if (isUserVisible && !isInitRoot) {
            //可见时加载数据
            initRootLayout()
        }
    }
    //endregion

    override fun initView(mView: View) {
    }

    override fun initData() {

        showEmptyLoading()

        requestKindList()

    }

    /**
     * 重试
     */
    override fun retry() {
        showEmptyLoading()

        requestKindList()
    }

    //三级分类
    private fun requestKindList() {
        // The request passes 0, 0 and this fragment's objectId to kindList; both outcomes are
        // reported with a null refresh view.
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().kindList(0, 0, objectId),
            mContext,
            this,
            object : HttpObserver<List<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {

                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhaoshejiTabFragment, null)

                    // A null body becomes an empty list, so the pager still gets at least the 推荐
                    // page.
                    val arrayList = t.data?.let { ArrayList(it) }
                        ?: ArrayList()
                    // The entry is inserted at index 0, so it becomes the first tab and the page
                    // selected by setCurrentItem(0) below.
                    arrayList.add(0, KindInfoBean().apply { name = "推荐" })
                    //渲染viewpager
                    initViewpager(arrayList)
                }

                override fun error(errorInfo: String?) {

                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhaoshejiTabFragment, errorInfo, null)
                }
            })
    }

    override fun requestSearchData(isFirst: Boolean) {
        if(!isInitRoot){
            return
        }
        // Each page receives the base keyWord and then a fresh first search.
        mList.forEach {
            it?.keyWord = keyWord
            it?.requestSearchData(true)
        }
    }

    //添加适配器 左右滑动页面
    private val mList = arrayListOf<BaseFragment>()
    private var mAdapter: FragmentAdapter? = null

    private fun initViewpager(kindList: ArrayList<KindInfoBean>) {
        // Clearing first means a repeated success or retry replaces the pages instead of appending
        // to them.
        mList.clear()
        val titleList = arrayListOf<String>()
        kindList.forEach {
            titleList.add(it.name)

            // Every page gets entryType 0. A kind with a nonzero id is passed as objectType 0 with
            // its own id; one with id 0 falls back to objectType 1 with this fragment's objectId.
            // For example, id 12 gives (0, 12), while id 0 under objectId 5 gives (1, 5).
            val mFragment: BaseFragment = ZhaoshejiFragment.newInstance(
                0,
                if (it.id != 0) 0 else 1,
                if (it.id != 0) it.id else objectId,
                categoryName
            )
            mList.add(mFragment)
        }

        // Setting the limit to the page count keeps every page alive when it is swiped out of
        // range.
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titleList)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        mView.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0, false)
        lastPosition = 0

        // The tab strip is linked after the adapter is set, so it is built from the new pages.
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mView.findViewById<ViewPager>(R.id.viewpager))
    }

    private var lastPosition = 0

    //获取当前布局bu
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_tab_viewpager
    }

    //region 传入项
    companion object {

        const val ENTRY_TYPE_ZHAOSHEJI = 0      //找设计
        const val ENTRY_TYPE_ZHAOCAILIAO = 1    //招材料
        const val ENTRY_TYPE_ZHAOSHIGONG = 2    //招施工
        const val ENTRY_TYPE_ZHAOJIANLI = 3     //招监理
        const val ENTRY_TYPE_ZHAOZIXUN = 4      //招咨询

        /**
         * isDelayLoad defaults to true, which takes the deferred path in onCreateView.
         */
        fun newInstance(
            entryType: Int,
            objectId: Int,
            categoryName: String,    //左侧连缀条目 一级分类
            isDelayLoad: Boolean = true
        ): ZhaoshejiTabFragment {
            val fragment = ZhaoshejiTabFragment()
            val bundle = Bundle()

            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putString("categoryName", categoryName)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = bundle
            return fragment
        }
    }
    //endregion
}
