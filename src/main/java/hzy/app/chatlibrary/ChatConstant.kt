/*
 * Builds the three emoji pages of the panel from literal strings. emojiList walks each string one
 * code point at a time, so an emoji stored as a surrogate pair becomes one EmojiIconInfo rather
 * than two broken halves.
 */
package hzy.app.chatlibrary

import hzy.app.chatlibrary.emoji.EmojiIconInfo

object ChatConstant {

    // 表情面板的三页
    val mListEmoji1 = emojiList("😀😁😂🤣😃😄😅😆😉😊😋😎😍😘😗😙😚🙂🤗🤩")
    val mListEmoji2 = emojiList("🤔🤨😐😑😶🙄😏😣😥😮🤐😯😪😫😴😌😛😜😝🤤")
    val mListEmoji3 = emojiList("😒😓😔😕🙃🤑😲🙁😖😞😟😤😢😭😦😧😨😩😬😱")

    private fun emojiList(emojis: String): ArrayList<EmojiIconInfo> {
        val list = ArrayList<EmojiIconInfo>()
        var i = 0
        while (i < emojis.length) {
            // For a two-char emoji this end is i + 2, not i + 1.
            val end = emojis.offsetByCodePoints(i, 1)
            list.add(EmojiIconInfo(emojis.substring(i, end)))
            i = end
        }
        return list
    }
}
