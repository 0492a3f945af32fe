package hzy.app.chatlibrary.emoji;

/**
 * One emoji of the emoji panel; emojiText is the Unicode emoji put into the text.
 */
public class EmojiIconInfo {
    private String emojiText;

    public EmojiIconInfo(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getEmojiText() { return emojiText; }
    public void setEmojiText(String emojiText) { this.emojiText = emojiText; }
}
