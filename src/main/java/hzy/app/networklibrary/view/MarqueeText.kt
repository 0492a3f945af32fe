/*
 * A single-line text view that scrolls its text as an endless marquee, because it is always
 * selected and always reports itself focused.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

/**
 * 跑马灯文字：始终视为获得焦点，文字一直滚动
 */
class MarqueeText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextViewApp(context, attrs) {
    init {
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without limit.
        marqueeRepeatLimit = -1
        isSelected = true
    }

    override fun isFocused(): Boolean = true
}
