/*
 * Hosts a two-page ViewPager with matching tabs, a filter button and a header line that shows a
 * count for the current page. Each page has its own nullable TuijianShaixInfo filter; the filter
 * button opens TuijianShaixDialogFragment with the current page's filter. When the dialog
 * confirms, every child fragment in mList reloads. The requestGet* methods give the child lists
 * the filter values, with unset values turned into null. The root layout is built only once the
 * fragment is visible, either in onCreateView or later from setUserVisibleHint.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.bean.TuijianShaixInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import tortatec.hzy.app.R

class MainTabFragment : BaseFragment() {

    companion object {
        /**
         * The entry type goes into the arguments Bundle so onCreate can read it back; it defaults
         * to 0.
         */
        fun newInstance(entryType : Int = 0): MainTabFragment {
            val frg = MainTabFragment()
            val b = Bundle()
            b.putInt("entryType", entryType)
            frg.arguments = b
            return frg
        }
    }

    private var entryType = 0
    private var mAdapter: FragmentAdapter? = null
    private var mTabFragment1: FujinPersonListFragment? = null
    private var mTabFragment2: ZaixianTuijListFragment? = null
    private var lastPosition = 0
    /**
     * Filter for page 0, passed to the dialog and read by the requestGet* methods; it stays null
     * until the filter button is first pressed on that page.
     */
    var shaixuanInfoFujin: TuijianShaixInfo? = null
    /**
     * Filter for every page other than 0, handled the same way as shaixuanInfoFujin.
     */
    var shaixuanInfoTuijian: TuijianShaixInfo? = null


    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main_tab
    }

    override fun getEmptyLayout(): View {
        // Uses mView!!, so this throws if it is called before the view has been inflated.
        return mView!!.findViewById<LinearLayout>(R.id.root_layout_main_fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = arguments
        if (b != null) {
            entryType = b.getInt("entryType")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // isUserVisible!! throws if the flag is still null; when the fragment is not visible, root
        // setup is deferred to setUserVisibleHint.
        if (isUserVisible!!) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, so nothing happens until
        // isInitView is true; the isInitRoot check keeps initRootLayout from running a second
        // time.
        if (isInitView == null || !isInitView!!) {
            return
        }
        if (isUserVisible!! && (isInitRoot == null || !isInitRoot!!)) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        // Offsets the placeholder view by the status bar height so the content below starts under
        // the status bar.
        viewSetLayoutParamsMarginLinear(mView!!.findViewById<View>(R.id.view_temp_main_fragment),0,
            AppUtil.getStatusHeight(mContext!!), 0, 0)
        mView!!.findViewById<ImageView>(R.id.shaixuan_img).setOnClickListener {
            // Taps that isFastClick reports as too quick are ignored, so the dialog cannot be
            // stacked by repeated taps.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            if(mView!!.findViewById<ViewPager>(R.id.viewpager_main_fragment).currentItem == 0){
                // The filter is created with fixed defaults only the first time; later taps reuse
                // the same object for that page.
                if(null == shaixuanInfoFujin)
                    shaixuanInfoFujin = TuijianShaixInfo(
                        -1, 16, 28, 100,
                        10000, "", "", "", -1, true)


            }else{

                if(null == shaixuanInfoTuijian)
                    shaixuanInfoTuijian = TuijianShaixInfo(
                        -1, 16, 28, 100,
                        10000, "", "", "", -1, true)
            }
            // The current page is read again here, so the dialog gets the same field that was just
            // filled in.
            val fragment = TuijianShaixDialogFragment.newInstance(
                if(mView!!.findViewById<ViewPager>(R.id.viewpager_main_fragment).currentItem == 0) shaixuanInfoFujin else shaixuanInfoTuijian)
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Confirming reloads both pages, not only the visible one, by calling
                    // requestSearchData(true) on each entry.
                    mList.forEach {
                        if (it != null)
                            it.requestSearchData(true)
                    }

                }

            })
            fragment.show(childFragmentManager, TuijianShaixDialogFragment::class.java.name)
        }
    }

    /**
     * Each filter getter reads the filter of the asking list's page: page 0 uses shaixuanInfoFujin,
     * any other page shaixuanInfoTuijian. It returns null when that page has no filter yet, when
     * the filter is reset, or when the field holds -1.
     */
    fun requestGetIsOnline(page: Int) : Int?{
        // Page 0 reads shaixuanInfoFujin; any other page number reads shaixuanInfoTuijian.
        val shaiInfo =
                if (page == 0) shaixuanInfoFujin else shaixuanInfoTuijian
        return if(null == shaiInfo || shaiInfo.isReset || shaiInfo.isOnline == -1) {
            null
        }else{
            shaiInfo.isOnline
        }
    }

    fun requestGetMinAge(page: Int) : Int?{
        val shaiInfo =
            if (page == 0) shaixuanInfoFujin else shaixuanInfoTuijian
        return if(null == shaiInfo || shaiInfo.isReset || shaiInfo.minAge == -1) {
            null
        }else{
            shaiInfo.minAge
        }
    }

    fun requestGetMaxAge(page: Int) : Int?{
        val shaiInfo =
            if (page == 0) shaixuanInfoFujin else shaixuanInfoTuijian
        // 40 counts as no upper limit, so maxAge 40 gives null while 39 gives 39.
        return if(null == shaiInfo || shaiInfo.isReset || shaiInfo.maxAge == -1 || shaiInfo.maxAge == 40) {
            null
        }else{
            shaiInfo.maxAge
        }
    }

    fun requestGetMinDistance(page: Int) : Int?{
        val shaiInfo =
            if (page == 0) shaixuanInfoFujin else shaixuanInfoTuijian
        // Any minimum of 500 or less counts as unset: 500 gives null and 501 gives 501.
        return if(null == shaiInfo || shaiInfo.isReset || shaiInfo.minDistance == -1 || shaiInfo.minDistance <= 500) {
            null
        }else{
            shaiInfo.minDistance
        }
    }

    fun requestGetMaxDistance(page: Int) : Int?{
        val shaiInfo =
            if (page == 0) shaixuanInfoFujin else shaixuanInfoTuijian
        // 10000, the default maximum, counts as unset and gives null.
        return if(null == shaiInfo || shaiInfo.isReset || shaiInfo.maxDistance == -1 || shaiInfo.maxDistance == 10000) {
            null
        }else{
            shaiInfo.maxDistance
        }
    }

    fun requestGetSex(page: Int) : Int?{
        val shaiInfo =
            if (page == 0) shaixuanInfoFujin else shaixuanInfoTuijian
        return if(null == shaiInfo || shaiInfo.isReset || shaiInfo.sex == -1) {
            null
        }else{
            shaiInfo.sex
        }
    }

    fun requestGetAddress(page: Int) : String?{
        val shaiInfo =
            if (page == 0) shaixuanInfoFujin else shaixuanInfoTuijian
        // A null or empty city gives null, so no address filter is sent.
        return if (null == shaiInfo || shaiInfo.isReset || shaiInfo.city.isNullOrEmpty()) {
            null
        } else {
            shaiInfo.city
        }
    }

    /**
     * initViewpager fills this in page order, so an index here equals the pager position that
     * requestGet* callers use.
     */
    val mList = ArrayList<BaseFragment>()

    override fun initData() {
        initViewpager()
    }

    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        // Both branches only clear isFirstResume; the early return is taken when the root layout
        // is not built yet.
        if (!isInitRoot!!) {
            isFirstResume = false
            return
        }
        isFirstResume = false
    }
    override fun clickBottomRefresh() {
        if (!isInitRoot!!) {
            return
        }
    }

    fun setZaixianNum(num: Int?) {
        // Null or negative counts are ignored, as are all calls made before the root layout
        // exists.
        if (null == num || num!! < 0 || !isInitRoot!!)
            return
        // The label is chosen from the pager's current page, not from the fragment that supplied
        // num.
        if (mView!!.findViewById<ViewPager>(R.id.viewpager_main_fragment).currentItem == 0) {
            mView!!.findViewById<TextViewApp>(R.id.danqianzaixian_text).setText("附近人数" + num + "人")
        } else {
            mView!!.findViewById<TextViewApp>(R.id.danqianzaixian_text).setText("当前在线" + num + "人")
        }
    }

    private fun initViewpager() {
        // Clearing first keeps a second call from adding duplicate pages.
        mList.clear()
        val arrays = arrayOf("附近的人", "在线推荐")
        mTabFragment1 = FujinPersonListFragment.newInstance(0)
        mTabFragment2 = ZaixianTuijListFragment.newInstance(0)
        mList.add(mTabFragment1!!)
        mList.add(mTabFragment2!!)
        // The offscreen limit equals the page count (2), so both page fragments stay alive and
        // both can receive the reload on confirm.
        mView!!.findViewById<ViewPager>(R.id.viewpager_main_fragment)!!.setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView!!.findViewById<ViewPager>(R.id.viewpager_main_fragment)!!.adapter = mAdapter
        mView!!.findViewById<ViewPager>(R.id.viewpager_main_fragment)!!.setCurrentItem(0, false)
        lastPosition = 0
        mView!!.findViewById<XTabLayout>(R.id.tab_layout_main_fragment).setupWithViewPager(mView!!.findViewById(R.id.viewpager_main_fragment))
        for (i in 0 until mList.size) {
            // If a tab is missing, the method returns here and skips the remaining tabs and the
            // page-change listener below.
            val mTabItem = mView!!.findViewById<XTabLayout>(R.id.tab_layout_main_fragment).getTabAt(i) ?: return
            var view = LayoutInflater.from(mContext!!).inflate(R.layout.login_item_tab_text, null)
            mTabItem.customView = view

            view.findViewById<TextViewApp>(R.id.tab_text).visibility = View.VISIBLE
            view.findViewById<TextViewApp>(R.id.tab_text).isBoldBySelected = true
            view.findViewById<TextViewApp>(R.id.tab_text).isSetBgBySelected = true
            view.findViewById<TextViewApp>(R.id.tab_text).setImgResource(R.drawable.an_bj_1)
            view.findViewById<TextViewApp>(R.id.tab_text).text = arrays[i]
            // Only the first tab starts selected, matching setCurrentItem(0, false) above.
            view.isSelected = i == 0
        }
        mView!!.findViewById<ViewPager>(R.id.viewpager_main_fragment)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // On every page switch, the header count is refreshed from that page's fragment;
            // position 0 is the nearby list and any other position is the recommendation list.
            override fun onPageSelected(position: Int) {
                if(position == 0)
                    setZaixianNum(mTabFragment1?.requestGetTotalNum())
                else
                    setZaixianNum(mTabFragment2?.requestGetTotalNum())
            }
        })
    }
}
