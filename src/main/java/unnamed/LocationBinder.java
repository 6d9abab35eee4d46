package unnamed;

import android.os.Binder;

import com.galtanor.slutilities.service.SLIndoorLocationService;

/**
 * Binder that hands the bound {@link SLIndoorLocationService} to a connecting component.
 */
public final class LocationBinder extends Binder {

	/** Reference to the bound service. */
	final SLIndoorLocationService service;

	/** Creates a binder for the given service.
	 * <p>
	 * @param service the bound service */
	public LocationBinder(SLIndoorLocationService service) {
		super();
		this.service = service;
	}
}
