/*
 * Holds one user's profile as public mutable fields: identity and account data, display details,
 * counters, location, work and service info, and nested auth records. Strings and lists start
 * empty, and walletInfo starts as an empty WalletInfo, so those can be read without null checks.
 * vipInfo, resumeInfo and the two auth records stay null until assigned. Accessors exist for only
 * some fields, and some of those have a getter but no setter, so the remaining fields are read and
 * written directly.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

public class PersonInfoBean extends BaseDataBean {
    public int id;
    public int userId;
    public int type;
    public int status;
    public String name = "";
    public String account = "";
    public String username = "";
    public String password = "";
    public String nickname = "";
    public String headIcon = "";
    public String picture = "";
    public int sex;
    public int age;
    public String birthday = "";
    public String sign = "";
    public String intro = "";
    public String wxNo = "";
    public String logo = "";
    public String gallery = "";
    /**
     * Starts as an empty list so callers can iterate or add without a null check; being public, it
     * may also be replaced outright.
     */
    public ArrayList<String> photoList = new ArrayList<>();
    public String businessPhoto = "";
    public String letter = "";
    public String no = "";
    public String vipUrl = "";
    /**
     * A boolean, unlike the int-valued is* fields below; its accessors are named isTxl() and
     * setTxl().
     */
    public boolean isTxl;
    public int vipStatus;
    /**
     * Not initialized, so it is null until assigned; unlike walletInfo, readers must check it.
     */
    public KindInfoBean vipInfo;
    /**
     * Defaults to a WalletInfo with an empty balance, so walletInfo.balance reads as an empty
     * string instead of throwing.
     */
    public WalletInfo walletInfo = new WalletInfo();
    public long createTime;
    public long lastOnlineTime;
    /**
     * These flags are ints, not booleans, so callers compare them against numbers.
     */
    public int isOnline;
    public int isShowDistance;
    public int isCare;
    public int isFriend;
    public int isAdd;
    public int isNewMessageNotice;
    public int isHasBaseInfo;
    /**
     * Counts are kept as strings: they can be shown as given but must be parsed before any
     * arithmetic.
     */
    public String caresNum = "";
    public String fansNum = "";
    public String friendsNum = "";
    public String dynamicNum = "";
    public String lookNum = "";
    public String province = "";
    public String city = "";
    public String county = "";
    public String address = "";
    public String localCity = "";
    /**
     * Both default to 0.0 when never set, which cannot be told apart from a real reading of 0.0.
     */
    public double lat;
    public double lon;
    public String education = "";
    public String participateWorkTime = "";
    public DataInfoBean resumeInfo;
    public String enterpriseName = "";
    public String enterprisePosition = "";
    /**
     * Nested records reuse this same class, so one object can carry two further full profiles;
     * both are null by default.
     */
    public PersonInfoBean enterpriseAuthInfo;
    public PersonInfoBean individualAuthInfo;
    public String linkman = "";
    public String linkmanPhone = "";
    public String serviceArea = "";
    public String serviceRange = "";
    public String teamSize = "";
    public String serviceCategoryId = "";
    public String serviceParentCategoryId = "";
    /**
     * Starts empty; the getter hands back this same list, so changes made through it alter this
     * object.
     */
    public ArrayList<KindInfoBean> serviceParentCategoryList = new ArrayList<>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /**
     * status has a getter but no setter, so it is written only through the public field.
     */
    public int getStatus() { return status; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getNickname() { return nickname; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public int getAge() { return age; }
    public String getIntro() { return intro; }
    public String getWxNo() { return wxNo; }
    public void setWxNo(String wxNo) { this.wxNo = wxNo; }
    public String getLogo() { return logo; }
    public String getBusinessPhoto() { return businessPhoto; }
    public boolean isTxl() { return isTxl; }
    public void setTxl(boolean isTxl) { this.isTxl = isTxl; }
    public int getVipStatus() { return vipStatus; }
    public void setVipStatus(int vipStatus) { this.vipStatus = vipStatus; }
    public int getIsOnline() { return isOnline; }
    public void setIsOnline(int isOnline) { this.isOnline = isOnline; }
    public int getIsNewMessageNotice() { return isNewMessageNotice; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getLocalCity() { return localCity; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public PersonInfoBean getEnterpriseAuthInfo() { return enterpriseAuthInfo; }
    public PersonInfoBean getIndividualAuthInfo() { return individualAuthInfo; }
    public String getLinkman() { return linkman; }
    public String getLinkmanPhone() { return linkmanPhone; }
    public String getServiceArea() { return serviceArea; }
    public String getServiceRange() { return serviceRange; }
    public String getTeamSize() { return teamSize; }
    public String getServiceCategoryId() { return serviceCategoryId; }
    public String getServiceParentCategoryId() { return serviceParentCategoryId; }
    public ArrayList<KindInfoBean> getServiceParentCategoryList() { return serviceParentCategoryList; }

    /**
     * Static nested class, so it can be created without an enclosing PersonInfoBean; its balance
     * is a string that starts empty.
     */
    public static class WalletInfo {
        public String balance = "";
    }
}
