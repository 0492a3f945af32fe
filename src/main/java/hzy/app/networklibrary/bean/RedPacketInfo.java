/*
 * Plain data holder for a message id, user id, status, remark and amount. The strings start empty,
 * and only the first three fields have accessors.
 */
package hzy.app.networklibrary.bean;

public class RedPacketInfo {
    public String msgId = "";
    public int userId;
    public int status;
    public String remark = "";
    public double money;

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getStatus() { return status; }
}
