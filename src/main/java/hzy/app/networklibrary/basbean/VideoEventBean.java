/*
 * Carries an event type, a path, a thumbPath and an int duration; only the type and path have
 * getters.
 */
package hzy.app.networklibrary.basbean;

public class VideoEventBean {
    public String eventType = "";
    public String path = "";
    public String thumbPath = "";
    public int duration;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getPath() { return path; }
}
