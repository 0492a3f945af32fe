package hzy.app.networklibrary.util

import android.util.Log

/**
 * 日志打印
 */
object LogUtil {

    fun show(mText: String?, mAction: String = "LogUtil") {
        Log.i(mAction, mText ?: "null")
    }

    // tagged with the caller's class name
    fun show(mText: String?, caller: Any) = show(mText, caller.javaClass.simpleName)
}
