/*
 * Holds a latitude and longitude pair as public doubles with matching accessors; both read 0.0
 * until set.
 */
package hzy.app.networklibrary.basbean;

public class LocationInfoBean {
    public double latitude;
    public double longitude;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
