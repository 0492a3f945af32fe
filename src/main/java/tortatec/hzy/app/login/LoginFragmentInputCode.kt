/*
 * Runs one screen for several account flows (code login, password login, registration, password
 * change, binding or changing a phone), with entryType choosing both which input rows are shown
 * and which request is sent. The arguments from newInstance are read in onCreate. initView then
 * calls initViewType to show or hide rows and wires the listeners. The confirm click validates
 * only the rows that are visible; requestData then dispatches on entryType to one request method,
 * whose success callback passes the returned LoginInfoBean to initViewData. For the resend
 * countdown, a Timer thread posts to mHandler every second and initTime counts the shared time
 * field down; next restarts the countdown and onDestroy stops both.
 */
package tortatec.hzy.app.login

import android.app.Activity
import android.content.Context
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

import tortatec.hzy.app.R

/**
 * 输入验证码等
 */
class LoginFragmentInputCode : BaseFragment() {
    companion object {

        /**
         * Packs the four values into a Bundle under the same keys onCreate reads back, so a key
         * renamed here must be renamed there too. isHasParent defaults to false, which leaves
         * yqm_layout visible in the code-login layout.
         */
        fun newInstance(
            entryType: Int,
            dealType: Int,
            title: String,
            isHasParent: Boolean = false
        ): LoginFragmentInputCode {
            val fragment = LoginFragmentInputCode();
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("dealType", dealType)
            bundle.putString("title", title)
            bundle.putBoolean("isHasParent", isHasParent)
            fragment.arguments = bundle
            return fragment;
        }
    }

    /**
     * Read only by loginByCodeViewType: when true it hides yqm_layout.
     */
    private var isHasParent = false;
    private var entryType = 0;//入口类型
    private var dealType = 0;//操作类型
    /**
     * In code-login layouts this holds the phone number: it is shown after "验证码已发送至", used as the
     * number for resending, and passed to requestData as phone. In other layouts it is shown as
     * the heading, and in entryType 3 the value "密码设置" selects the "更换密码" button label.
     */
    var title: String = "";
    /**
     * Assigned only inside next, just before scheduling, so nothing reads it before it is set.
     */
    private lateinit var timerTask: TimerTask;
    /**
     * Kept in sync with code_view by both listener callbacks. The confirm click accepts it only
     * when it is exactly 4 characters long and code_view is visible.
     */
    var inputContent = ""//验证码
    override fun initData() {

    }

