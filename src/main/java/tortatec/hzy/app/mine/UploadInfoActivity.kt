/*
 * Hosts a single UploadInfoFragment in a view pager, under a header titled from the intent.
 * newInstance packs the title and both entry types as extras. onCreate reads them, and initView
 * passes the two types on to the fragment.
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

/**
 * 身份认证资料上传: 一页 UploadInfoFragment
 */
class UploadInfoActivity : AppBaseActivity() {
    private var parentEntryType = 0
    private var entryType = 0
    private var title = ""

    companion object {
        /**
         * @param parentEntryType 1登录 2个人中心 3企业中心
         * @param entryType 0建设方 1供应商 2劳务服务商 3投拓合伙人
         */
        fun newInstance(mContext: BaseActivity, parentEntryType: Int, entryType: Int, title: String) {
            mContext.startActivity(
                Intent(mContext, UploadInfoActivity::class.java)
                    .putExtra("parentEntryType", parentEntryType)
                    .putExtra("entryType", entryType)
                    .putExtra("title", title)
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields already hold their intent
        // values when the base class starts its setup.
        title = intent.getStringExtra("title") ?: ""
        parentEntryType = intent.getIntExtra("parentEntryType", 0)
        entryType = intent.getIntExtra("entryType", 0)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle(title)
        val list = listOf(UploadInfoFragment.newInstance(parentEntryType, entryType))
        // Setting the limit to the list size keeps every page alive; here that is one page.
        viewpager.offscreenPageLimit = list.size
        viewpager.adapter = FragmentAdapter(supportFragmentManager, list)
    }
}
