/*
 * Lets a logged-in user cancel their account. The phone field is prefilled with the stored phone,
 * and a check button compares the typed number with it. A second button requests a verification
 * code and starts a 60-second countdown. The confirm button validates the inputs, asks for
 * confirmation in a dialog, then sends the cancel request. A Timer on a background thread posts an
 * empty message each second to mHandler, whose initTime updates the countdown button, and
 * onDestroy stops both.
 */
package tortatec.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContentVertical
import hzy.app.networklibrary.view.TextViewApp
import java.util.Timer
import java.util.TimerTask
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.login.LoginAppbarLayoutActivity
import tortatec.hzy.app.login.LoginUtil
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 *
 * @Description:     注销账号
 */
class ZhuxiaoAppActivity : AppBaseActivity() {


  companion object {
    /**
     * Opens the screen only when isNoLoginToLogin returns true; otherwise it returns without
     * starting anything.
     */
    fun newInstance(mContext: BaseActivity) {
      if (!mContext.isNoLoginToLogin()) return
      mContext.startActivity(Intent(mContext, ZhuxiaoAppActivity::class.java))
    }
  }



  override fun getLayoutId(): Int {
    return R.layout.mine_activity_zhuxiao_app
  }

  override fun getEmptyLayout(): View {
    return findViewById<LinearLayout>(R.id.root_layout)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

  }

  override fun onPause() {
    super.onPause()
  }

