package hzy.app.networklibrary.view.layoutmanage

/**
 * ViewPagerLayoutManager 的翻页回调
 */
interface OnViewPagerListener {
    /** 第一页已显示 */
    fun onInitComplete()

    /** 某页移出屏幕，isNext 为 true 表示向后翻 */
    fun onPageRelease(isNext: Boolean, position: Int)

    /** 停在某页，isBottom 为 true 表示已是最后一页 */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
