/*
 * Uploads a local file by streaming it in one HTTP PUT. The target is the base address from the
 * hzy.ossURL system property, under the given directory, with a random name. The upload runs on
 * OkHttp's background threads, while progress, success and failure are all posted to the callback
 * on the main thread through handler. On success the callback receives the full URL the file was
 * sent to.
 */
package hzy.app.osslibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * 文件上传到对象存储：PUT 到 存储地址/目录/文件名，成功后该地址即文件地址
 */
object OSSUploadUtil {

    /**
     * One client is shared by all uploads, so calls reuse its connection pool and threads.
     */
    private val client = OkHttpClient()
    private val handler = Handler(Looper.getMainLooper())

    fun uploadOss(context: Context, filePath: String, dir: String, callback: OSSUploadProgressCallback) {
        val appContext = context.applicationContext
        val file = File(filePath)
        // A random hex name keeps the original extension: photo.jpg becomes 32 hex characters plus
        // .jpg, and a file without an extension gets none.
        val name = UUID.randomUUID().toString().replace("-", "") + if (file.extension.isEmpty()) "" else ".${file.extension}"
        // Trailing slashes on the base are dropped, so the base adds only one slash before dir.
        val url = System.getProperty("hzy.ossURL").trimEnd('/') + "/$dir/$name"
        val body = object : RequestBody() {
            override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")

            // A known length lets OkHttp send a Content-Length header instead of using chunked
            // encoding.
            override fun contentLength(): Long = file.length()

            override fun writeTo(sink: BufferedSink) {
                val total = file.length()
                var current = 0L
                val buffer = ByteArray(8192)
                file.inputStream().use { input ->
                    while (true) {
                        val count = input.read(buffer)
                        if (count == -1) break
                        sink.write(buffer, 0, count)
                        current += count
                        // Percent after each chunk of up to 8192 bytes: 16384 of 65536 bytes sent
                        // gives 25. The zero check avoids dividing by an empty total.
                        val percent = if (total == 0L) 100 else (current * 100 / total).toInt()
                        val currentSize = Formatter.formatFileSize(appContext, current)
                        val totalSize = Formatter.formatFileSize(appContext, total)
                        // The values are computed before posting, so each main-thread call shows
                        // the figures for its own chunk.
                        handler.post { callback.onUploading(percent, currentSize, totalSize) }
                    }
                }
            }
        }
        client.newCall(Request.Builder().url(url).put(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callback.onFail() }
            }

            override fun onResponse(call: Call, response: Response) {
                val success = response.isSuccessful
                // The response is closed before posting so the connection is released; only the
                // success flag is carried to the main thread.
                response.close()
                handler.post { if (success) callback.onSuccess(url, filePath) else callback.onFail() }
            }
        })
    }
}
