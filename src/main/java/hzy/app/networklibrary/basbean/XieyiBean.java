/*
 * Holds one content string, starting empty, with a getter and a setter.
 */
package hzy.app.networklibrary.basbean;

public class XieyiBean {
    public String content = "";

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
