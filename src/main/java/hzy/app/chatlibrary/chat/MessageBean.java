/*
 * Data holder for one chat message row and, through its second group of fields, one conversation
 * list row. The message group holds the SDK message, sender display data, time, kind and delivery
 * state, then media paths and durations, location, and one decoded object per card kind that
 * MessageExtBean carries as a JSON string. Most card objects start as empty beans. redPacketInfo,
 * transferInfo, listAte and addressEvent stay null until set, so readers must check them. Apart
 * from the voice-flag alias, the methods are plain getters and setters.
 */
package hzy.app.chatlibrary.chat;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.basbean.SearchAddressEvent;
import hzy.app.networklibrary.bean.GiftListInfoBean;
import hzy.app.networklibrary.bean.RedPacketInfo;

/**
 * One row of the chat list, built from an EMMessage and its ext JSON (or a local tip row).
 */
public class MessageBean extends BaseDataBean {
    /**
     * Fields without an initializer start at Java defaults (null, 0, false); the card beans
     * further down are the exception.
     */
    private EMMessage emMessage;
    private String msgId;
    private String fromId;
    private String fromName;
    private String fromHeadIcon;
    private int vipStatus;
    private String lastMessage;
    /**
     * Sort key for ChatComparator, which orders rows ascending by this value.
     */
    private long lastTime;
    /**
     * Same name and int type as MessageExtBean.msgType.
     */
    private int msgType;
    /**
     * With getter isAcked and setter setAcked, Kotlin sees this as a property named isAcked; the
     * other is* booleans here work the same way.
     */
    private boolean isAcked;
    private boolean isClickRetry;
    private int imgResources;
    private String conversationId;
    private String conversationChatType;

    private String imagePath;
    private String voicePath;
    private String remoteVoicePath;
    private int voiceSeconds;
    private int isReadedVoice; // 0 未听
    private String vodPath;
    private String remoteVodPath;
    private String vodThumbPath;
    private int vodSeconds;
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Same type SearchAddressActivity posts, so a picked place can be kept whole on the row.
     */
    private SearchAddressEvent addressEvent;

    /**
     * People @-mentioned in a group message; null until set, unlike the card fields below.
     */
    private ArrayList<MessageExtBean.AteInfoBean> listAte;
    /**
     * Starts as an empty bean so getters on it never see null unless a setter passes null; the
     * same holds for the card fields that follow.
     */
    private PersonInfoBean personInfoBean = new PersonInfoBean();
    private DataInfoBean dataInfoBean = new DataInfoBean();
    /**
     * Holds the nested GiftListBean type, not GiftListInfoBean itself.
     */
    private GiftListInfoBean.GiftListBean giftInfoBean = new GiftListInfoBean.GiftListBean();
    /**
     * Four card kinds share DataInfoBean and differ only by the field that holds them.
     */
    private DataInfoBean xuqiuInfo = new DataInfoBean();
    private DataInfoBean rencaiInfo = new DataInfoBean();
    private DataInfoBean jianliInfo = new DataInfoBean();
    private DataInfoBean zhiweiInfo = new DataInfoBean();
    /**
     * Two more card kinds share PersonInfoBean, alongside personInfoBean above.
     */
    private PersonInfoBean weixinInfo = new PersonInfoBean();
    private PersonInfoBean dianhuaInfo = new PersonInfoBean();
    /**
     * Red packet and transfer share RedPacketInfo but, unlike the other cards, start null.
     */
    private RedPacketInfo redPacketInfo;
    private RedPacketInfo transferInfo;

