/*
 * Gathers activity extension helpers: custom toasts, reading the saved user and location JSON back
 * into beans, saving a logged-in user both through setters and to two database records, edit-text
 * clear-icon handling, ending pull-to-refresh, sharing and third-party login through the share
 * SDK, and network requests. Each share function builds a media object, attaches a thumbnail (the
 * launcher icon when no image is given) and hands it to a ShareAction with a MyUmShareListener
 * callback. The request helpers report to a BaseView, passing the response with an empty error on
 * success, or null plus the error text on failure.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.LocationInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.bean.SimpleNotifyInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.view.TextViewApp
import rx.Subscriber

/**
 * 项目中用到的方法
 */

/**
 * 吐司提示
 *
 * @param msg 提示内容
 */
fun BaseActivity.showToast(
    msg: String?,
    toastLayoutId: Int = R.layout.toast_widget,
    duration: Int = Toast.LENGTH_SHORT,
) {
    // An exception while inflating or showing is printed here instead of reaching the caller.
    try {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        // No toast is shown once the activity is finishing.
        if (!isFinishing) {
            val toast = toast()
            //设置布局 ，findviewbyid
            val contentView = LayoutInflater.from(this).inflate(toastLayoutId, null)
            toast.view = contentView
            /**
             * Toast设置显示时长
             */
            toast.duration = duration
            /**
             *  设置土丝显示的位置
             *  y 轴的偏移量为距离屏幕下方屏幕高度的1/8
             */
            toast.setGravity(Gravity.BOTTOM, 0, resources.displayMetrics.heightPixels / 8)
            // A custom toastLayoutId must contain a TextViewApp with this id; otherwise the cast
            // throws, the catch prints it and no toast appears.
            val message = contentView.findViewById<View>(R.id.toast_widget_message) as TextViewApp
            message.text = msg
            toast.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * id sessionId userid vipstatus
 *
 * @return PersonInfoBean 用户信息 [PersonInfoBean]
 */
fun Context.getPersonInfoFromJson(): PersonInfoBean? {
    // Returns null when nothing is stored or when parsing fails; a parse failure is logged and
    // printed, not thrown.
    val userJson = getUserInfoJsonStr(this)
    if (userJson.isNotEmpty()) {
        try {
            // The anonymous TypeToken subclass carries the target type to Gson.
            return Gson().fromJson<PersonInfoBean>(
                userJson,
                object : TypeToken<PersonInfoBean?>() {

                }.type
            )
        } catch (e: Exception) {
            LogUtil.show("User json解析异常", "请求日志")
            e.printStackTrace()
        }
    }
    return null
}


/**
 * 从本地保存的json解析定位信息
 *
 * @return LocationInfoBean
 */
fun Context.getLocationInfoFromJson(): LocationInfoBean? {
    // Same read-then-parse pattern as getPersonInfoFromJson, returning null on empty input or a
    // parse error.
    val locationJson = getLocationJsonStr(this)
    if (locationJson.isNotEmpty()) {
        try {
            return Gson().fromJson<LocationInfoBean>(
                locationJson,
                object : TypeToken<LocationInfoBean?>() {

                }.type
            )
        } catch (e: Exception) {
            LogUtil.show("location json解析异常", "请求日志")
            e.printStackTrace()
        }
    }
    return null
}



/**
 * 登录或注册成功后，保存用户信息。
 */
fun BaseActivity.setUserInfo(info: PersonInfoBean) {
    // The whole bean is stored as JSON first; the single-field setters below get "" in place of
    // any null string.
    setUserInfoJsonStr(this, Gson().toJson(info))
    setUrl(this, info.headIcon ?: "")
    setLastUrl(this, info.headIcon ?: "")
    setName(this, info.nickname ?: "")
    setVipStatus(this, info.vipStatus)
    setBanlance(this, info.walletInfo.balance)
    setAppNo(this, info.username ?: "")
    setWxNo(this, info.wxNo ?: "")
    // The database writes run on a background executor, so they may finish after this function
    // returns, while the setter calls above run on the caller's thread.
    ExecutorObj.newExecutorService().execute {
        var appUserInfo = LoginInfoLitePal()
        appUserInfo.userId = info.userId.toString()
        appUserInfo.phone = info.account
        appUserInfo.nickname = info.nickname
        appUserInfo.headIcon = info.headIcon
        // Saves or updates the record matched by the condition userId = ?, keyed on the id string
        // set above.
        appUserInfo.saveOrUpdate("userId = ?", appUserInfo.userId)
        var userInfo = PersonInfoLitePal()
        userInfo.userId = info.userId.toString()
        userInfo.headIcon = info.headIcon
        userInfo.nickname = info.nickname
        userInfo.vipStatus = info.vipStatus
        // The person record keeps only id, head icon, nickname and VIP status.
        userInfo.saveOrUpdate("userId = ?", userInfo.userId)
    }
}


/**
 * 在中间显示Toast
 *
 * @param message 展示语句内容
 */
fun BaseActivity.showToastCenterText(
    message: String?,
    toastLayoutId: Int = R.layout.toast_widget_center,
    duration: Int = Toast.LENGTH_SHORT,
) {
    try {
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (!isFinishing) {
            val toast = toast()
            val contentView = LayoutInflater.from(this).inflate(toastLayoutId, null)
            val messageView = contentView.findViewById<View>(R.id.toast_widget_message_center) as TextViewApp
            messageView.text = message
            toast.view = contentView
            toast.duration = duration
            // Centered with no offset, unlike showToast, which sits an eighth of the screen height
            // above the bottom.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 设置不同编辑框右边图标的切换
 */
fun BaseActivity.setDrawable(mContext: Context, editText: EditText, rightResource: Int) {
    // The right icon shows only while the box has text; an empty box has all compound drawables
    // removed.
    if (editText.length() < 1) {
        editText.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
    } else {
        editText.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            mContext.resources.getDrawable(rightResource), null
        )
        // Puts a 6dp gap between the text and the icon.
        editText.compoundDrawablePadding = StringUtil.dp2px(6f)
    }
}


/**
 * @param editText  点击的编辑框
 * @param event 事件描述
 */
fun BaseActivity.setRect(editText: EditText, event: MotionEvent) {
    val x = event.x.toInt()
    val y = event.y.toInt()
    val rect = Rect()
    editText.getLocalVisibleRect(rect)
    // Left edge becomes the visible width minus 48dp; e.g. a visible rect from 0 to 300px at
    // density 3 gives 300 - 0 - 144 = 156, so touches with x from 156 to 300 count as hits on the
    // clear icon.
    rect.left = rect.right - rect.left - StringUtil.dp2px(48f)
    if (rect.contains(x, y)) {
        editText.setText("")
        // After the text is emptied, the activity's clearTextContent hook runs.
        clearTextContent()
    }
}


/**
 * 刷新加载
 */
fun BaseActivity.finishSrl(srl: SmartRefreshLayout) {
    // Ends both refresh and load-more, so the caller need not know which one was running.
    srl.finishRefresh()
    srl.finishLoadmore()
}


/**
 * 这只是一个框架里面方法的使用列子，并且列子也是最简单使用的列子，可根据项目更改成所需要的即可，比如：传入更多的数据更多的判断加载动画等
 * 分享
 *
 * @param share_media 分享方式 [SHARE_MEDIA]
 * @param url 连接
 * @param title 标题
 * @param content 内容
 * @param imageUrl 图片连接
 * @param isVod  是否是视频
 */
fun BaseActivity.shareContent(
    share_media: SHARE_MEDIA,
    url: String,
    title: String?,
    content: String,
    imageUrl: String,
    isVod: Boolean = false,
) {
    val umWeb = UMWeb(url)
    // The listener receives the web object being shared.
    val listener = MyUmShareListener(mContext, umWeb)
    umWeb.title = title//标题
    // With no image URL, the launcher icon, passed through AppUtil.changeColor, becomes the
    // thumbnail.
    if (TextUtils.isEmpty(imageUrl)) {
        umWeb.setThumb(
            UMImage(
                this,
                AppUtil.changeColor(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
            )
        )
    } else {
        umWeb.setThumb(UMImage(this, imageUrl))  //缩略图
    }
    umWeb.description = content   //描述
    // A video object is built only when isVod is true, reusing the same url, title, description
    // and thumbnail rule.
    var video: UMVideo? = null
    if (isVod) {
        video = UMVideo(url)
        video.title = title//视频的标题
        video.description = content//视频的描述
        if (TextUtils.isEmpty(imageUrl)) {
            video.setThumb(
                UMImage(
                    this,
                    AppUtil.changeColor(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.ic_launcher
                        )
                    )
                )
            )
        } else {
            video.setThumb(UMImage(this, imageUrl))  //缩略图
        }
    }
    val shareAction = ShareAction(this)
        .setPlatform(share_media)//传入平台
        .setCallback(listener as? UMShareListener)//回调监听器  普通页面分享
    // The video is shared when requested; otherwise the web link is.
    if (isVod && video != null) {
        shareAction.withMedia(video)
    } else {
        shareAction.withMedia(umWeb)
    }
    shareAction.share()
}

/**
 * 分享图片 to 微信好友、微信朋友圈
 * @param share_media 分享平台
 * @param bitmap 图片
 */
fun BaseActivity.shareImageBitmap(share_media: SHARE_MEDIA, bitmap: Bitmap?) {
    // No web object is given to the listener for image shares.
    val listener = MyUmShareListener(mContext, null)

    val umImage = UMImage(this, bitmap)
    // The same bitmap serves as both the image and its thumbnail.
    umImage.setThumb(UMImage(this, bitmap))

    ShareAction(this).setPlatform(share_media)//传入平台
        .withMedia(umImage)
        .setCallback(listener as? UMShareListener)//回调监听器
        .share()
}

/**
 * 分享图片 to 微信好友、微信朋友圈
 * @param share_media 分享平台
 * @param imageUrl 图片url
 */
fun BaseActivity.shareImage(share_media: SHARE_MEDIA, imageUrl: String) {
    val listener = MyUmShareListener(mContext, null)

    val umImage = UMImage(this, imageUrl)
    // The thumbnail is always the launcher icon, not the image at imageUrl.
    umImage.setThumb(
        UMImage(
            this,
            AppUtil.changeColor(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
        )
    )

    ShareAction(this).setPlatform(share_media)//传入平台
        .withMedia(umImage)
        .setCallback(listener as? UMShareListener)//回调监听器
        .share()
}

/**
 * 分享图片 to 微信好友、微信朋友圈
 * @param share_media 分享平台
 * @param imageRes 图片资源
 */
fun BaseActivity.shareImage(share_media: SHARE_MEDIA, imageRes: Int) {
    // The loading dialog is shown first, the resource is decoded off the main thread, and the
    // share starts back on the UI thread through runOnUiThread.
    mContext.showDialogLoading(true)
    val umShareListener = MyUmShareListener(mContext, null)
    ExecutorObj.newExecutorService().execute {
        val bitmap =
            AppUtil.changeColor(BitmapFactory.decodeResource(resources, imageRes))
        runOnUiThread {
            val umImage = UMImage(this, bitmap)
            umImage.setThumb(UMImage(this, bitmap))

            ShareAction(this).setPlatform(share_media)//传入平台
                .withMedia(umImage)
                .setCallback(umShareListener as? UMShareListener)//回调监听器
                .share()
        }
    }
}


/**
 * qq登录
 */
fun BaseActivity.qqLogin() {
    // Shows loading, then asks the share SDK for QQ user info, delivering the result to a
    // UMListener built on mContext.
    showDialogLoading(true)
    UMShareAPI.get(mContext)
        .getPlatformInfo(mContext as? Activity, SHARE_MEDIA.QQ, UMListener(mContext))
}

/**
 * 微信登录
 */
fun BaseActivity.weixinLogin() {
    // Same flow as qqLogin, for the WEIXIN platform.
    showDialogLoading(true)
    UMShareAPI.get(mContext)
        .getPlatformInfo(mContext as? Activity, SHARE_MEDIA.WEIXIN, UMListener(mContext))
}

/**
 * 更新rid
 *
 * @param registerId 重新注册的id
 */
fun Context.requestUpdateRegisterId(registerId: String?) {
    // With a user id of 0 no request is sent.
    if (getUserId(this) == 0) {
        return
    }
    // A null registerId is sent as ""; only success is logged, and errors are dropped by the empty
    // onError.
    BaseRequestUtil.getHttpApi().updateUserRegisterId(getUserId(this), registerId ?: "")
        .subscribe(object : Subscriber<BaseResponse<String>>() {
            override fun onNext(t: BaseResponse<String>) {
                LogUtil.show("requestUpdateRegisterId：registerId:$registerId", "请求")
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }
        })
}

/**
 * 获取APP的通知
 *
 * @param mContext BaseActivity
 * @param baseView BaseView  BaseRequestListener 接口请求
 */
fun requestSimpleNotifyList(mContext: BaseActivity, baseView: BaseView) {
    // The list request goes through requestApiList with the activity and view, and the result is
    // forwarded to getSimpleNotifyList.
    BaseRequestUtil.requestApiList(
        BaseRequestUtil.getHttpApi().simpleNotifyList(), mContext,
        baseView, object : HttpObserver<MutableList<SimpleNotifyInfoBean>>(mContext) {
            override fun next(t: BaseResponse<MutableList<SimpleNotifyInfoBean>>) {
                baseView.getSimpleNotifyList(t, "")
            }

            override fun error(errorInfo: String) {
                baseView.getSimpleNotifyList(null, errorInfo)
            }
        })
}

/**
 * 用户信息
 *
 * @param mContext BaseActivity
 * @param baseView BaseView
 * @param userId 用户id
 */
fun requestUserInfo(mContext: BaseActivity, baseView: BaseView, userId: Int) {
    // A userId of 0 returns at once, with no request and no callback to baseView.
    if (userId == 0) {
        return
    }
    // On success getUserInfo receives the response and ""; on failure it receives null and the
    // error text.
    BaseRequestUtil.requestApiEntity(
        BaseRequestUtil.getHttpApi().userInfo(userId), mContext,
        baseView, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                baseView.getUserInfo(t, "")
            }

            override fun error(errorInfo: String) {
                baseView.getUserInfo(null, errorInfo)
            }
        })
}
