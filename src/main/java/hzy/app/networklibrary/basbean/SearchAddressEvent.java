/*
 * Carries an event type with address text, name, province, city and area strings, an
 * AddressListBean and coordinates. Only the type, address and coordinates have accessors; the
 * other fields are set directly, addressInfo is null until assigned, and the coordinates default
 * to 0.0.
 */
package hzy.app.networklibrary.basbean;

public class SearchAddressEvent {
    public String eventType = "";
    public String address = "";
    public String addressName = "";
    public String addressProvince = "";
    public String addressCity = "";
    public String addressArea = "";
    public AddressListBean addressInfo;
    public double latitude;
    public double longitude;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
