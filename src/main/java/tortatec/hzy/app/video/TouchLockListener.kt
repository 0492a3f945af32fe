/*
 * Touch listener that turns off the pager's vertical scrolling while a finger is down on the view
 * and turns it back on when the finger lifts or the gesture is cancelled.
 */
package tortatec.hzy.app.video

import android.view.MotionEvent
import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean

class TouchLockListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
