/*
 * Shows one NotifyListFragment, built from the entryType extra, inside a ViewPager under a header
 * showing the title extra. newInstance starts the screen only when isNoLoginToLogin returns true.
 * onCreate copies both extras into fields before calling super.onCreate. initView then runs
 * initViewpager, which reads those fields.
 */
package tortatec.hzy.app.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 消息列表
 **/
class NotifyListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, entryType: Int, title: String) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, NotifyListActivity::class.java)
                        .putExtra("entryType", entryType)
                        .putExtra("title", title)
                )
            }
        }
    }

    /**
     * 标题
     */
    private var title = ""

    /**
     * 入口类型
     */
    private var entryType = 0

    private val mList = arrayListOf<NotifyListFragment>()
    private lateinit var mFragment: NotifyListFragment

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title extra is required; launching without it makes the non-null assertion throw.
        title = intent.getStringExtra("title")!!
        // entryType falls back to 0 when the extra is absent.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // The list is cleared first, so running initViewpager again replaces the fragment instead
        // of appending a second one.
        mList.clear()
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        mFragment = NotifyListFragment.newInstance(entryType)
        mList.add(mFragment)

        // With one fragment the offscreen limit is 1, which keeps every page alive.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private lateinit var mAdapter: FragmentAdapter

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }
}
