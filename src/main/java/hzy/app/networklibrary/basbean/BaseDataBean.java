package hzy.app.networklibrary.basbean;

public class BaseDataBean {
    public boolean selectBase;

    public boolean isSelectBase() { return selectBase; }
    public void setSelectBase(boolean selectBase) { this.selectBase = selectBase; }
}
