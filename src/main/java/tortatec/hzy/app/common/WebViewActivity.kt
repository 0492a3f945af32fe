/*
 * Shows either a web address or an inline HTML string, both passed as the url extra. onCreate
 * reads the extras before super.onCreate. initView picks loadUrl or loadDataWithBaseURL by the
 * string's prefix, and the chrome client copies the page title into the header only when no title
 * was passed. Back steps through the WebView's history before leaving, and onDestroy destroys the
 * WebView before the base teardown.
 */
package tortatec.hzy.app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import kotlinx.android.synthetic.main.common_activity_web_view.*

/**
 * 网页: url 以 http 开头时打开网址, 否则当作 html 内容显示; 没给标题时用网页标题
 */
class WebViewActivity : AppBaseActivity() {

    private var url = ""
    private var title = ""

    companion object {
        fun newInstance(mContext: Context, url: String, title: String = "") {
            mContext.startActivity(Intent(mContext, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        // The extras are read before super.onCreate, so url and title are already set for any
        // setup that runs inside it.
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.common_activity_web_view

    override fun getEmptyLayout(): View = root_layout

    override fun initView() {
        layout_header.setTitle(title)
        val webView = web_view
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, webTitle: String?) {
                // An explicitly passed title always wins. A page title replaces the header only
                // when title is empty and the page title is non-empty.
                if (title.isEmpty() && !webTitle.isNullOrEmpty()) layout_header.setTitle(webTitle)
            }
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url)
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
        }
    }

    override fun onBackPressed() {
        // Back first walks back through the page history and only closes the activity when there
        // is none.
        if (web_view.canGoBack()) web_view.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        web_view?.destroy()
        super.onDestroy()
    }
}
