/*
 * Shared helpers: a login gate, optimistic toggles for follow, like and collect, and two centered
 * toasts with icons. Each toggle first passes the login gate, then flips the bean and its views at
 * once and sends the request. On success it applies the server's result and may broadcast an
 * AdapterRefreshEvent; on error it restores the old value and shows the message. The private
 * getter and setter helpers pick fields by bean type, so the toggles accept any BaseDataBean.
 */
package tortatec.hzy.app.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import org.greenrobot.eventbus.EventBus
import rx.Observable
import tortatec.hzy.app.R
import tortatec.hzy.app.login.LoginAppbarLayoutActivity

/**
 * 登录拦截: 已登录(存有用户id和token)返回 true, 否则打开登录页并返回 false
 */
@JvmName("isNoLoginToLoginFor")
fun isNoLoginToLogin(context: Context): Boolean {
    // Both a non-zero user id and a non-empty token are needed; if either is missing, the login
    // screen opens.
    if (getUserId(context) != 0 && getToken(context).isNotEmpty()) {
        return true
    }
    // 9: 保留当前界面栈, 登录后回到这里
    LoginAppbarLayoutActivity.newInstance(context, 9, 0)
    return false
}

fun Context.isNoLoginToLogin(): Boolean = isNoLoginToLogin(this)

/** 操作类型, 与列表里 AdapterRefreshEvent 的处理一致 */
private const val OPERATE_LIKE = 1
private const val OPERATE_CARE = 2

/**
 * Bean types other than the three listed read as 0.
 */
private fun isCareOf(info: BaseDataBean): Int = when (info) {
    is DataInfoBean -> info.isCare
    is PersonInfoBean -> info.isCare
    is KindInfoBean -> info.isCare
    else -> 0
}

private fun setCareOf(info: BaseDataBean, isCare: Int) {
    when (info) {
        is DataInfoBean -> {
            info.isCare = isCare
            // For a DataInfoBean, the nested userInfo is updated as well, so both values agree.
            info.userInfo.isCare = isCare
        }
        is PersonInfoBean -> info.isCare = isCare
        is KindInfoBean -> info.isCare = isCare
    }
}

private fun isCollectOf(info: BaseDataBean): Int = when (info) {
    is DataInfoBean -> info.isCollect
    is KindInfoBean -> info.isCollect
    else -> 0
}

/**
 * Other bean types are left unchanged, so for them only the views change.
 */
private fun setCollectOf(info: BaseDataBean, isCollect: Int) {
    when (info) {
        is DataInfoBean -> info.isCollect = isCollect
        is KindInfoBean -> info.isCollect = isCollect
    }
}

/**
 * 切换状态的共同流程: 先改 bean 和界面(调用方在调用后立即按新状态刷新), 请求失败时改回并提示;
 * 成功后以服务器结果为准, eventType 不为空时发 AdapterRefreshEvent 通知其它列表
 */
private fun requestToggle(
    mContext: BaseActivity, baseView: BaseView, observable: Observable<BaseResponse<ResultBean>>, operateType: Int, operateId: Int,
    eventType: String, apply: (result: Int, no: String?) -> Unit, old: Int
) {
    // The optimistic step applies the opposite of old before the request; any non-zero old value
    // counts as on and becomes 0.
    apply(if (old != 0) 0 else 1, null)
    BaseRequestUtil.requestApiEntity(observable, mContext, baseView, object : HttpObserver<ResultBean>(mContext) {
        override fun next(t: BaseResponse<ResultBean>) {
            val data = t.data ?: return
            // An empty no is passed as null, so callers fall back to their own count.
            apply(data.result, data.no?.ifEmpty { null })
            // An operateType of 0 suppresses the broadcast, as does an empty eventType.
            if (eventType.isNotEmpty() && operateType != 0) {
                val event = AdapterRefreshEvent()
                event.eventType = eventType
                event.operateId = operateId
                event.operateType = operateType
                event.resultBean = data
                EventBus.getDefault().post(event)
            }
        }

        override fun error(errorInfo: String?) {
            // Restores old through the same apply, undoing the optimistic change.
            apply(old, null)
            mContext.showToast(errorInfo)
        }
    })
}

/**
 * 关注/取消关注(用户 0, 企业 1, 圈子 2), view 的选中状态表示已关注
 */
