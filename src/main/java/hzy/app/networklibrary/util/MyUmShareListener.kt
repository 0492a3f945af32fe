/*
 * Receives share lifecycle events and reports them through the activity's loading dialog and
 * toasts. It holds the activity only weakly, so a finished screen can be collected; after that the
 * dialog and toasts are skipped.
 */
package hzy.app.networklibrary.util

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import hzy.app.networklibrary.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * 分享结果回调，弱引用界面
 */
class MyUmShareListener(activity: BaseActivity, private val umWeb: UMWeb?) : UMShareListener {

    private val weakReference = WeakReference(activity)

    override fun onStart(platform: SHARE_MEDIA?) {
        // umWeb is used only for the title in this log line.
        LogUtil.show("分享开始:${umWeb?.title ?: ""}", "share")
        weakReference.get()?.showDialogLoading(false)
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        weakReference.get()?.showToast("分享成功")
    }

    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        throwable?.printStackTrace()
        weakReference.get()?.showToast("分享失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        weakReference.get()?.showToast("取消分享")
    }
}
