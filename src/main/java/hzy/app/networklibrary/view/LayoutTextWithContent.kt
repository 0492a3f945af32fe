/*
 * A form row view that shows a title on the left and content on the right, with an optional tip
 * text and tip line below. Construction runs init, which reads the styled attributes and then sets
 * up either the read-only content TextView or the content EditText, hiding the other. Later
 * setters, getters and emptiness checks branch on editVisibility to pick one of these two
 * children. When mustText is on, the title goes through AppUtil.putStrSearch with "*" and a red
 * colour, and getTitleTextStr removes a leading "*". Child views are found by id on every call and
 * are not cached.
 */
package hzy.app.networklibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.showToast

/**
 * @Describe 左侧标题+内容  右侧内容
 */
class LayoutTextWithContent(mContext: Context, attrs: AttributeSet? = null) :
    FrameLayout(mContext, attrs) {
    /**
     * Taken from is_must; it decides the title marking in init and setTitleStr, and it gates
     * getContentIsEmptyMust.
     */
    private var mustText = false
    /**
     * Assigned in init; setTitleStr does nothing while it is null, and it is passed to
     * MinganciUtil.matchStr.
     */
    private var mContext: Context? = null
    /**
     * Holds what inflate returns in init; with this view as root and attached, that is this
     * FrameLayout itself.
     */
    private lateinit var view: View
    init {
        init(mContext, attrs)
    }

    private var editVisibility = false

    /**
     * Reads every attribute into locals, recycles the TypedArray, and only then inflates and
     * configures the children, so ta is never used after recycle.
     */
    @SuppressLint("CustomViewStyleable")
    private fun init(context: Context, attrs: AttributeSet?) {
        this.mContext = context
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LayoutTextWithContent)
        val titlText = ta.getString(R.styleable.LayoutTextWithContent_title_text) ?: ""
        val tipText = ta.getString(R.styleable.LayoutTextWithContent_tip_text) ?: ""
        val contentHint = ta.getString(R.styleable.LayoutTextWithContent_content_text_hint) ?: ""
        val contentText = ta.getString(R.styleable.LayoutTextWithContent_content_text) ?: ""
        // A value of 0, which is also the default, right-aligns the content; any other value
        // left-aligns it.
        val contentType =
            ta.getInteger(R.styleable.LayoutTextWithContent_content_gravity, 0)
        // A resource id of 0 means no drawable when passed to
        // setCompoundDrawablesWithIntrinsicBounds below.
        val rightDrawable =
            ta.getResourceId(R.styleable.LayoutTextWithContent_content_right_resource, 0)
        val leftDrawable =
            ta.getResourceId(R.styleable.LayoutTextWithContent_title_left_resource, 0)
        // By default the tip text is hidden and the tip line is shown.
        val tipIsShow = ta.getBoolean(R.styleable.LayoutTextWithContent_tip_text_is_show, false)
        val tipviewIsShow = ta.getBoolean(R.styleable.LayoutTextWithContent_view_tip_is_show, true)
        editVisibility = ta.getBoolean(R.styleable.LayoutTextWithContent_view_is_edit, false)
        mustText = ta.getBoolean(R.styleable.LayoutTextWithContent_is_must, false)
        val titleIsBold = ta.getBoolean(R.styleable.LayoutTextWithContent_title_is_bold, false)
        val contentIsBold = ta.getBoolean(R.styleable.LayoutTextWithContent_content_is_bold, false)
        val tipTextColor = ta.getColor(
            R.styleable.LayoutTextWithContent_tip_text_color,
            resources.getColor(R.color.gray_9)
        )
        val contentColor = ta.getColor(
            R.styleable.LayoutTextWithContent_content_text_color, resources.getColor(
                R.color.gray_9
            )
        )
        val titleColor = ta.getColor(
            R.styleable.LayoutTextWithContent_title_text_color, resources.getColor(
                R.color.black
            )
        )
        val hintColor = ta.getColor(
            R.styleable.LayoutTextWithContent_content_hint_color,
            resources.getColor(R.color.gray_9)
        )
        ta.recycle()
        // The row layout is added into this FrameLayout.
        view = LayoutInflater.from(context).inflate(R.layout.view_layout_text_with_content_hor, this)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        view.layoutParams = ViewGroup.LayoutParams(-1, -2)
        view.findViewById<TextViewApp>(R.id.title_text_hor)
            .text = titlText
        // Replaces the plain title set just above with the marked form.
        if (mustText){
            view.findViewById<TextViewApp>(R.id.title_text_hor).text = AppUtil.putStrSearch(context, "*",titlText, R.color.red_f0)
        }
        // Fake bold on the paint draws bold strokes without changing the typeface.
        view.findViewById<TextViewApp>(R.id.title_text_hor).paint.isFakeBoldText = titleIsBold
        view.findViewById<TextViewApp>(R.id.title_text_hor).setTextColor(titleColor)
        view.findViewById<TextViewApp>(R.id.tip_text_hor).text = tipText
        view.findViewById<TextViewApp>(R.id.tip_text_hor).visibility =
            if (tipIsShow) View.VISIBLE else View.GONE
        view.findViewById<TextViewApp>(R.id.tip_text_hor).setTextColor(tipTextColor)
        view.findViewById<TextViewApp>(R.id.title_text_hor)
            .setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0)
        view.findViewById<View>(R.id.view_line_tip_hor).visibility =
            if (tipviewIsShow) View.VISIBLE else View.GONE
        // Exactly one content child stays visible; the other is set to GONE, so it takes no space.
        if (editVisibility) {
            view.findViewById<TextViewApp>(R.id.content_text_hor).visibility = View.GONE
            view.findViewById<EditTextApp>(R.id.content_edit_hor).visibility = View.VISIBLE
            view.findViewById<EditTextApp>(R.id.content_edit_hor).paint.isFakeBoldText =
                contentIsBold
            view.findViewById<EditTextApp>(R.id.content_edit_hor).setText(contentText)
            // Puts the cursor after the preset text; for example, "abc" gives selection 3.
            view.findViewById<EditTextApp>(R.id.content_edit_hor).setSelection(contentText.length)
            if (contentType == 0)
                // Gravity.CENTER is combined with the side flag, so the text is also centred
                // vertically.
                view.findViewById<EditTextApp>(R.id.content_edit_hor).gravity = Gravity.RIGHT or Gravity.CENTER
            else view.findViewById<EditTextApp>(R.id.content_edit_hor).gravity = Gravity.LEFT or Gravity.CENTER
            view.findViewById<EditTextApp>(R.id.content_edit_hor).hint = contentHint

            view.findViewById<EditTextApp>(R.id.content_edit_hor).setTextColor(contentColor)
            view.findViewById<EditTextApp>(R.id.content_edit_hor).setHintTextColor(hintColor)
            view.findViewById<EditTextApp>(R.id.content_edit_hor)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0)
        } else {
            // Same styling as the edit branch, applied to the read-only TextView.
            view.findViewById<TextViewApp>(R.id.content_text_hor).visibility = View.VISIBLE
            view.findViewById<EditTextApp>(R.id.content_edit_hor).visibility = View.GONE
            view.findViewById<TextViewApp>(R.id.content_text_hor).paint.isFakeBoldText =
                contentIsBold
            view.findViewById<TextViewApp>(R.id.content_text_hor).text = contentText
            if (contentType == 0)
                view.findViewById<TextViewApp>(R.id.content_text_hor).gravity = Gravity.RIGHT or Gravity.CENTER
            else view.findViewById<TextViewApp>(R.id.content_text_hor).gravity = Gravity.LEFT or Gravity.CENTER
            view.findViewById<TextViewApp>(R.id.content_text_hor).hint = contentHint

            view.findViewById<TextViewApp>(R.id.content_text_hor).setTextColor(contentColor)
            view.findViewById<TextViewApp>(R.id.content_text_hor).setHintTextColor(hintColor)
            view.findViewById<TextViewApp>(R.id.content_text_hor)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0)
        }
    }

    /**
     * A null input is written as "", so both the shown text and the cursor position are based on
     * an empty string.
     */
    fun setContentStr(str: String?) {
        if (editVisibility) {
            getContentEdit().setText(str ?: "")
            getContentEdit().setSelection((str ?: "").length)
        } else {
            getContentText().text = str ?: ""
        }
    }

    /**
     * Goes to whichever child the editVisibility branch selects; null becomes "".
     */
    fun setContentHint(str: String?) {
        if (editVisibility) getContentEdit().hint = str ?: ""
        else getContentText().hint = str ?: ""
    }

    /**
     * Writes the plain title first, then replaces it with the marked form when mustText is on;
     * without a context nothing changes.
     */
    fun setTitleStr(titleText: String?) {
        mContext?.let {
            getTitleText().text = titleText ?: ""
            if (mustText){
                getTitleText().text = AppUtil.putStrSearch(it, "*",titleText, R.color.red_f0)
            }
        }
    }

    /**
     * Makes the tip visible whatever tip_text_is_show said in the layout.
     */
    fun setTipText(tipText: String?) {
        getTipText().visibility = View.VISIBLE
        getTipText().text = tipText ?: ""
    }

    // callers use both the getter calls and the property forms
    val contentText: TextView @JvmName("contentTextView") get() = getContentText()
    val contentEdit: EditText @JvmName("contentEditView") get() = getContentEdit()
    val contentTextStr: String @JvmName("contentTextValue") get() = getContentTextStr()
    val titleTextStr: String @JvmName("titleTextValue") get() = getTitleTextStr()
    /**
     * Reading returns the same value as getContentTextStr; writing goes through setContentStr.
     */
    var contentStr: String? @JvmName("contentStrValue") get() = getContentTextStr()
        @JvmName("contentStrSet") set(value) = setContentStr(value)

    fun getContentText(): TextView {
        return view.findViewById(R.id.content_text_hor)
    }

    fun getContentEdit(): EditText {
        return view.findViewById(R.id.content_edit_hor)
    }

    fun getTitleText(): TextView {
        return view.findViewById(R.id.title_text_hor)
    }

    fun getTipText(): TextView {
        return view.findViewById(R.id.tip_text_hor)
    }

    fun getViewTip(): View {
        return view.findViewById(R.id.view_line_tip_hor)
    }

    /**
     * In edit mode the typed text goes through MinganciUtil.matchStr with the stored context
     * before it is returned; in read-only mode the raw TextView text is returned.
     */
    fun getContentTextStr(): String {
        if (editVisibility) return MinganciUtil.matchStr(mContext,view.findViewById<EditTextApp>(R.id.content_edit_hor).text.toString())
        else return view.findViewById<TextViewApp>(R.id.content_text_hor).text.toString()
    }

    /**
     * Removes only one leading "*": "*Name" gives "Name", while a lone "*" is returned unchanged
     * because its length is 1.
     */
    fun getTitleTextStr(): String {
        val text = view.findViewById<TextViewApp>(R.id.title_text_hor).text.toString()
        if (text.startsWith("*") && text.length > 1){
            return text.substring(1)
        }else{
            return text
        }
    }

    /**
     * Reports true and shows the child's hint as a toast when this row is VISIBLE and its active
     * content is empty; a row that is GONE or INVISIBLE never counts as empty.
     */
    fun getContentIsEmpty(mContext: BaseActivity): Boolean {
        if (editVisibility) {
            // Only this view's own visibility is checked here, not the visibility of its parents.
            if (visibility == View.VISIBLE && TextUtils.isEmpty(
                    view.findViewById<EditTextApp>(R.id.content_edit_hor)
                        .text.toString())){
                mContext.showToast(view.findViewById<EditTextApp>(R.id.content_edit_hor).hint.toString())
                return true
            }
        } else {
            if (visibility == View.VISIBLE && TextUtils.isEmpty(
                    view.findViewById<TextViewApp>(R.id.content_text_hor)
                        .text.toString())){
                mContext.showToast(view.findViewById<TextViewApp>(R.id.content_text_hor).hint.toString())
                return true
            }
        }
        return false
    }

    /**
     * Same check as getContentIsEmpty, but it also requires mustText, so rows without is_must
     * always return false.
     */
    fun getContentIsEmptyMust(mContext: BaseActivity): Boolean {
        if (editVisibility) {
            if (visibility == View.VISIBLE && mustText && TextUtils.isEmpty(
                    view.findViewById<EditTextApp>(R.id.content_edit_hor)
                        .text.toString())){
                mContext.showToast(view.findViewById<EditTextApp>(R.id.content_edit_hor).hint.toString())
                return true
            }
        } else {
            if (visibility == View.VISIBLE && mustText && TextUtils.isEmpty(
                    view.findViewById<TextViewApp>(R.id.content_text_hor)
                        .text.toString())){
                mContext.showToast(view.findViewById<TextViewApp>(R.id.content_text_hor).hint.toString())
                return true
            }
        }
        return false
    }
}
