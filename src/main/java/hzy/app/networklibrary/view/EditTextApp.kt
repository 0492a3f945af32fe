/*
 * Open subclass of AppCompatEditText with no added behavior; its three constructors forward to the
 * superclass, so it works from code and XML.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * 输入框
 */
open class EditTextApp : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
