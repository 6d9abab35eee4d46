/*
 * Runs as a Runnable: it refreshes the cached map file through MapDownloader, finds the stored
 * map_version row for the map key and SLNR type, loads that file into the manager and then fires
 * the manager's load notifications. Every checked exception is caught and turned into a notifier
 * posted to manager.mainHandler, so error callbacks run on that handler's thread rather than this
 * one.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import org.apache.http.client.ClientProtocolException;

import java.io.File;
import java.io.IOException;

/**
 * Loads the map of a map key into a manager on a background thread: the cached map file is
 * brought up to date from the server, loaded, and loaded or error is reported on the manager's
 * main handler.
 */
public final class LocationManagerHolder implements Runnable {
    public final SLIndoorLocationManager manager;
    private final String mapId;
    private final SLCoordinate2D networkLocation;

    public LocationManagerHolder(SLIndoorLocationManager manager, String mapId, SLCoordinate2D networkLocation) {
        this.manager = manager;
        this.mapId = mapId;
        this.networkLocation = networkLocation;
    }

    @Override
    public final void run() {
        try {
            Context context = SLIndoorLocationManager.getContext(manager);
            new MapDownloader(context).updateMap(manager.apiKey, mapId, MapType.SLNR);
            MapVersionDao versionDao = new MapVersionDao(context);
            versionDao.open();
            Cursor cursor = versionDao.database.query("map_version", versionDao.columns, "map_key = ? AND map_type = ?",
                    new String[] {mapId, MapType.SLNR.name()}, null, null, null);
            MapVersionEntry entry = cursor.moveToFirst() ? MapVersionDao.fromCursor(cursor) : null;
            // Cursor and database are both closed before the entry is used; only the file name
            // from the row is needed afterwards.
            cursor.close();
            versionDao.dbHelper.close();
            // A missing row for this key and type is reported through the same path as any other
            // location error.
            if (entry == null) {
                throw new SLIndoorLocationException("No map for map key " + mapId);
            }
            File file = context.getFileStreamPath(entry.fileName);
            manager.loadMap(new StreamHolder(MapDownloader2.openMapStream(file)), networkLocation);
            // Notifications follow the load in order: outline loaded, then the default path is
            // selected, then manager loaded.
            SLIndoorLocationManager.notifyOutlineLoaded(manager);
            manager.selectDefaultPath();
            SLIndoorLocationManager.notifyManagerLoaded(manager);
        } catch (ClientProtocolException e) {
            manager.mainHandler.post(new ProtocolErrorNotifier(this, e));
        } catch (IOException e) {
            manager.mainHandler.post(new IoErrorNotifier(this, e));
        } catch (SLIndoorLocationException e) {
            manager.mainHandler.post(new LocationErrorNotifier(this, e));
        } catch (SLIncompatibleVersionException e) {
            manager.mainHandler.post(new VersionErrorNotifier(this, e));
        }
    }
}
