/*
 * Hosts one login-flow page, chosen by the entry type in the launch intent, inside a view pager
 * that cannot be swiped and under a shared header. newInstance packs the title, the two type codes
 * and three display flags as extras. onCreate copies them into fields, and initView then styles
 * the header and builds the pager. The fields are written once at creation and only read
 * afterwards, so the page choice and header options stay fixed for the life of the activity.
 */
package tortatec.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * description: 按跳转类型显示对应页面：验证码、设置支付密码、完善资料或登录
 *
 */
class LoginDealActivity : AppBaseActivity() {

    /**
     * 跳转进来的type
     */
    private var entryType = 0
    /**
     * Used as the header text when isShowTitle is set, and also passed to every page fragment
     * except through its own rules per type.
     */
    private var title = ""
    private var dealType = 0
    private var isShowRightText = false
    private var isHasParent = false
    private var isShowTitle = false

    private lateinit var mFragment: BaseFragment
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter

    companion object {
        /**
         * Starts the screen from any context; the three boolean flags default to false when a
         * caller omits them.
         */
        fun newInstance(mContext: Context, title: String, entryType: Int, dealType: Int, isShowRightText: Boolean = false, isHasParent: Boolean = false, isShowTitle: Boolean = false) {
            val intent = Intent(mContext, LoginDealActivity::class.java).putExtra("entryType", entryType)
                    .putExtra("title", title)
                    .putExtra("isShowRightText", isShowRightText)
                    .putExtra("isHasParent", isHasParent)
                    .putExtra("isShowTitle", isShowTitle)
                    .putExtra("dealType", dealType)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each default is the field's own initial value, so a missing extra leaves 0 or false; all
        // extras are read before super.onCreate so the fields are set before the base creation
        // step runs.
        this.dealType = this.intent.getIntExtra("dealType", this.dealType)
        this.isHasParent = this.intent.getBooleanExtra("isHasParent", this.isHasParent)
        this.isShowTitle = this.intent.getBooleanExtra("isShowTitle", this.isShowTitle)
        this.isShowRightText = this.intent.getBooleanExtra("isShowRightText", this.isShowRightText)
        this.entryType = this.intent.getIntExtra("entryType", this.entryType)
        this.title = this.intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), findViewById<View>(R.id.view_temp_login_deal), true, true)
        // Without isShowTitle the header keeps whatever title the layout gives it.
        if (isShowTitle) this.findViewById<LayoutHeader>(R.id.layout_header).setTitle(this.title)
        this.findViewById<LayoutHeader>(R.id.layout_header).getBackImg().visibility = View.VISIBLE
        this.findViewById<LayoutHeader>(R.id.layout_header).getBackText().visibility = View.GONE
        // The right-hand text is hidden yet still given a label, icon and handler; if shown, a tap
        // closes this activity, with isFastClick dropping rapid repeat taps.
        this.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility = View.GONE
        this.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().text = "登录"
        this.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dl_xyb, 0)
        this.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return
                finish()
            }
        })
        this.initData()
        this.initViewpager()
    }

    private fun initViewpager() {
        this.mList.clear()

        // Entry type picks the page: 14 or 15 set a payment password, 10 enters a code, 16 fills
        // in base info, and any other value falls back to LoginFragment, for example type 7, which
        // LoginLayoutActivity sends for phone binding after a WeChat login.
        mFragment = when (entryType) {
            14, 15 -> {
                LoginFragmentSetPayPwd.newInstance(entryType, dealType, title)
            }
            10 -> {
                LoginFragmentInputCode.newInstance(entryType, dealType, title, isHasParent)
            }
            16 -> {
                BaseInfoFragment.newInstance(title)
            }
            else -> {
                LoginFragment.newInstance(entryType, dealType, title)
            }
        }
        this.mList.add(mFragment)

        // Only one fragment is ever added, so the offscreen limit works out to 1.
        this.findViewById<NoSlideViewPager>(R.id.viewpager).setOffscreenPageLimit(mList.size)
        this.mAdapter = FragmentAdapter(this.supportFragmentManager, this.mList)
        this.findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.login_activity_login_deal

    override fun getEmptyLayout(): View {
        return this.findViewById<LinearLayout>(R.id.root_layout)
    }
}
