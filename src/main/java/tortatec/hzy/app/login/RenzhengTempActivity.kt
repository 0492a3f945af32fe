/*
 * Shows a choice of certification types and then checks whether the user already has a
 * certification record to resume. The "entryType" extra, read in onCreate, picks the mode;
 * initViewType sets the heading and hides rows to match. initView wires each row to
 * UploadInfoActivity with a type index from 0 to 3, then starts a user-info request. When the
 * reply holds a matching record in status 0 or 1, initViewData reopens that record's form and
 * finishes this screen; otherwise the reply goes to the shared nextInfoCommon handler.
 */
package tortatec.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.MainActivity
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.mine.UploadInfoActivity

class RenzhengTempActivity :
        AppBaseActivity() {

    companion object {
        const val ENTRY_TYPE_FROM_LOGIN = 1 //从登陆进来
        const val ENTRY_TYPE_GEREN_RENZHENG = 2 //个人认证
        const val ENTRY_TYPE_QIYE_RENZHENG = 3 //企业认证

        /**
         * Passes the mode under the "entryType" key, which onCreate reads back.
         */
        fun newInstance(mContext: Context, entryType: Int) {
            mContext.startActivity(
                    Intent(mContext, RenzhengTempActivity::class.java)
                            .putExtra("entryType", entryType)
            )
        }
    }

    /**
     * 0 matches none of the three constants, so without the extra no row is hidden and
     * initViewData never finds a record.
     */
    private var entryType = 0

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so anything the base onCreate triggers already sees the
        // requested mode; a missing extra keeps 0.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    //从登录进入的认证
    private fun isFromLogin(): Boolean {
        return entryType == ENTRY_TYPE_FROM_LOGIN
    }

    /**
     * The login mode keeps all four rows, personal mode hides two, enterprise mode hides one.
     */
    private fun initViewType() {
        when (entryType) {
            ENTRY_TYPE_FROM_LOGIN -> {
                findViewById<TextViewApp>(R.id.title_tip_text).text = "身份认证"
            }
            ENTRY_TYPE_GEREN_RENZHENG -> {
                findViewById<TextViewApp>(R.id.title_tip_text).text = "个人认证"
                findViewById<LinearLayout>(R.id.gongyings_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.jianshefang_layout).visibility = View.GONE
            }
            ENTRY_TYPE_QIYE_RENZHENG -> {
                findViewById<TextViewApp>(R.id.title_tip_text).text = "企业认证"
                findViewById<LinearLayout>(R.id.hhr_layout).visibility = View.GONE
            }
        }
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
        // The skip action is shown only in login mode; it opens MainActivity and does not finish
        // this screen.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = if (isFromLogin()) View.VISIBLE else View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setTextColor(resources.getColor(R.color.main_color))
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zuce_tg, 0)
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "跳过此步骤"
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            // AppUtil.isFastClick drops repeated taps, so one quick double tap cannot open two
            // screens.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            MainActivity.newInstance(getMContext())
        }
        initViewType()
        findViewById<LinearLayout>(R.id.jianshefang_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The indexes 0 to 3 passed by these four rows are the same values initViewData maps
            // back to titles from infoBean.type.
            UploadInfoActivity.newInstance(getMContext(), entryType, 0, "建设方认证")
        }
        findViewById<LinearLayout>(R.id.gongyings_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UploadInfoActivity.newInstance(getMContext(), entryType, 1, "供应商认证")
        }
        findViewById<LinearLayout>(R.id.lwfw_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UploadInfoActivity.newInstance(getMContext(),
                    entryType,
                    2,
                    "劳务服务商认证"
            )
        }
        findViewById<LinearLayout>(R.id.hhr_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UploadInfoActivity.newInstance(getMContext(),
                    entryType,
                    3,
                    "投拓合伙人认证")
        }
        // The request starts as soon as the listeners are wired, with the loading state shown
        // first.
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retry repeats the initial load: loading state, then the same request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi().userInfo(getUserId(getMContext())),
                getMContext(),
                this,
                object : HttpObserver<PersonInfoBean>(getMContext()) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        // When data is null, neither initViewData nor nextInfoCommon runs.
                        t.data?.apply {
                            initViewData(this)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(getMContext(),
                                this@RenzhengTempActivity,
                                errorInfo,
                                null)
                    }
                }
        )
    }

    private fun initViewData(data: PersonInfoBean) {
        var infoBean: PersonInfoBean? = null
        // Only the personal and enterprise modes pick a record, so login mode always goes to
        // nextInfoCommon.
        when (entryType) {
            ENTRY_TYPE_GEREN_RENZHENG -> {
                infoBean = data.individualAuthInfo
            }
            ENTRY_TYPE_QIYE_RENZHENG -> {
                infoBean = data.enterpriseAuthInfo
            }
        }
        // For example, a record with id 5, type 2 and status 1 reopens the form for index 2 and
        // closes this screen. A record with status 2, or id 0, stays here.
        if (infoBean != null && infoBean.id != 0 && (infoBean.status == 0 || infoBean.status == 1)) {
            val title = when (infoBean.type) {
                0 -> "建设方认证"
                1 -> "供应商认证"
                2 -> "劳务服务商认证"
                3 -> "投拓合伙人认证"
                else -> ""
            }
            // A type outside 0 to 3 gives an empty title and is handled like having no record.
            if (title.isNotEmpty()) {
                UploadInfoActivity.newInstance(getMContext(),
                        entryType,
                        infoBean.type,
                        title)
                finish()
            } else {
                BaseRequestUtil.nextInfoCommon(getMContext(), this, null)
            }
        } else {
            BaseRequestUtil.nextInfoCommon(getMContext(), this, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_renzheng_temp
    }
}
