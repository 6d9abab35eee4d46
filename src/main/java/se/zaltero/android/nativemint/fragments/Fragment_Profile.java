/*
 * Shows the signed-in user's profile from ProfileManager and lets each field be edited.
 * onCreateView inflates the layout, creates the manager, wires the six editable views and fills
 * them through fillData. A tap opens the matching dialog with this fragment as its callback. The
 * dialog later calls updateProfile, which refreshes the views from the manager, starts the upload
 * service and sets the activity's result.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Item_Checkbox;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Profile_AddInfo;
import se.zaltero.android.nativemint.dialogs.Dialog_Profile_Interests;
import se.zaltero.android.nativemint.interfaces.Callback_ProfileUpdate;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Service_ProfileUpdater;

/**
 * The signed-in user's own profile: picture, name, title and company, and the editable fields
 * phone, email, Facebook, Twitter, LinkedIn and interests. A tap on a field opens
 * Dialog_Profile_AddInfo (or Dialog_Profile_Interests); each change is shown at once and
 * uploaded by Service_ProfileUpdater, and the host gets an "update" result.
 */
public class Fragment_Profile extends FragmentMother implements Callback_ProfileUpdate, View.OnClickListener {

	/**
	 * Dialog_Profile_Interests reports its result with this type.
	 */
	private static final int INTERESTS = 1337;

	/**
	 * Created in onCreateView, so fillData and updateProfile must run only after it.
	 */
	private ProfileManager profileMgr;
	/**
	 * Kept so that fillData can refresh the same views after each update.
	 */
	private View root;

	public static Fragment newInstance() {
		Fragment_Profile f = new Fragment_Profile();
		f.setArguments(new Bundle());
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_profile, container, false);
		profileMgr = new ProfileManager(getActivity());
		// These six views are the only ones wired to onClick, which relies on that when it picks
		// the edit type.
		for (int id : new int[] { R.id.fragment_profile_phone, R.id.fragment_profile_email, R.id.fragment_profile_facebook,
				R.id.fragment_profile_twitter, R.id.fragment_profile_linkedin, R.id.fragment_profile_interests }) {
			root.findViewById(id).setOnClickListener(this);
		}
		ImageHandler.getInstance(getActivity()).loadProfileImage(profileMgr.getID(), profileMgr.getImage(), profileMgr.getFacebook(),
				(ImageView) root.findViewById(R.id.fragment_profile_image));
		fillData();
		return root;
	}

	private void fillData() {
		((TextView) root.findViewById(R.id.fragment_profile_name)).setText(profileMgr.getNameFirst() + " " + profileMgr.getNameLast());
		String title = profileMgr.getTitle(), company = profileMgr.getCompany();
		((TextView) root.findViewById(R.id.fragment_profile_title)).setText(title + (title.equals("") || company.equals("") ? "" : ", ") + company);
		((TextView) root.findViewById(R.id.fragment_profile_phone)).setText(getString(R.string.profile_phone, profileMgr.getPhone()));
		((TextView) root.findViewById(R.id.fragment_profile_email)).setText(getString(R.string.profile_email, profileMgr.getEmail()));
		((TextView) root.findViewById(R.id.fragment_profile_facebook)).setText(getString(R.string.profile_facebook, profileMgr.getFacebook()));
		((TextView) root.findViewById(R.id.fragment_profile_twitter)).setText(getString(R.string.profile_twitter, profileMgr.getTwitter()));
		((TextView) root.findViewById(R.id.fragment_profile_linkedin)).setText(getString(R.string.profile_linkedin, profileMgr.getLinkedIn()));

		// The profile keeps the interests as comma-separated ids; they are shown by their labels.
		String interests = "";
		// Wrapping the list in commas makes the match exact. With stored "3,12", the check for id
		// 2 looks for ",2," and does not match inside "12".
		String chosen = "," + profileMgr.getInterests() + ",";
		// Labels appear in the loader's order, not in the stored order, joined by ", ".
		for (Item_Checkbox interest : new AdapterContentLoader(getActivity()).getInterests()) {
			if (chosen.contains("," + interest.getId() + ","))
				interests += (interests.equals("") ? "" : ", ") + interest.getLabel();
		}
		((TextView) root.findViewById(R.id.fragment_profile_interests)).setText(getString(R.string.profile_interests, interests));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fragment_profile_interests) {
			// Interests bypass the type switch below because they use their own dialog.
			new Dialog_Profile_Interests(getActivity(), this, "").show();
			return;
		}
		// Any id that is not one of the first four falls to EDIT_LINKEDIN, which only the LinkedIn
		// view reaches.
		int what = id == R.id.fragment_profile_phone ? Dialog_Profile_AddInfo.EDIT_PHONE
				: id == R.id.fragment_profile_email ? Dialog_Profile_AddInfo.EDIT_EMAIL
				: id == R.id.fragment_profile_facebook ? Dialog_Profile_AddInfo.EDIT_FACEBOOK
				: id == R.id.fragment_profile_twitter ? Dialog_Profile_AddInfo.EDIT_TWITTER : Dialog_Profile_AddInfo.EDIT_LINKEDIN;
		new Dialog_Profile_AddInfo(getActivity(), what, this, "").show();
	}

	/**
	 * Dialog_Profile_AddInfo has already stored its field; the interests are stored here.
	 */
	@Override
	public void updateProfile(int type, String extra) {
		// Only the interests arrive here as a value to store; other types just trigger the
		// refresh.
		if (type == INTERESTS)
			profileMgr.setInterests(extra);
		fillData();
		// The service is started after every change, so each edit is uploaded separately.
		getActivity().startService(new Intent(getActivity(), Service_ProfileUpdater.class));
		// Sets the extra the caller reads as "update" so that it can reload the profile.
		getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("update", true));
	}

	/**
	 * The fragment has no top-bar button action.
	 */
	@Override
	public void exeButtonPress() {
	}
}
