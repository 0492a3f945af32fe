/*
 * Compares the server's version info with the installed version code. When the server's code is
 * newer, it shows a dialog whose confirm button opens the download URL through ACTION_VIEW. A
 * forced update makes the dialog non-cancelable, hides the later button, and finishes the activity
 * after launching the link.
 */
package hzy.app.networklibrary.download

import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.showToast

/**
 * 版本升级：服务端版本号大于当前版本时提示升级，确认后由系统打开下载地址
 */
object UpdateAppUtil {

    fun checkAndroidO(activity: BaseActivity, info: UpgradeInfoBean, isShowTip: Boolean = false) {
        @Suppress("DEPRECATION")
        val currentCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        // An equal or lower server code, or a null or empty URL, means nothing to offer. The toast
        // appears only when the caller asked for feedback.
        if (info.versionCode <= currentCode || info.url.isNullOrEmpty()) {
            if (isShowTip) activity.showToast("已是最新版本")
            return
        }
        val isForce = info.isForce == 1
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${info.versionName ?: ""}")
            .setMessage(info.content ?: "")
            .setCancelable(!isForce)
            .setPositiveButton("立即更新") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url)))
                // In a forced update the current screen closes once the link is launched, so the
                // user cannot carry on without updating.
                if (isForce) activity.finish()
            }
        if (!isForce) builder.setNegativeButton("以后再说") { dialog, _ -> dialog.dismiss() }
        builder.show()
    }
}
