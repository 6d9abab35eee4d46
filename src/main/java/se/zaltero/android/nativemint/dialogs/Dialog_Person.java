/*
 * Shows one person read once from the local database. The constructor reads the PersonTable row,
 * closes the cursor and database, and fills the views. It keeps the phone, email, friend flag and
 * map locations for onClick. onClick dispatches on the tapped view's id. A business-card tap
 * changes the local friend row first, then starts SendFriendAsync for the server, then notifies
 * the callback and dismisses.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_MapOptimized;
import se.zaltero.android.nativemint.other.SyncManager;

/**
 * Details of one person from PersonTable: picture, name, title and company, description, phone and
 * email (tap to dial or write). The business-card button saves or removes the person as a friend,
 * locally and on the server, and then tells the host through InterestingEvent so its list
 * reloads. "Show on map" opens the person's first map pin; it is hidden when the dialog was opened
 * from a map.
 */
public class Dialog_Person extends Dialog implements View.OnClickListener {

	private Activity activity;
	private String id;
	private InterestingEvent callback;
	/**
	 * Both start as "" and pass through orEmpty, so the click listeners are attached only when the
	 * value is non-empty.
	 */
	private String phone = "", email = "";
	/**
	 * The isFriend column holds text, and only "1" counts as a friend.
	 */
	private boolean isFriend;
	/**
	 * Stays null when the MapLocations column is missing or is not a JSON array; the map button is
	 * then hidden.
	 */
	private JSONArray mapLocations;

	public Dialog_Person(Activity activity, String personId, String color, InterestingEvent callback, boolean fromMap) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_person);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.activity = activity;
		this.id = personId;
		this.callback = callback;

		DBWriter db = new DBWriter(activity);
		Cursor c = db.getPersonByID(personId);
		// An id with no row throws here; the map callers catch the NullPointerException.
		if (!c.moveToFirst()) {
			c.close();
			db.close();
			throw new NullPointerException("No person " + personId);
		}
		String first = c.getString(c.getColumnIndex("FirstName"));
		String last = c.getString(c.getColumnIndex("LastName"));
		String company = c.getString(c.getColumnIndex("CompanyName"));
		String title = c.getString(c.getColumnIndex("Title"));
		phone = orEmpty(c.getString(c.getColumnIndex("Phone")));
		email = orEmpty(c.getString(c.getColumnIndex("Email")));
		isFriend = "1".equals(c.getString(c.getColumnIndex("isFriend")));
		// A null column value or malformed JSON is caught here and leaves mapLocations null
		// instead of failing the dialog.
		try {
			mapLocations = new JSONArray(c.getString(c.getColumnIndex("MapLocations")));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// The cursor is still read here because the picture, Facebook id and description all come
		// from it; it must stay open until the close just below.
		ImageHandler.getInstance(activity).loadProfileImage(personId, c.getString(c.getColumnIndex("UserPicture")),
				c.getString(c.getColumnIndex("UserFacebook")), (ImageView) findViewById(R.id.dialog_person_image));
		((TextView) findViewById(R.id.dialog_person_description)).setText(orEmpty(c.getString(c.getColumnIndex("Description"))));
		c.close();
		db.close();

		((TextView) findViewById(R.id.dialog_person_name)).setText((orEmpty(first) + " " + orEmpty(last)).trim());
		((TextView) findViewById(R.id.dialog_person_title)).setText(orEmpty(title) + (orEmpty(title).equals("") || orEmpty(company).equals("") ? "" : ", ") + orEmpty(company));

		TextView phoneTV = (TextView) findViewById(R.id.dialog_person_phone);
		phoneTV.setText(phone);
		if (!phone.equals("")) phoneTV.setOnClickListener(this);
		TextView emailTV = (TextView) findViewById(R.id.dialog_person_email);
		emailTV.setText(email);
		if (!email.equals("")) emailTV.setOnClickListener(this);

		Button businessCard = (Button) findViewById(R.id.dialog_person_businesscard);
		businessCard.setText(isFriend ? R.string.person_businesscard_remove : R.string.person_businesscard_save);
		businessCard.setOnClickListener(this);

		Button showOnMap = (Button) findViewById(R.id.dialog_person_map);
		// Hidden when opened from a map or when there is no location; otherwise onClick uses the
		// first entry.
		if (fromMap || mapLocations == null || mapLocations.length() == 0) showOnMap.setVisibility(View.GONE);
		else showOnMap.setOnClickListener(this);

		findViewById(R.id.dialog_person_close).setOnClickListener(this);
	}

	/**
	 * Turns a null and the literal text "null" into "".
	 */
	private static String orEmpty(String s) {
		return s == null || s.equals("null") ? "" : s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_person_phone:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			break;
		case R.id.dialog_person_email:
			Intent sendmail = new Intent(Intent.ACTION_SEND);
			sendmail.setType("plain/text");
			sendmail.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			activity.startActivity(Intent.createChooser(sendmail, "Send mail..."));
			break;
		case R.id.dialog_person_businesscard:
			DBWriter db = new DBWriter(activity);
			// Toggles the stored state: a friend is removed, and anyone else is added and has the
			// "syncBusinesscards" flag cleared. Removal leaves that flag as it is.
			if (isFriend) {
				db.removeFriend(id);
				Toast.makeText(activity, R.string.com_itmmobile_mint_submenu_strings_contact_removed, Toast.LENGTH_SHORT).show();
			} else {
				db.insertFriend(id);
				new SyncManager(activity).setSynced("syncBusinesscards", false);
				Toast.makeText(activity, R.string.com_itmmobile_mint_submenu_strings_contact_save, Toast.LENGTH_SHORT).show();
			}
			db.close();
			// !isFriend is true for a new card, so the task adds the friend; otherwise it deletes.
			// The local change has already been made whatever the server does.
			new SendFriendAsync(id, !isFriend).execute();
			// The host is notified before dismissing so that its list reloads with the changed
			// friend state.
			callback.interestingEvent();
			dismiss();
			break;
		case R.id.dialog_person_map:
			try {
				Intent intent = new Intent(activity, Activity_MapOptimized.class);
				// Only the first location's PinID is used, passed as a string.
				intent.putExtra("pinID", String.valueOf(mapLocations.getJSONObject(0).getInt("PinID")));
				intent.putExtra("header", activity.getResources().getString(R.string.com_itmmobile_mint_map_header));
				intent.putExtra("gotoPin", true);
				intent.putExtra("menu", true);
				activity.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dismiss();
			break;
		// Reached by the close button.
		default:
			dismiss();
			break;
		}
	}

	/**
	 * Tells the server about the saved or removed business card when the network is up.
	 */
	private class SendFriendAsync extends AsyncTask<Void, Void, Void> {
		private String userID;
		private boolean add;

		SendFriendAsync(String userID, boolean add) {
			this.userID = userID;
			this.add = add;
		}

		@Override
		protected Void doInBackground(Void... params) {
			RESTManager restManager = new RESTManager(activity);
			// With no network, nothing is sent and nothing is retried here.
			if (restManager.networkAvailable()) {
				if (add) restManager.sendFriend(userID);
				else restManager.deleteFriendsFromAPI(userID);
			}
			return null;
		}
	}
}
