/*
 * Checks and masks sensitive words against a list that is read once from assets and cached in
 * memory. Matching is a case-insensitive substring search.
 */
package hzy.app.networklibrary.util

import android.content.Context

/**
 * 敏感词：词库为 assets/minganci.txt，每行一个
 */
object MinganciUtil {

    private var words: List<String>? = null

    private fun getWords(context: Context): List<String> {
        words?.let { return it }
        val list = try {
            context.assets.open("minganci.txt").bufferedReader(Charsets.UTF_8).useLines { lines ->
                lines.map { it.trim() }.filter { it.isNotEmpty() }.toList()
            }
        } catch (e: Exception) {
            LogUtil.show("敏感词库读取失败", "minganci")
            emptyList<String>()
        }
        // The result is cached even when reading failed, so a missing file leaves an empty list
        // and no checks for the rest of the process.
        words = list
        return list
    }

    fun isContainMinganci(context: Context, str: String?): Boolean {
        if (str.isNullOrEmpty()) return false
        return getWords(context).any { str.contains(it, true) }
    }

    /**
     * 敏感词替换为等长的*
     */
    fun matchStr(context: Context, str: String?): String {
        var result = str ?: ""
        getWords(context).forEach {
            // Words are replaced in list order, each by stars of its own length: with the word ab,
            // "xABc" becomes "x**c".
            result = result.replace(it, "*".repeat(it.length), true)
        }
        return result
    }
}
