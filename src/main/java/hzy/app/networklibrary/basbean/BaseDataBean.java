/*
 * Serializable base bean whose only state is a selection flag, false until set.
 */
package hzy.app.networklibrary.basbean;

public class BaseDataBean implements java.io.Serializable {
    public boolean selectBase;

    public boolean isSelectBase() { return selectBase; }
    public void setSelectBase(boolean selectBase) { this.selectBase = selectBase; }
}
