/*
 * Holds one shared cached thread pool for background work and one main-thread Handler for delayed
 * callbacks. destroy drops every delayed callback posted through delayInvoke that has not run yet,
 * whoever posted it.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 线程池与延时执行
 */
object ExecutorObj {

    private val handler = Handler(Looper.getMainLooper())

    // 共用的线程池，空闲线程60秒后回收
    private val executorService: ExecutorService = Executors.newCachedThreadPool()

    interface DelayCallBack {
        fun callBack()
    }

    fun newExecutorService(): ExecutorService = executorService

    /**
     * delay毫秒后在主线程回调；界面已关闭则不回调
     */
    fun delayInvoke(activity: Activity?, delay: Long, callBack: DelayCallBack) {
        handler.postDelayed({
            // A null activity means the callback never runs. The finishing check happens when the
            // delay ends, not when the callback is posted.
            if (activity != null && !activity.isFinishing) {
                callBack.callBack()
            }
        }, delay)
    }

    /**
     * 取消所有未执行的延时任务
     */
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
