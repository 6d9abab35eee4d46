package se.zaltero.android.nativemint.leadingage;

import android.os.Bundle;
import android.view.View;

import se.zaltero.android.nativemint.dialogs.Dialog_Question_YN;
import se.zaltero.android.nativemint.fragments.Fragment_Profile;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Edits the signed-in user's profile through Fragment_Profile, which returns an "update" result
 * to the caller after a change. The right top-bar button signs out after a yes/no question
 * (the "memberlogout" answer of BaseMenuActivity), returning a "logout" result; opened from the
 * members menu ("from_membersmenu") it shows as the members sign-out button.
 */
public class Activity_Edit_Profile extends BaseMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		// The right button's type depends on "from_membersmenu"; both types open the same sign-out
		// question.
		setupTopBar(new CustomLabels(this).getCustomLabel(CustomLabels.FragmentLabel.CONNECT_EDIT_PROFILE), BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"),
				getIntent().getBooleanExtra("from_membersmenu", false) ? BaseMenuActivity.ButtonType.MEMBERLOGOUT : BaseMenuActivity.ButtonType.LOGOUT, getMenuButtonListener("right"), 2, 2);
		// Only on first creation; after a recreation the fragment manager restores the fragment,
		// and a second replace would swap in a new one.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.edit_profile_container, Fragment_Profile.newInstance()).commit();
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (button.equals("left"))
					finish();
				else if (button.equals("right"))
					new Dialog_Question_YN(Activity_Edit_Profile.this, "memberlogout", "", getString(R.string.edit_profile_sign_out), Activity_Edit_Profile.this).show();
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the left button.
		finish();
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean answer) {
	}
}
