package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galtanor.slutilities.service.SLConsumer;
import com.galtanor.slutilities.service.SLServiceManager;

/**
 * Connection to the indoor location service on behalf of a
 * {@link SLServiceManager}.
 * <p />
 * 
 * Hands the bound service to the manager and informs its consumers.
 * 
 * @see LocationBinder
 */
public final class LocationServiceConnection implements ServiceConnection {

	/**
	 * The object that has the responsibility of handling service connections.
	 */
	private SLServiceManager manager;

	/**
	 * Default constructor.
	 * 
	 * @param serviceManager
	 *            The service manager to handle the connection.
	 */
	public LocationServiceConnection(final SLServiceManager serviceManager) {
		super();
		manager = serviceManager;
	}

	/**
	 * Sets the service on the manager first, so consumers notified below can already reach it.
	 * Each consumer is told only once, because its flag is set to true before the callback.
	 */
	@Override
	public final void onServiceConnected(final ComponentName className,
			final IBinder service) {
		// Throws ClassCastException if the binder does not come from LocationBinder.
		LocationBinder binder = (LocationBinder) service;
		manager.locationService = binder.service;
		// Iterate over all consumers
		for (SLConsumer consumer : manager.consumers.keySet()) {
			// Only do something if not already connected to the service
			if (!manager.consumers.get(consumer)) {
				// Set consumer as "connected" to the service
				manager.consumers.put(consumer, true);
				// Inform the consumers about the new service
				consumer.didBindToService();
			}
		}

	}

	/**
	 * The service reference is kept while any consumer is registered, even after the connection
	 * drops.
	 */
	@Override
	public final void onServiceDisconnected(final ComponentName arg0) {
		// Drop the service only when no consumers are registered
		if (manager.consumers.size() == 0) {
			manager.locationService = null;
		}
	}

}
