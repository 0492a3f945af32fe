/*
 * Plain data holder for one notification entry; its strings start empty, not null.
 */
package hzy.app.networklibrary.basbean;

public class NotifyListInfoBean {
    public int id;
    public int type;
    public String title = "";
    public String content = "";
    public long createTime;
}
