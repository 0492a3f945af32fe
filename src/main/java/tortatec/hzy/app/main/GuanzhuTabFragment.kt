/*
 * Tabbed list of what a user follows: contacts, companies and circles, each a separate page
 * fragment. The pages are built lazily through initRootLayout, either when the view is created
 * while visible or later when the fragment becomes visible, guarded by isInitRoot. Every page is
 * created for one resolved user id. A search keyword given to this fragment is copied to each
 * page, which then reloads.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.PersonListFragment
import tortatec.hzy.app.fabu.RementjListFragment

/**
 * 关注: 人脉、企业、圈子三页, objectId 为用户id(0 为自己)
 */
class GuanzhuTabFragment : BaseFragment() {

    private var entryType = 0
    /**
     * Zero stands for the logged-in user; any other value is the id of the user whose follows are
     * listed.
     */
    private var objectId = 0 //用户id
    private val mList = ArrayList<BaseFragment>()

    companion object {
        fun newInstance(entryType: Int, objectId: Int): GuanzhuTabFragment {
            val fragment = GuanzhuTabFragment()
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
        // Reset before rebuilding so that running initData again does not duplicate the three
        // pages.
        mList.clear()
        // For example, objectId 0 resolves to mContext.getUserId(), while objectId 57 stays 57.
        // All three pages receive the same id.
        val userId = if (objectId != 0) objectId else mContext.getUserId()
        val titles = arrayListOf("人脉", "企业", "圈子")
        mList.add(PersonListFragment.newInstance(PersonListFragment.ENTRY_TYPE_GUANZHU_LIST, userId))
        mList.add(RementjListFragment.newInstance(RementjListFragment.ENTRY_TYPE_GUANZHU_LIST, userId))
        mList.add(CircleBotFragment.newInstance(CircleBotFragment.ENTRY_TYPE_CIRLCE_GUANZHU_LIST, userId))
        val viewpager = mView.findViewById<ViewPager>(R.id.viewpager)
        // Setting the limit to the page count (3) keeps all pages resident, so none is destroyed
        // while switching tabs.
        viewpager.offscreenPageLimit = mList.size
        viewpager.adapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(viewpager)
    }

    /**
     * 搜索关键字传给每一页
     */
    override fun requestSearchData(isFirst: Boolean) {
        // Ignored until the pages exist; a keyword set earlier is not replayed later.
        if (!isInitRoot) return
        mList.forEach {
            // Each page takes this fragment's keyword and requests its first page again.
            it.keyWord = keyWord
            it.requestSearchData(true)
        }
    }
}
