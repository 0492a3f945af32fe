/*
 * Wide data bean of public fields covering several kinds of record at once: person details,
 * content with photos and counters, nested related records, enterprise and job fields, experience
 * lists, and promotion and topic fields. It extends BaseDataBean, so it also carries the selection
 * flag and is Serializable. Every String and every list starts empty. userInfo, adminInfo,
 * replyUserInfo, categoryInfo and enterpriseInfo start as fresh beans, while hisInfo,
 * informationInfo, resumeInfo and circleInfo start null. Only some fields have getters or setters;
 * the rest are read and written directly.
 */
package hzy.app.networklibrary.basbean;

import hzy.app.networklibrary.bean.JianliJsonBean;
import java.util.ArrayList;

public class DataInfoBean extends BaseDataBean {
    public int id;
    public int type;
    public int status;
    public int userId;
    public String name = "";
    public String title = "";
    public String content = "";
    public String description = "";
    public String photo = "";
    public String url = "";
    public String logo = "";
    public String gallery = "";
    public String businessPhoto = "";
    /**
     * photoList holds several images, while photo, logo, gallery and businessPhoto are plain
     * Strings.
     */
    public ArrayList<String> photoList = new ArrayList<>();
    /**
     * imgWidth, imgHeight and duration are plain ints, 0 until filled.
     */
    public int imgWidth;
    public int imgHeight;
    public int duration;
    /**
     * centerCrop is a boolean, false by default, and is read through isCenterCrop.
     */
    public boolean centerCrop;
    /**
     * createTime, endTime and lastOnlineTime are longs, 0 until filled.
     */
    public long createTime;
    public long endTime;
    public long lastOnlineTime;
    /**
     * Starts as a new PersonInfoBean, so a reader can dereference it without a null check unless
     * it has been set to null.
     */
    public PersonInfoBean userInfo = new PersonInfoBean();
    public PersonInfoBean adminInfo = new PersonInfoBean();
    /**
     * Starts null because a new DataInfoBean here would build another DataInfoBean, which would
     * build another, without end. The same holds for informationInfo, resumeInfo and circleInfo
     * below.
     */
    public DataInfoBean hisInfo;
    public PersonInfoBean replyUserInfo = new PersonInfoBean();
    public int adminId;
    public int hisType;
    /**
     * KindInfoBean leaves its own enterpriseInfo null, so creating one here does not lead back to
     * DataInfoBean.
     */
    public KindInfoBean categoryInfo = new KindInfoBean();
    public int categoryId;
    /**
     * A plain DataInfoBean gets a fresh NoEnterprise here. Inside that NoEnterprise the instanceof
     * test is already true during field initialisation, so its own enterpriseInfo is null and
     * construction stops after one level. Example: new DataInfoBean().enterpriseInfo is a
     * NoEnterprise with id 0, and that bean's enterpriseInfo is null.
     */
    public DataInfoBean enterpriseInfo = this instanceof NoEnterprise ? null : new NoEnterprise();
    public DataInfoBean informationInfo;
    public DataInfoBean resumeInfo;
    public DataInfoBean circleInfo;
    public String headIcon = "";
    public String nickname = "";
    public int age;
    public int sex;
    public int vipStatus;
    public String sign = "";
    public String intro = "";
    public String province = "";
    public String city = "";
    public String county = "";
    public String address = "";
    public String localCity = "";
    public double lat;
    public double lon;
    /**
     * These is* flags are ints, unlike the boolean isLoading below.
     */
    public int isShowDistance;
    public int isOnline;
    public int isCare;
    public int isPraise;
    public int isCollect;
    public int isUrgent;
    public int isVague;
    public int isEnterprise;
    public int isHasMore;
    public int isTop;
    /**
     * isLoading starts false and has a getter but no setter.
     */
    public boolean isLoading;
    /**
     * commentNum, praiseNum and forwardNum are Strings, while viewNum and memberNum are ints.
     */
    public String commentNum = "";
    public String praiseNum = "";
    public String forwardNum = "";
    public int viewNum;
    public int memberNum;
    /**
     * memberList, trendList, commentList and atInfo start empty; atInfo holds DataInfoBean
     * entries, not plain ids.
     */
    public ArrayList<PersonInfoBean> memberList = new ArrayList<>();
    public ArrayList<DataInfoBean> trendList = new ArrayList<>();
    public ArrayList<DataInfoBean> commentList = new ArrayList<>();
    public ArrayList<DataInfoBean> atInfo = new ArrayList<>();
    public int pageNum;
    public int commentId;
    public int isCircleChannel;
    public String education = "";
    public String salary = "";
    public String workYears = "";
    public String salarySettlementMode = "";
    public String workType = "";
    public String demandArea = "";
    public String demandPeopleNum = "";
    public String tags = "";
    public String reason = "";
    public String spec = "";
    public int acreage;
    public String enterpriseName = "";
    public String enterprisePosition = "";
    public String linkman = "";
    public String linkmanPhone = "";
    public String serviceArea = "";
    public String serviceRange = "";
    public String teamSize = "";
    public ArrayList<KindInfoBean> serviceParentCategoryList = new ArrayList<>();
    /**
     * shieldEnterpriseIds is one String and shieldEnterpriseList is a separate list; each is set
     * on its own.
     */
    public String shieldEnterpriseIds = "";
    public ArrayList<DataInfoBean> shieldEnterpriseList = new ArrayList<>();
    /**
     * Four JianliJsonBean lists, all empty at first.
     */
    public ArrayList<JianliJsonBean> educationExperienceInfo = new ArrayList<>();
    public ArrayList<JianliJsonBean> workExperienceInfo = new ArrayList<>();
    public ArrayList<JianliJsonBean> educationList = new ArrayList<>();
    public ArrayList<JianliJsonBean> workList = new ArrayList<>();
    public int enterpriseId;
    public String brand = "";
    public String applyRange = "";
    public String features = "";
    public String introPhoto = "";
    public String birthday = "";
    public String wxNo = "";
    public String participateWorkTime = "";
    public ArrayList<PersonInfoBean> praiseList = new ArrayList<>();
    public int popularizeId;
    public String popularizeLogo = "";
    public String popularizeName = "";
    public String popularizeUrl = "";
    public int popularizeProductId;
    public int skipTargetId;
    public int skipTargetType;
    /**
     * skillList holds plain Strings; topicList holds nested DataInfoBean entries.
     */
    public ArrayList<String> skillList = new ArrayList<>();
    public ArrayList<DataInfoBean> topicList = new ArrayList<>();
    public int topicId;
    public String topicName = "";

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLogo() { return logo; }
    public String getBusinessPhoto() { return businessPhoto; }
    public boolean isCenterCrop() { return centerCrop; }
    public void setCenterCrop(boolean centerCrop) { this.centerCrop = centerCrop; }
    public long getEndTime() { return endTime; }
    public PersonInfoBean getUserInfo() { return userInfo; }
    public void setUserInfo(PersonInfoBean userInfo) { this.userInfo = userInfo; }
    public KindInfoBean getCategoryInfo() { return categoryInfo; }
    public int getCategoryId() { return categoryId; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public String getNickname() { return nickname; }
    public int getAge() { return age; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public int getVipStatus() { return vipStatus; }
    public void setVipStatus(int vipStatus) { this.vipStatus = vipStatus; }
    public String getIntro() { return intro; }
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
    public int getIsOnline() { return isOnline; }
    public void setIsOnline(int isOnline) { this.isOnline = isOnline; }
    public int getIsUrgent() { return isUrgent; }
    public boolean isLoading() { return isLoading; }
    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public String getSalarySettlementMode() { return salarySettlementMode; }
    public String getWorkType() { return workType; }
    public String getDemandArea() { return demandArea; }
    public String getDemandPeopleNum() { return demandPeopleNum; }
    public String getTags() { return tags; }
    public String getLinkman() { return linkman; }
    public String getLinkmanPhone() { return linkmanPhone; }
    public String getServiceArea() { return serviceArea; }
    public String getServiceRange() { return serviceRange; }
    public String getTeamSize() { return teamSize; }
    public ArrayList<KindInfoBean> getServiceParentCategoryList() { return serviceParentCategoryList; }
    public String getShieldEnterpriseIds() { return shieldEnterpriseIds; }
    public ArrayList<DataInfoBean> getShieldEnterpriseList() { return shieldEnterpriseList; }
    public String getWxNo() { return wxNo; }
    public void setWxNo(String wxNo) { this.wxNo = wxNo; }

    /** The default enterprise (id 0: none); it has none of its own, so the default does not recurse. */
    private static class NoEnterprise extends DataInfoBean {
    }
}
