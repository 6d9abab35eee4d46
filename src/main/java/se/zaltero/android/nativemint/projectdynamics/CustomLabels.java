/*
 * Resolves display label text from JSON kept in an EzSPHolder. setCustomLabels stores a label
 * array, and getCustomLabel and getCustomLabel2 later scan it by numeric id or by name.
 * getCustomUserLable scans a separate user-type object. Each reader falls back to built-in
 * defaults when the stored text fails to parse, and returns an empty string when nothing matches.
 * setUserTypeLables writes each user-type value under its own word keys instead. The nested enums
 * supply the numeric ids that the lookups compare against.
 */
package se.zaltero.android.nativemint.projectdynamics;

import android.content.Context;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomLabels {

	private final String TAG = this.getClass().getSimpleName();
	private final String SP_CUSTOM_LABELS = "CustomLabels";
	private final String SP_CUSTOM_USER_LABELS = "CustomUserLabels";
	/**
	 * Holds both the stored label array and the per-word keys, created once from the constructor's
	 * Context.
	 */
	private EzSPHolder spHolder;

	public CustomLabels(Context context) {
		spHolder = new EzSPHolder(context);
	}


	/**
	 * Replaces the whole stored array with the given one as text, without checking its shape. For
	 * the readers to match an entry, it needs TextLableID and Lable, plus LabelName for
	 * getCustomLabel2.
	 */
	public void setCustomLabels(JSONArray jCustomLabels) {
		Log.i("CUSTOMLABELS", "CustomLabels " + jCustomLabels.toString());
		spHolder.putString(SP_CUSTOM_LABELS, jCustomLabels.toString());
	}

	/**
	 * A linear scan that returns the Lable of the first entry whose TextLableID equals the enum's
	 * id. For example, when the stored text cannot be parsed the defaults are used, so MY_PROFILE
	 * (4) yields "My Profile". LOGIN (3) has no default entry and yields "" after logging.
	 */
	public String getCustomLabel(FragmentLabel labelId) {


		try {
			JSONArray jCustomLabels;

			// This inner catch covers only parsing the stored text, so a corrupt value falls back
			// to the defaults. A malformed entry met during the scan is caught by the outer block
			// instead.
			try {
				jCustomLabels = new JSONArray(spHolder.getString(SP_CUSTOM_LABELS));
			} catch (JSONException e){
				jCustomLabels = getDefaultCustomLabels();
			}			

			for (int i = 0; i < jCustomLabels.length(); i++) {
				JSONObject jCustomLabel = jCustomLabels.getJSONObject(i);
				if (jCustomLabel.getInt("TextLableID") == labelId.getLabelId()) {
					return jCustomLabel.getString("Lable");
				}
			} 
		} catch (JSONException e) {
			EzLog.e(TAG, "Failed to create a JSONArray from shared preferences.");
			e.printStackTrace();
		}

		// Reached both when no entry matches and after the outer catch, so a JSON failure logs
		// twice before the empty string is returned.
		EzLog.e(TAG, "Failed to find the custom label with id "
				+ labelId.getLabelId());

		return "";
	}

	/**
	 * Same scan as getCustomLabel, but it matches LabelName case-insensitively and logs nothing
	 * when no entry matches. The default entries carry no LabelName, so against the defaults
	 * getString throws on the first entry and the method returns "".
	 */
	public String getCustomLabel2(String labelName) {

		try {
			JSONArray jCustomLabels;

			try {
				jCustomLabels = new JSONArray(spHolder.getString(SP_CUSTOM_LABELS));
			} catch (JSONException e){
				jCustomLabels = getDefaultCustomLabels();
			}			

			for (int i = 0; i < jCustomLabels.length(); i++) {
				JSONObject jCustomLabel = jCustomLabels.getJSONObject(i);
				jCustomLabel.getInt("TextLableID");
				if (jCustomLabel.getString("LabelName").equalsIgnoreCase(labelName)) {
					return jCustomLabel.getString("Lable");
				}
			} 
		} catch (JSONException e) {
			EzLog.e(TAG, "Failed to create a JSONArray from shared preferences.");
			e.printStackTrace();
		}


		return "";
	}

	/**
	 * Walks each {Key, Value} entry and writes Value under a singular and a plural word key with
	 * the same text. Keys other than 0, 1 and 3 are ignored. The try sits inside the loop, so a
	 * bad entry is logged and skipped while later entries are still written.
	 */
	public void setUserTypeLables(JSONArray jUserTypeLables) {
		for (int i = 0; i < jUserTypeLables.length(); i++) {
			try {
				JSONObject jUserLable = jUserTypeLables.getJSONObject(i);
				int key = jUserLable.getInt("Key");

				switch (key) {
				case 0:
					spHolder.putString("wordPeople", jUserLable.getString("Value"));
					spHolder.putString("wordPeoples", jUserLable.getString("Value"));
					break;
				case 1:
					spHolder.putString("wordExibitor", jUserLable.getString("Value"));
					spHolder.putString("wordExibitors", jUserLable.getString("Value"));
					break;
				case 3:
					spHolder.putString("wordSpeaker", jUserLable.getString("Value"));
					spHolder.putString("wordSpeakers", jUserLable.getString("Value"));
					// Speaker entries also set a fixed action word, whatever Value was supplied.
					spHolder.putString("wordSpeakerAction", "SPEAKS");
					break;
				}

			} catch (JSONException e) {
				EzLog.e(TAG, "Failed to set custom labels for user types");
				e.printStackTrace();
			}

		}
	}

	/**
	 * Expects an object whose UserType array holds {Key, Value} entries, the shape
	 * getUserLabelDefaults builds. Unlike the other readers, it returns null on any JSON failure,
	 * including a missing UserType array, and returns "" only when no Key matches. With the
	 * defaults, SPEAKER (3) gives "Speaker".
	 */
	public String getCustomUserLable(UserLabel labelId) {

		try {
			JSONObject jUserLablesObj;

			try {
				jUserLablesObj = new JSONObject(spHolder.getString(SP_CUSTOM_USER_LABELS));
			} catch (JSONException e){
				jUserLablesObj = getUserLabelDefaults();
			}	

			JSONArray jUserTypeLablesArray = jUserLablesObj.getJSONArray("UserType");

			for (int i = 0; i < jUserTypeLablesArray.length(); i++) {
				JSONObject jUserType = jUserTypeLablesArray.getJSONObject(i);
				if (jUserType.getInt("Key") == labelId.getLabelId()) {
					return jUserType.getString("Value");
				}
			} 
		} catch (JSONException e) {
			EzLog.e(TAG, "Failed to create a JSONArray from shared preferences.");
			e.printStackTrace();
			return null;
		}

		EzLog.e(TAG, "Failed to find the custom label with id "
				+ labelId.getLabelId());

		return "";
	}


	public enum SpeakerDetailLabel {
		ABOUT, AGENDA_ACTION;
	}

	/**
	 * Ids follow the Key values handled by setUserTypeLables and the user-type defaults, so there
	 * is no id 2.
	 */
	public enum UserLabel {
		PEOPLE(0), EXHIBITOR(1), SPEAKER(3);

		private int labelId;

		UserLabel(int labelId) {
			this.labelId = labelId;
		}

		public int getLabelId() {
			return labelId;
		}

	}

	/**
	 * Each number is compared with an entry's TextLableID. The numbers are not the ordinals, skip
	 * some values and are not in ascending order (EXHIBITOR_LIST_ACTIVEBOOTH is 79), so lookups
	 * must use getLabelId rather than ordinal().
	 */
	public enum FragmentLabel {
		AGENDA_MY(1), SPEAKERS(2), LOGIN(3), MY_PROFILE(4), PEOPLE(5), EXHIBITORS(
				7), MESSAGES(8), BUSINESS_CARDS(9), SPEAKER_DETAIL_ABOUT(10), SPEAKER_DETAIL_SPEAKS_AT(
						11), AGENDA_DETAIL_SPEAKERS(12), SEARCH_PEOPLE_ATTENDEES(13), SEARCH_PEOPLE_EXHIBITORS(
								14), AUTOMATCH_INTERESTS(15), AUTOMATCH_ATTENDEES(16), AUTOMATCH_EVENTS(
										17), AUTOMATCH_SPEAKERS(18), AUTOMATCH_EXHIBITORS(19), POLL(
												20), AGENDA_DOCUMENT(21), SPEAKER_DOCUMENT(
														22), INFO_DOCUMENT(23), USER_DOCUMENT(
																24), LEFT_MENU(25), RIGHT_MENU_SESSION_NOTES(
																		26), RIGHT_MENU_USER_NOTES(27), RIGHT_MENU_NOTIFICATIONS(
																				28), RIGHT_MENU_LOGOUT(29), RIGHT_MENU_GUEST(
																						30), AGENDA_UPCOMING_EVENT(31), CONNECT_EDIT_PROFILE(32), LOGIN_LOGIN_BY(33), LOGIN_FILL_IN_FORM_BELOW(34), LOGIN_RETURN_TO_STARTPAGE(36), DETAIL_VIEWS_MENU_WRITE_A_NOTE(
																								37), DETAIL_VIEWS_MENU_EDIT_NOTE(38), DETAIL_VIEWS_MENU_SEND_MESSAGE(
																										39), DETAIL_VIEWS_MENU_ADD_TO_BUSINESS_CARDS(
																												40), DETAIL_VIEWS_MENU_REMOVE_FROM_BUSINESS_CARDS(
																														41), DETAIL_VIEWS_MENU_ADD_TO_CONTACTS(
																																42), DETAIL_VIEWS_MENU_EVALUATION(
																																		43), DETAIL_VIEWS_MENU_ADD_TO_CALENDAR(
																																				44), DETAIL_VIEWS_MENU_ADD_TO_MY_AGENDA(
																																						45), DETAIL_VIEWS_MENU_REMOVE_FROM_MY_AGENDA(
																																								46), DETAIL_VIEWS_MENU_SHOW_PINS(
																																										47), DETAIL_VIEWS_MENU_HIDE_PINS(
																																												48), DETAIL_VIEWS_MENU_CHOOSE_MAP(
																																														49), DETAIL_VIEWS_MENU_FIND_EXHIBITOR(
																																																50), DETAIL_VIEWS_MENU_FIND_SEMINAR(
																																																		51), DETAIL_VIEWS_MENU_BUSINESS_CARD_ADDED(
																																																				52), DETAIL_VIEWS_MENU_MESSAGE_SENT(
																																																						54), ATTENDEE_LIST_COMPANY(
																																																								55), ATTENDEE_LIST_POSITION(
																																																										56), EXHIBITOR_LIST_ACTIVEBOOTH(
																																																												79), EXHIBITOR_LIST_BOOTH(
																																																														57), EXHIBITOR_LIST_LOCATION(
																																																																58), SPEAKER_LIST_COMPANY(
																																																																		59), SPEAKER_LIST_POSITION(
																																																																				60), LOGIN_SIGN_IN(
																																																																						61), LOGIN_CREATE(
																																																																								62), QR_CODE(
																																																																										63), LEFT_MENU_GUIDES(
																																																																												64), LEFT_MENU_PUSHMESSAGE(
																																																																														65), LEFT_MENU_SPEAKERS(
																																																																																66), LEFT_MENU_REFRESHDATA(
																																																																																		67), RIGHT_MENU_HOMEPAGE(
																																																																																				68), RIGHT_MENU_CANCEL(
																																																																																						69), EXHIBITOR_DETAILS_BOOK_A_MEETING(
																																																																																								70), EXHIBITOR_DETAILS_SHOW_OFFER(
																																																																																										71), PROFILE(
																																																																																												72), AUTOMATCH_OFFERS(
																																																																																														74), AUTOMATCH_EVENTS_2(
																																																																																																75), AUTOMATCH_OFFERS_2(
																																																																																																		76), ADD_POINTS(
																																																																																																				77), HOME_PAGE_TITLE(
																																																																																																						78);

		private int labelId;

		FragmentLabel(int labelId) {
			this.labelId = labelId;
		}

		public int getLabelId() {
			return labelId;
		}

	}

	/**
	 * Built fresh on every call as the parse fallback. It covers only ten ids, so most
	 * FragmentLabel values resolve to "" under the defaults. Ids 2 and 18 both map to "Speakers".
	 */
	public JSONArray getDefaultCustomLabels() {
		
		JSONArray jLabels = new JSONArray();
		
		jLabels.put(getFrgamentLabelObject("My Agenda", 1));
		jLabels.put(getFrgamentLabelObject("Speakers", 2));
		jLabels.put(getFrgamentLabelObject("My Profile", 4));
		jLabels.put(getFrgamentLabelObject("Attendees", 5));
		jLabels.put(getFrgamentLabelObject("Exhibitors", 7));
		jLabels.put(getFrgamentLabelObject("Messages", 8));
		jLabels.put(getFrgamentLabelObject("Visitors", 16));
		jLabels.put(getFrgamentLabelObject("Events", 17));
		jLabels.put(getFrgamentLabelObject("Speakers", 18));
		jLabels.put(getFrgamentLabelObject("Exhibitors", 19));
	
		return jLabels;

	}

	/**
	 * Builds one entry in the shape getCustomLabel reads. TextLableGroupID is always 1, and no
	 * lookup here reads it.
	 */
	private JSONObject getFrgamentLabelObject(String label, int labelId) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("Lable", label);
			jObj.put("TextLableGroupID", 1);
			jObj.put("TextLableID", labelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	/**
	 * Wraps the three user-type entries in a UserType array. Their keys 0, 1 and 3 match
	 * UserLabel's ids.
	 */
	private JSONObject getUserLabelDefaults() {
		JSONObject jObj = new JSONObject();
		JSONArray jUserTypeLabelsArray = new JSONArray();

		try {
			jUserTypeLabelsArray.put(getUserLabelObject(0, "Visitor"));
			jUserTypeLabelsArray.put(getUserLabelObject(1, "Exhibitor"));
			jUserTypeLabelsArray.put(getUserLabelObject(3, "Speaker"));

			jObj.put("UserType", jUserTypeLabelsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	/**
	 * Uses the same Key and Value field names that setUserTypeLables reads from its input.
	 */
	private JSONObject getUserLabelObject(int key, String value) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("Key", key);
			jObj.put("Value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jObj;
	}

}
