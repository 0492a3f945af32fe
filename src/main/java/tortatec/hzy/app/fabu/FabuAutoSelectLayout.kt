/*
 * Inflates fabu_layout_auto_select into this LinearLayout with attachToRoot true. It adds no
 * behaviour of its own.
 */
package tortatec.hzy.app.fabu

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import tortatec.hzy.app.R

/**
 * 已选的一项: 文字和删除按钮
 */
class FabuAutoSelectLayout(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.fabu_layout_auto_select, this, true)
    }
}
