/*
 * Shows the discovery screen: a publish button and a two-page ViewPager of FaxianListFragment
 * instances, created with arguments 0 and 1 and titled by the tab labels. Root setup waits until
 * the fragment is visible to the user: onCreateView and setUserVisibleHint both lead to
 * BaseFragment's initRootLayout. The pager is built in the initData override. initViewpager looks
 * up its views in mView, so it can only run after the layout has been inflated.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.FabuFaxianActivity

/**
 *  desc 发现：附近 / 关注
 */
class FaxianTabFragment : BaseFragment() {
    /**
     * Read from the arguments in onCreate and defaults to 0 when none were set.
     */
    private var entryType = 0
    private lateinit var mAdapter: FragmentAdapter
    private var lastPosition = 0
    private lateinit var mTabFragment1: FaxianListFragment
    private lateinit var mTabFragment2: FaxianListFragment
    private var isFirstResume = true
    override fun getLayoutId() = R.layout.main_fragment_faxian_tab
    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout_main_fragment)
    }

    /**
     * Holds the pages handed to FragmentAdapter; their order is the page order and matches the
     * order of the tab labels.
     */
    private val mList = ArrayList<BaseFragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value stored by newInstance is kept in the arguments Bundle, so it is read back here
        // even when the fragment is recreated.
        arguments?.let {
            entryType = it.getInt("entryType", 0)
        }
    }
    companion object {
        @JvmStatic
        fun newInstance(entryType: Int=0) = FaxianTabFragment().apply {
            arguments = Bundle().apply {
                putInt("entryType", entryType)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A page that is not yet visible skips root setup here; setUserVisibleHint does it later,
        // when the page is shown.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints can arrive before the view exists; without this guard, setup would run with no
        // inflated layout.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * 初始化view
     */
    override fun initView(mView: View) {
        val temp = mView.findViewById<View>(R.id.view_temp_main_fragment)
        // Sets the spacer's top margin to the status bar height, so the content below it is not
        // hidden behind the status bar.
        viewSetLayoutParamsMarginLinear(temp, 0, AppUtil.getStatusHeight(mContext), 0, 0)
        //跳转到发布动态界面
        mView.findViewById<ImageView>(R.id.fabu_img).setOnClickListener {
            // Ignores repeated rapid taps, so the publish screen is not opened twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            FabuFaxianActivity.newInstance(mContext)
        }
    }

    override fun initData() {
        initViewpager()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        isFirstResume = false
    }

    /**
     * 底部刷新
     */
    override fun clickBottomRefresh() {
        if (!isInitRoot()) {
        }
    }

    /**
     * 加载viewpager
     */
    private fun initViewpager() {
        // Clearing first stops the list from growing past two pages if the pager is built again.
        mList.clear()
        val tabs = arrayOf("附近", "关注")
        mTabFragment1 = FaxianListFragment.newInstance(0)
        mTabFragment2 = FaxianListFragment.newInstance(1)
        mList.add(mTabFragment1)
        mList.add(mTabFragment2)
        // A limit equal to the page count (2) keeps both list pages alive while the user swipes
        // between them.
        mView.findViewById<ViewPager>(R.id.viewpager_main_fragment).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager_main_fragment).adapter = mAdapter
        // Passing false jumps to page 0 without animation; lastPosition is then set to match.
        mView.findViewById<ViewPager>(R.id.viewpager_main_fragment).setCurrentItem(0, false)
        lastPosition = 0

        // Iterate over all tabs and set the custom view
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment).setupWithViewPager(mView.findViewById<ViewPager>(R.id.viewpager_main_fragment))
        for (i in 0 until mList.size) {
            // Stops early if the tab layout has fewer tabs than there are pages.
            val tab = mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment).getTabAt(i) ?: break
            val customView: View = LayoutInflater.from(mContext).inflate(R.layout.login_item_tab_text, null)
            tab.customView = customView
            customView.findViewById<TextViewApp>(R.id.tab_text).visibility = View.VISIBLE
            customView.findViewById<TextViewApp>(R.id.tab_text).setBoldBySelected(true)
            customView.findViewById<TextViewApp>(R.id.tab_text).setSetBgBySelected(true)
            customView.findViewById<TextViewApp>(R.id.tab_text).setImgResource(R.drawable.an_bj_1)
            // tabs has two entries, one for each of the two pages, so i stays within bounds.
            customView.findViewById<TextViewApp>(R.id.tab_text).text = tabs[i]
            // Only the first tab starts selected, matching setCurrentItem(0) above;
            // setBoldBySelected and setSetBgBySelected tie the bold text and background to this
            // selected state.
            customView.isSelected = i == 0
        }
    }
}
