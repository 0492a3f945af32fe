/*
 * Holds an error code, an extData string and a type; only type has accessors.
 */
package hzy.app.networklibrary.basbean;

public class WxPayEvent {
    public int errCode;
    public String extData = "";
    public int type;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
