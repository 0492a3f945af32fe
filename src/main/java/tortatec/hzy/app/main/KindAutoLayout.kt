/*
 * A single bordered text tag, inflated from chat_layout_kind_auto into this LinearLayout. It keeps
 * direct references to the tag's container and its text view for callers.
 */
package tortatec.hzy.app.main

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import hzy.app.networklibrary.view.TextViewApp
import kotlinx.android.synthetic.main.chat_layout_kind_auto.view.*
import tortatec.hzy.app.R

/**
 * 一个标签(带边框的文字), 放在 AutoLineLayout 里
 */
class KindAutoLayout(context: Context) : LinearLayout(context) {

    @get:JvmName("textLayoutValue")
    val textLayout: LinearLayout

    /**
     * The JVM getter is renamed because the plain name would be getTextItem, which clashes with
     * the explicit getTextItem() function below.
     */
    @get:JvmName("textItemValue")
    val textItem: TextViewApp

    /**
     * The synthetic view lookups only work after the layout has been inflated into this view, so
     * the fields are assigned after the inflate call.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.chat_layout_kind_auto, this, true)
        textLayout = text_layout_kind_auto
        textItem = text_item_kind_auto
    }

    fun getTextItem(): TextViewApp = textItem
}
