// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.listener): refresh and load-more listeners.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}

fun interface OnLoadmoreListener {
    fun onLoadmore(refreshLayout: RefreshLayout)
}
