/*
 * Data bean of public fields for an entry that can nest: identity and text, media and links, a
 * nested user, child entries, prices, times, and person and job fields. It extends BaseDataBean,
 * so it also carries the selection flag and is Serializable. Every String and list starts empty,
 * and userInfo starts as a fresh PersonInfoBean, while enterpriseInfo and categoryInfo start null.
 * Only some fields have getters or setters.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

public class KindInfoBean extends BaseDataBean {
    public int id;
    public int type;
    public int status;
    public int userId;
    public String name = "";
    public String title = "";
    public String content = "";
    public String description = "";
    public String text = "";
    public String url = "";
    public String photo = "";
    public String logo = "";
    public String gallery = "";
    public String headIcon = "";
    public String nickname = "";
    public String username = "";
    /**
     * imgResources is an int, unlike the String photo and url fields, and starts at 0.
     */
    public int imgResources;
    public String skipHtml = "";
    public int skipId;
    public int enterpriseId;
    /**
     * Starts null because DataInfoBean creates a KindInfoBean for its own categoryInfo, so a fresh
     * DataInfoBean here would make the two constructors call each other without end.
     */
    public DataInfoBean enterpriseInfo;
    public PersonInfoBean userInfo = new PersonInfoBean();
    /**
     * Also null, because a new KindInfoBean here would build another KindInfoBean without end.
     */
    public KindInfoBean categoryInfo;
    /**
     * items holds child entries of this same type, so entries form a tree that ends where items is
     * empty.
     */
    public ArrayList<KindInfoBean> items = new ArrayList<>();
    public ArrayList<KindInfoBean> serviceParentCategoryList = new ArrayList<>();
    /**
     * praiseList holds PersonInfoBean entries and is empty at first.
     */
    public ArrayList<PersonInfoBean> praiseList = new ArrayList<>();
    /**
     * price, cost and dayPrice are doubles, 0.0 until filled.
     */
    public double price;
    public double cost;
    public double dayPrice;
    /**
     * createTime and endTime are longs, 0 until filled.
     */
    public long createTime;
    public long endTime;
    public int vipStatus;
    public int age;
    public int sex;
    public String sign = "";
    public String city = "";
    public String localCity = "";
    public String address = "";
    /**
     * isCare, isCollect, isFriend and isUrgent are int flags, 0 by default.
     */
    public int isCare;
    public int isCollect;
    public int isFriend;
    public int isUrgent;
    /**
     * praiseNum is a String, not a number.
     */
    public String praiseNum = "";
    public String tags = "";
    public String reason = "";
    public String spec = "";
    public int acreage;
    public String demandArea = "";
    public String demandPeopleNum = "";
    public String salarySettlementMode = "";
    public String workType = "";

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
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getLogo() { return logo; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public String getNickname() { return nickname; }
    public int getImgResources() { return imgResources; }
    public void setImgResources(int imgResources) { this.imgResources = imgResources; }
    public PersonInfoBean getUserInfo() { return userInfo; }
    public void setUserInfo(PersonInfoBean userInfo) { this.userInfo = userInfo; }
    public KindInfoBean getCategoryInfo() { return categoryInfo; }
    public ArrayList<KindInfoBean> getItems() { return items; }
    public void setItems(ArrayList<KindInfoBean> items) { this.items = items; }
    public ArrayList<KindInfoBean> getServiceParentCategoryList() { return serviceParentCategoryList; }
    public long getEndTime() { return endTime; }
    public int getVipStatus() { return vipStatus; }
    public void setVipStatus(int vipStatus) { this.vipStatus = vipStatus; }
    public int getAge() { return age; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getLocalCity() { return localCity; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getIsUrgent() { return isUrgent; }
    public String getTags() { return tags; }
    public String getDemandArea() { return demandArea; }
    public String getDemandPeopleNum() { return demandPeopleNum; }
    public String getSalarySettlementMode() { return salarySettlementMode; }
    public String getWorkType() { return workType; }

    /** 选择器里选中的位置(KindData.changeKindData) */
    private int option;

    /**
     * option is the only private field, reached only through getOption and setOption, and it
     * starts at 0.
     */
    public int getOption() { return option; }
    public void setOption(int option) { this.option = option; }
}
