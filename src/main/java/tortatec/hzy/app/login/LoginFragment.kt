/*
 * Drives phone sign-in by code or password, registration, password reset, and binding or changing
 * a phone, all from one layout whose sections are hidden or relabelled according to an entryType
 * integer taken from the fragment arguments. newInstance packs entryType, dealType and title into
 * a Bundle, onCreate reads them back, and initView shapes the layout through initViewType and
 * wires the click listeners. The confirm button checks only the sections that are visible and the
 * host activity's agreement flag, then requestData dispatches on entryType to one request method.
 * Successful login-type responses go through initViewData, which stores the returned
 * LoginInfoBean. A Timer posts through mHandler once a second to run a 60-second countdown before
 * the verification code can be resent.
 */
package tortatec.hzy.app.login

import android.app.Activity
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

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getRemeberPwd
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.setLastAccount
import hzy.app.networklibrary.util.setLastPwd
import hzy.app.networklibrary.util.setRemeberPwd
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.login_fragment_login.view.*

import tortatec.hzy.app.R

class LoginFragment : BaseFragment() {
    /**
     * Drives both initViewType and requestData: 0 code login, 1 password login, 2 register, 3
     * reset password, 7 bind phone, 8 change phone, 11 to 13 verification steps, and 4 to 6 follow
     * isDefaultLoginByCode; it stays 0 when no arguments are given.
     */
    private var entryType = 0
    private var dealType = 0
    /**
     * Shown in title_tip_text; for entry type 3 its substrings also choose the confirm label and
     * the tip text.
     */
    private var title = ""
    /**
     * Only read for entry types 4, 5 and 6, where true selects the code-login layout and
     * loginByCode request and false selects the password ones.
     */
    private var isDefaultLoginByCode = true
    /**
     * When false, requestData logs in with loginTemp() without any request, and requestGetCode
     * starts the countdown without sending a code.
     */
    private var isUserApi = true

    /**
     * Assigned only in next() just before it is scheduled; reading it before the first code
     * request would throw because it is lateinit.
     */
    private lateinit var timerTask: TimerTask
    /**
     * Replaced in next() on every code request, because a java.util.Timer that has been cancelled
     * cannot schedule tasks again.
     */
    private var timer = Timer()
    /**
     * TimerTask.run executes on the Timer's own thread; sending a message here moves each tick
     * onto the thread whose Looper this Handler was created on, so initTime can touch views.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left before a new code may be requested; initTime decrements it before reading it
     * and puts it back to 60 once it reaches 0.
     */
    private var time = 60

    companion object {
        /**
         * The Bundle keys must match the ones onCreate reads; title is the text shown in
         * title_tip_text.
         */
        fun newInstance(entryType: Int, dealType: Int, title: String): LoginFragment {
            val fragment = LoginFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("dealType", dealType)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults, so entryType 0 gives the code-login
        // layout and request.
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
            dealType = arguments!!.getInt("dealType")
            title = arguments!!.getString("title")
        }
    }

    /**
     * Maps entryType to the action code sent with sendCode: register gives 0, bind or change phone
     * gives 1, reset password gives 2, and every other type, including code login 0, gives 3.
     */
    private fun getAction(): Int {
        var action = 3
        when (entryType) {
            2//注册
            -> action = 0
            7//绑定手机号
            -> action = 1
            8//更换手机号
            -> action = 1
            3//忘记密码
            -> action = 2
        }
        return action
    }

