/*
 * Address record holding a contact, region parts, a street address, coordinates, a tag, a sex and
 * a default flag, with every String starting empty. Fields are public, and only some have
 * accessors.
 */
package hzy.app.networklibrary.basbean;

public class AddressListBean {
    public int id;
    public String linkman = "";
    public String mobile = "";
    public String province = "";
    public String city = "";
    public String county = "";
    public String area = "";
    public String address = "";
    public int tag;
    public int sex;
    /**
     * lat and lon stay 0.0 until filled, the same values as a real point at 0,0.
     */
    public double lat;
    public double lon;
    /**
     * isDefault is an int, so it is read as a number, not a boolean.
     */
    public int isDefault;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getLinkman() { return linkman; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
}
