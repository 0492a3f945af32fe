package hzy.app.chatlibrary.emoji

import android.content.Context
import android.text.Spannable
import android.text.SpannableString

object EmojiUtils {

    /**
     * 表情文本：the emojis are Unicode text, which the text views draw themselves, so the text only
     * becomes a Spannable that callers can add their spans to.
     */
    fun getSmiledText(context: Context, text: CharSequence?): Spannable = SpannableString(text ?: "")
}