    /**
     * Only hides views or relabels them; apart from type 12/13's password row and the tip texts,
     * nothing is made visible here, so whatever the layout shows by default stays shown.
     */
    private fun initViewType() {
        with(mView) {
            when (entryType) {
                11//更换手机号
                -> {
                    pwd_edit_layout.visibility = View.GONE
                    pwd_edit_layout2.visibility = View.GONE
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE
                    code_layout.visibility = View.GONE

                    confirm_text.text = "下一步"
                    title_tip_text.visibility = View.VISIBLE
                    title_tip_text.text = title
                    update_phone_tip_text.visibility = View.VISIBLE
                    update_phone_tip_text.text = "手机号校验成功后可更换绑定"
                    update_bind_phone_tip_layout.visibility = View.GONE
                }
                7//绑定手机号
                -> {
                    pwd_edit_layout.visibility = View.GONE
                    pwd_edit_layout2.visibility = View.GONE
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE

                    confirm_text.text = "绑定手机"
                    title_tip_text.visibility = View.VISIBLE
                    title_tip_text.text = title
                }
                8//更换手机号
                -> {
                    // Type 8 keeps the phone and code fields for the new number and shows the
                    // current number from getPhone in the tip.
                    pwd_edit_layout.visibility = View.GONE
                    pwd_edit_layout2.visibility = View.GONE
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE

                    confirm_text.text = "更换手机号"
                    title_tip_text.visibility = View.GONE
                    title_tip_text.text = title

                    phone_tip_text.text = "新手机号码"
                    update_phone_tip_text.visibility = View.VISIBLE
                    update_phone_tip_text.text = "更换手机号后，下次登录可使用新手机号登录。\n当前手机号：" + getPhone(mContext)
                }
                3//忘记密码
                -> {
                    pwd_edit_layout2.visibility = View.GONE
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE

                    // For example, type 13 opens this screen with title 输入新密码, which contains 新密码,
                    // so the button reads 修改密码; a title containing 设置密码 gives 完成, and any other
                    // title gives 登录.
                    confirm_text.text = when {
                        title.contains("新密码") || title.contains("修改密码") -> "修改密码"
                        title.contains("设置密码") -> "完成"
                        else -> "登录"
                    }
                    // The heading is hidden only for the set-password title; every other type-3
                    // title shows it.
                    title_tip_text.visibility = if (title.contains("设置密码")) View.GONE else View.VISIBLE
                    title_tip_text.text = title
                    update_phone_tip_text.visibility = View.VISIBLE
                    if (title.contains("设置密码")) {
                        update_phone_tip_text.text = "输入注册手机号，验证码信息验证正确后即可设置密码"
                    } else {
                        update_phone_tip_text.text = "输入注册手机号，验证码信息验证正确后即可重置密码"
                    }
                }
                0//验证码登录
                -> {
                    loginByCodeViewType()
                }
                1//密码登录
                -> {
                    loginByPwdViewType()
                }
                2//注册
                -> {
                    pwd_edit_layout2.visibility = View.GONE
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE

                    confirm_text.text = "注册"
                    title_tip_text.visibility = View.GONE
                    title_tip_text.text = title
                }
                // Types 4, 5 and 6 share the plain login layouts; requestData makes the same
                // code-or-password choice.
                4, 5, 6
                -> {
                    if (isDefaultLoginByCode) {
                        loginByCodeViewType()
                    } else {
                        loginByPwdViewType()
                    }
                }
                12
                -> {
                    // Types 12 and 13 hide the phone and code rows, leaving the password row
                    // first, so it gets a 36dp top margin.
                    viewSetLayoutParamsMarginLinear(pwd_edit_layout, 0, AppUtil.dp2px(36f), 0, 0)
                    pwd_edit_layout.visibility = View.VISIBLE
                    pwd_edit_layout2.visibility = View.GONE
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE
                    code_layout.visibility = View.GONE
                    phone_layout.visibility = View.GONE

                    confirm_text.text = "下一步"
                    title_tip_text.visibility = View.VISIBLE
                    title_tip_text.text = title
                    update_phone_tip_text.visibility = View.VISIBLE
                    update_phone_tip_text.text = "原密码校验成功后可更换绑定"
                }
                13//原密码更改密码
                -> {
                    viewSetLayoutParamsMarginLinear(pwd_edit_layout, 0, AppUtil.dp2px(36f), 0, 0)
                    pwd_edit_layout.visibility = View.VISIBLE
                    pwd_edit_layout2.visibility = View.GONE
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE
                    code_layout.visibility = View.GONE
                    phone_layout.visibility = View.GONE

                    confirm_text.text = "下一步"
                    title_tip_text.visibility = View.VISIBLE
                    title_tip_text.text = title
                    update_phone_tip_text.visibility = View.VISIBLE
                    if (entryType == 13) {
                        update_phone_tip_text.text = "原密码校验成功后可更换密码"
                    } else {
                        update_phone_tip_text.text = "原密码校验成功后可更换绑定"
                    }
                }
                else
                -> {

                }
            }
        }
    }

