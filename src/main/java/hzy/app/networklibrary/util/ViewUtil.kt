/*
 * Applies refresh and load-more switches to a SmartRefreshLayout paired with a RecyclerView, a
 * NestedScrollView or an AppBarLayout, with small extras for each kind of content.
 */
package hzy.app.networklibrary.util

import android.support.design.widget.AppBarLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

/**
 * 下拉刷新控件与列表的初始化
 */
object ViewUtil {

    /**
     * isAddHeader: 列表顶部加一行空白头部 (HeaderRecyclerView)
     */
    fun initSrlRecycler(srl: SmartRefreshLayout, recyclerView: RecyclerView, isRefresh: Boolean = true, isLoad: Boolean = true, isAddHeader: Boolean = false) {
        // Runs on every call, so calling it twice with isAddHeader adds two blank headers.
        if (isAddHeader && recyclerView is HeaderRecyclerView) {
            recyclerView.addHeaderView(View(recyclerView.context).apply { minimumHeight = AppUtil.dp2px(10f) })
        }
        srl.setEnableRefresh(isRefresh)
        srl.setEnableLoadmore(isLoad)
        // A layout manager the caller has already set, such as a grid, is kept.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    fun initSrlNestScroll(srl: SmartRefreshLayout, nestScrollView: NestedScrollView, isRefresh: Boolean = true, isLoad: Boolean = true) {
        srl.setEnableRefresh(isRefresh)
        srl.setEnableLoadmore(isLoad)
        nestScrollView.isNestedScrollingEnabled = true
    }

    /**
     * AppBarLayout 完全展开时才允许下拉刷新
     */
    fun initCoordinatorRecycler(srl: SmartRefreshLayout, appBarLayout: AppBarLayout, isRefresh: Boolean = true, isLoad: Boolean = true) {
        srl.setEnableRefresh(isRefresh)
        srl.setEnableLoadmore(isLoad)
        if (isRefresh) {
            // verticalOffset is 0 when the bar is fully expanded and negative while it collapses,
            // so pull-to-refresh is enabled only at the top. Each call adds another listener; with
            // isRefresh false none is added and refresh stays off.
            appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                srl.setEnableRefresh(verticalOffset >= 0)
            })
        }
    }
}
