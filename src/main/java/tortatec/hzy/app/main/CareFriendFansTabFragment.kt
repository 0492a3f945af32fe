/*
 * Hosts a ViewPager with three FriendListFragment tabs and can build its content only once the
 * page becomes visible. Arguments are copied to fields in onCreate. onCreateView or
 * setUserVisibleHint then calls initRootLayout, either at once or on first visibility.
 * initViewpager builds the pages and tabs. On each page change it forwards a title, with that
 * page's count, to the host activity.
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
import tortatec.hzy.app.fabu.ViewPagerListActivity

class CareFriendFansTabFragment : BaseFragment() {

    companion object {

        //个人列表
        const val ENTRY_TYPE_PERSON_LIST = 0


        /**
         * position is the tab to open first, and isDelayLoad defers building until the fragment is
         * visible.
         */
        fun newInstance(
                entryType: Int,
                position: Int,
                objectId: Int = 0,
                isDelayLoad: Boolean = true
        ): CareFriendFansTabFragment {
            val fragment = CareFriendFansTabFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("position", position)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isDelayLoad = true  //延迟加载
    private var position = 0 //当前是第几项
    private var objectId = 0
    private var entryType = ENTRY_TYPE_PERSON_LIST
    private var lastPosition = 0   //上一次选中的项目
    private val mList = ArrayList<FriendListFragment>()

    override fun getEmptyLayout(): View? {
        return getMView()!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { arg ->
            isDelayLoad = arg.getBoolean("isDelayLoad")
            position = arg.getInt("position")
            objectId = arg.getInt("objectId")
            entryType = arg.getInt("entryType")
        }

    }

    /**
     * With delayed loading, the root is built here only if already visible; otherwise
     * setUserVisibleHint builds it later.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if(isDelayLoad){
            if(isUserVisible()){
                initRootLayout()
            }
        }else{
            initRootLayout()
        }
        return getMView()
    }

    /**
     * Hints before the view exists are ignored. isInitRoot stops the root from being built twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isInitView().not()){
            return
        }
        if(isUserVisible() && isInitRoot().not()){
            initRootLayout()
        }
    }

    override fun initData() {
        initViewpager()
    }


    override fun initView(mView: View) {
    }

    /**
     * The title is forwarded only when the host is a ViewPagerListActivity; in any other host this
     * does nothing.
     */
    fun setTitle(title: String) {
        val mContext = getMContext()
        if (mContext is ViewPagerListActivity) {
            mContext.setTitle(title)
        }
    }

    private fun initViewpager() {
        // Clearing first means a second call replaces the pages instead of appending three more.
        mList.clear()
        val titles = ArrayList<String>()
        titles.add("好友")
        titles.add("关注")
        titles.add("粉丝")
        // The arguments 1, 2 and 3 follow the order of the titles, so index i in mList and in
        // titles refer to the same tab.
        mList.add(FriendListFragment.newInstance(1))
        mList.add(FriendListFragment.newInstance(2))
        mList.add(FriendListFragment.newInstance(3))
        // A limit equal to the page count (3) keeps every page alive while switching tabs.
        getMView()!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        getMView()!!.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        val pos = position
        // The listener is added after this call, so the initial selection does not update the
        // title.
        getMView()!!.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(pos, false)
        lastPosition = pos

        // The tabs take their labels from the adapter's titles.
        getMView()!!.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(getMView()!!.findViewById(R.id.viewpager))
        //设置选中监听
        getMView()!!.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(i: Int) {
                // The count is appended directly to the tab label, with no separator. For example,
                // a second page with totalNum 12 gives its label followed by 12. A count of 0
                // shows the bare label.
                if (mList[i].totalNum != 0) {
                    setTitle(titles[i] + mList[i].totalNum)
                } else {
                    setTitle(titles[i])
                }

            }
        })
    }
    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_care_fans_firend_tab
    }
    private var mAdapter: FragmentAdapter? = null
}
