/*
 * Event bean carrying an eventType, an objectId and a name; both strings start empty.
 */
package hzy.app.networklibrary.basbean;

public class ClickLinkTextViewEvent {
    public String eventType = "";
    public int objectId;
    public String name = "";

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
