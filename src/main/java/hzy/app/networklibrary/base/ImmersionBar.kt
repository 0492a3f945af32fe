/*
 * Applies status-bar and keyboard settings straight to the given activity's window or content
 * view. Each setter makes its change at once and returns the same instance, so calls can be
 * chained. The closing init() does nothing because nothing is left to commit.
 */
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
            // Starts from the current flags and changes only the light-status-bar bit, so other
            // system UI flags already on the decor view are kept.
            val flags = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = if (isDarkFont) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        } else if (isDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Before API 23 dark status-bar icons are not available, so a black bar is used
            // instead. For example, alpha 0.2 gives argb(51, 0, 0, 0), while the default alpha 0
            // gives a fully transparent bar.
            window.statusBarColor = Color.argb((alpha * 255).toInt(), 0, 0, 0)
        }
        return this
    }

    /**
     * 键盘弹出时是否调整布局 (mode: WindowManager.LayoutParams.SOFT_INPUT_*)
     */
    fun keyboardEnable(enable: Boolean, mode: Int): ImmersionBar {
        // When enable is false the soft-input mode is not reset; it stays as it was.
        if (enable) activity.window.setSoftInputMode(mode)
        return this
    }

    /**
     * Sets the flag on the first child of the content frame, which is the inflated layout root; if
     * there is no child, nothing happens.
     */
    fun fitsSystemWindows(fits: Boolean): ImmersionBar {
        (activity.findViewById<View>(android.R.id.content) as? android.view.ViewGroup)?.getChildAt(0)?.fitsSystemWindows = fits
        return this
    }

    /**
     * 透明状态栏, 布局延伸到状态栏下
     */
    fun transparentStatusBar(): ImmersionBar {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = Color.TRANSPARENT
            // The layout flags are ORed in, so existing bits such as the light-status-bar flag
            // survive.
            activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        return this
    }

    /**
     * 设置立即生效, 无需再提交
     */
    fun init() {}
}
