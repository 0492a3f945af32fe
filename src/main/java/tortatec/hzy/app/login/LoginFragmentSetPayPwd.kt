/*
 * Drives one shared login layout whose visible rows, button labels and confirm behaviour are
 * picked by an entryType read from the fragment arguments. Types 14 and 15 turn it into a two-step
 * six-digit payment password entry, while the other types give code login, password login,
 * register, forgot-password, bind-phone or change-phone forms. onCreate must fill entryType and
 * title before initView runs initViewType, which hides rows, and the confirm click then validates
 * only the rows still visible. An SMS-code countdown shares the time field: a java.util.Timer
 * ticks once a second and posts to mHandler, which updates views through initTime until time
 * reaches zero. Network calls go through BaseRequestUtil with HttpObserver callbacks, and
 * initViewData stores each successful login-type response.
 */
package tortatec.hzy.app.login

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getRemeberPwd
import hzy.app.networklibrary.util.setLastAccount
import hzy.app.networklibrary.util.setLastPwd
import hzy.app.networklibrary.util.setRemeberPwd
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.codeview.VerificationCodeView
import java.util.Timer
import java.util.TimerTask
import tortatec.hzy.app.MainActivity
import tortatec.hzy.app.R

/**
 * 设置支付密码界面
 */
class LoginFragmentSetPayPwd :BaseFragment(){
    /**
     * Switches between network requests and local placeholder data. When false, requestData feeds
     * loginTemp() straight to initViewData, and requestGetCode starts the countdown without
     * calling sendCode. Nothing in this class reassigns it, so the network path is the one taken.
     */
    private var isUserApi=true//是否采用api
    /**
     * Replaced with a fresh Timer inside next() after each cancel, because a cancelled
     * java.util.Timer rejects further schedule calls with IllegalStateException. It is cancelled
     * again when the countdown reaches zero and in onDestroy.
     */
    private var timer = Timer()
    /**
     * Assigned in next() just before it is scheduled; being lateinit, reading it before the first
     * next() call would throw.
     */
    private lateinit var timerTask: TimerTask
    /**
     * Set from the "title" argument. Besides being shown as a heading, it is the phone number used
     * in the code-sent message and by the get-code click, and in entry type 15 it is the value the
     * confirmed payment password must equal.
     */
    var title:String="" //标题
    fun showKeyBoard(isShow:Boolean,height:Int){}
    private var dealType = 0
    /**
     * Chooses the screen mode in initViewType, the request in requestData and the SMS action in
     * getAction. It stays 0 when no arguments were supplied, which initViewType treats as code
     * login.
     */
    private var entryType = 0


    override fun getLayoutId(): Int = R.layout.login_fragment_set_pay_pwd
    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun initData() {

    }
    companion object {
        /**
         * Stores the three values in the arguments Bundle under the same keys onCreate reads back.
         * Android keeps fragment arguments when it recreates a fragment, so the mode survives that
         * recreation.
         */
        fun newInstance(entryType: Int , dealType:Int,title: String): LoginFragmentSetPayPwd {
            val args = Bundle()
            val fragment = LoginFragmentSetPayPwd()
            args.putInt("entryType", entryType)
            args.putInt("dealType", dealType)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, entryType, dealType and title keep their defaults of 0, 0 and the
        // empty string. This must run before initView so that initViewType sees the real mode.
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
            dealType = arguments!!.getInt("dealType")
            title = arguments!!.getString("title")

        }


    }

