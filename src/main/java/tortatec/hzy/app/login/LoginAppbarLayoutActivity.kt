/*
 * Hosts a login screen with two LoginFragment pages in a ViewPager tied to a tab strip, plus a
 * WeChat login button and an agreement checkbox. onCreate reads the intent extras before calling
 * super, and for any entryType other than 9 it calls AppManager.finishAllActivity first. initView
 * then sizes the toolbar, starts the keyboard height observer and wires the views, in that order.
 * Keyboard callbacks hide the agreement row while the keyboard is shown and bring it back 300 ms
 * after it closes. WeChat login is gated by isAgreeXieyi, and requestWxLogin stores the returned
 * login info before routing to phone binding or the normal post-login path. onDestroy closes the
 * keyboard provider and calls ExecutorObj.destroy.
 */
package tortatec.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.weixinLogin
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import tortatec.hzy.app.MainActivity
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.XieyiActivity

/**
 * 带头部的tab登录页面,可以跳转到注册并登录
 */
class LoginAppbarLayoutActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {


    /**
     * These three fields are overwritten from the extras of the same names in onCreate, so their
     * initial values are the defaults used when an extra is missing.
     */
    private var isShowYouke = false//是否显示游客免登录
    /**
     * An entryType of 9 leaves AppManager.finishAllActivity uncalled and gives the agreement row a
     * height of 0, which makes isAgreeXieyi return true.
     */
    private var entryType = 0//入口类型
    private var dealType = 0//注册/登录后处理类型

    private lateinit var mAdapter: FragmentAdapter
    /**
     * Rebuilt by initViewpager, and its order must match the tab titles there: index 0 is the
     * verification code page and index 1 the password page.
     */
    private val mList = ArrayList<BaseFragment>()

    /**
     * Nullable because it is created in initView and closed in onDestroy, so the ?. calls do
     * nothing if initView never ran.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    companion object {

        /**
         * Puts entryType, dealType and isShowYouke into the intent that onCreate reads back before
         * super.onCreate.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int, isFromLoginTemp: Boolean = false, isShowYouke: Boolean = false) {
            mContext.startActivity(Intent(mContext, LoginAppbarLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
                    .putExtra("isShowYouke", isShowYouke))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_appbar
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so entryType is known before the base class
        // setup runs and before the finishAllActivity check below.
        isShowYouke = intent.getBooleanExtra("isShowYouke", isShowYouke)
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        if (entryType != 9) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), getMContext() as Context, true, true)
        // Toolbar height is 48 dp plus the status bar; if dp2px(48f) returns 144 and the status
        // bar is 72 px, the toolbar is 216 px tall.
        viewSetLayoutParamsWh(findViewById<MyToolbar>(R.id.toolbar), WindowManager.LayoutParams.MATCH_PARENT, AppUtil.dp2px(48f) + AppUtil.getStatusHeight(getMContext() as Context))
        // The activity passes itself as the observer, so onKeyboardHeightChanged receives the
        // provider's updates once start is called.
        val keyboardHeightProvider = KeyboardHeightProvider(getMContext() as Activity, this)
        this.keyboardHeightProvider = keyboardHeightProvider
        this.keyboardHeightProvider?.start()
        initViewType()
        initViewpager()
        initData()

    }

    /**
     * Holds the latest keyboard state so the delayed callback can check it when it fires; if the
     * keyboard reopens within 300 ms, the row stays hidden.
     */
    private var isShowKeyboard = false
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {//软键盘显示时隐藏协议布局,收起后延时恢复
        LogUtil.show("showKeyBoard====isShow:" + isShow + "=====height:" + height, "location")
        isShowKeyboard = isShow
        if (isShow) {
            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
        } else {
            // A restore is scheduled only when the row is actually GONE, so repeated close events
            // on a visible row queue no callbacks.
            if (findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.GONE) {//协议布局被隐藏时
                ExecutorObj.delayInvoke(getMContext(), 300, object : ExecutorObj.DelayCallBack {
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
        // Closing the provider stops further keyboard callbacks into this activity once it is
        // destroyed.
        keyboardHeightProvider?.close()

        ExecutorObj.destroy()
    }


    private fun initViewType() {

        // A height of 0 hides the agreement row for entry type 9, and isAgreeXieyi then skips the
        // checkbox check.
        if (entryType == 9) {
            viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.xieyi_layout), WindowManager.LayoutParams.MATCH_PARENT, 0)
        } else {
            viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.xieyi_layout), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        findViewById<LayoutHeader>(R.id.layout_header).visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).backImg.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).backText.visibility = View.GONE
        // The register button is hidden here but still gets a click handler, which opens
        // RegisterLayoutActivity with arguments 2 and 1 if the button is made visible.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = View.GONE//默认隐藏注册按钮
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "注册"
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dl_xyb, 0)
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Each click handler in this method returns early when AppUtil.isFastClick reports
                // a rapid repeat tap.
                if (AppUtil.isFastClick()) {
                    return
                }

