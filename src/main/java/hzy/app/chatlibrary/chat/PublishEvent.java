package hzy.app.chatlibrary.chat;

import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * Chat input request posted to the chat screen whose hash is eventType: type 6 inserts an @ of
 * ateName/ateId, type 7 sends personInfoBean as a card.
 */
public class PublishEvent {
    private String eventType = "";
    private int type;
    private int ateId;
    private String ateName;
    private String ateValue;
    private PersonInfoBean personInfoBean;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getAteId() { return ateId; }
    public void setAteId(int ateId) { this.ateId = ateId; }
    public String getAteName() { return ateName; }
    public void setAteName(String ateName) { this.ateName = ateName; }
    public String getAteValue() { return ateValue; }
    public void setAteValue(String ateValue) { this.ateValue = ateValue; }
    public PersonInfoBean getPersonInfoBean() { return personInfoBean; }
    public void setPersonInfoBean(PersonInfoBean personInfoBean) { this.personInfoBean = personInfoBean; }
}
