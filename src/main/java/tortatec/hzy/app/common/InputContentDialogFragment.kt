/*
 * Collects one piece of text in a dialog. newInstance stores the hint, the prefilled content, the
 * maximum length and the numeric flags. initView configures the EditText from them in a fixed
 * order and wires the two buttons. Confirm passes the trimmed text to
 * mOnDismissListener?.onConfirmClick(String) and dismisses, while cancel only dismisses. The width
 * is four fifths of the screen and the dialog is centred.
 */
package tortatec.hzy.app.common

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import kotlinx.android.synthetic.main.common_fragment_dialog_input_content.view.*
import tortatec.hzy.app.R

/**
 * 输入内容框: 确定时把输入(去掉首尾空白)交给 onConfirmClick(content)
 */
class InputContentDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * @param eventType 打开它的界面的标记
         */
        fun newInstance(
            eventType: String, hint: String, content: String, maxLength: Int,
            isInputNumber: Boolean = false, isInputFloat: Boolean = false
        ): InputContentDialogFragment {
            val fragment = InputContentDialogFragment()
            val bundle = Bundle()
            bundle.putString("eventType", eventType)
            bundle.putString("hint", hint)
            bundle.putString("content", content)
            bundle.putInt("maxLength", maxLength)
            bundle.putBoolean("isInputNumber", isInputNumber)
            bundle.putBoolean("isInputFloat", isInputFloat)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_input_content

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = arguments ?: Bundle()
        val edit = mView.content_edit_input
        edit.hint = args.getString("hint") ?: ""
        // The float flag is checked first, so with both flags true the decimal input type wins.
        // With neither flag set, the inputType from the layout is kept.
        if (args.getBoolean("isInputFloat")) {
            edit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        } else if (args.getBoolean("isInputNumber")) {
            edit.inputType = InputType.TYPE_CLASS_NUMBER
        }
        val maxLength = args.getInt("maxLength")
        // A maxLength of 0 or less means no length filter. Assigning filters replaces any filters
        // set in the layout.
        if (maxLength > 0) {
            edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }
        // The filters are set before setText, so the prefilled content also passes through the
        // LengthFilter.
        edit.setText(args.getString("content") ?: "")
        // Puts the cursor after the prefilled text. The elvis operator gives 0 when text is null.
        edit.setSelection(edit.text?.length ?: 0)
        mView.cancel_text_input.setOnClickListener { dismiss() }
        mView.confirm_text_input.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // trim() strips leading and trailing whitespace, so "  ab " arrives as "ab" and
            // all-blank input arrives as an empty string. No emptiness check is made here.
            mOnDismissListener?.onConfirmClick(edit.text.toString().trim())
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, AppUtil.getDisplayW() * 4 / 5, android.R.style.Animation_Dialog)
    }
}
