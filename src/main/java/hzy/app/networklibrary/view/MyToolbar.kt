/*
 * Toolbar that can be set not to consume touches: with touchEnable false, onTouchEvent returns
 * false, so the event stays free for the parent or for a view beneath.
 */
package hzy.app.networklibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Toolbar，touchEnable 为 false 时不拦截触摸，交给下层控件
 */
class MyToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {
    var touchEnable = true

    /**
     * The explicit JVM name avoids a clash with the setter Kotlin already generates for
     * touchEnable, which has the same JVM signature.
     */
    @JvmName("touchEnableSet") fun setTouchEnable(enable: Boolean) { touchEnable = enable }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = if (touchEnable) super.onTouchEvent(ev) else false
}