fun requestCareUser(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean, hisType: Int, hisId: Int, view: View?, eventType: String) {
    if (!mContext.isNoLoginToLogin()) {
        return
    }
    requestToggle(mContext, baseView, BaseRequestUtil.getHttpApi().careUser(hisId, hisType), OPERATE_CARE, hisId, eventType, { result, _ ->
        setCareOf(info, result)
        view?.isSelected = result != 0
    }, isCareOf(info))
}

@JvmName("requestCareUserOf")
fun BaseActivity.requestCareUser(baseView: BaseView, info: BaseDataBean, hisType: Int, hisId: Int, view: View?, eventType: String) =
    requestCareUser(this, baseView, info, hisType, hisId, view, eventType)

/**
 * 视频页关注作者: 已关注时隐藏关注按钮
 */
fun requestCareMainVod(mContext: BaseActivity, baseView: BaseView, info: DataInfoBean, hisType: Int, hisId: Int, view: View?, eventType: String) {
    if (!mContext.isNoLoginToLogin()) {
        return
    }
    requestToggle(mContext, baseView, BaseRequestUtil.getHttpApi().careUser(hisId, hisType), OPERATE_CARE, hisId, eventType, { result, _ ->
        setCareOf(info, result)
        view?.isSelected = result != 0
        // Once the author is followed, the button becomes INVISIBLE but keeps its space;
        // unfollowing shows it again.
        view?.visibility = if (result != 0) View.INVISIBLE else View.VISIBLE
    }, info.isCare)
}

/**
 * 点赞/取消点赞(动态 0, 评论 1), textView 显示点赞数, 选中表示已赞
 */
fun requestLike(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean, objectType: Int, objectId: Int, textView: TextView?, eventType: String) {
    // Only DataInfoBean carries the like fields, so any other bean returns without a request.
    if (!mContext.isNoLoginToLogin() || info !is DataInfoBean) {
        return
    }
    val old = info.isPraise
    // The third argument is 1 when currently liked and 0 otherwise. Without a server count, the
    // count changes by one only when result differs from isPraise: the optimistic 0→1 turns "5"
    // into "6", a matching server result leaves it at "6", and an error reverting to 0 brings it
    // back to "5". A non-numeric count starts from 0, and the count never drops below 0.
    requestToggle(mContext, baseView, BaseRequestUtil.getHttpApi().likeVod(objectId, objectType, if (old != 0) 1 else 0), OPERATE_LIKE, objectId, eventType, { result, no ->
        // 服务器给出点赞数时用它, 否则按状态变化加减 1
        info.praiseNum = no ?: if (result == info.isPraise) info.praiseNum
        else ((info.praiseNum.toIntOrNull() ?: 0) + if (result != 0) 1 else -1).coerceAtLeast(0).toString()
        // isPraise is set after the count, because the count step compares result with the
        // previous value.
        info.isPraise = result
        textView?.isSelected = result != 0
        textView?.text = info.praiseNum
    }, old)
}

/**
 * 收藏/取消收藏, 传入的各个 view 的选中状态表示已收藏
 */
fun requestCollectContent(
    mContext: BaseActivity, baseView: BaseView, info: BaseDataBean, objectType: Int, objectId: Int, view: View?, eventType: String,
    layoutView: View? = null, imageView: View? = null
) {
    if (!mContext.isNoLoginToLogin()) {
        return
    }
    // Passes an operateType of 0, so collecting never broadcasts an AdapterRefreshEvent.
    requestToggle(mContext, baseView, BaseRequestUtil.getHttpApi().collectVod(objectId, objectType), 0, objectId, eventType, { result, _ ->
        setCollectOf(info, result)
        view?.isSelected = result != 0
        layoutView?.isSelected = result != 0
        imageView?.isSelected = result != 0
    }, isCollectOf(info))
}

private fun Context.showToastCenterImg(text: String, imgRes: Int) {
    // The layout root must be a TextView; the icon is drawn above the text.
    val contentView = LayoutInflater.from(this).inflate(R.layout.toast_center_img_app, null) as TextView
    contentView.text = text
    contentView.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0)
    val toast = Toast(applicationContext)
    toast.view = contentView
    toast.duration = Toast.LENGTH_SHORT
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

fun Context.showToastCenterImgSuccess() = showToastCenterImg("收藏成功", R.drawable.toast_img_success)

fun Context.showToastCenterImgCancel() = showToastCenterImg("取消收藏", R.drawable.toast_img_cancel)
