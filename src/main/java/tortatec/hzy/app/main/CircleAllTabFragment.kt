/*
 * Shows two CircleBotFragment pages in a ViewPager under a tab strip, one for tag 0 and one for
 * tag 1, and each page is created with the current user id. Arguments stored by newInstance are
 * read back in onCreate. onCreateView then builds the root layout at once, or, with delayed
 * loading on, only when the fragment is already visible; otherwise setUserVisibleHint builds it
 * later. initData fills the pager, so mList, the title list and the tag list must stay aligned by
 * index.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import tortatec.hzy.app.R

class CircleAllTabFragment : BaseFragment() {

    /**
     * Defaults to true: unless newInstance is told otherwise, layout set-up waits until the
     * fragment is visible to the user.
     */
    private var isDelayLoad: Boolean = true
    private var entryType = 0
    private val mList = ArrayList<BaseFragment>()

    private lateinit var mAdapter: FragmentAdapter
    private var lastPosition: Int = 0

    override fun getEmptyLayout(): View? {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {
        const val ENTRY_TYPE_CIRCLE_ALL = 0
        /**
         * isDelayLoad has a default, so a caller passing only entryType gets deferred loading.
         */
        fun newInstance(
            entryType: Int,
            isDelayLoad: Boolean = true,
        ): CircleAllTabFragment {
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putBoolean("isDelayLoad", isDelayLoad)
            val fragment = CircleAllTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            isDelayLoad = it.getBoolean("isDelayLoad")
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If loading is delayed and the fragment is not yet visible, nothing is built here, and
        // setUserVisibleHint does it later.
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
        // A visibility hint can arrive before onCreateView has run, so hints are ignored until the
        // view exists.
        if (!isInitView) {
            return
        }
        if (isUserVisible) {
            // The isInitRoot check stops repeated show/hide hints from building the root a second
            // time.
            if (!isInitRoot) {
                initRootLayout()
            }
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.common_fragment_tab_viewpager
    }

    override fun initView(mView: View) {

    }

    override fun initData() {
        initViewpager()
    }

    /**
     * Titles in list and tags in selectTag are paired by index: title 0 goes with tag 0 and title
     * 1 with tag 1, so both lists must grow together.
     */
    private fun initViewpager() {
        // Clearing first stops a rebuild from appending a second set of pages to the adapter.
        mList.clear()
        var list = ArrayList<String>()
        var selectTag = ArrayList<Int>()
        list.add("我加入的")
        list.add("发现圈子")
        selectTag.add(0)
        selectTag.add(1)
        for (i in list.indices) {
            mList.add(
                CircleBotFragment.newInstance(
                    selectTag[i],
                    getUserId(mContext),
                )
            )
        }
        // With two pages the limit is 2, so both child fragments stay alive while the user
        // switches tabs.
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, list)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        mView.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0, false)
        lastPosition = 0

        mView.findViewById<XTabLayout>(R.id.tab_layout).viewSetLayoutParamsWh(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppUtil.dp2px(40f)
        )
        mView.findViewById<XTabLayout>(R.id.tab_layout).viewSetLayoutParamsMarginFrame(0, 0, 0, 0)
        mView.findViewById<XTabLayout>(R.id.tab_layout).setTabMode(1)
        mView.findViewById<View>(R.id.tab_layout_view_temp).visibility = View.VISIBLE
        // The pager already has its adapter at this point, so binding the tabs comes last.
        mView.findViewById<XTabLayout>(R.id.tab_layout)
            .setupWithViewPager(mView.findViewById<ViewPager>(R.id.viewpager))

    }
}