    override fun getEmptyLayout(): View? {
        // Returns null when mView is null, because of the safe call.
        return mView?.findViewById<FrameLayout>(R.id.root_layout);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isHasParent = it.getBoolean("isHasParent")
            entryType = it.getInt("entryType")
            dealType = it.getInt("dealType")
            // The !! throws if the bundle lacks "title"; newInstance always stores a non-null
            // String there.
            title = it.getString("title")!!
        }
    }

    /**
     * Maps entryType to the action code sent with sendCode. For example, entryType 3 gives 2,
     * entryType 7 or 8 gives 1, and entryType 2 gives 0. Every other value, including 0, 1, 4, 5,
     * 6 and 10, gives 3.
     */
    private fun getAction(): Int {
        return when (entryType) {
            2 -> {
                0 //注册
            }

            3 -> {
                2 // 修改密码
            }

            7, 8 -> {
                1 // 绑定手机号
            }

            else -> 3 //登录
        }
    }

    /**
     * Builds the code-only layout: the phone comes from title, so phone_layout and both password
     * rows are hidden and confirm skips their checks. Both callbacks re-read the whole content, so
     * after a deletion inputContent drops below 4 characters and confirm rejects it.
     */
    private fun loginByCodeViewType() {
        val root = mView;
        root.findViewById<VerificationCodeView>(R.id.code_view)
            .setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
                override fun inputComplete() {
                    LogUtil.show(
                        "input==========" + root.findViewById<VerificationCodeView>(R.id.code_view)
                            .getInputContent().length
                    );
                    inputContent = root.findViewById<VerificationCodeView>(R.id.code_view)
                        .getInputContent();
                }

                override fun deleteContent() {
                    LogUtil.show(
                        "delete========" + root.findViewById<VerificationCodeView>(R.id.code_view)
                            .getInputContent().length
                    );
                    inputContent = root.findViewById<VerificationCodeView>(R.id.code_view)
                        .getInputContent();
                }
            });
        // Hiding these rows matters, because the confirm click validates a row only when it is
        // VISIBLE.
        root.findViewById<LinearLayout>(R.id.phone_layout).setVisibility(View.GONE);
        root.findViewById<LinearLayout>(R.id.pwd_edit_layout).setVisibility(View.GONE);
        root.findViewById<LinearLayout>(R.id.pwd_edit_layout2).setVisibility(View.GONE);
        root.findViewById<LinearLayout>(R.id.yqm_layout)
            .setVisibility(if (isHasParent) View.GONE else View.VISIBLE);
        root.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).setVisibility(View.GONE);
        root.findViewById<TextViewApp>(R.id.confirm_text).setText("登录");
        root.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.VISIBLE);
        root.findViewById<TextViewApp>(R.id.title_tip_text).setText("输入验证码");
        root.findViewById<TextViewApp>(R.id.code_phone_tip_text).setText("验证码已发送至 $title");
        root.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.GONE;
        root.findViewById<TextViewApp>(R.id.code_time_text).visibility = View.VISIBLE;
        root.findViewById<TextViewApp>(R.id.confirm_text).setVisibility(View.VISIBLE);
        // Resets the countdown start before next(false) runs, so entering this layout again always
        // counts down from 60.
        time = 60
        root.findViewById<TextViewApp>(R.id.code_tip_time_text).text = "${time}秒后重新获取"

        // Starts the countdown at once, without the "验证码已发送" toast that next shows by default.
        next(false)
    }

    /**
     * Hides the code, second-password and invite rows. phone_layout and pwd_edit_layout keep their
     * inflated visibility, so if they are visible, confirm checks the phone format and a non-empty
     * password.
     */
    private fun loginByPwdViewType() {
        val root = mView;
        root.findViewById<LinearLayout>(R.id.code_layout).visibility = View.GONE;
        root.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE;
        root.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE;
        root.findViewById<TextViewApp>(R.id.confirm_text).setText("登录");
        root.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.VISIBLE);
        root.findViewById<TextViewApp>(R.id.title_tip_text).setText(title);
    }

    /**
     * Each branch hides the rows its flow does not use. This decides what the confirm click
     * validates and which fields feed requestData, so a new entryType needs a branch here and one
     * in requestData.
     */
    private fun initViewType() {
        when (entryType) {
            0, 10 -> {
                //验证码登录
                loginByCodeViewType()
            }

            1 -> {
                //密码登录
                loginByPwdViewType()
            }

            2 -> {
                //注册
                val root = mView;
                root.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE;
                root.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility =
                    View.GONE;
                root.findViewById<TextViewApp>(R.id.confirm_text).setText("注册登录");
                root.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.VISIBLE);
                root.findViewById<TextViewApp>(R.id.title_tip_text).setText(title);
            }

            3 -> {
                //修改密码
                val root = mView;
                root.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
                root.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility =
                    View.GONE;
                root.findViewById<TextViewApp>(R.id.confirm_text)
                    .setText(if (title == "密码设置") "更换密码" else "重新登录");
                root.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.GONE);
                root.findViewById<TextViewApp>(R.id.title_tip_text).setText(title);
            }

            // isDefaultLoginByCode must pick the same mode here as in requestData, or the layout
            // and the request would disagree.
            4, 5, 6 -> {
                if (isDefaultLoginByCode)
                    loginByCodeViewType()
                else
                    loginByPwdViewType()
            }

            // Shares one layout for binding (7) and changing (8) the phone; only the button label
            // and the current-phone hint differ.
            7, 8 -> {
                //绑定或更换手机号
                val root = mView;
                root.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.GONE;
                root.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE;
                root.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE;
                root.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility =
                    View.GONE;
                root.findViewById<TextViewApp>(R.id.confirm_text)
                    .setText(if (entryType == 7) "绑定手机" else "更换");
                root.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.GONE);
                root.findViewById<TextViewApp>(R.id.title_tip_text).setText(title);
                // getPhone supplies the current number shown in the hint; only entryType 8 makes
                // this hint visible.
                if (entryType == 8) {
                    //更换手机号
                    root.findViewById<TextViewApp>(R.id.update_phone_tip_text)
                        .setVisibility(View.VISIBLE);
                    root.findViewById<TextViewApp>(R.id.update_phone_tip_text).setText(
                        "更换手机后，下次登录可使用新手机号登录。当前手机" +
                                "${getPhone(mContext as Context)}"
                    );
                }
            }

            else -> {
                mView;
            }
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            return
        }
    }

    /**
     * Lazy setup: nothing happens until the view exists. After that, initRootLayout runs only
     * while the page is visible and isInitRoot is false. onCreateView covers the case where the
     * page is already visible at creation, so either order reaches initRootLayout.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Uses the same isUserVisible test as setUserVisibleHint, so a page that is visible on
        // creation builds its root here.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * remeber_me is hidden before initViewType runs, and no branch there shows it again. The
     * save-credentials block in the confirm click therefore runs only if its visibility is changed
     * somewhere else.
     */
    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.remeber_me).visibility = View.GONE
        initViewType();

        mView.findViewById<TextViewApp>(R.id.remeber_me)
            .setSelected(getRemeberPwd(mContext as Context))
        // Each tap flips the selected state and stores the new value at once through
        // setRemeberPwd.
        mView.findViewById<TextViewApp>(R.id.remeber_me).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.remeber_me).setSelected(
                !mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected()
            )
            setRemeberPwd(
                mContext as Context,
                mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected()
            )
        }
        mView.findViewById<LinearLayout>(R.id.forget_pwd_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the reset-password flow with "重置密码" and 3, the same code that initViewType
            // treats as the password-change layout.
            LoginDealActivity.newInstance(mContext as Context, "重置密码", 3, 0, true);
        }
        mView.findViewById<TextViewApp>(R.id.register_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            RegisterLayoutActivity.newInstance(mContext as Context, 2, 1);
        }
        // Selected means the password is shown as plain text. setSelection(text.length) puts the
        // caret back at the end after the transformation method is swapped.
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mView.findViewById<ImageButton>(R.id.pwd_eye)
                .setSelected(!mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected());
            val text = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString();
            if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected()) {
                mView.findViewById<EditTextApp>(R.id.pwd_edit)
                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 显示密码
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(text.length);
            } else {
                mView.findViewById<EditTextApp>(R.id.pwd_edit)
                    .setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(text.length);
            }
        }
        // The same toggle for the confirmation field pwd_edit2, with its own eye button and state.
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mView.findViewById<ImageButton>(R.id.pwd_eye2)
                .setSelected(!mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected());
            val text = mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString();
            if (mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected()) {
                mView.findViewById<EditTextApp>(R.id.pwd_edit2)
                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 显示密码
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(text.length);
            } else {
                mView.findViewById<EditTextApp>(R.id.pwd_edit2)
                    .setTransformationMethod(PasswordTransformationMethod.getInstance());  // 隐藏密码
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(text.length);
            }
        }
        // Checks run in a fixed order and each failure toasts and returns: phone format, code_edit
        // not empty, code_view exactly 4 characters, password not empty, then both passwords
        // equal. Only visible rows are checked. Next come hiding the keyboard, the agreement
        // check, an optional credential save, and finally requestData with title as the phone.
        // Example: in the code-login layout only the code_view check applies, so entering "123"
        // shows "请输入验证码".
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 防止快速点击
                if (AppUtil.isFastClick()) {
                    return
                }
                // 验证电话的合法性
                if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE) {
                    val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                    if (!AppUtil.isPhoneNo(phone)) {
                        showToast(mContext, "请输入正确的手机号")
                        return
                    }
                }
                // 验证验证码
                if (mView.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE) {
                    val code = mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
                    if (TextUtils.isEmpty(code)) {
                        showToast(mContext, "请输入验证码")
                        return
                    }
                }
                // This check uses inputContent, not code_view's current text, so it depends on the
                // listener having run.
                if (mView.findViewById<VerificationCodeView>(R.id.code_view).visibility == View.VISIBLE &&
                    inputContent.length != 4
                ) {
                    showToast(mContext, "请输入验证码")
                    return
                }
                // 校验密码
                if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility == View.VISIBLE) {
                    val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
                    if (pwd.length == 0) {
                        showToast(mContext, "请输入密码")
                        return
                    }
                }
                // 校验再次输入密码
                if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility == View.VISIBLE) {
                    val pwd2 = mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
                    val pwd1 = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
                    // Two empty fields count as equal and pass here; an empty password is caught
                    // earlier only when pwd_edit_layout is visible.
                    if (pwd2 != pwd1) {
                        showToast(mContext, "两次密码不一致")
                        return
                    }
                }
                // 隐藏输入法
                AppUtil.hideInput(mContext as Activity)

                // 检查协议同意情况
                if (mContext is LoginLayoutActivity) {
                    // The agreement check runs only when the host is LoginLayoutActivity or
                    // RegisterLayoutActivity; any other host goes straight on.
                    if (!(mContext as LoginLayoutActivity).isAgreeXieyi()) {
                        showToast(mContext, "请阅读并同意协议内容")
                        return
                    }
                }
                if (mContext is RegisterLayoutActivity) {
                    if (!(mContext as RegisterLayoutActivity).isAgreeXieyi()) {
                        showToast(mContext, "请阅读并同意协议内容")
                        return
                    }
                }

                // 保存登录信息
                if (mView.findViewById<TextViewApp>(R.id.remeber_me).visibility == View.VISIBLE) {
                    // When selected, stores the phone and password for next time; when not
                    // selected, overwrites both with empty strings.
                    if (mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected) {
                        setLastAccount(mContext as Context, mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())
                        setLastPwd(mContext as Context, mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString())
                    } else {
                        setLastAccount(mContext as Context, "")
                        setLastPwd(mContext as Context, "")
                    }
                }
                // 请求登录或注册接口
                requestData(title,
                    if (mView.findViewById<VerificationCodeView>(R.id.code_view).visibility == View.VISIBLE)
                        inputContent else mView.findViewById<EditTextApp>(R.id.code_edit).text.toString(),
                    mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString(),
                    mView.findViewById<EditTextApp>(R.id.yqm_edit).text.toString())
            }
        })

        // Limits pwd_edit to AppUtil's password filter and at most 20 characters; a longer paste
        // is cut at 20.
        mView.findViewById<EditTextApp>(R.id.pwd_edit)
            .setFilters(arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20)));
        // 重新获取验证码
        mView.findViewById<TextViewApp>(R.id.code_time_text).setOnClickListener(object :
            View.OnClickListener {
            // Disables the resend button before the request so repeated taps cannot send twice. On
            // success, next keeps it disabled until initTime reaches 0; on error, requestGetCode
            // enables it again.
            override fun onClick(v: View?) {
                // 防止快速点击
                if (AppUtil.isFastClick()) {
                    return
                }

                // 手机号码
                val phone = title

                // 隐藏输入法
                AppUtil.hideInput(mContext as Activity)

                // 禁用重新发送按钮
                mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false

                // 请求获取验证码
                requestGetCode(phone)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            return
        }
    }


    /**
     * Starts true and is not reassigned in this class, so entryTypes 4, 5 and 6 use the code
     * layout and requestLoginByCode.
     */
    private var isDefaultLoginByCode = true;
    /**
     * When false, requestData logs in with loginTemp and requestGetCode starts the countdown with
     * no network call.
     */
    private var isUserApi = true;//测试阶段不调用接口 使用临时数据调转

    /**
     * Shows the loading dialog before dispatching on entryType. The branch set matches
     * initViewType except that 7 and 8 split here into bind and change. The else branch hides the
     * dialog itself because no request follows it.
     */
    fun requestData(phone: String, code: String, pwd: String, yqm: String) {
        AppUtil.hideInput(mContext as Activity)
        if (!isUserApi) {
            initViewData(loginTemp())
            return
        }
        mContext.showDialogLoading(true)
        when (entryType) {
            0, 10 -> {
                //验证码登录
                requestLoginByCode(phone, code, yqm)

            }

            1 -> {
                //密码登录
                requestLoginByPwd(phone, pwd)
            }

            2 -> {
                //注册
                requestRegister(phone, code, pwd, yqm)
            }

            3 -> {
                //修改密码
                requestUpdatePwd(phone, code, pwd);
            }

            4, 5, 6 -> {
                if (isDefaultLoginByCode)
                    requestLoginByCode(phone, code, yqm)
                else
                    requestLoginByPwd(phone, pwd)
            }

            7 -> {
                //绑定手机号
                requestBindPhone(phone, code, pwd);
            }

            8 -> {
                //更换手机号
                requestBindPhoneUpdate(phone, code, pwd);
            }

            else -> {
                // No request will call back, so the dialog is closed here before the toast.
                mContext.showDialogLoading(false)
                showToast(mContext, "未知操作")
            }
        }
    }


    //验证码发送间隔时间
    private var time = 60
    /**
     * Replaced in next rather than reused, since a java.util.Timer that has been cancelled throws
     * IllegalStateException when scheduled again.
     */
    private var timer: Timer = Timer()

    //验证码获取接口
    fun requestGetCode(title: String) {
        // Sends title as the number, together with getAction()'s code for the current entryType.
        AppUtil.hideInput(mContext as Activity)
        if (!isUserApi) {
            // In offline mode this still calls nextInfoCommon, then starts the countdown with the
            // toast, as if the server had replied.
            BaseRequestUtil.nextInfoCommon(mContext, this, null, 1);
            next()
            return
        }
        mContext.showDialogLoading(true)
        // The callback's own next and the fragment's next share a name, so the outer call must be
        // qualified with this@LoginFragmentInputCode.
        BaseRequestUtil.requestApiString( BaseRequestUtil.httpApi.sendCode(title,getAction()),mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    // 调用通用方法 nextInfoCommon 处理响应，并隐藏加载框
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                    // 开始倒计时，并显示提示
                    this@LoginFragmentInputCode.next()
                }

                // Re-enables the button that the click handler disabled, so the user can retry.
                // mView is reached with a safe call.
                override fun error(errorInfo: String) {
                    // 调用通用方法 errorInfoCommon 处理错误信息
                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
                    // 获取验证码按钮
                    val textViewAppCodeTime = mView?.findViewById<TextViewApp>(R.id.code_time_text)
                    // 启用按钮
                    textViewAppCodeTime?.isEnabled = true
                }
            })
    }

    /**
     * Stops the timer and drops queued ticks, so initTime does not run against this fragment after
     * it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Handler() with no arguments binds to the Looper of the thread creating the fragment,
     * normally the main thread. Ticks from the Timer thread therefore reach initTime on that
     * thread, where views may be changed.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime();
        }
    }

    /**
     * Each tick first lowers time. Trace: next starts with time 60; the first tick, with no delay,
     * gives 59 and "重新发送(59s)". After 59 more ticks time reaches 0: the timer stops, time goes
     * back to 60, and the button is enabled with "重新发送". code_tip_time_text gets the countdown
     * text but stays hidden.
     */
    private fun initTime() {
        time -= 1;
        if (time <= 0) {
            timer.cancel()
            time = 60
            mView?.findViewById<TextViewApp>(R.id.code_time_text)?.isEnabled = true
            mView?.findViewById<TextViewApp>(R.id.code_time_text)?.text = "重新发送"
            mView?.findViewById<TextViewApp>(R.id.code_time_text)?.setVisibility(View.VISIBLE);
            mView?.findViewById<TextViewApp>(R.id.code_tip_time_text)?.setVisibility(View.GONE);
        } else {
            mView?.findViewById<TextViewApp>(R.id.code_time_text)?.isEnabled = false;
            mView?.findViewById<TextViewApp>(R.id.code_time_text)?.text = "重新发送($time" + "s)"
            mView?.findViewById<TextViewApp>(R.id.code_time_text)?.setVisibility(View.VISIBLE);
            mView?.findViewById<TextViewApp>(R.id.code_tip_time_text)?.text = "${time}秒后重新获取"
            mView?.findViewById<TextViewApp>(R.id.code_tip_time_text)?.visibility =
                View.GONE;
        }
    }

    /**
     * Cancels any running countdown and creates a fresh Timer, so two tasks never tick at once.
     * Period 1000 ms with delay 0 means the first decrement happens immediately.
     */
    private fun next(isShowToast: Boolean = true) {
        if (isShowToast)
            showToast(mContext, "验证码已发送");
        timer.cancel();
        timer = Timer();
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        timer.schedule(timerTask, 0, 1000);
    }


    //登录 - 验证码登录
    private fun requestLoginByCode(phone: String, code: String, yqm: String) {
        // Every request method below follows this shape: nextInfoCommon or errorInfoCommon handles
        // the response with flag 1. Only a non-null data object reaches initViewData, so a success
        // without data leaves the user on this screen.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.loginByCode(phone, code, yqm),mContext,this,object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                if (t.data != null) {
                    initViewData(t.data!!);
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }
        })
    }

    //绑定手机号
    private fun requestBindPhone(phone: String, code: String, pwd: String) {
        // Calls bindPhone without a fourth argument for entryType 7.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.bindPhone(phone, code,pwd),mContext,this,object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                if (t.data != null) {
                    initViewData(t.data!!);
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }
        })
    }

    //更换手机号
    private fun requestBindPhoneUpdate(phone: String, code: String, pwd: String) {
        // The same bindPhone call as requestBindPhone plus an extra 1, which is the only
        // difference between changing and binding.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.bindPhone(phone, code, pwd, 1),mContext,this,object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                if (t.data != null) {
                    initViewData(t.data!!);
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }
        })
    }


    /**
     * Builds the offline login result: token "1", user id 1, and title as the account, falling
     * back to a fixed number when title is empty.
     */
    private fun loginTemp(): LoginInfoBean {
        val data = LoginInfoBean();
        data.setToken("1")
        data.setUserId(1)
        data.setAccount(if (title.length != 0) title else "13800000000")
        return data
    }

    //登录-密码登录
    private fun requestLoginByPwd(phone: String, pwd: String) {
        BaseRequestUtil.requestApiEntity( BaseRequestUtil.httpApi.loginByPwdPhone(phone,pwd),mContext,this,object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                if (t.data != null) {
                    initViewData(t.data!!);
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }
        })
    }

    //注册
    private fun requestRegister(phone: String, code: String, pwd: String, yqm: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.register(phone, code,pwd,yqm),mContext,this,object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                if (t.data != null) {
                    initViewData(t.data!!);
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }
        })
    }


    //修改密码
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.updatePwd(phone, code, pwd),mContext,this,object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                if (t.data != null) {
                    initViewData(t.data!!);
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }
        })
    }


    /**
     * Clears stored login state before saving the new one, so nothing from a previous account is
     * kept. isToMain returns true, so delaLoginData handles the result instead of closing the host
     * activity.
     */
    private fun initViewData(data: LoginInfoBean) {
        LoginUtil.clearLoginInfo(mContext as Context)
        LoginUtil.setLoginInfo(mContext, data);
        AppUtil.saveLoginedAccount(mContext as Context, data);
        if (isToMain()) {
            LoginUtil.delaLoginData(mContext, data);
        } else {
            mContext!!.finish();
        }
    }


    //是否需要跳转到主页
    private fun isToMain(): Boolean {
        return true;
    }

    /**
     * Names the layout inflated for this fragment; every view id looked up in this class must
     * exist in it.
     */
    override fun getLayoutId(): Int = R.layout.login_fragment_login_input_code

    fun showKeyBoard(isShow: Boolean, height: Int) {
    }


}