    /**
     * 获取短信验证码的类型
     */
    private fun getAction():Int{
        // Starts at 3, and only the listed entry types change it: 2 gives 0, 3 gives 2, and 7 and
        // 8 give 1. Any other type, including 0, 1, 14 and 15, sends 3 with sendCode, so a new
        // mode that needs its own code type has to be added here.
        var action=3
        when(entryType){
            2->{
                //先登录后注册
                action=0
            }
            3->{
                //忘记密码
                action=2
            }
            7->{
                //绑定手机号
                action=1
            }
            8 ->{
                //更换手机号
                action=1
            }
        }
        return action
    }
    /**
     * Picks code login over password login for entry types 4, 5 and 6, in both initViewType and
     * requestData. Nothing in this class assigns it, so those types take the code branch.
     */
    private var isDefaultLoginByCode=true //默认验证码登录以及密码登录
    /**
     * 默认验证码登录
     */
    private fun loginByCodeViewType(){
        // Switches the layout to a screen for a code that has already been sent. Phone, password,
        // invite and terms rows are hidden, the countdown text replaces the get-code button, and
        // the timer starts without a toast. The number shown is title, so callers must pass the
        // phone as title for this mode.
        val mView=this.mView
        mView.findViewById<LinearLayout>(R.id.phone_layout).visibility=View.GONE //手机号输入框
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility=View.GONE //密码输入框
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility=View.GONE //密码输入框
        mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility=View.GONE //邀请码输入框
        mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility=View.GONE //重置密码注册用户条款
        mView.findViewById<TextViewApp>(R.id.confirm_text).text="登录" //确认按钮
        mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.VISIBLE //标题
        mView.findViewById<TextViewApp>(R.id.title_tip_text).text="输入验证码"

        mView.findViewById<TextViewApp>(R.id.code_phone_tip_text).text="验证码已发送至 ${title}"
        mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility=View.VISIBLE //获取验证码的时间
        mView.findViewById<TextViewApp>(R.id.code_time_text).visibility=View.INVISIBLE //获取验证码
        mView.findViewById<TextViewApp>(R.id.confirm_text).visibility=View.VISIBLE //登录按钮
        // Reset before next(false) because the first TimerTask run has zero delay. initTime
        // decrements at once, so the label reads 60 only until that tick replaces it with 59, then
        // 58 a second later, and so on.
        time=60
        mView.findViewById<TextViewApp>(R.id.code_tip_time_text).text="$time"+"秒后重新获取"
        next(false)
    }
    /**
     * 密码登录
     */
    private fun loginByPwdViewType(){
        // Keeps the phone row and the first password row visible and hides the code, second
        // password and invite rows. The confirm click therefore checks the phone format and a
        // non-empty password.
        val mView=this.mView
        mView.findViewById<LinearLayout>(R.id.code_layout).visibility=View.GONE //验证码输入框
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility=View.GONE //密码输入框
        mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility=View.GONE //邀请码输入框
        mView.findViewById<TextViewApp>(R.id.confirm_text).text="登录" //确认按钮
        mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.VISIBLE //标题
        mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
    }


