/*
 * Switches the active project by writing the same name into static fields of RESTManager,
 * DBConstants and SPConstants. Because those fields are static, the change is seen process-wide by
 * every reader of them, not just this instance.
 */
package se.zaltero.android.nativemint.projectdynamics;

import android.content.Context;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBConstants;
import se.zaltero.android.nativemint.database.SPConstants;

public class ProjectDatabaseSwapper {

	private String TAG = this.getClass().getSimpleName();
	private Context context;
	
	public ProjectDatabaseSwapper(Context context) {
		this.context = context;
	}

	public void setDatabasesTo(String projectName) {

		new RESTManager(context);
		RESTManager.PROJID = projectName;
		DBConstants.DBNAME = projectName;
		SPConstants.SpHolderName = projectName;
		
		EzLog.d(TAG, "DATABASE SET TO: " + projectName);
	}
}
