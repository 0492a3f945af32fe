/*
 * Small helpers: checking whether any installed app handles a custom URL scheme, collecting img
 * src values from HTML, and replacing p tags with a given string.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppUtilJava {

    /**
     * 是否安装了支付宝
     */
    fun checkAliPayInstalled(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        return intent.resolveActivity(context.packageManager) != null
    }

    /**
     * html中所有img的src，逗号分隔
     */
    fun findImg(html: String?): String {
        if (html.isNullOrEmpty()) return ""
        // Captures quoted src values of img tags without regard to case. Unquoted values are not
        // matched and empty ones are dropped, so two images give "a.png,b.png".
        val regex = Regex("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']*)[\"']", RegexOption.IGNORE_CASE)
        return regex.findAll(html).map { it.groupValues[1] }.filter { it.isNotEmpty() }.joinToString(",")
    }

    /**
     * 替换<p>标签
     */
    fun replacePTag(content: String?, replacement: String): String {
        // Matches <p>, </p> and <p> with attributes, but not tags such as <pre>, because an
        // attribute part must start with whitespace.
        return (content ?: "").replace(Regex("</?p(\\s[^>]*)?>", RegexOption.IGNORE_CASE), replacement)
    }
}
