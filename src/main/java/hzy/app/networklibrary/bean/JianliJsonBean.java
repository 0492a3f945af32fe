/*
 * Plain data holder with eight public string fields, each starting as an empty string. Only name
 * has both accessors, and position has a getter.
 */
package hzy.app.networklibrary.bean;

public class JianliJsonBean {
    public String name = "";
    public String position = "";
    public String education = "";
    public String mojor = "";
    public String description = "";
    public String startTimeStr = "";
    public String endTimeStr = "";
    public String isHide = "";

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPosition() { return position; }
}
