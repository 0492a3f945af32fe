/*
 * An option item inflated from fabu_layout_auto into this LinearLayout. setTextItemWh must be
 * called after construction to size its text view for a four-per-row grid.
 */
package tortatec.hzy.app.fabu

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import kotlinx.android.synthetic.main.fabu_layout_auto.view.*
import tortatec.hzy.app.R

/**
 * 可选中的选项(筛选里的一项), 放在 AutoLineLayout 里
 */
class FabuAutoLayout(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.fabu_layout_auto, this, true)
    }

    /**
     * 一行放 4 个: 屏宽减去两边各 28dp, 再减去每项右边 6dp 的间隔
     */
    fun setTextItemWh() {
        // Integer arithmetic. At density 3 on a 1080 px screen this gives (1080 − 168) / 4 − 18 =
        // 210 px wide, and the height is 96 px.
        val width = (AppUtil.getDisplayW() - AppUtil.dp2px(56f)) / 4 - AppUtil.dp2px(6f)
        text_item_auto_layout.viewSetLayoutParamsWh(width, AppUtil.dp2px(32f))
    }
}
