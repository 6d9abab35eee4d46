/*
 * Holds one chat between two people, identified by their ids, together with its messages. The
 * message list starts empty and is handed out as the live list, so callers add messages to it
 * directly. The copy-on-write list lets the messages be read while another thread adds to them.
 */
package se.zaltero.android.nativemint.adapters;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class Conversation implements Serializable {

    private static final long serialVersionUID = 4929658788574120748L;
    private String conversationID;
    private CopyOnWriteArrayList<Message> messages;
    private String person1ID;
    private String person2ID;

    public Conversation(String conversationID, String person1ID, String person2ID) {
        this.conversationID = conversationID;
        this.person1ID = person1ID;
        this.person2ID = person2ID;
        this.messages = new CopyOnWriteArrayList<Message>();
    }

    public CopyOnWriteArrayList<Message> getMessages() {
        return this.messages;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getPerson1ID() {
        return person1ID;
    }

    public String getPerson2ID() {
        return person2ID;
    }

}
