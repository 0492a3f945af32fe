package hzy.app.chatlibrary.chat;

/**
 * The ext field of a conversation (JSON): pinned, remark name, and for groups the @-mention and
 * last-looked marks.
 */
public class ConversationExtBean {
    private boolean isTop;
    private String nameAlias;
    private boolean isAte;
    private boolean isLooked;
    private long lookedTime;

    public boolean isTop() { return isTop; }
    public boolean getTop() { return isTop; }
    public void setTop(boolean top) { isTop = top; }
    public String getNameAlias() { return nameAlias; }
    public void setNameAlias(String nameAlias) { this.nameAlias = nameAlias; }
    public boolean isAte() { return isAte; }
    public void setAte(boolean ate) { isAte = ate; }
    public boolean isLooked() { return isLooked; }
    public void setLooked(boolean looked) { isLooked = looked; }
    public long getLookedTime() { return lookedTime; }
    public void setLookedTime(long lookedTime) { this.lookedTime = lookedTime; }
}