  override fun initView() {

    findViewById<LayoutHeader>(R.id.layout_header).setTitle("注销账号")

    AppUtil.setNumberEditNoLimit(
      findViewById<LayoutTextWithContentVertical>(R.id.yanzhengma).contentEdit,
      6
    )

    AppUtil.setNumberEditNoLimit(
      findViewById<LayoutTextWithContentVertical>(R.id.yanzhegnshoujihao).contentEdit,
      11
    )

    // The send button is disabled before the request so repeat taps cannot start a second one.
    // requestGetCode re-enables it only on error; on success the countdown keeps it disabled until
    // the countdown ends.
    findViewById<TextViewApp>(R.id.code_time_text).setOnClickListener {
      if (AppUtil.isFastClick()) return@setOnClickListener
      var phone: String =
        findViewById<LayoutTextWithContentVertical>(R.id.yanzhegnshoujihao).getContentTextStr()
      if (!AppUtil.isPhoneNo(phone)) {
        mContext.showToast("请输入正确的手机号")
        return@setOnClickListener
      }
      AppUtil.hideInput(mContext as Activity)//隐藏键盘
      findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false

      requestGetCode(phone)
    }

    findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
      if (AppUtil.isFastClick()) return@setOnClickListener
      // The local phone check only blocks confirmation while its button is visible. In that case
      // its text must be the success text set by the check button's listener.
      if (findViewById<TextViewApp>(R.id.yanzheng).visibility == View.VISIBLE) {
        if (findViewById<TextViewApp>(R.id.yanzheng).text.toString() != "验证成功") {
          mContext.showToast("请先验证当前手机号")
          return@setOnClickListener
        }
      }

      // Phone and code are read here and captured by the dialog listener, so edits made after the
      // dialog opens do not change what is sent.
      var phone: String =
        findViewById<LayoutTextWithContentVertical>(R.id.yanzhegnshoujihao).getContentTextStr()
      if (!AppUtil.isPhoneNo(phone)) {
        mContext.showToast("请输入正确的手机号")
        return@setOnClickListener
      }
      var code: String =
        findViewById<LayoutTextWithContentVertical>(R.id.yanzhengma).getContentTextStr()
      if (TextUtils.isEmpty(code)) {
        mContext.showToast("请输入验证码")
        return@setOnClickListener
      }

      AppUtil.hideInput(mContext as Activity)//隐藏键盘

      val dialogFragment = AppTipDialogFragment.newInstance(
        "确认注销当前账号吗？",
        "注销提示",
        R.color.black,
        true,
        true,
        "确认注销",
        "取消"
      )
      // The cancel request is sent only from this dialog's onConfirmClick.
      dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
        override fun onConfirmClick() {
          requestZhuxiaoAccount(phone, code)
        }
      })
      dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }



    // Prefilling with the stored phone means the check below passes unless the user edits the
    // field.
    findViewById<LayoutTextWithContentVertical>(R.id.yanzhegnshoujihao).setContentStr(getPhone(mContext))
    // 校验输入的手机号是否与当前登录的手机号一致
    findViewById<TextViewApp>(R.id.yanzheng).setOnClickListener {
      // Once the text shows success, taps return early, before the fast-click check, and the
      // result stays as it is.
      if (findViewById<TextViewApp>(R.id.yanzheng).text.toString() == "验证成功") {
        return@setOnClickListener
      }
      if (AppUtil.isFastClick()) return@setOnClickListener
      var phone: String =
        findViewById<LayoutTextWithContentVertical>(R.id.yanzhegnshoujihao).getContentTextStr()
      if (!AppUtil.isPhoneNo(phone)) {
        mContext.showToast("请输入正确的手机号")
        return@setOnClickListener
      }
      // Only an exact string match with the stored login phone counts as success.
      if (phone == getPhone(mContext)) {
        findViewById<TextViewApp>(R.id.yanzheng).text= "验证成功"
      }else{
        findViewById<TextViewApp>(R.id.yanzheng).text= "验证失败"
      }
    }
  }



  /**
   * Sends the stored user id and the typed code. On success it shows the server message, clears
   * the saved login data and opens the login screen. On error the common error handler runs.
   */
  internal fun requestZhuxiaoAccount(phone: String, code: String) {
    mContext.showDialogLoading(true)
    BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().zhuxiaoAccount(getUserId(mContext), code), mContext, this,
      object : HttpObserver<String>(mContext) {
        override fun next(t: BaseResponse<String>) {
          BaseRequestUtil.nextInfoCommon(mContext, this@ZhuxiaoAppActivity, null, 1)
          mContext.showToastCenterText(t.msg)
          //清除自动登录信息
          LoginUtil.clearLoginInfo(mContext)
          LoginAppbarLayoutActivity.newInstance(mContext, 0, 0, false)
        }

        override fun error(errorInfo: String) {
          BaseRequestUtil.errorInfoCommon(mContext, this@ZhuxiaoAppActivity, errorInfo, null, 1)
        }
      })
  }


  /**发送验证码*/
  private fun requestGetCode(phone: String) {
    AppUtil.hideInput(mContext as Activity)//隐藏键盘
    mContext.showDialogLoading(true)
    BaseRequestUtil.requestApiString(
      BaseRequestUtil.getHttpApi().sendCode(phone,4),
      mContext,
      this,
      object : HttpObserver<String>(mContext) {
        override fun error(errorInfo: String) {
          // Re-enables the send button, which the click listener disabled, so the user can retry
          // after a failed send.
          findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
          BaseRequestUtil.errorInfoCommon(mContext, this@ZhuxiaoAppActivity, errorInfo, null, 1)
        }

        override fun next(info: BaseResponse<String>) {
          BaseRequestUtil.nextInfoCommon(mContext, this@ZhuxiaoAppActivity, null, 1)
          // The countdown starts only after the server accepted the send.
          next()
        }
      })

  }


  /**
   * Kept in a field so that both next and onDestroy can cancel a running countdown.
   */
  private var timer: Timer? = null
  override fun onDestroy() {
    super.onDestroy()
    timer?.cancel()
    // Removing queued messages stops a tick that was already posted from touching views after
    // destroy.
    mHandler.removeCallbacksAndMessages(null)
  }

  /**
   * Seconds left in the countdown. It is reset to 60 when the countdown ends, so the next send
   * starts from the full count.
   */
  private var time = 60
  /**
   * Created on the main thread during construction, so handleMessage and initTime run there even
   * though the timer fires on its own thread.
   */
  private val mHandler = object : Handler() {
    override fun handleMessage(msg: Message) {
      initTime()
    }
  }

  /**
   * Runs once per tick. The first tick, at 0 ms, turns 60 into 59 and shows "59秒". The 60th tick,
   * at about 59000 ms, reaches 0, cancels the timer, resets time to 60 and shows "重新获取" with the
   * button enabled.
   */
  private fun initTime() {
    time--
    if (time <= 0) {
      timer?.cancel()
      time = 60
      findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
      findViewById<TextViewApp>(R.id.code_time_text).text = "重新获取"
    } else {
      findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
      findViewById<TextViewApp>(R.id.code_time_text).text = "${time}秒"
    }
  }

  private fun next() {
    mContext.showToast("验证码已发送")
    // An earlier timer is cancelled first so two timers never decrement time together. A cancelled
    // Timer cannot be scheduled again, which is why a new one is created.
    timer?.cancel()
    timer = Timer()
    val timerTask: TimerTask = object : TimerTask() {
      override fun run() {
        mHandler.sendEmptyMessage(0)
      }
    }
    // A delay of zero runs the first tick at once, then one tick every 1000 ms.
    timer?.schedule(timerTask, 0, 1000)
  }
}
