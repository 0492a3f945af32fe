/*
 * Carries an event type and a path; path has a getter but no setter.
 */
package hzy.app.networklibrary.basbean;

public class TakePhotoEvent {
    public String eventType = "";
    public String path = "";

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getPath() { return path; }
}