    public EMMessage getEmMessage() { return emMessage; }
    public void setEmMessage(EMMessage emMessage) { this.emMessage = emMessage; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getFromId() { return fromId; }
    public void setFromId(String fromId) { this.fromId = fromId; }
    public String getFromName() { return fromName; }
    public void setFromName(String fromName) { this.fromName = fromName; }
    public String getFromHeadIcon() { return fromHeadIcon; }
    public void setFromHeadIcon(String fromHeadIcon) { this.fromHeadIcon = fromHeadIcon; }
    public int getVipStatus() { return vipStatus; }
    public void setVipStatus(int vipStatus) { this.vipStatus = vipStatus; }
    public String getLastMessage() { return lastMessage; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    /**
     * Public field with no accessors, read and written directly.
     */
    public int sendStatus;
    public boolean isAcked() { return isAcked; }
    public void setAcked(boolean acked) { isAcked = acked; }
    public boolean isClickRetry() { return isClickRetry; }
    public void setClickRetry(boolean clickRetry) { isClickRetry = clickRetry; }
    public int getImgResources() { return imgResources; }
    public void setImgResources(int imgResources) { this.imgResources = imgResources; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public String getConversationChatType() { return conversationChatType; }
    public void setConversationChatType(String conversationChatType) { this.conversationChatType = conversationChatType; }

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getVoicePath() { return voicePath; }
    public void setVoicePath(String voicePath) { this.voicePath = voicePath; }
    public String getRemoteVoicePath() { return remoteVoicePath; }
    public void setRemoteVoicePath(String remoteVoicePath) { this.remoteVoicePath = remoteVoicePath; }
    public int getVoiceSeconds() { return voiceSeconds; }
    public void setVoiceSeconds(int voiceSeconds) { this.voiceSeconds = voiceSeconds; }
    public int getIsReadedVoice() { return isReadedVoice; }
    public void setIsReadedVoice(int isReadedVoice) { this.isReadedVoice = isReadedVoice; }
    // the same flag under the name the message parser writes
    public int getReadedVoice() { return isReadedVoice; }
    public void setReadedVoice(int readedVoice) { this.isReadedVoice = readedVoice; }
    public String getVodPath() { return vodPath; }
    public void setVodPath(String vodPath) { this.vodPath = vodPath; }
    public String getRemoteVodPath() { return remoteVodPath; }
    public void setRemoteVodPath(String remoteVodPath) { this.remoteVodPath = remoteVodPath; }
    public String getVodThumbPath() { return vodThumbPath; }
    public void setVodThumbPath(String vodThumbPath) { this.vodThumbPath = vodThumbPath; }
    public int getVodSeconds() { return vodSeconds; }
    public void setVodSeconds(int vodSeconds) { this.vodSeconds = vodSeconds; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public SearchAddressEvent getAddressEvent() { return addressEvent; }
    public void setAddressEvent(SearchAddressEvent addressEvent) { this.addressEvent = addressEvent; }

    public ArrayList<MessageExtBean.AteInfoBean> getListAte() { return listAte; }
    public void setListAte(ArrayList<MessageExtBean.AteInfoBean> listAte) { this.listAte = listAte; }
    public PersonInfoBean getPersonInfoBean() { return personInfoBean; }
    public void setPersonInfoBean(PersonInfoBean personInfoBean) { this.personInfoBean = personInfoBean; }
    public DataInfoBean getDataInfoBean() { return dataInfoBean; }
    public void setDataInfoBean(DataInfoBean dataInfoBean) { this.dataInfoBean = dataInfoBean; }
    public GiftListInfoBean.GiftListBean getGiftInfoBean() { return giftInfoBean; }
    public void setGiftInfoBean(GiftListInfoBean.GiftListBean giftInfoBean) { this.giftInfoBean = giftInfoBean; }
    public DataInfoBean getXuqiuInfo() { return xuqiuInfo; }
    public void setXuqiuInfo(DataInfoBean xuqiuInfo) { this.xuqiuInfo = xuqiuInfo; }
    public DataInfoBean getRencaiInfo() { return rencaiInfo; }
    public void setRencaiInfo(DataInfoBean rencaiInfo) { this.rencaiInfo = rencaiInfo; }
    public DataInfoBean getJianliInfo() { return jianliInfo; }
    public void setJianliInfo(DataInfoBean jianliInfo) { this.jianliInfo = jianliInfo; }
    public DataInfoBean getZhiweiInfo() { return zhiweiInfo; }
    public void setZhiweiInfo(DataInfoBean zhiweiInfo) { this.zhiweiInfo = zhiweiInfo; }
    public PersonInfoBean getWeixinInfo() { return weixinInfo; }
    public void setWeixinInfo(PersonInfoBean weixinInfo) { this.weixinInfo = weixinInfo; }
    public PersonInfoBean getDianhuaInfo() { return dianhuaInfo; }
    public void setDianhuaInfo(PersonInfoBean dianhuaInfo) { this.dianhuaInfo = dianhuaInfo; }
    public RedPacketInfo getRedPacketInfo() { return redPacketInfo; }
    public void setRedPacketInfo(RedPacketInfo redPacketInfo) { this.redPacketInfo = redPacketInfo; }
    public RedPacketInfo getTransferInfo() { return transferInfo; }
    public void setTransferInfo(RedPacketInfo transferInfo) { this.transferInfo = transferInfo; }

    // 会话列表一行(ChatFragment、MessageListAdapter): 会话对象、通知行、置顶、@我、未读数
    private String userId = "";
    /**
     * Conversation row fields: the strings start empty and userInfo as an empty bean, so they read
     * as non-null unless a setter passes null.
     */
    private PersonInfoBean userInfo = new PersonInfoBean();
    private String nickName = "";
    private String nickNameAlias = "";
    private String headIcon = "";
    private boolean isGroup;
    private boolean isNotify;
    private boolean isTxl;
    /**
     * Same names as the flags in ConversationExtBean, the conversation's ext JSON.
     */
    private boolean isTop;
    private boolean isAte;
    private boolean isLooked;
    private int unReadNum;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public PersonInfoBean getUserInfo() { return userInfo; }
    public void setUserInfo(PersonInfoBean userInfo) { this.userInfo = userInfo; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getNickNameAlias() { return nickNameAlias; }
    public void setNickNameAlias(String nickNameAlias) { this.nickNameAlias = nickNameAlias; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public boolean isGroup() { return isGroup; }
    public void setGroup(boolean group) { isGroup = group; }
    public boolean isNotify() { return isNotify; }
    public void setNotify(boolean notify) { isNotify = notify; }
    public boolean isTxl() { return isTxl; }
    public void setTxl(boolean txl) { isTxl = txl; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { isTop = top; }
    public boolean isAte() { return isAte; }
    public void setAte(boolean ate) { isAte = ate; }
    public boolean isLooked() { return isLooked; }
    public void setLooked(boolean looked) { isLooked = looked; }
    public int getUnReadNum() { return unReadNum; }
    public void setUnReadNum(int unReadNum) { this.unReadNum = unReadNum; }
}