    /**
     * Keeps the phone and password rows and the forgot/register row, and hides the code row.
     */
    private fun loginByPwdViewType() {
        with(mView) {
            code_layout.visibility = View.GONE
            pwd_edit_layout2.visibility = View.GONE
            yqm_layout.visibility = View.GONE

            confirm_text.text = "登录"
            title_tip_text.visibility = View.GONE
            title_tip_text.text = title
        }
    }

    /**
     * Keeps the phone and code rows and shows code_login_tip_text.
     */
    private fun loginByCodeViewType() {
        with(mView) {
            pwd_edit_layout.visibility = View.GONE
            pwd_edit_layout2.visibility = View.GONE
            yqm_layout.visibility = View.GONE
            forget_pwd_register_layout.visibility = View.GONE

            confirm_text.text = "登录"
            title_tip_text.visibility = View.GONE
            title_tip_text.text = title

            code_login_tip_text.visibility = View.VISIBLE
        }
    }

    /**
     * initRootLayout runs here only when isUserVisible() is true; otherwise setUserVisibleHint
     * runs it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until isInitView() is true; after that, the first visible call while
        // isInitRoot() is false runs initRootLayout.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {

    }

    /**
     * Runs once with the inflated view: initViewType first, then the saved remember-me state, the
     * prefilled phone and the listeners.
     */
    override fun initView(mView: View) {
        with(mView) {
            wangji_mima_tip_text.text = "忘记密码？找回密码"
            wangji_mima_tip_text.text = AppUtil.putStrSearch(mContext, "找回密码", wangji_mima_tip_text.text.toString(),
                    R.color.main_color)

            // remeber_me stays hidden, so the confirm handler's remember-account block is skipped
            // while it is GONE.
            remeber_me.visibility = View.GONE

            initViewType()
            remeber_me.isSelected = getRemeberPwd(mContext!!)

            remeber_me.setOnClickListener {
                remeber_me.isSelected = !remeber_me.isSelected
                setRemeberPwd(mContext!!, remeber_me.isSelected)
            }
            // Prefills the phone saved by setInputPhone and puts the cursor after it.
            phone_edit.setText(getInputPhone(mContext!!))
            phone_edit.setSelection(getInputPhone(mContext!!).length)
            code_login_text.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener

            }
            forget_pwd_text.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener

                // Saves the typed phone before opening the reset screen, so that screen's fragment
                // prefills it from getInputPhone.
                setInputPhone(mContext!!, phone_edit.text.toString())
                LoginDealActivity.newInstance(mContext!!, "找回密码", 3, 0)
            }
            register_text.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener

