/*
 * A LitePal-persisted record holding a keyword, a time stored as a string, and an integer type.
 * keyword has no accessors and is read directly.
 */
package hzy.app.networklibrary.db;

import org.litepal.crud.LitePalSupport;

public class HistoryLitePal extends LitePalSupport {
    public String keyword = "";
    public String time = "";
    public int type;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
