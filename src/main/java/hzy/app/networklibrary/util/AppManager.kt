/*
 * Keeps one process-wide stack of activities, filled by addActivity and pruned by
 * clearCurrentActivity, so finishAllActivity or finishAllActivityExcludeCurrent can close them
 * together; isForeground separately asks the system which activity tops the front task.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import java.util.Stack

/**
 * Activity管理类
 */
object AppManager {

    /**
     * Ordered by insertion, so the last added activity is the top.
     */
    private val activityStack: Stack<Activity> = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun clearCurrentActivity(currentActivity: Activity) {
        if (!activityStack.isEmpty() && activityStack.contains(currentActivity)) {
            activityStack.remove(currentActivity)
        }
    }

    fun finishAllActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }

    /**
     * 关闭除栈顶以外的所有界面
     */
    fun finishAllActivityExcludeCurrent() {
        // Walks from the second-highest index down to 0, so the last added activity stays; with 3
        // entries it removes index 1 then 0. With 0 or 1 entries the range is empty.
        val index = (activityStack.size - 2 downTo 0)
        for (i in index) {
            val currentIndex = i
            val currentActivity = activityStack.removeAt(currentIndex)
            currentActivity.finish()
        }
    }

    /**
     * 判断某个界面是否在前台
     * @param context  Context
     * @param className 某个界面名称
     */
    fun isForeground(context: Context, className: String): Boolean {
        if (TextUtils.isEmpty(className)) {
            return false
        }
        val am = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        val list = am.getRunningTasks(1)
        if (list != null && list.size > 0) {
            val cpn = list[0].topActivity
            if (className == cpn?.className) {
                return true
            }
        }
        return false
    }

}
