/*
 * Finds every service in the app's own package that answers REQUEST_ACTION and schedules each one,
 * either with null extras as a position request or with a one-entry settings bundle. Each
 * operation queries the PackageManager afresh, and stopService stops the same set of services that
 * scheduling reaches.
 */
package com.talvimex.qps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.talvimex.common.LogHelper;

import java.util.List;

public class PositioningManager {
    public static final String REQUEST_ACTION      = "com.talvimex.qps.REQUEST";
    public static final int    POSITION_REQ_INTERVAL  = 2000;
    
    // Version
    public static final int    VERSION_MINOR  = 9999;
    public final static int    VERSION_MAJOR   = 9999;
    public static final String VERSION = VERSION_MAJOR+"."+VERSION_MINOR; 

    
    static {
        LogHelper.d(PositioningManager.class, "version "+VERSION);
    }

    private final Context mContext;
    
    /**
     * Returns a new instance on each call; an instance holds only the context.
     */
    public static PositioningManager get(Context ctx) {
        return new PositioningManager(ctx);
    }

    private PositioningManager(Context context) {
        mContext = context;
    }

    /**
     * Returns how many services were scheduled; 0 means none resolved for this package.
     */
    public int requestPosition() {
        return scheduleAllImplementations(null);
    }


	public void stopService() {
    	for (ResolveInfo info : getImplementations()) {
			Intent service = new Intent();
			service.setComponent(new ComponentName(mContext,info.serviceInfo.name));
			mContext.stopService(service);
    	}
    	
    }
    private int updateSettings(String key, String value){
    	Bundle extras = new Bundle();
    	extras.putString(key,value);
    	return scheduleAllImplementations(extras);
    }
    
    public void updateSite(String siteId) {
    	updateSettings(AbstractPositioningService.PROPERTIES.SITEID,siteId);
    }
    
    
    /**
     * 
     * @param toleranceMiliseconds Time tolerance in miliseconds, within which two or more floor IDs are considered for switching map.
     * @param queueLength Length of the queue used for switching floors.
     */
    public void updateMultifloorSettings(int toleranceMiliseconds, int queueLength){
    	// These thresholds only log warnings; the values are still sent unchanged.
    	if (toleranceMiliseconds> 30000){
    		LogHelper.d(this, "WARNING: Queue tolerance is very high, this may have consequences in your accuracy");
    	}
    	if (queueLength > 10 ){
    		LogHelper.d(this, "WARNING: Queue length is very high, this may have consequences in your accuracy");
    	}
    	// Two separate scheduling rounds, one per key, so each service is scheduled twice, each
    	// time with a single-entry bundle.
    	updateSettings(AbstractPositioningService.PROPERTIES.QUEUETIMETOLLERANCE, Integer.toString(toleranceMiliseconds));
    	updateSettings(AbstractPositioningService.PROPERTIES.QUEUELENGTH, Integer.toString(queueLength));
    }
    
    private List<ResolveInfo> getImplementations() {
		// Create intent
		Intent intent = new Intent(PositioningManager.REQUEST_ACTION);
		// Restricting the query to this package leaves out services of other apps that declare the
		// same action.
		intent.setPackage(mContext.getPackageName());

		// Query implementations
		PackageManager packageManager = mContext.getPackageManager();
		
		return packageManager.queryIntentServices(intent, 0);
 	}
    private int scheduleAllImplementations(Bundle extras) {
    	List<ResolveInfo> services = getImplementations();
        for (ResolveInfo info : services) {
            // The application context is passed on instead of mContext, while the component is
            // still named relative to mContext.
            AbstractPositioningService.schedule(mContext.getApplicationContext(), extras, new ComponentName(mContext, info.serviceInfo.name));
        }
        return services.size();
    }
}
