/*
 * Groups all loaded messages into two-party conversations behind one lazily created shared
 * instance. Each public method first reloads every message through AdapterContentLoader and
 * rebuilds the conversation list from scratch. Each message is filed under its sender and receiver
 * IDs joined by SEP, matched in either order. The same list object is cleared and refilled, so a
 * list returned earlier changes on the next call.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationHandler {
	private static ConversationHandler instance;

	private final static String SEP = "---";

	private ArrayList<Conversation> conversations = new ArrayList<Conversation>();
	private CopyOnWriteArrayList<Message> allMessages = new CopyOnWriteArrayList<Message>();

	public static ConversationHandler getInstance() {
		if (null == instance) {
			instance = new ConversationHandler();

		}
		return instance;
	}

	private ConversationHandler() {
	}

	private void updateConversations(Context c) {
		conversations.clear();

		// Sort all messages into conversations
		allMessages = new AdapterContentLoader(c).getMessages();

		for (Message m : allMessages) {

			Conversation thisConversation = null;
			// A message from "5" to "9" gives id1 "5---9" and id2 "9---5". A later reply from "9"
			// to "5" matches the existing "5---9" conversation, which keeps the direction of its
			// first message.
			String id1 = m.getFromID() + SEP + m.getToID();
			String id2 = m.getToID() + SEP + m.getFromID();

			for (Conversation conversation : conversations) {
				if (conversation.getConversationID().equals(id1) || conversation.getConversationID().equals(id2)) {
					thisConversation = conversation;
					break;
				}
			}

			if (null == thisConversation) {
				thisConversation = new Conversation(id1, m.getFromID(), m.getToID());
				conversations.add(thisConversation);
			}

			thisConversation.getMessages().add(m);
		}
	}

	public ArrayList<Conversation> getAllConversations(Context c) {
		updateConversations(c);

		return conversations;
	}

	public Conversation getConversation(Context c, String personid, String contactID) {
		updateConversations(c);

		Conversation mConversation = null;
		String id1 = personid + SEP + contactID;
		String id2 = contactID + SEP + personid;

		for (Conversation conversation : conversations) {
			if (conversation.getConversationID().equals(id1) || conversation.getConversationID().equals(id2)) {
				mConversation = conversation;
				break;
			}
		}

		// A conversation created here holds no messages and is dropped by the next update, which
		// clears the list.
		if (null == mConversation) {
			mConversation = new Conversation(id1, personid, contactID);
			conversations.add(mConversation);
		}

		return mConversation;
	}
}