                RegisterLayoutActivity.newInstance(mContext!!, 2, 1)
            }
            update_bind_phone_tip_layout.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener

                // Opens the first step of changing the phone: entry type 12, where the old
                // password is checked.
                LoginDealActivity.newInstance(mContext!!, "输入原登录密码", 12, 1)
            }
            pwd_eye.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener

                // Selected means the password is shown in plain text; setSelection puts the cursor
                // back at the end after the transformation changes.
                pwd_eye.isSelected = !pwd_eye.isSelected
                val pwdEdit = pwd_edit.text.toString()
                if (pwd_eye.isSelected) {
                    pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit.setSelection(pwdEdit.length)
                } else {
                    pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit.setSelection(pwdEdit.length)
                }
            }
            // Same toggle as pwd_eye, for the confirmation field pwd_edit2.
            pwd_eye2.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener

                pwd_eye2.isSelected = !pwd_eye2.isSelected
                val pwdEdit = pwd_edit2.text.toString()
                if (pwd_eye2.isSelected) {
                    pwd_edit2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit2.setSelection(pwdEdit.length)
                } else {
                    pwd_edit2.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit2.setSelection(pwdEdit.length)
                }
            }
            // Checks run in a fixed order (phone, code, password, matching passwords, agreement),
            // only for visible sections, and the first failure shows a toast and stops; types 12
            // and 13 therefore check only the password.
            confirm_text.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener

                if (phone_layout.visibility == View.VISIBLE) {
                    val phone = phone_edit.text.toString()
                    if (!AppUtil.isPhoneNo(phone)) {
                        mContext.showToast("请输入正确的手机号")
                        return@setOnClickListener
                    }
                }
                if (code_layout.visibility == View.VISIBLE) {
                    if (TextUtils.isEmpty(code_edit.text.toString())) {
                        mContext.showToast("请输入验证码")
                        return@setOnClickListener
                    }
                }
                if (pwd_edit_layout.visibility == View.VISIBLE) {
                    if (pwd_edit.text.toString().isEmpty()) {
                        mContext.showToast("请输入密码")
                        return@setOnClickListener
                    }
                }
                if (pwd_edit_layout2.visibility == View.VISIBLE) {

                    // An exact string comparison: an empty pwd_edit2 with a filled pwd_edit fails,
                    // and two empty fields pass.
                    if (pwd_edit2.text.toString() != pwd_edit.text.toString()) {
                        mContext.showToast("两次密码不一致")
                        return@setOnClickListener
                    }
                }
                // The host context must be an Activity, or this cast throws.
                AppUtil.hideInput(mContext as Activity)
                //是否勾选服务协议
                if (mContext is LoginLayoutActivity) {
                    if (!(mContext as LoginLayoutActivity).isAgreeXieyi()) {
                        mContext.showToast("请阅读并同意协议内容")
                        return@setOnClickListener
                    }
                }
                if (mContext is RegisterLayoutActivity) {
                    if (!(mContext as RegisterLayoutActivity).isAgreeXieyi()) {
                        mContext.showToast("请阅读并同意协议内容")
                        return@setOnClickListener
                    }
                }
                if (mContext is LoginAppbarLayoutActivity) {
                    if (!(mContext as LoginAppbarLayoutActivity).isAgreeXieyi()) {
                        mContext.showToast("请阅读并同意协议内容")
                        return@setOnClickListener
                    }
                }
                // Runs only while remeber_me is visible: selected saves the phone and password,
                // unselected saves empty strings.
                if (remeber_me.visibility == View.VISIBLE) {
                    if (remeber_me.isSelected) {
                        setLastAccount(mContext!!, phone_edit.text.toString())
                        setLastPwd(mContext!!, pwd_edit.text.toString())
                    } else {
                        setLastAccount(mContext!!, "")
                        setLastPwd(mContext!!, "")
                    }
                }
                // All four fields are sent whatever their visibility, so a hidden field passes
                // whatever text it holds; requestData picks the ones it uses.
                requestData(phone_edit.text.toString(), code_edit.text.toString(), pwd_edit.text.toString(), yqm_edit.text.toString())

            }
            // Applies AppUtil's password filter and a 20-character limit to pwd_edit only;
            // pwd_edit2 keeps no such limit.
            pwd_edit.filters = arrayOf<InputFilter>(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))

            // The button is disabled before the request so a second tap cannot send again; it is
            // enabled again by the error callback or when the countdown ends.
            code_time_text.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                val phone = phone_edit.text.toString()
                if (AppUtil.isPhoneNo(phone)) {

                } else {
                    mContext.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                AppUtil.hideInput(mContext as Activity)
                code_time_text.isEnabled = false
                requestGetCode(phone)

            }
            // Same flow as code_time_text; both buttons share one countdown and initTime updates
            // both.
            code_time_text2.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                val phone = phone_edit.text.toString()
                if (AppUtil.isPhoneNo(phone)) {

                } else {
                    mContext.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                AppUtil.hideInput(mContext as Activity)
                code_time_text2.isEnabled = false
                requestGetCode(phone)

            }
        }
    }


    /**
     * Type 11 never calls the API or shows the loading dialog. Types 12 and 13 open the next step
     * only once the old password is checked.
     */
    private fun requestData(phone: String, code: String, pwd: String, yqm: String) {
        // Type 11 only compares the typed phone with getPhone exactly; on a match it opens type 8
        // with title 输入新手机号, and on a mismatch it shows a toast and stays.
        AppUtil.hideInput(mContext as Activity)
        if (entryType == 11) {
            if (phone == getPhone(mContext!!)) {

            } else {
                mContext.showToast("手机号不正确")
                return
            }
            LoginDealActivity.newInstance(mContext!!, "输入新手机号", 8, 1)
            return
        } else if (entryType == 12) {
            requestCheckPwd(pwd) { LoginDealActivity.newInstance(mContext!!, "输入新手机号", 8, 1) }

            return
        } else if (entryType == 13) {
            requestCheckPwd(pwd) { LoginDealActivity.newInstance(mContext!!, "输入新密码", 3, 1) }

            return
        }
        // Without the API, the login result comes from loginTemp, with no loading dialog and no
        // request.
        if (!isUserApi) {
            initViewData(loginTemp())
            return
        }
        // Types 11 to 13 returned above, so the dialog opened here is for the login, register,
        // reset and bind requests; requestCheckPwd opens its own.
        mContext.showDialogLoading(true)
        when (entryType) {
            7//绑定手机号
            -> {
                requestBindPhone(phone, code, pwd)
            }
            8//更换手机号
            -> {
                requestBindPhoneUpdate(phone, code, pwd)

            }
            0//验证码登录
            -> {
                requestLoginByCode(phone, code)
            }
            1//密码登录
            -> {
                requestLoginByPwd(phone, pwd)
            }
            2//注册
            -> {
                requestRegister(phone, code, pwd, yqm)
            }
            3//忘记密码
            -> {
                requestUpdatePwd(phone, code, pwd)

            }
            4, 5, 6
            -> {
                if (isDefaultLoginByCode) {
                    requestLoginByCode(phone, code)
                } else {
                    requestLoginByPwd(phone, pwd)
                }
            }
            else
            -> {
                // Types with no request here, such as 9 or 10, close the dialog opened above
                // before showing the toast.
                mContext.showDialogLoading(false)
                mContext.showToast("未知操作")
            }
        }


    }

    /**
     * Sends a code for the given phone with the action from getAction; success starts the
     * countdown through next().
     */
    private fun requestGetCode(phone: String) {
        AppUtil.hideInput(mContext as Activity)
        if (!isUserApi) {
            // Without the API, the same success steps run at once, so the countdown starts without
            // any code being sent.
            BaseRequestUtil.nextInfoCommon(mContext!!, this, null, 1)
            next()
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(phone, getAction()), mContext!!, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragment, null, 1)

                this@LoginFragment.next()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragment, errorInfo, null, 1)
                // Both buttons are enabled again because their click handlers disabled them before
                // the request.
                mView.code_time_text.isEnabled = true
                mView.code_time_text2.isEnabled = true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer and clearing pending messages keeps initTime from running on this
        // fragment's views after destruction.
        timer?.cancel()
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on mHandler's thread once per tick: ticks come at 0s, 1s, 2s and so on, the first
     * showing 59s, so the 60th tick, at 59s, brings time to 0 and resets everything.
     */
    private fun initTime() {
        time--
        if (time <= 0) {
            timer?.cancel()
            time = 60
            // At zero the timer stops, time goes back to 60, and both buttons show their request
            // labels and accept taps again.
            mView.code_time_text.isEnabled = true
            mView.code_time_text.text = "获取验证码"
            mView.code_time_text.visibility = View.VISIBLE
            mView.code_time_text2.isEnabled = true
            mView.code_time_text2.text = "获取"
            mView.code_time_text2.visibility = View.VISIBLE

            // INVISIBLE rather than GONE keeps the tip's space in the layout while it is hidden.
            mView.code_tip_time_text.visibility = View.INVISIBLE
        } else {
            // While counting, both buttons are disabled and INVISIBLE, and code_tip_time_text
            // shows the seconds left.
            mView.code_time_text.isEnabled = false
            mView.code_time_text.text = "${time}s"
            mView.code_time_text.visibility = View.INVISIBLE

            mView.code_time_text2.isEnabled = false
            mView.code_time_text2.text = "${time}s"
            mView.code_time_text2.visibility = View.INVISIBLE

            mView.code_tip_time_text.text = "${time}秒后重新获取"
            mView.code_tip_time_text.visibility = View.VISIBLE
        }
    }

    /**
     * Cancels any previous timer, makes a new one, and schedules a tick with no delay and then
     * every 1000 ms.
     */
    private fun next() {
        mContext.showToast("验证码已发送")
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        timer.schedule(timerTask, 0,1000)
    }


    /**
     * A success with null data does not call initViewData, so the user stays on this screen.
     */
    private fun requestLoginByCode(phone: String, code: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().loginByCode(phone, code), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragment, null, 1)
                val data = t.data
                if (data != null)
                    initViewData(data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Sends the phone, code and password to bindPhone; a success with data is treated as a login.
     */
    private fun requestBindPhone(phone: String, code: String, pwd: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().bindPhone(phone, code, pwd), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragment, null, 1)
                val data = t.data
                if (data != null)
                    initViewData(data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Uses the same bindPhone endpoint with an extra argument of 1; the response is handled like a
     * bind.
     */
    private fun requestBindPhoneUpdate(phone: String, code: String, pwd: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().bindPhone(phone, code, pwd, 1), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragment, null, 1)
                val data = t.data
                if (data != null)
                    initViewData(data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Builds a login result with token 1 and user id 1, using the typed phone as the account or a
     * fixed number when the field is empty.
     */
    private fun loginTemp(): LoginInfoBean {
        val loginInfoBean = LoginInfoBean()
        loginInfoBean.token = "1"
        loginInfoBean.userId=1
        loginInfoBean.account = if (mView.phone_edit.text == null || mView.phone_edit.text.isEmpty())"18712341234" else mView.phone_edit.text.toString()
        return loginInfoBean
    }

    /**
     * The old password is checked by signing in with the stored phone; a wrong one shows the
     * server's error and the next step stays closed.
     */
    private fun requestCheckPwd(pwd: String, onChecked: () -> Unit) {
        mContext.showDialogLoading(true)
        // The phone row is hidden for types 12 and 13, so the account comes from getPhone; the
        // returned login data is ignored and only onChecked runs on success.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().loginByPwdPhone(getPhone(mContext!!), pwd), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragment, null, 1)
                onChecked()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Signs in with the typed phone and password; success with data goes to initViewData.
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().loginByPwdPhone(phone, pwd), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragment, null, 1)
                val data = t.data
                if (data != null)
                    initViewData(data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragment, errorInfo, null, 1)
            }
        })
    }


    /**
     * yqm comes from yqm_edit, whose row every initViewType case hides, so it usually sends that
     * field's text unchanged.
     */
    private fun requestRegister(phone: String, code: String, pwd: String, yqm: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().register(phone, code, pwd, yqm), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragment, null, 1)
                val data = t.data
                if (data != null)
                    initViewData(data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragment, errorInfo, null, 1)
            }
        })
    }


    /**
     * Resets the password using phone and code; a response with data is stored like a login.
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().updatePwd(phone, code, pwd), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragment, null, 1)
                val data = t.data
                if (data != null)
                    initViewData(data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragment, errorInfo, null, 1)
            }
        })
    }


    /**
     * Clears the stored login info before writing the new one, then records the account with
     * saveLoginedAccount, and finally hands the result on or closes the host.
     */
    private fun initViewData(t: LoginInfoBean) {
        LoginUtil.clearLoginInfo(mContext!!)
        LoginUtil.setLoginInfo(mContext, t)
        AppUtil.saveLoginedAccount(mContext!!,t)
        if (isToMain()) {
            LoginUtil.delaLoginData(mContext, t)
        } else {
            mContext.finish()
        }
    }

    /**
     * 登录成功后是否跳转首页
     */
    private fun isToMain(): Boolean {
        // Returns a constant, so initViewData always passes the result to LoginUtil.delaLoginData.
        return true
    }


}
