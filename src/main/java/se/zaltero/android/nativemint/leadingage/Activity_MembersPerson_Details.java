package se.zaltero.android.nativemint.leadingage;

import se.zaltero.android.nativemint.dialogs.Dialog_Dialog_Options_Member;

/**
 * The members app's person screen: the same details as Activity_Person_Details, with the members
 * options sheet (contact, note, business card, document, map).
 */
public class Activity_MembersPerson_Details extends Activity_Person_Details {

	/**
	 * Unlike the person sheet, this one gets the "header" extra as its first text and no list
	 * position or check-in flag.
	 */
	@Override
	void showOptions() {
		new Dialog_Dialog_Options_Member(this, getIntent().getStringExtra("header"), name, phone, email, image.getDrawable(), personID, documentLink, false).show();
	}
}
