package se.zaltero.android.nativemint.projectdynamics;

import android.app.Activity;

import com.zalribex.ez.database.EzSPHolder;

/**
 * Behaviour that differs between projects, read from the project settings that ProjectDAO stores.
 */
public class ProjectSpecifics {

	private Activity activity;

	public ProjectSpecifics(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Exhibitors are listed to signed-out users unless the project requires a login.
	 */
	public boolean noLoginShowExhibitors() {
		// Read on every call, so the settings of a newly picked project apply at once.
		return !new EzSPHolder(activity).getBoolean("RequireLoginPage");
	}
}
