/*
 * Base dialog for the wheel pickers. It builds a white panel with a cancel, title and confirm bar
 * above a row that subclasses fill with NumberPicker wheels through addWheel and setItems. Confirm
 * dismisses and then calls onConfirm, where a subclass reads its wheels; cancel only dismisses.
 */
package hzy.app.pickerview.wheelview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/**
 * 选择器弹窗：顶部取消/标题/确定，下面是滚轮
 * isDialog 为 true 时居中显示，否则显示在底部
 */
abstract class BasePickerView(context: Context, title: String, titleColorRes: Int, isDialog: Boolean) : Dialog(context) {

    /**
     * The row of wheels. Each wheel added gets equal weight, so three wheels split the width into
     * thirds.
     */
    protected val container = LinearLayout(context)

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        val cancel = barText("取消", Color.GRAY)
        // A colour resource of 0 means none was given, and the title falls back to black.
        val titleText = barText(title, if (titleColorRes == 0) Color.BLACK else ContextCompat.getColor(context, titleColorRes))
        titleText.gravity = Gravity.CENTER
        val confirm = barText("确定", Color.parseColor("#1E88E5"))
        bar.addView(cancel)
        bar.addView(titleText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(confirm)
        root.addView(bar)
        container.gravity = Gravity.CENTER
        root.addView(container)
        setContentView(root)
        cancel.setOnClickListener { dismiss() }
        confirm.setOnClickListener {
            dismiss()
            onConfirm()
        }
        // Stretches the window to full width so the wheels spread across the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(if (isDialog) Gravity.CENTER else Gravity.BOTTOM)
    }

    private fun barText(text: String, color: Int): TextView {
        val textView = TextView(context)
        // 14 dp converted to pixels with the display density.
        val padding = (context.resources.displayMetrics.density * 14).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.textSize = 16f
        textView.setTextColor(color)
        textView.text = text
        return textView
    }

    /**
     * 点击确定
     */
    protected abstract fun onConfirm()

    /**
     * 加一列滚轮
     */
    protected fun addWheel(): NumberPicker {
        val picker = NumberPicker(context)
        // Blocks focus on the inner edit field, so wheels are scrolled rather than typed into and
        // no keyboard appears.
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // Without wrapping, scrolling stops at the first and last items instead of cycling.
        picker.wrapSelectorWheel = false
        container.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return picker
    }

    /**
     * 设置滚轮的内容和选中项
     */
    protected fun setItems(picker: NumberPicker, items: List<String>, index: Int) {
        // Cleared first so the range can change without being checked against the old labels;
        // setDisplayedValues requires at least as many labels as there are values in the range.
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = Math.max(items.size - 1, 0)
        // An empty list still shows one blank item at value 0, because the range cannot be empty.
        picker.displayedValues = if (items.isEmpty()) arrayOf("") else items.toTypedArray()
        // The index is clamped into 0..maxValue: 7 with 5 items selects 4, and -1 selects 0.
        picker.value = Math.min(Math.max(index, 0), picker.maxValue)
    }
}
