/*
 * Passes each touch on its view to the GestureDetector, and the detector's result decides whether
 * the touch counts as consumed.
 */
package tortatec.hzy.app.video

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * 把触摸交给手势识别(单击暂停、双击点赞)
 */
class DetectorTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)
}
