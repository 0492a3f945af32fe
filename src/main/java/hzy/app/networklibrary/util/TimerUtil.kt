/*
 * Runs a listener repeatedly on the UI thread using a java.util.Timer; each start replaces any
 * timer already running.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import java.util.Timer
import java.util.TimerTask

/**
 * 定时器，回调在主线程
 */
class TimerUtil(private val listener: TimerListener) {

    private var timer: Timer? = null

    interface TimerListener {
        fun periodTime()
    }

    fun startTimer(activity: Activity, delay: Long, period: Long) {
        cancelTime()
        // A cancelled Timer cannot be rescheduled, so every start creates a new one.
        // Timer.schedule throws for a negative delay or a period that is not positive.
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    activity.runOnUiThread {
                        if (!activity.isFinishing) listener.periodTime()
                    }
                }
            }, delay, period)
        }
    }

    fun cancelTime() {
        timer?.cancel()
        timer = null
    }
}
