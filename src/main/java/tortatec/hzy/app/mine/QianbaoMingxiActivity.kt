/*
 * Hosts a single QianbaoMingxiListFragment in a ViewPager, under a header whose title comes from
 * the launching intent. newInstance starts the activity only when isNoLoginToLogin() returns true,
 * and passes title and entryType as extras. onCreate reads the extras, initView sets up the
 * immersive header and title, and initViewpager hands entryType on to the fragment.
 */
package tortatec.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 钱包明细
 */
class QianbaoMingxiActivity : AppBaseActivity() {
    private var entryType: Int = 0
    private var title: String = ""
    private lateinit var mFragment: QianbaoMingxiListFragment

    companion object {
        fun newInstance(mContext: BaseActivity, entryType: Int,    title: String) {
            // Nothing is started when isNoLoginToLogin() returns false.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(
                Intent(mContext, QianbaoMingxiActivity::class.java).putExtra(
                    "title",
                    title
                ).putExtra("entryType", entryType)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so title and entryType are already set if the
        // base class builds the view during that call. entryType falls back to its initial 0.
        title = intent.getStringExtra("title")
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            layout_header, true, mContext.isDefaultSelector()
        )
        layout_header.setTitle(title)
        initViewpager()
        initData()
    }

    /**viewpager，只有一个 fragment*/
    private val mList: MutableList<QianbaoMingxiListFragment> = java.util.ArrayList()
    private lateinit var mAdapter: FragmentAdapter
    private fun initViewpager() {
        // Clearing first keeps the list at exactly one fragment if this runs again.
        mList.clear()
        mFragment = QianbaoMingxiListFragment.newInstance(entryType)
        mList.add(mFragment)
        // The limit equals the list size, 1, so the only page is kept alive.
        viewpager.offscreenPageLimit = mList.size
        //初始化fragmentAdapter
        mAdapter = FragmentAdapter(
            supportFragmentManager,
            mList
        )
        viewpager.setAdapter(mAdapter)
    }


    private fun initData() {

    }
}
