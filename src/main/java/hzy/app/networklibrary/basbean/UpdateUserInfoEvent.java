/*
 * Carries only an event type string, which starts empty, with its accessors.
 */
package hzy.app.networklibrary.basbean;

public class UpdateUserInfoEvent {
    public String eventType = "";

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
}
