/*
 * Account security screen that shows the masked bound phone number and whether a login password is
 * set, and lets the user change the phone, set a password or delete the account. initView sets up
 * the header and the delete-account row, then initData loads the user info by the stored user id.
 * Each successful load goes to initViewData, which fills the phone and password rows and wires
 * their clicks. Onward screens and the delete request start only after a fast-click check and, for
 * phone and delete, a confirm in a tip dialog.
 */
package tortatec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.login.LoginAppbarLayoutActivity
import tortatec.hzy.app.login.LoginDealActivity
import tortatec.hzy.app.login.LoginUtil

class ZhanghaoAnquanActivity : AppBaseActivity() {

    companion object{
        /**
         * The Intent carries no extras, so everything shown is fetched from the server by user id.
         */
        fun newInstance(mContext: Context){
            mContext.startActivity(Intent(mContext,ZhanghaoAnquanActivity::class.java))
        }
    }

    /**
     * root_layout is handed to the base class as its empty layout, where showEmptyLoading draws
     * its loading state.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_zhanghao_anquan
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),mContext,
            findViewById<LayoutHeader>(R.id.layout_header),true,mContext.isDefaultSelector())
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("账号与安全")

        //注销账号
        findViewById<LayoutTextWithContent>(R.id.zhuxiao_zh_text).setOnClickListener {
            // Repeated quick taps are dropped, so only one dialog opens per burst.
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            val zhuxiaoTipDialogFragment = ZhuxiaoTipDialogFragment.newInstance()
            // The request starts only from the confirm callback; closing the dialog any other way
            // sends nothing.
            zhuxiaoTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    requestZhuxiaoAccount()
                }
            }
            zhuxiaoTipDialogFragment.show(supportFragmentManager,ZhuxiaoTipDialogFragment::class.java.name)
        }

        initData()
    }

    //注销账号
    private fun requestZhuxiaoAccount(phone:String? = null,code:String? = null){
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.zhuxiaoAccount(getUserId(mContext)),mContext,this,object :
            HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@ZhanghaoAnquanActivity,null,1)
                mContext.showToastCenterText(t.msg)
                //清除自动登录信息
                LoginUtil.clearLoginInfo(mContext)
                // Login info is cleared first, so the login screen opens with no saved session to
                // reuse.
                LoginAppbarLayoutActivity.newInstance(mContext,0,0,false)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@ZhanghaoAnquanActivity,errorInfo,null,1)
            }
        })
    }

    /**
     * initData already requests once during initView, so the first onResume skips its request.
     * Later resumes, such as returning from the set-password screen, refetch so the rows show the
     * new state.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isFirstResume){
            requestData()
        }
        isFirstResume = false
    }

    private fun initData(){
        // The empty layout shows loading until the first response or error; retry repeats the same
        // two steps.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData(){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),mContext,this,
            object : HttpObserver<PersonInfoBean>(mContext){
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext,this@ZhanghaoAnquanActivity,null)
                    // A success with null data leaves the rows as they were.
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@ZhanghaoAnquanActivity,errorInfo, null)
                }
            })
    }

    /**
     * This runs after every successful load. setOnClickListener replaces the previous listener, so
     * the click handlers always use the newest info.
     */
    private fun initViewData(info: PersonInfoBean){
        findViewById<LayoutTextWithContent>(R.id.bind_phone_text).setContentStr(AppUtil.hidePhone(info.account))
        findViewById<LayoutTextWithContent>(R.id.bind_phone_text).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // The dialog shows the same masked number as the row, and only its confirm button
            // opens the change-phone flow.
            val dialogFragment = AppTipDialogFragment.newInstance("当前绑定的手机号码为" + AppUtil.hidePhone(info.account),"手机号",R.color.black,true,
                true,"更换","取消",R.color.white,R.color.black)
            dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    LoginDealActivity.newInstance(mContext,"更换手机号",8,1,false,false,true)
                }
            }
            dialogFragment.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
        }
        // Only null or empty is checked. For example, "" shows the not-set label, and any other
        // value shows the set label.
        findViewById<LayoutTextWithContent>(R.id.login_pwd_text).setContentStr(if (info.password.isNullOrEmpty()) "未设置" else "已设置")
        findViewById<LayoutTextWithContent>(R.id.login_pwd_text).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            LoginDealActivity.newInstance(mContext,"设置密码",3,0,false,false,true)
        }
    }
}
