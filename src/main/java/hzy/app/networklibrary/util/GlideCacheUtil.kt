/*
 * Singleton that reports the size of Glide's on-disk photo cache as text and clears Glide's
 * caches. The size is summed recursively over the cache folder.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.math.BigDecimal

/**
 * Glide图片缓存大小与清除
 */
class GlideCacheUtil private constructor() {

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance(): GlideCacheUtil = instance
    }

    fun getCacheSize(context: Context): String {
        val dir = Glide.getPhotoCacheDir(context) ?: return "0KB"
        return formatSize(folderSize(dir))
    }

    fun clearImageAllCache(context: Context) {
        val appContext = context.applicationContext
        // Glide clears memory only on the main thread and disk only off it. From the main thread,
        // memory is cleared inline and disk on the shared pool; from other threads only the disk
        // cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory()
            ExecutorObj.newExecutorService().execute { Glide.get(appContext).clearDiskCache() }
        } else {
            Glide.get(appContext).clearDiskCache()
        }
    }

    private fun folderSize(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }

    private fun formatSize(size: Long): String {
        val kb = size / 1024.0
        // Only the KB case strips trailing zeros: 1536 bytes gives 1.5KB, while 1.5 MB worth of
        // bytes gives 1.50MB.
        if (kb < 1024) return BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "KB"
        val mb = kb / 1024.0
        if (mb < 1024) return BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        return BigDecimal(mb / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
    }
}
