/*
 * Holds one set of filter values: sex, an age range, a distance range, a province/city/county
 * location, an online flag and a reset flag. The only constructor fills all of them at once. The
 * accessors below then give bean-style access to the same public fields.
 */
package hzy.app.networklibrary.bean;

public class TuijianShaixInfo {
    public int sex;
    public int minAge;
    public int maxAge;
    public int minDistance;
    public int maxDistance;
    public String province = "";
    public String city = "";
    public String county = "";
    public int isOnline;
    public boolean reset;

    /**
     * Being the sole constructor, it requires every value. Passing null for province, city or
     * county replaces the empty-string default with null.
     */
    public TuijianShaixInfo(int sex, int minAge, int maxAge, int minDistance, int maxDistance, String province, String city, String county, int isOnline, boolean reset) {
        this.sex = sex; this.minAge = minAge; this.maxAge = maxAge; this.minDistance = minDistance; this.maxDistance = maxDistance;
        this.province = province; this.city = city; this.county = county; this.isOnline = isOnline; this.reset = reset;
    }

    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    /**
     * The age and distance bounds have setters but no getters, so reads go through the public
     * fields. Nothing here keeps a minimum at or below its maximum.
     */
    public void setMinAge(int minAge) { this.minAge = minAge; }
    public void setMaxAge(int maxAge) { this.maxAge = maxAge; }
    public void setMinDistance(int minDistance) { this.minDistance = minDistance; }
    public void setMaxDistance(int maxDistance) { this.maxDistance = maxDistance; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public int getIsOnline() { return isOnline; }
    public void setIsOnline(int isOnline) { this.isOnline = isOnline; }
    public boolean isReset() { return reset; }
    public void setReset(boolean reset) { this.reset = reset; }
}
