/*
 * The settings screen wires its rows to confirmation dialogs and sub-screens in initView, then
 * loads the user's profile by user id and fills the account rows from it in initViewData. The
 * tuisong toggle is read from stored settings when the view is set up and written back in onPause.
 * onResume re-checks login state on every resume and, from the second resume on, repeats the
 * profile request so changes made in screens opened from here show up on return. The two flag
 * icons are flipped locally first, then both values are sent to the server together.
 */
package tortatec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.getTuisongNofity
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setTuisongNofity
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.common.XieyiActivity
import tortatec.hzy.app.login.LoginAppbarLayoutActivity
import tortatec.hzy.app.login.LoginDealActivity
import tortatec.hzy.app.login.LoginUtil

class SettingActivity : AppBaseActivity(){

    companion object{
        /**
         * No extras are passed; the screen gets everything it shows from stored settings and its
         * own profile request keyed by getUserId.
         */
        fun newInstance(mContext: Context){
            val intent = Intent(mContext, SettingActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 保存推送开关
     */
    override fun onPause() {
        super.onPause()
       // The toggle has no change listener in this class, so this write on every pause is what
       // keeps the user's choice, including when a sub-screen is opened on top.
       mContext.setTuisongNofity(findViewById<ToggleButton>(R.id.tuisong_tb).isChecked)
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),mContext,findViewById<LayoutHeader>(R.id.layout_header),true,mContext.isDefaultSelector())

        findViewById<LayoutHeader>(R.id.layout_header).setTitle("设置")

        // Sets the logout row's visibility before the first resume; onResume repeats it so logging
        // in or out elsewhere is reflected on return.
        initLoginLayout()
        findViewById<TextViewApp>(R.id.logout_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // isFastClick rejects rapid repeated taps, so a double tap opens at most one
                // dialog; every row handler below uses the same guard.
                if(AppUtil.isFastClick()){
                    return
                }
                val dialog = AppTipDialogFragment.newInstance("确定退出登录吗？", "温馨提示")
                dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // Login info is cleared before the login screen is opened, so that screen
                        // starts from a logged-out state.
                        LoginUtil.clearLoginInfo(mContext)
                        LoginAppbarLayoutActivity.newInstance(mContext, 0, 0)
                    }
                }
                dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })

        //初始化缓存大小
        var size = GlideCacheUtil.getInstance().getCacheSize(mContext)
        // The size is computed once here; after clearing, the label is set directly to a fixed
        // zero value rather than recomputed.
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr(size)
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val dialog = AppTipDialogFragment.newInstance("确定清除数据缓存？")
                dialog.mOnDismissListener = object  : BaseDialogFragment.OnDismissListener{
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr("0KB")
                    }
                }
                dialog.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
            }

        })

        //推送开关
        val tuisongTipKey = mContext.getTuisongNofity()
        // The toggle starts from the stored value, and onPause writes it back, so the two stay in
        // step across visits.
        findViewById<ToggleButton>(R.id.tuisong_tb).setChecked(tuisongTipKey)

        findViewById<LayoutTextWithContent>(R.id.yijianfankui).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                YijianfankuiActivity.newInstance(mContext)
            }

        })

        //拿到我们的版本名称并显示到版本的布局上
        findViewById<LayoutTextWithContent>(R.id.banben_text).setContentStr("版本"+
                packageManager.getPackageInfo(packageName,0).versionName)

        findViewById<LayoutTextWithContent>(R.id.banben_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AboutUsActivity.newInstance(mContext)
            }

        })

        findViewById<LayoutTextWithContent>(R.id.yonghuxieyi).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext,0,"用户协议")
            }

        })

        findViewById<LayoutTextWithContent>(R.id.yingsixieyi).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext,1,"隐私协议")
            }

        })

        findViewById<LayoutTextWithContent>(R.id.zhanghao_anquan_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ZhanghaoAnquanActivity.newInstance(mContext)
            }

        })

        // initData shows the loading state and sends the first profile request; isFirstResume
        // stops the first onResume from sending a second one.
        initData()
    }
    /**
     * Reloads the profile the same way initData does, showing the loading state first.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * True only until the first onResume. Trace: create runs initView, which requests once; the
     * first resume only flips this flag; any later resume, such as returning from a sub-screen,
     * requests again.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        initLoginLayout()
        if(!isFirstResume){
            requestData()
        }
        isFirstResume = false
    }

    /**
     * 是否登录
     */
    private fun initLoginLayout() {
        // isLoginOnly decides the logout row alone; the other rows stay visible either way.
        if (mContext.isLoginOnly()) {
            val textView = findViewById<TextViewApp>(R.id.logout_text)
            textView.visibility = View.VISIBLE
        } else {
            val textView = findViewById<TextViewApp>(R.id.logout_text)
            textView.visibility = View.GONE
        }
    }

    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    private fun requestData(){
        // The request is keyed by the stored user id, so it reflects whichever account is
        // currently saved.
        val observable = BaseRequestUtil.getHttpApi().userInfo(mContext.getUserId())
        BaseRequestUtil.requestApiEntity(observable, mContext, this, object :HttpObserver<PersonInfoBean>(mContext){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                // The shared success handling runs before the data check, so a response with null
                // data still ends loading but leaves the rows as they were.
                BaseRequestUtil.nextInfoCommon(mContext,this@SettingActivity,null)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String?) {
                // On failure only the shared error handling runs, and no row is filled.
                BaseRequestUtil.errorInfoCommon(mContext,this@SettingActivity,errorInfo,null)
            }

        })
    }

    /**
     * Runs after every successful profile request, so the click listeners are replaced each time
     * and capture the latest info.
     */
    private fun initViewData(info : PersonInfoBean){
        // Both this label and the dialog text use the masked account from hidePhone, never the raw
        // value.
        findViewById<LayoutTextWithContent>(R.id.bind_phone_text).setContentStr(AppUtil.hidePhone(info.account))
        findViewById<LayoutTextWithContent>(R.id.bind_phone_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val tip = "当前绑定的手机号码为"+AppUtil.hidePhone(info.account)
                // The extra arguments set the dialog's colours and button labels; confirming opens
                // LoginDealActivity with mode 8.
                val dialog = AppTipDialogFragment.newInstance(tip,"手机号",R.color.black,true,true,"更换","取消",R.color.white,R.color.black)
                dialog.mOnDismissListener = object  : BaseDialogFragment.OnDismissListener{
                    override fun onConfirmClick() {
                        LoginDealActivity.newInstance(mContext,"更换手机号",8,
                            1,false,false,true)
                    }
                }
                dialog.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
            }
        })

        // Only whether a password exists is shown: null or empty gives the unset label, anything
        // else the set label.
        findViewById<LayoutTextWithContent>(R.id.login_pwd_text).setContentStr(if(info.password.isNullOrEmpty()) "未设置" else "已设置")
        findViewById<LayoutTextWithContent>(R.id.login_pwd_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                LoginDealActivity.newInstance(mContext,"设置密码",3,0,false,false,true)
            }
        })

        // Any nonzero value counts as on, so both 1 and 2 select the icon.
        findViewById<ImageView>(R.id.xiaoxi_tongzhi_img).isSelected = info.getIsNewMessageNotice() !=0
        findViewById<ImageView>(R.id.xiaoxi_tongzhi_img).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                findViewById<ImageView>(R.id.xiaoxi_tongzhi_img).isSelected = !findViewById<ImageView>(R.id.xiaoxi_tongzhi_img).isSelected
                requestUpdateData(findViewById(R.id.xiaoxi_tongzhi_img))
            }

        })

        // Same mapping as the message flag: nonzero from the server selects the icon.
        findViewById<ImageView>(R.id.xianshi_juli_img).isSelected = info.isShowDistance !=0
        findViewById<ImageView>(R.id.xianshi_juli_img).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                findViewById<ImageView>(R.id.xianshi_juli_img).isSelected = !findViewById<ImageView>(R.id.xianshi_juli_img).isSelected
                requestUpdateData(findViewById(R.id.xianshi_juli_img))
            }

        })

    }

    /**
     * Both flags are sent together on each tap, taken from the icons' current selection. The click
     * handlers therefore flip isSelected before calling this, and a failure flips the tapped icon back.
     */
    private fun requestUpdateData(img: ImageView){
        // Each icon's selection maps to 1 or 0; with the message icon selected and the distance
        // icon not, the call sends (userId, 1, 0).
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserNotifyInfo(mContext.getUserId(),
            if(findViewById<ImageView>(R.id.xiaoxi_tongzhi_img).isSelected)1 else 0,
            if(findViewById<ImageView>(R.id.xianshi_juli_img).isSelected)1 else 0)
                , mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // The trailing 1 is passed to the shared helper, which the loading-state path in
                // requestData does not pass.
                BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null,1)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@SettingActivity,errorInfo,null,1)
                // Only the tapped icon is flipped back, since the other icon was not changed by
                // this tap.
                img.isSelected = !img.isSelected
            }

        })
    }
}