                RegisterLayoutActivity.newInstance(getMContext() as Context, 2, 1)
            }
        })
        findViewById<TextViewApp>(R.id.denglu_tip_text).visibility = View.GONE
        findViewById<ImageView>(R.id.weixin_imgbtn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.weixin_imgbtn_layout).visibility = View.VISIBLE
        findViewById<TextViewApp>(R.id.youke_imgbtn).visibility = View.GONE

        findViewById<ImageView>(R.id.weixin_imgbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // WeChat login is refused with a toast until isAgreeXieyi returns true.
                if (!isAgreeXieyi()) {
                    showToast(getMContext(), "请阅读并同意协议内容")
                    return
                }

                //直接微信登录
                weixinLogin(getMContext())
            }
        })
        findViewById<TextViewApp>(R.id.zhifubao_imgbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
            }
        })

        findViewById<TextViewApp>(R.id.youke_imgbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                loginTemp()
            }
        })
        findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(getMContext() as Context, 0, "用户协议")
            }
        })

        //隐私政策
        findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(getMContext() as Context, 1, "隐私政策")
            }
        })

        // The checkbox starts unchecked on every creation; each tap on agree_layout flips the
        // selected state that isAgreeXieyi reads.
        findViewById<ImageView>(R.id.agree_img).isSelected = false
        findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<ImageView>(R.id.agree_img).isSelected = !findViewById<ImageView>(R.id.agree_img).isSelected
            }
        })
    }

    /**
     * The checkbox only counts when the agreement row has a laid-out height above 0 and
     * agree_layout is visible; otherwise the result is true. With entryType 9 the height is 0, so
     * this returns true even when agree_img is unselected.
     */
    fun isAgreeXieyi(): Boolean {
        if (findViewById<LinearLayout>(R.id.xieyi_layout).height > 0 && findViewById<FrameLayout>(R.id.agree_layout).visibility == View.VISIBLE) {
            return findViewById<ImageView>(R.id.agree_img).isSelected
        } else {
            return true
        }
    }


    private fun initViewpager() {
        mList.clear()
        val titles = ArrayList<String>().apply {
            add("验证码登录")
            add("密码登录")
        }
        // The two fragments differ only in their first argument, 0 and 1, which follows the order
        // of titles.
        mList.add(LoginFragment.newInstance(0, 1, "欢迎登录${this.getString(R.string.app_name)}"))
        mList.add(LoginFragment.newInstance(1, 1, "欢迎登录${this.getString(R.string.app_name)}"))

        // The limit equals the page count (2), so both login fragments stay alive when the user
        // switches tabs.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))


        val count = mList.size
        for (i in 0 until count) {
            // The loop stops if the tab layout has fewer tabs than fragments, so the ?. on the
            // next lines never sees null.
            val tab = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i) ?: break
            //自己创建tabItem，在这里是R.layout.login_item_tab_text
            val tabItem = LayoutInflater.from(getMContext() as Context).inflate(R.layout.login_item_tab_text, null)
            tab?.customView = tabItem
            tabItem.findViewById<TextViewApp>(R.id.tab_text).visibility = View.VISIBLE
            tabItem.findViewById<TextViewApp>(R.id.tab_text).setBoldBySelected(true)
            tabItem.findViewById<TextViewApp>(R.id.tab_text).setSetBgBySelected(true)
            tabItem.findViewById<TextViewApp>(R.id.tab_text).setImgResource(R.drawable.an_bj_1)
            tabItem.findViewById<TextViewApp>(R.id.tab_text).text = titles[i]
            // This marks only the first custom tab view as selected, matching the pager's initial
            // page 0.
            tabItem.isSelected = i == 0
        }
    }

    /**
     * Shows the loading dialog, sends the WeChat account, name and url through the weixinLogin
     * API, and hides the dialog in both next and error.
     */
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().weixinLogin(platformAccount, name, url), getMContext(), this@LoginAppbarLayoutActivity as BaseView, object : HttpObserver<LoginInfoBean>(getMContext()) {

            override fun next(t: BaseResponse<LoginInfoBean>) {
                showDialogLoading(false)
                // If the response data is null, the dialog closes and nothing else happens.
                t.data?.apply {
                    LoginUtil.setLoginInfo(getMContext(), this)
                    // Login info is saved before the branch, so both the phone binding screen
                    // (opened with "绑定手机", 7, 0, true) and LoginUtil.delaLoginData see it; the
                    // branch depends only on whether account is null or empty.
                    if (this.account.isNullOrEmpty()) {//未绑定手机,跳转到绑定手机页面
                        LoginDealActivity.newInstance(getMContext() as Context, "绑定手机", 7, 0, true)
                    } else {
                        LoginUtil.delaLoginData(getMContext(), this)
                    }
                }
            }

            override fun error(errorInfo: String) {
                showDialogLoading(false)
                showToast(getMContext(), errorInfo)
            }
        })
    }


    /**
     * 游客免登录
     */
    private fun loginTemp() {
        // Opens MainActivity directly without any login request.
        MainActivity.newInstance(getMContext())
    }

    private fun initData() {
    }


}
