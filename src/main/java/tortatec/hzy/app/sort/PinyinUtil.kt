/*
 * Takes a name's pinyin spelling and returns its first character in uppercase, or an empty string
 * for a null or empty name.
 */
package tortatec.hzy.app.sort

import com.github.promeg.pinyinhelper.Pinyin

import hzy.app.networklibrary.util.LogUtil

/**
 * 中文转拼音辅助类
 *
 */
object PinyinUtil {

    fun getFirstLetter(userName:String?):String {
        var firstName = ""
        // A null name is treated as empty, so the result falls back to an empty string.
        val fullName = Pinyin.toPinyin(userName?:"","")
        if(!fullName.isNullOrEmpty()){
            firstName = fullName.substring(0, 1)
            firstName = firstName.toUpperCase()
        }
        LogUtil.show("==fullName:$fullName===firstName:$firstName====userName:$userName","pinyin")
        return firstName
    }
}
