/*
 * Inflates a layout with a title above a content row and shows the content either as read-only
 * text or as an edit box, chosen by the view_is_edit attribute, which defaults to the edit box.
 * That choice is read once in init and kept in editVisibility, so setContentStr and
 * getContentTextStr always use the same one of the two views. With is_must set, the title is
 * passed through AppUtil.putStrSearch together with "*" and a red color resource.
 */
package hzy.app.networklibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.AppUtil

/**
 * @Describe 上方标题  下方内容（文字或输入框）
 */
class LayoutTextWithContentVertical @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Set only in init and has no setter, so the text-or-edit mode cannot change after
     * construction.
     */
    private val editVisibility: Boolean
    private val titleText: TextView
    private val contentText: TextView
    val contentEdit: EditText

    init {
        LayoutInflater.from(context).inflate(R.layout.view_layout_text_with_content_ver, this)
        titleText = findViewById<TextView>(R.id.title_text_ver)!!
        contentText = findViewById<TextView>(R.id.content_text_ver)!!
        contentEdit = findViewById<EditText>(R.id.content_edit_ver)!!
        @SuppressLint("CustomViewStyleable")
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LayoutTextWithContentVertical)
        val title = ta.getString(R.styleable.LayoutTextWithContentVertical_title_text) ?: ""
        val hint = ta.getString(R.styleable.LayoutTextWithContentVertical_content_text_hint) ?: ""
        val content = ta.getString(R.styleable.LayoutTextWithContentVertical_content_text) ?: ""
        // 竖排多用于输入，默认显示输入框
        editVisibility = ta.getBoolean(R.styleable.LayoutTextWithContentVertical_view_is_edit, true)
        val must = ta.getBoolean(R.styleable.LayoutTextWithContentVertical_is_must, false)
        ta.recycle()
        titleText.text = if (must) AppUtil.putStrSearch(context, "*", title, R.color.red_f0) else title
        contentText.visibility = if (editVisibility) View.GONE else View.VISIBLE
        contentEdit.visibility = if (editVisibility) View.VISIBLE else View.GONE
        contentText.hint = hint
        contentEdit.hint = hint
        // Must run after editVisibility is assigned, because setContentStr branches on it.
        setContentStr(content)
    }

    fun setContentStr(str: String?) {
        if (editVisibility) {
            contentEdit.setText(str ?: "")
            // Puts the cursor after the new text, e.g. "abc" gives selection 3; null is treated as
            // empty, giving 0.
            contentEdit.setSelection((str ?: "").length)
        } else {
            contentText.text = str ?: ""
        }
    }

    /**
     * Reads only the visible view; text in the hidden one is ignored.
     */
    fun getContentTextStr(): String =
        if (editVisibility) contentEdit.text.toString() else contentText.text.toString()
}
