/*
 * Downloads a video URL into the public DCIM folder on a new thread, then shows the outcome as a
 * toast posted to the main thread. A null or empty URL is ignored. The result stays the failure
 * message unless the response succeeds, the body is fully written and the file is handed to the
 * media scanner.
 */
package hzy.app.chatlibrary.util

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import hzy.app.chatlibrary.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

object DownloadUtil {

    /**
     * 下载视频到相册 (DCIM)；isShowStart also tells the user when the download begins.
     */
    fun downloadVod(context: Context, url: String?, isShowStart: Boolean = false) {
        if (url.isNullOrEmpty()) return
        // The thread keeps only the application context, not the caller's context.
        val appContext = context.applicationContext
        val handler = Handler(Looper.getMainLooper())
        if (isShowStart) Toast.makeText(appContext, R.string.chat_xiazai_kaishi, Toast.LENGTH_SHORT).show()
        Thread {
            var result = R.string.chat_xiazai_shibai
            try {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                dir.mkdirs()
                val file = File(dir, "vod_${System.currentTimeMillis()}.mp4")
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) {
                        response.body()!!.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                        MediaScannerConnection.scanFile(appContext, arrayOf(file.absolutePath), null, null)
                        result = R.string.chat_xiazai_chenggong
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler.post { Toast.makeText(appContext, result, Toast.LENGTH_SHORT).show() }
        }.start()
    }
}
