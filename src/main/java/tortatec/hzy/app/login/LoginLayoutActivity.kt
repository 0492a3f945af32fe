/*
 * Shows the app's login screen: a one-page pager holding a login fragment, a header, third-party
 * login buttons and an agreement strip with a checkbox. The launch extras decide which fragment
 * appears and whether the agreement strip is collapsed. A keyboard height observer hides the strip
 * while the soft keyboard is up, and isShowKeyboard is shared between that callback and its
 * delayed re-check. The third-party buttons refuse to proceed until isAgreeXieyi passes, and
 * requestWxLogin turns a WeChat account into stored login data or sends the user on to phone
 * binding.
 */
package tortatec.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.weixinLogin
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.MainActivity
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.XieyiActivity

/**
 * description: app登录注册界面
 *
 */
class LoginLayoutActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    /**
     * When true it takes priority over entryType and shows the phone-number login page.
     */
    private var isShowYouke: Boolean = false
    /**
     * 跳转进来的type 9是app登录界面
     */
    private var entryType = 0
    private var dealType = 0

    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Latest keyboard state; the delayed callback reads it to decide whether to restore the
     * agreement strip.
     */
    private var isShowKeyboard = false

    companion object {
        /**
         * The flags default to false, so a plain call opens the login page chosen by entryType
         * alone.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int,isFromLoginTemp:Boolean=false, isShowYouke: Boolean = false) {
            val intent = Intent(mContext, LoginLayoutActivity::class.java).putExtra("entryType", entryType)
                .putExtra("dealType", dealType)
                    .putExtra("isShowYouke", isShowYouke)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.isShowYouke = this.intent.getBooleanExtra("isShowYouke", this.isShowYouke)
        this.entryType = this.intent.getIntExtra("entryType", this.entryType)
        this.dealType = this.intent.getIntExtra("dealType", this.dealType)
        // Any entry other than type 9 asks AppManager to finish the activities it tracks, before
        // this activity completes its own creation.
        if (entryType != 9)
            AppManager.finishAllActivity()
        super.onCreate(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), findViewById<View>(R.id.view_temp_login), true, true)

        // Started here and closed in onDestroy; it reports keyboard changes through
        // onKeyboardHeightChanged.
        this.keyboardHeightProvider = KeyboardHeightProvider(getMContext() as Activity, this)
        if (keyboardHeightProvider != null) keyboardHeightProvider!!.start()

        this.initViewType()
        this.initViewpager()
        this.initData()
    }

    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$height", "location")
        this.isShowKeyboard = isShow
        // Showing the keyboard hides the strip at once. Hiding it waits 300 ms and re-checks the
        // flag, so if the keyboard hides and reappears within that time, such as when focus moves
        // between fields, the strip stays hidden instead of flickering.
        if (isShow) {
            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
        } else {
            if (findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.GONE) {
                ExecutorObj.delayInvoke(getMContext(), 300L, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        if (!isShowKeyboard)
                            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.VISIBLE
                    }

                })

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (keyboardHeightProvider != null)
            keyboardHeightProvider!!.close()
        // Releases ExecutorObj, which the delayed keyboard callback is scheduled through.
        ExecutorObj.destroy()
    }

    /**
     * 是否同意协议
     */
    fun isAgreeXieyi(): Boolean {
        // Agreement is only demanded when the strip has non-zero height and its checkbox area is
        // visible. For type 9 the strip is collapsed to height 0, so this returns true without
        // checking. Height also reads 0 before the first layout pass.
        if (this.findViewById<LinearLayout>(R.id.xieyi_layout).height > 0) {
            if (this.findViewById<FrameLayout>(R.id.agree_layout).visibility == View.VISIBLE) {
                return this.findViewById<ImageView>(R.id.agree_img).isSelected
            }
        }
        return true
    }

    private fun initViewType() {
        if (this.entryType == 9)
            // -1 is MATCH_PARENT for the width; a height of 0 collapses the strip for type 9,
            // while -2 (WRAP_CONTENT) shows it for every other entry.
            viewSetLayoutParamsWh(this.findViewById<LinearLayout>(R.id.xieyi_layout), -1, 0)
        else
            viewSetLayoutParamsWh(this.findViewById<LinearLayout>(R.id.xieyi_layout), -1, -2)


        this.findViewById<LayoutHeader>(R.id.layout_header).visibility = View.VISIBLE
        this.findViewById<LayoutHeader>(R.id.layout_header).getBackImg().visibility = View.VISIBLE
        this.findViewById<LayoutHeader>(R.id.layout_header).getBackText().visibility = View.GONE
        // The register text is hidden but still wired: a tap opens RegisterLayoutActivity with the
        // arguments 2 and 1.
        this.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility = View.GONE
        this.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().text = "注册"
        this.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dl_xyb, 0)
        this.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return

                RegisterLayoutActivity.newInstance(getMContext() as Context, 2, 1)
            }

        })

        //底部布局，根据登录注册显示隐藏
        this.findViewById<TextViewApp>(R.id.denglu_tip_text).visibility = View.GONE
        // Only the WeChat button starts visible; the guest button is hidden but still wired to
        // loginTemp.
        this.findViewById<ImageView>(R.id.weixin_imgbtn).visibility = View.VISIBLE
        this.findViewById<TextViewApp>(R.id.youke_imgbtn).visibility = View.GONE

        this.findViewById<ImageView>(R.id.weixin_imgbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return

                // Without a ticked agreement a toast is shown and no login starts.
                if (!isAgreeXieyi()) {
                    showToast(getMContext(), "请阅读并同意协议内容")
                    return
                }
                weixinLogin(getMContext())
            }
        })

        this.findViewById<TextViewApp>(R.id.zhifubao_imgbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return

                if (!isAgreeXieyi()) {
                    showToast(getMContext(), "请阅读并同意协议内容")
                    return
                }
                weixinLogin(getMContext())
            }
        })

        this.findViewById<TextViewApp>(R.id.youke_imgbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return

                loginTemp()
            }
        })

        //协议
        this.findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return

                XieyiActivity.newInstance(getMContext() as Context, 0, "用户协议")
            }
        })

        this.findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return

                XieyiActivity.newInstance(getMContext() as Context, 1, "隐私协议")
            }
        })


        //同意协议内容
        this.findViewById<ImageView>(R.id.agree_img).isSelected = false
        this.findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<ImageView>(R.id.agree_img).isSelected = !findViewById<ImageView>(R.id.agree_img).isSelected
            }
        })
    }


    /**
     * 初始化viewpager
     */
    private fun initViewpager() {
        this.mList.clear()

        var mFragment: BaseFragment? = null
        // Checked in order: the guest flag first, then type 9, otherwise the standard login page
        // titled with the app name.
        if (this.isShowYouke)
            mFragment = LoginFragmentDefaultPhone.newInstance(this.entryType, this.dealType, "手机号登录/注册") as BaseFragment
        else if (this.entryType == 9)
            mFragment = AppLoginFragment.newInstance(this.entryType, this.dealType, "") as BaseFragment
        else
            mFragment = LoginFragment.newInstance(this.entryType, this.dealType, "欢迎登录" + this.getString(R.string.app_name)) as BaseFragment
        this.mList.add(mFragment)

        // There is a single page, so the offscreen limit is 1.
        this.findViewById<ViewPager>(R.id.viewpager).setOffscreenPageLimit(mList.size)
        this.mAdapter = FragmentAdapter(this.supportFragmentManager, this.mList)
        this.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    /**
     * Receives the WeChat account, name and url; the loading dialog is cleared on both success and
     * error.
     */
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        this.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().weixinLogin(platformAccount, name, url), getMContext(), this, object : HttpObserver<LoginInfoBean>(getMContext()) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                showDialogLoading(false)
                val loginInfoBean = t.getData()
                if (loginInfoBean != null) {
                    LoginUtil.setLoginInfo(getMContext(), loginInfoBean)
                    // A non-empty account means the user is already bound, so login data is
                    // processed. A null or empty account opens LoginDealActivity titled for phone
                    // binding with entryType 7, dealType 0 and the right text flag set, which
                    // lands on its default LoginFragment. Null response data only dismisses the
                    // dialog.
                    if (loginInfoBean.getAccount() != null && loginInfoBean.getAccount()!!.isNotEmpty())
                        LoginUtil.delaLoginData(getMContext(), loginInfoBean)
                    else
                        LoginDealActivity.newInstance(getMContext() as Context, "绑定手机", 7, 0, true)
                }
            }

            override fun error(errorInfo: String?) {
                showDialogLoading(false)
                showToast(getMContext(), errorInfo)
            }

        })
    }

    private fun loginTemp() {
        // Guest path: opens MainActivity without requesting or storing any login data here.
        MainActivity.newInstance(getMContext())
    }


    private fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.login_activity_tab_viewpager_login_register


    override fun getEmptyLayout(): View {
        return this.findViewById<LinearLayout>(R.id.root_layout)
    }
}
