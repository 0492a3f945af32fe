package hzy.app.networklibrary.base

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View

/**
 * 状态栏设置(沿用 ImmersionBar 的方法名), 直接作用于界面的 window
 */
class ImmersionBar(private val activity: Activity) {

    /**
     * 深色字体; 系统不支持深色字体时(6.0 以下)给状态栏加一层透明度为 alpha 的黑色
     */
    fun statusBarDarkFont(isDarkFont: Boolean, alpha: Float = 0f): ImmersionBar {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flags = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = if (isDarkFont) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        } else if (isDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.argb((alpha * 255).toInt(), 0, 0, 0)
        }
        return this
    }
}
