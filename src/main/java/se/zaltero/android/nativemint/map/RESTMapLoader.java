/*
 * Keeps the given context and creates one RESTManager from it at construction, so each loader
 * instance owns its own manager.
 */
package se.zaltero.android.nativemint.map;

import android.content.Context;

import se.zaltero.android.nativemint.connection.RESTManager;

public class RESTMapLoader {
	
	private String TAG = getClass().getSimpleName();
	Context context;
	
	// The REST manager
	RESTManager restMgr;
	
	public RESTMapLoader(Context context) {
		
		this.context = context;
		this.restMgr = new RESTManager(context);
	}

	public boolean loadEverything() {
		
		return true;
		
	}
}
