/*
 * Linear layout manager whose smoothScrollToPosition uses a scroller that snaps to the start, so
 * the target item ends aligned with the top or left edge instead of stopping as soon as it is
 * visible.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

/**
 * 平滑滚动时把目标项停在列表顶部（而不是刚露出来就停）
 */
class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
        }
        // Only the position is used; the state argument is ignored.
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
