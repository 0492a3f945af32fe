/*
 * Carries an event type, a request code and a photo string, all with accessors; the strings start
 * empty and the request code defaults to 0.
 */
package hzy.app.networklibrary.basbean;

public class PhotoSelectEvent {
    public String eventType = "";
    public int requestCode;
    public String photo = "";

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public int getRequestCode() { return requestCode; }
    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
}