    private fun initViewType(){
        // Each branch hides rows with GONE, and the confirm click's checks key off those
        // visibilities, so hiding a row here also drops its validation. Types 4, 5 and 6 share one
        // rule, and types outside the list leave the layout as inflated.
        when(entryType){
            0,10->{
                //验证码登录
                loginByCodeViewType()
            }
            1->{
                //密码登录
                loginByPwdViewType()
            }
            2->{
                //先登录后注册
                val mView=this.mView
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility=View.GONE //邀请码输入框
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility=View.GONE //重置密码注册用户条款
                mView.findViewById<TextViewApp>(R.id.confirm_text).text="注册登录" //确认按钮
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.VISIBLE //标题
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
            }
            3->{
                //忘记密码
                val mView=this.mView
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility=View.GONE //邀请码输入框
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility=View.GONE //重置密码注册用户条款
                // The confirm label depends on whether title equals the password-settings heading
                // literal; any other title gives the re-login label.
                mView.findViewById<TextViewApp>(R.id.confirm_text).text=if (title=="密码设置") "更换密码" else "重新登录" //确认按钮
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.GONE //标题
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
            }
            4->{
                //默认类型
                if (!isDefaultLoginByCode){
                    //密码登录
                    loginByPwdViewType()
                }else{
                    //验证码登录
                    loginByCodeViewType()
                }
            }
            5->{
                //默认类型
                if (!isDefaultLoginByCode){
                    //密码登录
                    loginByPwdViewType()
                }else{
                    //验证码登录
                    loginByCodeViewType()
                }
            }
            6->{
                //默认类型
                if (!isDefaultLoginByCode){
                    //密码登录
                    loginByPwdViewType()
                }else{
                    //验证码登录
                    loginByCodeViewType()
                }
            }
            7->{
                //绑定手机号
                val mView=this.mView
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility=View.GONE //密码输入框
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility=View.GONE //密码输入框
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility=View.GONE //邀请码输入框
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility=View.GONE //重置密码注册用户条款
                mView.findViewById<TextViewApp>(R.id.confirm_text).text="绑定手机" //确认按钮
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.GONE //标题
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
            }
            8->{
                //更换手机号
                val mView=this.mView
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility=View.GONE //密码输入框
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility=View.GONE //密码输入框
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility=View.GONE //邀请码输入框
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility=View.GONE //重置密码注册用户条款
                mView.findViewById<TextViewApp>(R.id.confirm_text).text="更换" //确认按钮
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.GONE //标题
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
                mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).visibility=View.VISIBLE //更换手机提示
                // The hint ends with the currently stored phone from mContext.getPhone(), so the
                // user sees which number is being replaced.
                mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).text="更换手机后，下次登录可使用新手机号登录。当前手机${mContext.getPhone()}"
            }
            // Both payment-password steps hide every text input row and leave the code view as the
            // only input, so none of the phone, code or password checks in the confirm click
            // apply. Heading, hint and button text are chosen by entryType 14 versus 15.
            14,15->{
                //14.设置密码，15.确认密码
                val mView=this.mView
                mView.findViewById<LinearLayout>(R.id.phone_layout).visibility=View.GONE //手机号输入框
                mView.findViewById<LinearLayout>(R.id.code_layout).visibility=View.GONE //验证码输入框
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility=View.GONE //密码输入框
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility=View.GONE //密码输入框

                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility=View.GONE //邀请码输入框
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility=View.GONE //重置密码注册用户条款
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.VISIBLE //标题
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text= if (entryType==14) "设置支付密码" else  "确认支付密码"
                mView.findViewById<TextViewApp>(R.id.code_phone_tip_text).text=if (entryType==14)"密码为6位数字密码，用于快乐众软件内部交易支付" else  "输入上一步设置的支付密码"

                mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility=View.GONE //获取验证码的时间
                mView.findViewById<TextViewApp>(R.id.code_time_text).visibility=View.GONE //获取验证码
                mView.findViewById<TextViewApp>(R.id.confirm_text).visibility=View.VISIBLE //登录按钮
                mView.findViewById<TextViewApp>(R.id.confirm_text).text=if (entryType==14)"设置密码" else  "确认密码"

                // Copying inputContent on both complete and delete keeps the field equal to what
                // the code view holds. After a digit is removed, the six-digit check in the
                // confirm click sees five characters instead of a stale six. This listener is
                // registered only in this branch.
                mView.findViewById<VerificationCodeView>(R.id.code_view).setInputCompleteListener(object :
                    VerificationCodeView.InputCompleteListener {
                    override fun inputComplete() {
                        LogUtil.show("input==========")
                        inputContent=mView.findViewById<VerificationCodeView>(R.id.code_view).inputContent
                    }

                    override fun deleteContent() {
                        LogUtil.show("delete========")
                        inputContent=mView.findViewById<VerificationCodeView>(R.id.code_view).inputContent
                    }
                })

            }
            else->{
                //未知default

            }
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()){
        }
    }
    /**
     * Builds the root layout the first time the fragment becomes visible. isInitView returns early
     * when the hint arrives before the view exists, and isInitRoot stops a second build on later
     * visibility changes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()){
            return
        }
        if (isUserVisible()){
            if (!isInitRoot()){
                initRootLayout()
            }
        }
    }

    /**
     * Pairs with setUserVisibleHint. A fragment that is already visible when its view is created
     * builds the root here, while one that is not visible waits for the first visible hint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()){
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // This hides remember_me before any mode setup. The remember-me block in the confirm click
        // only runs while the toggle is visible, so it is skipped unless something shows the
        // toggle again.
        mView.findViewById<TextViewApp>(R.id.remeber_me).visibility=View.GONE
        initViewType()
        //记住密码
        mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected=mContext.getRemeberPwd()
        mView.findViewById<TextViewApp>(R.id.remeber_me).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                val tv=mView.findViewById<TextViewApp>(R.id.remeber_me)
                tv.isSelected=!tv.isSelected
                mContext.setRemeberPwd(tv.isSelected)
            }
        })

        //忘记密码
        mView.findViewById<LinearLayout>(R.id.forget_pwd_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // A repeat tap reported by AppUtil.isFastClick is ignored, so a double tap opens
                // only one reset screen. The same guard comes first in every click handler here.
                if (AppUtil.isFastClick()){
                    return
                }
                // Opens the reset-password screen with entry type 3, the mode that initViewType
                // and getAction treat as forgot password.
                LoginDealActivity.newInstance(mContext,"重置密码",3,0,true)
            }
        })


        //注册
        mView.findViewById<TextViewApp>(R.id.register_text).setOnClickListener{
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            RegisterLayoutActivity.newInstance(mContext,2,1)
        }

        // Toggles between plain and masked text by swapping the transformation method. The eye
        // button's selected state records which method is active, and setSelection puts the cursor
        // back at the end of the text after the swap. pwd_eye2 below does the same for the second
        // password field.
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected=!mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected
            val input=mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected){
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod=HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(input.length)
            }else{
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod=PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(input.length)
            }
        }
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected=!mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected
            val input=mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected){
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod=HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(input.length)
            }else{
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod=PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(input.length)
            }
        }
        // Checks run in a fixed order and stop at the first failure with a toast: phone format,
        // non-empty code, non-empty password, matching passwords, agreement, then the six-digit
        // payment password. Each row check applies only while its layout is VISIBLE, as set by
        // initViewType.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener{
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            //校验
            if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility==View.VISIBLE){
                val phone=mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phone)){
                    mContext.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
            }
            if (mView.findViewById<LinearLayout>(R.id.code_layout).visibility==View.VISIBLE){
                val code=mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
                if (TextUtils.isEmpty(code)){
                    mContext.showToast("请输入验证码")
                    return@setOnClickListener
                }
            }
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility==View.VISIBLE){
                val pwd=mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
                if (pwd.isEmpty()){
                    mContext.showToast("请输入密码")
                    return@setOnClickListener
                }
            }
            // Compares the confirmation field with the first password field as plain strings, so
            // "abc1" and "abc1 " count as different.
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility==View.VISIBLE){
                val pwdStr2=mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
                val pwdStr=mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
                if (pwdStr2!=pwdStr){
                    mContext.showToast("两次密码不一致")
                    return@setOnClickListener
                }
            }
            // The keyboard is hidden here, before the agreement check, so it is dismissed even
            // when that check stops the click.
            AppUtil.hideInput(mContext)
            //隐私政策
            if (mContext is LoginLayoutActivity){
                if (!(mContext as LoginLayoutActivity).isAgreeXieyi()){
                    mContext.showToast("请阅读并同意协议内容")
                    return@setOnClickListener
                }
            }else if (mContext is RegisterLayoutActivity){
                if (!(mContext as RegisterLayoutActivity).isAgreeXieyi()){
                    mContext.showToast("请阅读并同意协议内容")
                    return@setOnClickListener
                }
            }
            //记住密码
            if (mView.findViewById<TextViewApp>(R.id.remeber_me).visibility==View.VISIBLE){
                if (mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected){
                    mContext.setLastAccount(mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())
                    mContext.setLastPwd(mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString())
                }else{
                    mContext.setLastAccount("")
                    mContext.setLastPwd("")
                }
            }

            // inputContent comes from the code view listener set in initViewType. Five digits, for
            // example, stop here with the six-digit toast.
            if (inputContent.length != 6){
                mContext.showToast("请设置6位数的支付密码")
                return@setOnClickListener
            }
            // Step 15 compares the new entry with title, which holds the first entry when this
            // screen was opened from step 14. For example, 123456 entered in step 14 and 123456
            // here opens MainActivity, while 123457 here shows the mismatch toast and stays on
            // this screen.
            if (entryType==15){
                //确认密码
                if (title != inputContent){
                    mContext.showToast("两次密码不一致")
                    return@setOnClickListener
                }
                //跳转至首页
                MainActivity.newInstance(mContext)
            }else{
                // Step 14 checks the entry only for length. It then opens the next screen with the
                // six digits as the second argument, beside entry type 15 and 1, so the
                // confirmation step can compare against them.
                LoginDealActivity.newInstance(mContext,inputContent,15,1)
            }


        }


//点击获取验证码=============================start=============
        mView.findViewById<EditTextApp>(R.id.pwd_edit).filters= arrayOf(AppUtil.inputFilterPwd,InputFilter.LengthFilter(20))
        // Disables the get-code button before requestGetCode, so repeated taps cannot send again
        // while a request is running. It is enabled again in the error callback or when initTime
        // ends a countdown. The phone used is title, not the text in phone_edit.
        mView.findViewById<TextViewApp>(R.id.code_time_text).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()){
                    return
                }
                val phone=title
                AppUtil.hideInput(mContext)
                //获取验证码
                mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
                requestGetCode(phone)
            }
        })
        //点击获取验证码=============================end=============

    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
        }
    }

    /**
     * Dispatches on entryType to one request helper, and each helper's success path ends in
     * initViewData. With isUserApi false, it skips the network and logs in with loginTemp().
     */
    private fun requestData(phone:String,code:String,pwd:String,yqm:String){
        AppUtil.hideInput(mContext)
        if (!isUserApi){
            //虚拟数据
            initViewData(loginTemp())
            return
        }
        // The loading dialog opens before the branch. The else branch closes it itself because no
        // request is made there, so types such as 14 and 15 only get the unknown-operation toast.
        mContext.showDialogLoading(true)
        when(entryType){
            0->{
                //验证码登录
                requestLoginByCode(phone,code)
            }
            1->{
                //密码登录
                requestLoginByPwd(phone,pwd)
            }
            2->{
                //先登录后注册
                requestRegister(phone,code,pwd,yqm)
            }
            3->{
                //忘记密码
                requestUpdatePwd(phone,code,pwd)
            }
            // Types 4, 5 and 6 share this rule: code login while isDefaultLoginByCode is true,
            // password login otherwise.
            4 ->{
                if (!isDefaultLoginByCode){
                    //密码登录
                    requestLoginByPwd(phone,pwd)
                }else{
                    //验证码登录
                    requestLoginByCode(phone,code)
                }
            }
            5->{
                if (!isDefaultLoginByCode){
                    //密码登录
                    requestLoginByPwd(phone,pwd)
                }else{
                    //验证码登录
                    requestLoginByCode(phone,code)
                }
            }
            6->{
                if (!isDefaultLoginByCode){
                    //密码登录
                    requestLoginByPwd(phone,pwd)
                }else{
                    //验证码登录
                    requestLoginByCode(phone,code)
                }
            }
            7 ->{
                //绑定手机号

                requestBindPhone(phone,code,pwd)
            }
            8 ->{
                //更换手机号

                requestBindPhoneUpdate(phone,code,pwd)
            }
            else->{
                //提示异常提醒
                mContext.showDialogLoading(false)

                mContext.showToast("未知操作")
            }
        }
    }

    /**
     * Asks the server to send a code to phone with the action from getAction(). On success the
     * countdown starts with a toast; on error the get-code button is re-enabled so the user can
     * retry.
     */
    fun requestGetCode(phone:String){
        AppUtil.hideInput(mContext)
        if (!isUserApi){
            //虚拟数据
            BaseRequestUtil.nextInfoCommon(mContext,this,null,1)
            next()
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.sendCode(phone,getAction()),mContext,this,object :
            HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentSetPayPwd,null,1)
                // Calls the fragment's next(), which starts the countdown with the code-sent
                // toast, rather than any next member of the observer.
                this@LoginFragmentSetPayPwd.next()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentSetPayPwd,errorInfo,null,1)
                mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled=true
            }

        })
    }

    /**
     * Cancelling the timer and dropping queued messages stops initTime from touching views after
     * destruction; without removeCallbacksAndMessages, a tick already posted would still reach
     * handleMessage.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }
    /**
     * Seconds left in the code countdown. initTime decrements it on each tick and resets it to 60
     * when it reaches zero, and loginByCodeViewType resets it before starting.
     */
    private var time = 60
    /**
     * Handler() with no Looper argument binds to the thread that creates the fragment.
     * TimerTask.run executes on the Timer's own thread, so it only posts a message, and every view
     * update happens here on the handler's thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    /**
     * One tick works like this: with time at 2, it drops to 1 and shows "1s" and the matching
     * hint. The next tick drops it to 0, which cancels the timer, restores 60 and shows the
     * enabled get label in place of the hint.
     */
    private fun initTime() {
        val mView=this.mView
        time--
        if (time <= 0) {
            //倒计时结束
            timer.cancel()
            time=60
            //获取
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text).text ="获取"
            mView.findViewById<TextViewApp>(R.id.code_time_text).visibility =View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility =View.INVISIBLE
        } else {
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text).text ="${time}s"
            mView.findViewById<TextViewApp>(R.id.code_time_text).visibility =View.INVISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).text =time.toString()+"秒后重新获取"
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility =View.VISIBLE
        }
    }
    /**
     * Latest text of the code view, written by its listener in entry types 14 and 15 and read by
     * the confirm click.
     */
    private var inputContent="" //输入的内容

    /**
     * Starts a countdown from the current value of time. The old timer is cancelled first so two
     * timers never tick at once, which would run the countdown twice as fast, and a new Timer is
     * needed because a cancelled one cannot schedule. A delay of 0 and a period of 1000 give one
     * tick immediately and then one per second.
     */
    private fun next(isShowToast:Boolean=true) {
        if (isShowToast) {
            mContext.showToast("验证码已发送")
        }
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * 验证码登录
     */
    private fun requestLoginByCode(phone:String,code:String){
        // On success it calls nextInfoCommon, then saves the returned login data through
        // initViewData; a response with null data stops after nextInfoCommon. Failures go to
        // errorInfoCommon. The request helpers below follow the same pattern.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.loginByCode(phone,code),mContext,this,object :
            HttpObserver<LoginInfoBean>(mContext){
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentSetPayPwd,null,1)
                val data=t.data
                if (data!=null){
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentSetPayPwd,errorInfo,null,1)
            }
        })
    }

    /**
     * 绑定手机号
     */
    private fun requestBindPhone(phone:String,code:String,pwd:String){
        // Sends phone, code and pwd to bindPhone, and a non-null result is stored as the new login
        // info.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.bindPhone(phone,code,pwd),mContext,this,object :
            HttpObserver<LoginInfoBean>(mContext){
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentSetPayPwd,null,1)
                val data=t.data
                if (data!=null){
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentSetPayPwd,errorInfo,null,1)
            }
        })
    }
    private fun requestBindPhoneUpdate(phone:String,code:String,pwd:String){
        // Same as requestBindPhone except for the trailing 1 passed to bindPhone, which is what
        // separates the change-phone call from the bind call.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.bindPhone(phone,code,pwd,1),mContext,this,object :
            HttpObserver<LoginInfoBean>(mContext){
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentSetPayPwd,null,1)
                val data=t.data
                if (data!=null){
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentSetPayPwd,errorInfo,null,1)
            }
        })
    }

    /**
     * Builds local login data for the path where isUserApi is false: token "1", userId 1, and the
     * typed phone as the account, or a fixed literal when phone_edit is empty or its text is null.
     */
    private fun loginTemp():LoginInfoBean{
        val loginInfoBean= LoginInfoBean()
        loginInfoBean.token="1"
        loginInfoBean.userId=1
        val userAccount = mView.findViewById<EditTextApp>(R.id.phone_edit).text
        val account=if(userAccount==null|| userAccount.isEmpty()) "18712341234" else userAccount.toString()
        loginInfoBean.account=account
        return loginInfoBean
    }
    /**
     * 密码登录
     */
    private fun requestLoginByPwd(phone:String,pwd:String){
        // Password login with phone and pwd; success handling matches requestLoginByCode.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.loginByPwdPhone(phone,pwd),mContext,this,object :
            HttpObserver<LoginInfoBean>(mContext){
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentSetPayPwd,null,1)
                val data=t.data
                if (data!=null){
                    initViewData(data)
                }

            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentSetPayPwd,errorInfo,null,1)
            }
        })
    }

    /**
     * 注册
     */
    private fun requestRegister(phone:String,code:String,pwd:String,yqm:String){
        // Registration also carries the invite code yqm; success handling matches
        // requestLoginByCode.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.register(phone,code,pwd,yqm),mContext,this,object :
            HttpObserver<LoginInfoBean>(mContext){
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentSetPayPwd,null,1)
                val data=t.data
                if (data!=null){
                    initViewData(data)
                }

            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentSetPayPwd,errorInfo,null,1)
            }
        })
    }
    /**
     * 更新密码
     */
    private fun requestUpdatePwd(phone:String,code:String,pwd:String){
        // Resets the password by phone and code. The response is treated as login data, so a
        // non-null result logs the user in.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.updatePwd(phone,code,pwd),mContext,this,object :
            HttpObserver<LoginInfoBean>(mContext){
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentSetPayPwd,null,1)
                val data=t.data
                if (data!=null){
                    initViewData(data)
                }

            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentSetPayPwd,errorInfo,null,1)
            }
        })
    }
    /**
     * 处理数据
     * 1.保存用户数据
     * 2.跳转至主界面
     */
    private fun initViewData(data: LoginInfoBean) {
        // Clears the stored login info before writing the new data, in that order. isToMain always
        // returns true, so delaLoginData runs and the finish branch is not reached.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext,data)
        if (isToMain()){
            LoginUtil.delaLoginData(mContext,data)
        }else{
            mContext.finish()
        }
    }

    /**
     * 默认跳转至主页面
     */
    private fun isToMain():Boolean{
        // Fixed to true. Changing it to false makes initViewData finish the host activity instead
        // of calling delaLoginData.
        return true
    }
}
