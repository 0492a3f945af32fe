/*
 * Inflates fabu_layout_biaoqian_set into this FrameLayout with attachToRoot true, so the item can
 * be created in code with only a Context. It adds no behaviour of its own.
 */
package tortatec.hzy.app.fabu

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import tortatec.hzy.app.R

/**
 * 设置标签的一项: 标签文字带删除按钮, 或最后的添加按钮
 */
class BiaoqianSetLayout(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.fabu_layout_biaoqian_set, this, true)
    }
}
