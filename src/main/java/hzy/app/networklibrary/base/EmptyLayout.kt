/*
 * Builds, on first use, a vertical LinearLayout placed right after the content view in its parent,
 * then switches which of the two is visible. The margin and color settings take effect only if
 * made before that first show, because they are read once at build time. A click calls the retry
 * lambda only in the error state.
 */
package hzy.app.networklibrary.base

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import hzy.app.networklibrary.R

/**
 * 页面状态(加载中、无数据、出错点击重试), 放在内容布局(getEmptyLayout())的位置上, 显示时隐藏内容
 */
class EmptyLayout(private val retry: () -> Unit) {

    private var content: View? = null
    private var stateLayout: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    private var textView: TextView? = null
    private var isError = false
    private var topMargin = -1
    private var isWhiteBg = true
    private var defaultColor = 0

    /**
     * 状态内容离顶部的距离(默认居中)
     */
    fun setLoadingContentLayoutMargin(topMargin: Int) {
        this.topMargin = topMargin
    }

    fun setWhiteBg(isWhiteBg: Boolean) {
        this.isWhiteBg = isWhiteBg
    }

    /**
     * 不用白色背景时的背景色
     */
    fun setDefaultColor(colorRes: Int) {
        defaultColor = colorRes
    }

    fun showLoading(content: View?) {
        show(content, true, content?.context?.getString(R.string.empty_loading_text) ?: "", false)
    }

    fun showNoData(content: View?, text: String) {
        show(content, false, text.ifEmpty { content?.context?.getString(R.string.empty_no_data_text) ?: "" }, false)
    }

    /**
     * 内容已显示时不切换
     */
    fun showError(content: View?, errorInfo: String) {
        // Skips when the state layout is missing or hidden: before any loading or no-data state
        // has been shown, and after showContent.
        if (stateLayout?.visibility != View.VISIBLE) {
            return
        }
        val retryText = content?.context?.getString(R.string.empty_retry_text) ?: ""
        // Example: errorInfo "Timeout" gives "Timeout" with the retry text on the next line; an
        // empty errorInfo gives the retry text alone.
        show(content, false, if (errorInfo.isEmpty()) retryText else "$errorInfo\n$retryText", true)
    }

    fun showContent() {
        stateLayout?.visibility = View.GONE
        content?.visibility = View.VISIBLE
    }

    private fun show(content: View?, isLoading: Boolean, text: String, isError: Boolean) {
        // Does nothing for a null content view, or when no layout can be built because the content
        // has no ViewGroup parent.
        content ?: return
        val layout = stateLayout ?: create(content) ?: return
        this.isError = isError
        progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
        textView?.text = text
        content.visibility = View.GONE
        layout.visibility = View.VISIBLE
    }

    private fun create(content: View): LinearLayout? {
        val parent = content.parent as? ViewGroup ?: return null
        val context = content.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        if (topMargin >= 0) {
            layout.gravity = Gravity.CENTER_HORIZONTAL
            layout.setPadding(0, topMargin, 0, 0)
        } else {
            layout.gravity = Gravity.CENTER
        }
        // White unless white background is off and a color resource was given; with no color (0)
        // it stays white.
        layout.setBackgroundColor(if (isWhiteBg || defaultColor == 0) Color.WHITE else ContextCompat.getColor(context, defaultColor))
        progressBar = ProgressBar(context).also { layout.addView(it) }
        textView = TextView(context).also {
            it.gravity = Gravity.CENTER
            if (!isWhiteBg) {
                it.setTextColor(Color.LTGRAY)
            }
            layout.addView(it)
        }
        layout.setOnClickListener {
            if (isError) {
                retry()
            }
        }
        // Inserted just after the content, with the same layout params, so it takes the content's
        // place while the content is GONE.
        parent.addView(layout, parent.indexOfChild(content) + 1, content.layoutParams)
        // content is recorded only here, so showContent does nothing until some state has been
        // shown once.
        this.content = content
        stateLayout = layout
        return layout
    }
}
