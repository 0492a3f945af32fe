/*
 * Holds a version code and name, a url, content text and an int isForce flag; only url and content
 * have accessors.
 */
package hzy.app.networklibrary.basbean;

public class UpgradeInfoBean {
    public int versionCode;
    public String versionName = "";
    public String url = "";
    public String content = "";
    public int isForce;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
