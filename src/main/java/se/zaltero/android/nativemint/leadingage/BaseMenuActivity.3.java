package se.zaltero.android.nativemint.leadingage;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Right;
import se.zaltero.android.nativemint.adapters.Conversation;
import se.zaltero.android.nativemint.adapters.ConversationHandler;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.utils.AppLocalSettings;

/**
 * Base for activities that own a sliding right menu, built from four lists (messages, event notes,
 * user notes, notifications). Each list is rebuilt in place, and the adapter is then told the data
 * changed.
 */
public abstract class BaseMenuActivity extends SlidingFragmentActivity
		implements SlidingMenu.OnOpenListener, MenuLeftUpdateListener, MenuRightUpdateListener, Interface_QuestionCallBack

{
	private ViewHolder 							h;
	private AdapterContentLoader 				acl;
	private DBWriter 							db;
	private ProfileManager 						profileMgr;

	private Adapter_Menu_Right 					adapter;
	private ArrayList<HomeEventListItem> 		notifications;
	private ArrayList<HomeEventListItem> 		messages;
	private ArrayList<HomeEventListItem> 		eventNotes;
	private ArrayList<HomeEventListItem> 		userNotes;

	//menu right items
	private boolean showMessages;
	private boolean showEventNotes;
	private boolean showUserNotes;
	private boolean showNotifications;

	//menu right util
	public void saveArrayStringToFile(String arrayString, Context context,
			String filename) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					context.openFileOutput(filename, Context.MODE_PRIVATE));
			outputStreamWriter.write(arrayString);
			outputStreamWriter.close();
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}

	private void getMessages() {
		messages.clear();
		for (Conversation conversation : ConversationHandler.getInstance().getAllConversations(this)) {
			String checkPersonId = profileMgr.getID();
			// The other participant is whichever of the two IDs is not the signed-in profile. If
			// both IDs match, this falls back to person 1.
			String conversationwithId = conversation.getPerson1ID().equals(profileMgr.getID())?conversation.getPerson2ID():conversation.getPerson1ID();
			
			// Takes the last message, so a conversation with an empty message list throws here.
			// The caller is expected to pass conversations holding at least one message.
			Message temp = conversation.getMessages().get(conversation.getMessages().size() - 1);
			String img= "";
			String name = "";
			String msg = ""; 
			String time = "";

			msg = temp.getMessage();
			
			// When the newest message was sent by the current user, the picture, name and time
			// come from the other person's latest message, so the row shows who the chat is with.
			// The text stays that of the newest message.
			if (temp.getFromID().equals(checkPersonId)) {
				ArrayList<Message> msgs = new ArrayList<Message>();
				for (Message message : conversation.getMessages()) {
					if (message.getFromID().equals(conversationwithId)){
						msgs.add(message);
					}
				}
				
				if (msgs.size() > 0){
					Message temp2 = msgs.get(msgs.size() - 1);
					img = temp2.getFromImageURL();
					name = temp2.getFromName();
					time = temp2.getTime();
				}						
				else {
					// With no reply from the other person, the name and picture are read from the
					// person table. The time is set to the epoch in the "/Date(ms+zone)/" form, so
					// the row has a parseable timestamp.
					Cursor cp = db.getPersonByID(conversationwithId);						
					// If the person is not found, img, name and time stay empty strings. This
					// cursor is not closed here.
					if (cp.moveToFirst()){
						img = cp.getString(cp.getColumnIndex("UserPicture"));
						name = cp.getString(cp.getColumnIndex("FirstName"));
						time = "/Date(0+0000)/";
					}
				}					
			}
			else {
				img = temp.getFromImageURL();
				name = temp.getFromName();
				time = temp.getTime();
			}
			
			HomeEventListItem homeMessageItem = new HomeEventListItem(img, name, time, msg, "", conversationwithId, HomeEventListItem.Type.MESSAGE);
			messages.add(homeMessageItem);
		}
	}

	private void getUserNotes() {
		userNotes.clear();
		ProfileManager profileMgr = new ProfileManager(this);
		profileMgr.getID();
		profileMgr.getID().equals("");
		// user notes are always listed under the no-login code
		Cursor dbCursor_TestUserNotes = db.getAllUserNotes("2");
		if (dbCursor_TestUserNotes.moveToFirst())
		{

			do {
				// Rows with empty note text are skipped, and a null noteText would throw here. The
				// same holds in getEventNotes.
				if (!dbCursor_TestUserNotes.getString(dbCursor_TestUserNotes.getColumnIndex("noteText")).equals("")) {
					HomeEventListItem homeEventNoteItem = new HomeEventListItem(
							null,
							null,
							null,
							dbCursor_TestUserNotes.getString(dbCursor_TestUserNotes.getColumnIndex("noteText")),
							"",
							dbCursor_TestUserNotes.getString(dbCursor_TestUserNotes.getColumnIndex("noteIdParent")),
							HomeEventListItem.Type.USER_NOTE);
					userNotes.add(homeEventNoteItem);
				}
			} while (dbCursor_TestUserNotes.moveToNext());
		}
		dbCursor_TestUserNotes.close();

	}

	private void getEventNotes() {
		eventNotes.clear();
		Cursor dbCursor_TestEventNotes = db.getAgendaNotes();
		if (dbCursor_TestEventNotes.moveToFirst())
		{

			do {
				if (!dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("noteText")).equals("")) {
					HomeEventListItem homeEventNoteItem = new HomeEventListItem(
							null,
							dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("ShortName")),
							dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("StartTime")),
							dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("noteText")),
							"",
							dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("noteIdParent")),
							HomeEventListItem.Type.EVENT_NOTE);
					eventNotes.add(homeEventNoteItem);
				}
			} while (dbCursor_TestEventNotes.moveToNext());
		}
		dbCursor_TestEventNotes.close();
	}	
	
	private void getNotifications() {        
        notifications.clear();
        Cursor dbCursorNotes = db.loadAllPushMessages();
        // Walks the cursor from last to first, so the list holds notifications in the reverse of
        // the query's order.
        if (dbCursorNotes.moveToLast())
        {
            do {
                HomeEventListItem note = new HomeEventListItem(null, dbCursorNotes.getString(dbCursorNotes.getColumnIndex("Message")), dbCursorNotes.getString(dbCursorNotes.getColumnIndex("DateCreated")), "", "", dbCursorNotes.getString(dbCursorNotes.getColumnIndex("Id")), HomeEventListItem.Type.EVENT);
                notifications.add(note);
            } while (dbCursorNotes.moveToPrevious());
        }
        dbCursorNotes.close();
    }
	
	public void refreshNotification()
	{
		getNotifications();
		adapter.updateNotificationList(notifications);
        adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the filter key for the adapter, for example
	 * "messages<true>eventnotes<false>usernotes<true>notifications<false>". The adapter's filter
	 * is expected to parse exactly this tag<boolean> layout.
	 */
	private String getSectionsToShow () {
		String result = "";
		result += "messages<" + showMessages + ">";
		result += "eventnotes<" + showEventNotes + ">";
		result += "usernotes<" + showUserNotes + ">";
		result += "notifications<" + showNotifications + ">";
		return result;
	}

	@Override
	public void onMenuRightInfoUpdate() {
		if(profileMgr.isSignedIn())
		{
			h.name.setText(profileMgr.getNameLast() + ", " + profileMgr.getNameFirst());
			h.name.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
			// Only the null fallback is applied to this result; the list is not used afterwards in
			// this method.
			ArrayList<HomeEventListItem> arrayWebService = acl.getAgendaMy();

			if (arrayWebService == null) {
				arrayWebService = new ArrayList<HomeEventListItem>();
			}
			h.seminars.setText("");
            // The image view is tagged with the profile ID before the async load. The tag is
            // cleared to "" for guests, so a view that is reused can be matched to the right
            // image.
            h.image.setTag(profileMgr.getID());
            h.image.setImageResource(R.drawable.nopic);
            ImageHandler.getInstance(this).loadProfileImage(profileMgr.getID(),profileMgr.getImage(), profileMgr.getFacebook(), h.image);
		}
		else
		{

			h.name.setText("Guest");
			h.name.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
			ArrayList<HomeEventListItem> arrayWebService = acl.getAgendaMy();

			if (arrayWebService == null) {
				arrayWebService = new ArrayList<HomeEventListItem>();
			}
			h.seminars.setText("");
			h.image.setTag("");
			h.image.setImageResource(R.drawable.nopic);
		}
	}
	
	public void saveFlagforAutorefresh(String arrayString, Context context,
            String filename) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    context.openFileOutput(filename, Context.MODE_PRIVATE));
            outputStreamWriter.write(arrayString);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
	
	/**
	 * Returns "" when the file is missing or unreadable. Line breaks are dropped when lines are
	 * joined, so "a\nb" reads back as "ab".
	 */
	public String getFlagforAutorefresh(Context context, String filename) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput(filename);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(
                        inputStream);
                BufferedReader bufferedReader = new BufferedReader(
                        inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                // Closed only on the success path; if readLine throws, the stream stays open.
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

	@Override
	public void onMenuRightListUpdate() {
		ArrayList<HomeEventListItem> arrayWebService = acl.getAgendaMy();
		
		if (arrayWebService == null) {
			arrayWebService = new ArrayList<HomeEventListItem>();
		}
		h.seminars.setText("");
		
		// Each getter clears and refills its own list before the adapter is notified. Filtering
		// runs last, so it sees the refreshed data.
		getMessages();
		getEventNotes();
		getUserNotes();
		getNotifications();
		adapter.notifyDataSetChanged();
        adapter.getFilter().filter(getSectionsToShow());
	}

	/**
	 * Resets the app state and restarts it through the splash screen. finish() removes this
	 * activity, so Back cannot return to the stale state.
	 */
	private void updateApp() {
		ProfileManager pm = new ProfileManager(this);
		if(pm.isSignedIn())
		{
			AdapterContentLoader adapter = new AdapterContentLoader(this);

			ArrayList<Person> temp = adapter.getPeopleByUserType("1", "businesscards");
			{
				if (temp != null && temp.size() > 0) {

					for (@SuppressWarnings("unused") Person person : temp)
					{
					}
				}
			}
		}


		// Clears the remembered expanded group of the left menu, so it opens collapsed after the
		// restart.
		SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION = null;

		// Raises the first-run and guide flags again, so the splash flow treats the restart like a
		// fresh start.
		new EzSPHolder(this).putBoolean("firstTimeRun", true);
		new EzSPHolder(this).putBoolean("showGuides", true);
		// Wipes the settings scoped to a single app refresh.
		new AppLocalSettings(AppLocalSettings.Type.PER_APPREFRESH, this).clear();

		startActivity(new Intent(this, Activity_Splash.class));
		finish();
	}


	@Override
	public void onMenuLeftListUpdate() 
	{
		setupLeftMenu();
	}


}
