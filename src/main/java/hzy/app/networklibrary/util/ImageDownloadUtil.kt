/*
 * Saves a remote image into a public Pictures subfolder. Glide fetches the file on the shared
 * thread pool, it is copied under a timestamped name and announced to the media scanner, and the
 * outcome is toasted on the activity's UI thread.
 */
package hzy.app.networklibrary.util

import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.bumptech.glide.Glide
import hzy.app.networklibrary.base.BaseActivity
import java.io.File

/**
 * 图片保存到相册
 */
object ImageDownloadUtil {

    fun saveImageToGallery(mContext: BaseActivity, url: String?) {
        if (url.isNullOrEmpty()) return
        val appContext = mContext.applicationContext
        ExecutorObj.newExecutorService().execute {
            try {
                // submit().get() blocks until Glide has the file, so this must stay on the pool.
                // Any failure from here on ends in the 保存失败 toast.
                val source = Glide.with(appContext).asFile().load(url).submit().get()
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hzy")
                dir.mkdirs()
                // Only a URL containing .gif, in any letter case, gets a .gif name; everything
                // else is named .jpg whatever its real format.
                val suffix = if (url.contains(".gif", true)) ".gif" else ".jpg"
                val file = File(dir, "IMG_${System.currentTimeMillis()}$suffix")
                source.copyTo(file, true)
                appContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                mContext.runOnUiThread { mContext.showToast("已保存到相册") }
            } catch (e: Exception) {
                e.printStackTrace()
                mContext.runOnUiThread { mContext.showToast("保存失败") }
            }
        }
    }
}
