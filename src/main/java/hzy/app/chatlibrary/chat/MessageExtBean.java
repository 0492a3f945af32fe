/*
 * Holder for the ext JSON: names and avatars for sender, receiver and group, the message kind, and
 * each attached card as a nested JSON string rather than an object. Card field names match
 * MessageBean's card fields, where the decoded beans live. A card is therefore parsed from its
 * string in a separate step.
 */
package hzy.app.chatlibrary.chat;

/**
 * The ext JSON carried by a sent message (attribute "isMsgExt"): sender and receiver display data,
 * the message kind and the attached card as JSON.
 */
public class MessageExtBean {
    private String userName;
    private String userHeadIcon;
    private String toUserName;
    private String toUserHeadIcon;
    private String groupName;
    private String groupHeadIcon;
    /**
     * int, like MessageBean.msgType.
     */
    private int msgType;
    /**
     * The @-mention list as a JSON string; its elements have the shape of AteInfoBean below, the
     * type MessageBean.listAte holds.
     */
    private String ateInfo;
    private String personInfo;
    private String dataInfo;
    private String giftInfo;
    private String xuqiuInfo;
    private String rencaiInfo;
    private String jianliInfo;
    private String zhiweiInfo;
    private String weixinInfo;
    private String dianhuaInfo;
    /**
     * Red packet and transfer are strings here too, while MessageBean holds them as RedPacketInfo.
     */
    private String redPacketInfo;
    private String transferInfo;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserHeadIcon() { return userHeadIcon; }
    public void setUserHeadIcon(String userHeadIcon) { this.userHeadIcon = userHeadIcon; }
    public String getToUserName() { return toUserName; }
    public void setToUserName(String toUserName) { this.toUserName = toUserName; }
    public String getToUserHeadIcon() { return toUserHeadIcon; }
    public void setToUserHeadIcon(String toUserHeadIcon) { this.toUserHeadIcon = toUserHeadIcon; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGroupHeadIcon() { return groupHeadIcon; }
    public void setGroupHeadIcon(String groupHeadIcon) { this.groupHeadIcon = groupHeadIcon; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getAteInfo() { return ateInfo; }
    public void setAteInfo(String ateInfo) { this.ateInfo = ateInfo; }
    public String getPersonInfo() { return personInfo; }
    public void setPersonInfo(String personInfo) { this.personInfo = personInfo; }
    public String getDataInfo() { return dataInfo; }
    public void setDataInfo(String dataInfo) { this.dataInfo = dataInfo; }
    public String getGiftInfo() { return giftInfo; }
    public void setGiftInfo(String giftInfo) { this.giftInfo = giftInfo; }
    public String getXuqiuInfo() { return xuqiuInfo; }
    public void setXuqiuInfo(String xuqiuInfo) { this.xuqiuInfo = xuqiuInfo; }
    public String getRencaiInfo() { return rencaiInfo; }
    public void setRencaiInfo(String rencaiInfo) { this.rencaiInfo = rencaiInfo; }
    public String getJianliInfo() { return jianliInfo; }
    public void setJianliInfo(String jianliInfo) { this.jianliInfo = jianliInfo; }
    public String getZhiweiInfo() { return zhiweiInfo; }
    public void setZhiweiInfo(String zhiweiInfo) { this.zhiweiInfo = zhiweiInfo; }
    public String getWeixinInfo() { return weixinInfo; }
    public void setWeixinInfo(String weixinInfo) { this.weixinInfo = weixinInfo; }
    public String getDianhuaInfo() { return dianhuaInfo; }
    public void setDianhuaInfo(String dianhuaInfo) { this.dianhuaInfo = dianhuaInfo; }
    public String getRedPacketInfo() { return redPacketInfo; }
    public void setRedPacketInfo(String redPacketInfo) { this.redPacketInfo = redPacketInfo; }
    public String getTransferInfo() { return transferInfo; }
    public void setTransferInfo(String transferInfo) { this.transferInfo = transferInfo; }

    /**
     * One person mentioned with @ in a group message.
     */
    public static class AteInfoBean {
        /**
         * An int here, while MessageBean.userId is a String, so the two are not directly
         * comparable.
         */
        private int userId;
        private String userName;

        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
    }
}
