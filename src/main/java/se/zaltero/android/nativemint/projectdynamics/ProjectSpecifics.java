package se.zaltero.android.nativemint.projectdynamics;

import android.app.Activity;

import se.zaltero.android.nativemint.jmg18.R;

/**
 * Rules that differ between the projects built from this code, read from the build's string
 * resources as "true"/"false", like the Mint360 and landingpage flags.
 */
public class ProjectSpecifics {

	private Activity activity;

	public ProjectSpecifics(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Whether exhibitors are listed to users who have not signed in.
	 */
	public boolean noLoginShowExhibitors() {
		return activity.getString(R.string.noLoginShowExhibitors).equalsIgnoreCase("true");
	}
}
