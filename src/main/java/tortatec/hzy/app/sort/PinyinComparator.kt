/*
 * Compares contacts by their letter field, and compares the pinyin of their nicknames only when
 * the letters tie; a null nickname counts as empty.
 */
package tortatec.hzy.app.sort

import com.github.promeg.pinyinhelper.Pinyin

import hzy.app.networklibrary.basbean.PersonInfoBean

/**
 * 按首字母排序联系人, "#" 排在最后; 同字母按昵称拼音排
 */
class PinyinComparator : Comparator<PersonInfoBean> {
    override fun compare(o1: PersonInfoBean, o2: PersonInfoBean): Int {
        if (o1.letter == o2.letter) {
            return Pinyin.toPinyin(o1.nickname ?: "", "").compareTo(Pinyin.toPinyin(o2.nickname ?: "", ""))
        }
        // Reached only when the letters differ, so a single "#" is enough to place that contact
        // after the other.
        if (o1.letter == "#") return 1
        if (o2.letter == "#") return -1
        return o1.letter.compareTo(o2.letter)
    }
}
