/*
 * Positioning service that sleeps for an optional configured delay and then alternates between two
 * estimates read from string resources at creation.
 */
package com.talvimex.qps;

import android.content.res.Resources;

import com.commonsware.cwac.parcel.ParcelHelper;
import com.talvimex.estimates.ClientPositionEstimate;
import com.talvimex.geoutils.GeoCoordinates;

/** Sample dummy positioning service alternating between two positions configured in string resources
 * 
 */
public class DummyPositioningService extends AbstractPositioningService {
	
    /**
     * Filled once in onCreate; a slot stays null if its resources are missing or unparseable, and
     * getPosition then returns null, which the base class broadcasts as an unknown position.
     */
    private final ClientPositionEstimate[] locations = new ClientPositionEstimate[2];
    private long delay = 0;
    /**
     * Starts at 0, so the first lookup returns locations[1]; Math.abs(currentIndex - 1) flips 0 to
     * 1 and 1 to 0.
     */
    private int currentIndex = 0;
    private Resources mRes;
    private ParcelHelper mHelper;

    @Override
    public void onCreate() {
        super.onCreate();
         
        mRes = this.getResources();
        
    	mHelper = new ParcelHelper(this);
    	
    	// Fetch Locations from string resources
    	locations[0] = getClientPositionEstimate("dummy_lat0","dummy_lon0","dummy_map0");
    	locations[1] = getClientPositionEstimate("dummy_lat1","dummy_lon1","dummy_map1");
    	
    	// Fetch the artificial delay from string resources
    	try {
    		// Any lookup or parse failure, such as a missing resource or a NumberFormatException,
    		// falls back to no delay.
    		delay = Long.parseLong(mRes.getText(mHelper.getIdentifier("dummy_delay", "string")).toString());
    	} catch (RuntimeException e) {
    		delay = 0;
    	}
    }

    // Simulate a lookup with an artificial delay
	@Override
    protected ClientPositionEstimate getPosition() {
        try {
			// An interrupt ends the sleep early and is ignored, so the lookup still returns a
			// location.
			Thread.sleep(delay);
		} catch (InterruptedException e) {}
		currentIndex = Math.abs(currentIndex - 1);
		
        return locations[currentIndex];
    }
	
	private final ClientPositionEstimate getClientPositionEstimate(String latKey, String lonKey, String mapKey) {
		ClientPositionEstimate cpe = null;
    	try {
	        double latitude  = Double.parseDouble(mRes.getText(mHelper.getIdentifier(latKey, "string")).toString());
	        double longitude = Double.parseDouble(mRes.getText(mHelper.getIdentifier(lonKey, "string")).toString());
	        String level_id  = mRes.getText(mHelper.getIdentifier(mapKey, "string")).toString();
	
	        cpe = new ClientPositionEstimate(new GeoCoordinates(latitude, longitude), level_id);
    	} catch (RuntimeException e) {
    		cpe = null;
    	}
        
        return cpe;
	}

	@Override
	protected boolean isLongRunning() {
		return true;
	}
}
