/*
 * Receives the result of third-party authorization and hands it to the activity that started it.
 * The activity is held weakly, so each callback does nothing once the activity has been collected.
 */
package hzy.app.networklibrary.util

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.base.BaseActivity

import java.lang.ref.WeakReference

internal class UMListener(activity:BaseActivity): UMAuthListener {
    private val weakReference = WeakReference(activity)
    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
        LogUtil.show("=======================wx====zhixing")
        weakReference.get()?.apply {
            when(platform){
                SHARE_MEDIA.WEIXIN -> {
                    // uid, name and iconurl from the auth data go to the matching login request;
                    // the WeChat avatar URL first passes through getWxHeaderUrl.
                    requestWxLogin(data["uid"]!!, data["name"]!!, AppUtil.getWxHeaderUrl(data["iconurl"]!!))
                }
                SHARE_MEDIA.QQ -> {
                    requestQQLogin(data["uid"]!!, data["name"]!!, data["iconurl"]!!)
                }
                else -> {}
            }
        }
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        weakReference.get()?.apply {
            // Cancel and error both hide the loading dialog before showing a toast.
            showDialogLoading(false)
            showToast("取消授权")
        }
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable) {
        weakReference.get()?.apply {
            throwable.printStackTrace()
            showDialogLoading(false)
            showToast("授权失败")
        }
    }

    override fun onStart(platform: SHARE_MEDIA?) {
        LogUtil.show("第三方登录--start")
    }
}
