/*
 * Loads one PersonTable row in onCreate and fills the detail views from it. Name, phone, email,
 * document link and check-in flag are copied into fields before the cursor closes, because the
 * options sheet and the dial or email taps read them later. Null and the text "null" both become
 * "" through orEmpty, and the later checks for "" depend on that. The address columns decide
 * whether the map fragment is added or its container hidden. The top-bar listeners either close
 * the screen or build the options sheet from the stored fields.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Dialog_Options_Person;
import se.zaltero.android.nativemint.fragments.Fragment_Person_Detail_MapView;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Details of one person of PersonTable ("personID" extra): picture, name, title and company,
 * phone and email (tap to dial or write), description and, when the person has an address, the
 * address map. The right top-bar button opens the person options sheet; a person opened from the
 * map ("comesFromMap") gets no "show on map" row there.
 */
public class Activity_Person_Details extends BaseMenuActivity implements View.OnClickListener {

	String personID;
	/**
	 * These stay empty when no row matches, which leaves the phone and email views without click
	 * listeners.
	 */
	String name = "", phone = "", email = "", documentLink = "", showCheckIn = "";
	/**
	 * showOptions hands the options sheet whatever drawable this view holds at the moment the
	 * button is tapped.
	 */
	ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_details);
		// The keys "left" and "right" are the only two that getMenuButtonListener acts on.
		setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PLUS, getMenuButtonListener("right"), 2, 2);

		personID = getIntent().getStringExtra("personID");
		image = (ImageView) findViewById(R.id.person_details_image);
		boolean hasAddress = false;

		DBWriter db = new DBWriter(this);
		// When no row matches, the block is skipped: name, title and description keep their layout
		// text, and phone and email are later set to "".
		Cursor c = db.getPersonByID(personID);
		if (c.moveToFirst()) {
			// Role bit 2 marks an exhibitor, which is shown by its company name.
			String roles = orEmpty(c.getString(c.getColumnIndex("Roles")));
			String company = orEmpty(c.getString(c.getColumnIndex("CompanyName")));
			String title = orEmpty(c.getString(c.getColumnIndex("Title")));
			// Roles "3" gives 3 & 2 = 2, so the company name is used. Roles "1" gives 1 & 2 = 0,
			// so first and last name are used.
			if (!roles.equals("") && (Integer.parseInt(roles) & 2) != 0) name = company;
			else name = (orEmpty(c.getString(c.getColumnIndex("FirstName"))) + " " + orEmpty(c.getString(c.getColumnIndex("LastName")))).trim();
			// trim drops the joining space when one part is empty, so an empty area code with
			// "123" gives "123".
			phone = (orEmpty(c.getString(c.getColumnIndex("PhoneAreaCode"))) + " " + orEmpty(c.getString(c.getColumnIndex("Phone")))).trim();
			email = orEmpty(c.getString(c.getColumnIndex("Email")));
			documentLink = orEmpty(c.getString(c.getColumnIndex("DocumentLink")));
			showCheckIn = orEmpty(c.getString(c.getColumnIndex("ShowCheckIn")));
			// A non-empty address, city or country alone is enough to count as an address.
			hasAddress = !(orEmpty(c.getString(c.getColumnIndex("Address"))) + orEmpty(c.getString(c.getColumnIndex("City")))
					+ orEmpty(c.getString(c.getColumnIndex("Country")))).equals("");

			((TextView) findViewById(R.id.person_details_name)).setText(name);
			((TextView) findViewById(R.id.person_details_title)).setText(title + (title.equals("") || company.equals("") || name.equals(company) ? "" : ", ") + (name.equals(company) ? "" : company));
			((TextView) findViewById(R.id.person_details_description)).setText(orEmpty(c.getString(c.getColumnIndex("Description"))));
			// The picture and Facebook values skip orEmpty, so ImageHandler receives them exactly
			// as stored.
			ImageHandler.getInstance(this).loadProfileImage(personID, c.getString(c.getColumnIndex("UserPicture")), c.getString(c.getColumnIndex("UserFacebook")), image);
		}
		// The cursor and database can close here because every later use reads the copied fields.
		c.close();
		db.close();

		TextView phoneTV = (TextView) findViewById(R.id.person_details_phone);
		phoneTV.setText(phone);
		// Without a listener an empty phone can never reach onClick, so no empty tel: URI is
		// dialled.
		if (!phone.equals("")) phoneTV.setOnClickListener(this);
		TextView emailTV = (TextView) findViewById(R.id.person_details_email);
		emailTV.setText(email);
		if (!email.equals("")) emailTV.setOnClickListener(this);

		// Fragment_Person_Detail_MapView reads the person to show from this preference.
		new EzSPHolder(this).putString(SPConstants.CURRENT_PERSON_ID, personID);
		// On recreation the fragment manager restores the map fragment, so a new one is added only
		// on a fresh start.
		if (hasAddress && savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.person_details_map, new Fragment_Person_Detail_MapView()).commit();
		} else if (!hasAddress) {
			// Without an address the container is hidden on both fresh starts and recreations.
			findViewById(R.id.person_details_map).setVisibility(View.GONE);
		}

		setupSponsorContainer(getIntent().getStringExtra("moduleID"));
	}

	/**
	 * Returns "" for null and for the literal text "null", and returns any other string unchanged.
	 */
	private static String orEmpty(String s) {
		return s == null || s.equals("null") ? "" : s;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.person_details_phone) {
			// The number can hold the space between area code and number, and it goes into the URI
			// as is.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		} else if (v.getId() == R.id.person_details_email) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			// EXTRA_EMAIL takes an array of recipients; here it holds the single address.
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.com_itmmobile_mint_sponsor_send_email)));
		}
	}

	/**
	 * "left" closes the screen; "right" opens the options sheet for this person.
	 */
	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any other key gives a listener that does nothing.
				if (button.equals("left")) {
					finish();
				} else if (button.equals("right")) {
					showOptions();
				}
			}
		};
	}

	void showOptions() {
		// comesFromMap defaults to false, so a screen opened from anywhere but the map keeps the
		// map row.
		Dialog_Dialog_Options_Person dio = new Dialog_Dialog_Options_Person(this, getIntent().getStringExtra("moduleColor"),
				name, phone, email, image.getDrawable(), personID, documentLink, getIntent().getBooleanExtra("comesFromMap", false));
		// The position is -1 when the opener passed no "Position" extra.
		dio.setPersonListPosition(getIntent().getIntExtra("Position", -1));
		// Check-in shows for "true" in any letter case or for "1"; anything else, "" included,
		// hides it.
		dio.showCheckIn(showCheckIn.equalsIgnoreCase("true") || showCheckIn.equals("1"));
		dio.show();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the left top-bar button and only finishes this screen.
		finish();
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean answer) {
	}
}
