/*
 * Favourites screen with two tabs, saved requirements and saved positions, each a child list
 * fragment created in favourites mode. initData creates both children once the root is built, and
 * requestSearchData hands the shared keyword to each of them. entryType and objectId are read from
 * the arguments, but the child pages are built without them.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import tortatec.hzy.app.R

/**
 * 我的收藏: 需求、职位两页
 */
class ShoucangTabFragment : BaseFragment() {

    private var entryType = 0
    private var objectId = 0
    private val mList = ArrayList<BaseFragment>()

    companion object {
        fun newInstance(entryType: Int, objectId: Int): ShoucangTabFragment {
            val fragment = ShoucangTabFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_tab_viewpager

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
        }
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
    }

    override fun initData() {
        // Clearing first keeps a repeated initData from adding duplicate pages. Titles are matched
        // to mList by position, so "需求" must stay first to label the requirement list and "职位"
        // second to label the position list.
        mList.clear()
        val titles = arrayListOf("需求", "职位")
        mList.add(ShejiXuqiuBotFragment.newInstance(ShejiXuqiuBotFragment.ENTRY_TYPE_XUQIU_SHOUCANG))
        mList.add(PersonZhiwListFragment.newInstance(PersonZhiwListFragment.ENTRY_TYPE_ZHIWEI_SHOUCANG))
        val viewpager = mView.findViewById<ViewPager>(R.id.viewpager)
        // Both pages stay alive while the user switches tabs, because the limit equals the page
        // count.
        viewpager.offscreenPageLimit = mList.size
        viewpager.adapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(viewpager)
    }

    /**
     * 搜索关键字传给每一页
     */
    override fun requestSearchData(isFirst: Boolean) {
        // Nothing is forwarded until the root is built. Each child always restarts from its first
        // page, whatever isFirst says.
        if (!isInitRoot) return
        mList.forEach {
            it.keyWord = keyWord
            it.requestSearchData(true)
        }
    }
}
