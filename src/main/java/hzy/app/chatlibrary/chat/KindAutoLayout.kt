package hzy.app.chatlibrary.chat

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import hzy.app.chatlibrary.R
import hzy.app.networklibrary.view.TextViewApp

/**
 * One tag chip (text in a framed box) for the AutoLineLayout rows of the chat cards.
 */
class KindAutoLayout(context: Context) : LinearLayout(context) {
    val textLayout: LinearLayout
    val textItem: TextViewApp

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_layout_kind_auto, this, true)
        textLayout = findViewById(R.id.text_layout_kind_auto)
        textItem = findViewById(R.id.text_item_kind_auto)
    }
}
