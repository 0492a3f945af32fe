/*
 * Runs the account registration screen. onCreate reads entry and deal type values from the
 * launching Intent, and initView sets up the header, the third-party login buttons, an agreement
 * checkbox and a ViewPager holding one LoginFragment. A KeyboardHeightProvider started in initView
 * reports keyboard changes; these hide the agreement row while the keyboard is up and restore it
 * 300 ms after the keyboard closes, unless it has reopened. The two third-party buttons call
 * weixinLogin only after isAgreeXieyi passes. The requestWxLogin override sends the account to the
 * server, stores the returned login info, and then either opens phone binding or finishes login.
 */
package tortatec.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.weixinLogin
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.XieyiActivity

class RegisterLayoutActivity : AppBaseActivity() , KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * Both values start at 0 and are replaced in onCreate from Intent extras. They are passed on
     * unchanged to LoginFragment and LoginLayoutActivity.
     */
    private var entryType = 0
    private var dealType = 0

    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Holds the latest keyboard state, so the delayed callback in onKeyboardHeightChanged can
     * check whether the keyboard came back during the delay.
     */
    private var isShowKeyboard = false

    /**
     * Holds only one fragment, and its size also sets the ViewPager's offscreenPageLimit.
     */
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter


    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_register
    }

    companion object {
        /**
         * The extra keys must match the ones read in onCreate, or both values stay 0.
         */
        fun newInstance(mContext: Context, entryType: Int,dealType:Int) {
            mContext.startActivity(
                Intent(mContext, RegisterLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
            )
        }
    }
    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout) as LinearLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the extra is absent, the current field value, 0, is kept as the default.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar().apply {
            AppUtil.setFullScreenAndMarginImmersion(
                this,
                mContext,
                findViewById(R.id.view_temp_login),
                true,
                true
            )
        }
        // Registers this activity as the observer and starts listening at once; onDestroy closes
        // the provider.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
            .apply {
                start()
            }
        // Header and button setup runs first, then the pager, then initData, which is empty.
        initViewType()

        initViewpager()
        initData()
    }


    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:${isShow}=====height:${height}", "location")
        isShowKeyboard = isShow
        // Hides the agreement row as soon as the keyboard opens, so it is not drawn above the
        // keyboard.
        if (isShow) {
            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
        } else {
            if (findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.GONE) {
                // Example: the keyboard closes at t=0 and reopens at t=100 ms, so at t=300 ms
                // isShowKeyboard is true and the row stays hidden. A delay is scheduled only while
                // the row is actually GONE.
                ExecutorObj.delayInvoke(mContext, 300, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        if (!isShowKeyboard) {
                            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.VISIBLE
                        }
                    }

                })
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider?.apply {
            close()
        }
        ExecutorObj.destroy()
    }

    /**
     * Requires the checkbox only when the agreement row has a laid-out height above zero and the
     * agree frame is visible. In every other case the check passes.
     */
    fun isAgreeXieyi(): Boolean {
        // 协议布局可见且勾选框显示时才要求勾选
        if (findViewById<LinearLayout>(R.id.xieyi_layout).height > 0) {
            if (findViewById<FrameLayout>(R.id.agree_layout).visibility == View.VISIBLE) {
                return findViewById<ImageView>(R.id.agree_img).isSelected
            }
        }
        return true
    }

    private fun initViewType() {
        // Sets the agreement row to full width and content height.
        viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.xieyi_layout), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<LayoutHeader>(R.id.layout_header).backImg.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).backText.visibility = View.GONE

        findViewById<LayoutHeader>(R.id.layout_header).setTitle("注册账号")

        // The login text is hidden, but it still gets its label, icon and a click handler that
        // opens LoginLayoutActivity with the same entry and deal types.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "登录"
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dl_xyb, 0)
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
           LoginLayoutActivity.newInstance(mContext, entryType, dealType,true)
        }
        findViewById<TextViewApp>(R.id.denglu_tip_text).visibility = View.GONE
        // On this screen only the WeChat image button is shown; the hint text and the youke button
        // are hidden.
        findViewById<ImageView>(R.id.weixin_imgbtn).visibility = View.VISIBLE
        findViewById<TextViewApp>(R.id.youke_imgbtn).visibility = View.GONE

            // Each click handler first drops repeated taps through AppUtil.isFastClick.
            findViewById<ImageView>(R.id.weixin_imgbtn).setOnClickListener {
                if (AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                if (!isAgreeXieyi()) {
                    showToast(mContext, "请阅读并同意协议内容")
                    return@setOnClickListener
                }
                weixinLogin(mContext)
            }
            // Uses the same agreement guard and the same weixinLogin call as the WeChat button.
            findViewById<TextViewApp>(R.id.zhifubao_imgbtn).setOnClickListener {
                if (AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                if (!isAgreeXieyi()) {
                    showToast(mContext, "请阅读并同意协议内容")
                    return@setOnClickListener
                }
                weixinLogin(mContext)
            }
            findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener {
                if (AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                // The agreement screen is opened with index 0 for the user service agreement and 1
                // for the privacy policy.
                XieyiActivity.newInstance(mContext, 0, "用户服务协议")
            }
            findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener {
                if (AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                XieyiActivity.newInstance(mContext, 1, "隐私协议")
            }
            // The checkbox starts unchecked each time initViewType runs. Tapping the frame flips
            // the selected state, and isAgreeXieyi reads that state.
            findViewById<ImageView>(R.id.agree_img).isSelected = false
            findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener {
                findViewById<ImageView>(R.id.agree_img).isSelected = !findViewById<ImageView>(R.id.agree_img).isSelected
            }


    }

    private fun initViewpager() {
        // Clearing the list first stops fragments from piling up if initViewpager runs more than
        // once.
        mList.clear()
        mList.add(
            LoginFragment.newInstance(
                entryType,
                dealType,
                "欢迎来到" + getString(R.string.app_name)
            )
        )

        findViewById<ViewPager>(R.id.viewpager).apply {
            // With one page, a limit of 1 keeps every page in the list alive.
            offscreenPageLimit = mList.size
        }
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).apply {
            adapter = mAdapter
        }
    }
    //第三方登录
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        // The loading dialog is closed in both next and error, so every result path dismisses it.
        showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.weixinLogin(
                platformAccount,
                name, url
            )
            ,mContext
            ,this
            ,object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    showDialogLoading(false)
                    // When the response has no data, only the dialog is closed and nothing else
                    // happens.
                    t.data?.apply {
                        // Login info is saved before either branch, so both the binding screen and
                        // delaLoginData run after it is stored.
                        LoginUtil.setLoginInfo(mContext, this)
                        //未绑定手机号时 account 为空
                        if (TextUtils.isEmpty(this.account)) {
                            LoginDealActivity.newInstance(
                                mContext,
                                "绑定手机",
                                7,
                                0,
                                true
                            )
                        } else {
                            LoginUtil.delaLoginData(mContext, this)
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    showDialogLoading(false)
                    // The server's error text is shown directly as a toast.
                    showToast(mContext, errorInfo)
                }
            }
        )
    }

    private fun initData() {
    }
}
