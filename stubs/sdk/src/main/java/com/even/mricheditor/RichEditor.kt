// Stand-in for mricheditor (com.even.mricheditor): drives a contentEditable page in a WebView through JavaScript.
// The page (the app's asset, e.g. richEditor.html) edits its document body and reports back through the object
// registered as "MRichEditor": MRichEditor.returnHtml(html), MRichEditor.updateStyle(type, value) with type an
// ActionType name (e.g. "BOLD", value "true"/"false"), and MRichEditor.onClickImg(true/false).
package com.even.mricheditor

import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject

enum class ActionType { BOLD }

abstract class RichEditorCallback {
    fun interface OnGetHtmlListener {
        fun getHtml(html: String?)
    }

    private var htmlListener: OnGetHtmlListener? = null

    abstract fun clickImg(isClickImg: Boolean)

    abstract fun notifyFontStyleChange(type: ActionType, value: String)

    internal fun setOnGetHtmlListener(listener: OnGetHtmlListener?) {
        htmlListener = listener
    }

    @JavascriptInterface
    fun returnHtml(html: String?) {
        htmlListener?.getHtml(html)
    }

    @JavascriptInterface
    fun updateStyle(type: String, value: String) {
        ActionType.values().firstOrNull { it.name == type }?.let { notifyFontStyleChange(it, value) }
    }

    @JavascriptInterface
    fun onClickImg(isClickImg: Boolean) = clickImg(isClickImg)
}

class RichEditorAction(private val webView: WebView) {
    private fun exec(script: String) = webView.evaluateJavascript(script, null)

    private fun quote(text: String) = JSONObject.quote(text)

    fun bold() = exec("document.execCommand('bold', false, null);")

    fun fontSize(size: Int) = exec("document.body.style.fontSize = '${size}px';")

    fun insertHtml(html: String?) = exec("document.execCommand('insertHTML', false, ${quote(html ?: "")});")

    fun insertImageUrl(url: String?) = insertHtml("<img src=\"${url ?: ""}\" style=\"max-width:100%\"/>")

    fun enable() = exec("document.body.contentEditable = true;")

    fun disable() = exec("document.body.contentEditable = false;")

    /** Asks the page for its HTML; the answer goes to listener (on the WebView's JavaScript thread). */
    fun refreshHtml(callback: RichEditorCallback, listener: RichEditorCallback.OnGetHtmlListener?) {
        callback.setOnGetHtmlListener(listener)
        exec("MRichEditor.returnHtml(document.body.innerHTML);")
    }
}
