/*
 * Keeps the locally stored login state and routes the user after sign-in. setLoginInfo stores the
 * user id, token and account from a login response. clearLoginInfo resets those and the cached
 * profile fields, then logs out of the EMClient chat session. delaLoginData fetches the profile
 * for the new user id, caches it, and then opens either the basic-info form or the main screen.
 */
package tortatec.hzy.app.login

import android.content.Context
import com.hyphenate.chat.EMClient
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.setName
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUrl
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.setUserInfoJsonStr
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.showToast
import tortatec.hzy.app.MainActivity

/**
 * 登录信息的保存、清除和登录后的跳转
 */
object LoginUtil {

    /**
     * Stores only the id, token and account; name, avatar URL and VIP status are filled later by
     * setUserInfo in delaLoginData.
     */
    fun setLoginInfo(context: Context, info: LoginInfoBean) {
        setUserId(context, info.userId)
        setToken(context, info.token)
        setPhone(context, info.account)
    }

    /**
     * Each stored value is reset to 0 or an empty string rather than removed, so later reads get
     * those values.
     */
    fun clearLoginInfo(context: Context) {
        setUserId(context, 0)
        setToken(context, "")
        setPhone(context, "")
        setUserInfoJsonStr(context, "")
        setName(context, "")
        setUrl(context, "")
        setVipStatus(context, 0)
        // Also ends the chat SDK login, so clearing local data and leaving the chat session always
        // happen together.
        EMClient.getInstance().logout(true)
    }

    /**
     * 取用户信息: 还没填基本信息(isHasBaseInfo 为 0)时去填写, 否则进首页; 登录界面都关掉
     */
    fun delaLoginData(mContext: BaseActivity, info: LoginInfoBean) {
        // The dialog opened here is closed in both next and error, so every finished request hides
        // it.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(info.userId), mContext, mContext,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    mContext.showDialogLoading(false)
                    val person = t.data
                    // The profile is cached only when the body has data; a null body still reaches
                    // the branch below.
                    person?.let { mContext.setUserInfo(it) }
                    // A missing profile is treated like isHasBaseInfo == 0 and opens
                    // LoginDealActivity with type 16 and title 基本信息. The login screens stay open
                    // in this branch.
                    if (person == null || person.isHasBaseInfo == 0) {
                        LoginDealActivity.newInstance(mContext, "基本信息", 16, 0)
                    } else {
                        MainActivity.newInstance(mContext)
                        // MainActivity is started first and then the stack managed by AppManager
                        // is closed, so the user does not land back on a login screen.
                        AppManager.finishAllActivity()
                    }
                }

                // On failure the user stays on the current screen and sees the error text as a
                // toast.
                override fun error(errorInfo: String?) {
                    mContext.showDialogLoading(false)
                    mContext.showToast(errorInfo)
                }
            })
    }
}
