/*
 * Shows or hides the soft keyboard for one EditText through the system InputMethodManager; hiding
 * needs only the field's window token.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 软键盘显示隐藏
 */
object EditTextUtil {

    fun showSoft(context: Context, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        // Focus is requested before showSoftInput because the keyboard is shown for the focused
        // view, and a field that cannot take focus would not get it.
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoft(context: Context, editText: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
