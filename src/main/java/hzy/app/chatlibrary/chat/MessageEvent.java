package hzy.app.chatlibrary.chat;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;

/**
 * Posted when messages arrive or a conversation changes: new messages, a changed remark name, or
 * the conversation deleted. An empty event only asks the lists to reload.
 */
public class MessageEvent {
    private final ArrayList<EMMessage> messageList = new ArrayList<>();
    private String nameAlias;
    private boolean isDelete;

    public ArrayList<EMMessage> getMessageList() { return messageList; }
    public String getNameAlias() { return nameAlias; }
    public void setNameAlias(String nameAlias) { this.nameAlias = nameAlias; }
    public boolean isDelete() { return isDelete; }
    public boolean getDelete() { return isDelete; }
    public void setDelete(boolean delete) { isDelete = delete; }
}
