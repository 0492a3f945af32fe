// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshLayout): what a refresh layout
// offers its listeners.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh(): RefreshLayout
    fun finishLoadmore(): RefreshLayout
    fun setEnableRefresh(enable: Boolean): RefreshLayout
    fun setEnableLoadmore(enable: Boolean): RefreshLayout
}
