/*
 * Event bean carrying an eventType, the id and type of an operation, a result and an optional
 * DataInfoBean.
 */
package hzy.app.networklibrary.basbean;

public class AdapterRefreshEvent {
    public String eventType = "";
    public int operateId;
    public int operateType;
    /**
     * resultBean starts non-null; dataInfoBean starts null.
     */
    public ResultBean resultBean = new ResultBean();
    public DataInfoBean dataInfoBean;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public DataInfoBean getDataInfoBean() { return dataInfoBean; }
    public void setDataInfoBean(DataInfoBean dataInfoBean) { this.dataInfoBean = dataInfoBean; }
}
