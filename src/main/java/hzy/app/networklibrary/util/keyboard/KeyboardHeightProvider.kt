/*
 * Reports soft keyboard height to an observer by measuring a transparent, zero-width popup instead
 * of the activity's own layout. start() shows the popup over the decor view once that view has a
 * window token, and each global layout of the popup view then compares its visible frame with the
 * display height. close() drops the observer, removes the listener and dismisses the popup.
 */
package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * 软键盘高度监听：一个宽度为0、全高的PopupWindow（adjustResize），根据它的可见区域算出键盘高度，
 * 界面本身的软键盘模式不受影响。
 */
class KeyboardHeightProvider(private val activity: Activity, private var observer: KeyboardHeightObserver?) :
    PopupWindow(activity) {

    interface KeyboardHeightObserver {
        fun onKeyboardHeightChanged(isShow: Boolean, height: Int)
    }

    private val popupView = View(activity)
    private var lastHeight = 0
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleOnGlobalLayout() }

    init {
        contentView = popupView
        // ADJUST_RESIZE lets the popup's visible frame shrink when the keyboard opens, and that
        // shrink is what handleOnGlobalLayout measures.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * 界面显示后开始监听
     */
    fun start() {
        val parent = activity.window.decorView
        // Without a window token the decor view is not attached yet, so showing the popup is
        // deferred with post and checked again.
        if (!isShowing && parent.windowToken != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        } else if (!isShowing) {
            parent.post {
                if (!isShowing && parent.windowToken != null && !activity.isFinishing) {
                    showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
                }
            }
        }
    }

    fun close() {
        observer = null
        popupView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        dismiss()
    }

    private fun handleOnGlobalLayout() {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        // Example: display height 2000 and visible bottom 1200 give 800. A negative value is
        // reported as hidden with height 0, but lastHeight keeps the raw value, so repeated
        // layouts with that value stay silent.
        val keyboardHeight = screenSize.y - rect.bottom
        if (keyboardHeight == lastHeight) return
        lastHeight = keyboardHeight
        observer?.onKeyboardHeightChanged(keyboardHeight > 0, Math.max(keyboardHeight, 0))
    }
}
