/*
 * Fetches map files from the server into app storage and records, in a local map_version table,
 * which map key uses which version and file. The constructor removes cached map files and that
 * table's rows whenever the stored SDK version differs from the current one, then stores the
 * current version. updateMap asks the server for the version id behind a map key, looks it up in
 * the table, downloads the file if the table or storage lacks it, and links the key to that file.
 * postForm and downloadSlnrVersionFile first check connectivity and then download through the
 * inherited fetchMap.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Downloads map files and keeps the local map version table up to date.
 */
public final class MapDownloader extends MapDownloader2 {
  Context context;

  public MapDownloader(Context context) {
    this.context = context;
    SharedPreferencesManager appPrefs = SharedPreferencesManager.getInstance(this.context);
    Version lastSdkVersion = null;
    if (appPrefs.preferences.contains("SLSdkVersion")) {
      String versionString = appPrefs.preferences.getString("SLSdkVersion", null);
      if (versionString != null) {
        lastSdkVersion = new Version(versionString);
      }
    }
    // if null -> no previous version -> remove files
    Version curSdkVersion = NavigationSettings.getInstance().sdkVersion;
    boolean deleteFiles = true;
    // Files are kept only when the stored version compares equal to the current one; any
    // difference, older or newer, clears them.
    if (lastSdkVersion != null && curSdkVersion.compareVersion(lastSdkVersion) == 0) {
      deleteFiles = false;
    }
    if (deleteFiles) {
      String[] files = this.context.fileList();
      for (String file : files) {
        // Only files with these map suffixes are removed; other files in the app's storage stay.
        if (file.endsWith("_menu.json") || file.endsWith(".slm")
            || file.endsWith(".sln") || file.endsWith(".slr")
            || file.endsWith(".sli")) {
          this.context.deleteFile(file);
        }
      }
      MapVersionDao versionDao = new MapVersionDao(this.context);
      versionDao.open();
      // Clearing every row keeps the table in step with the removed files, so updateMap later
      // treats each version as new.
      versionDao.database.delete("map_version", null, null);
      versionDao.dbHelper.close();
      curSdkVersion = NavigationSettings.getInstance().sdkVersion;
      SharedPreferencesManager pref = SharedPreferencesManager.getInstance(this.context);
      SharedPreferences.Editor editor = pref.preferences.edit();
      editor.putString("SLSdkVersion", curSdkVersion.toString());
      // commit writes synchronously, so the new version is saved before the constructor returns.
      editor.commit();
    }
  }

  /**
   * Sends the version id to the server and downloads the sli file.
   *
   * @param versionId       - version id
   * @param customerIdToken - customer id
   * @return downloaded file
   */
  private File postForm(String customerIdToken, String versionId)
      throws IOException, IllegalArgumentException, SLIndoorLocationException {
    // Throws when offline, whereas updateMap returns quietly in that case.
    checkConnected();

    File targetFileDir = context.getFilesDir();

    String serverUrlStr = serverUrl + "/getsliversion";
    // The version id, customer token and SDK version go to the server as form fields.
    String postValues =
        "versionid=" + versionId + "&" + "custid=" + customerIdToken + "&"
            + "sdkversion=" + NavigationSettings.getInstance().sdkVersion;
    return super.fetchMap(serverUrlStr, postValues, targetFileDir);
  }

  private void checkConnected() throws SLIndoorLocationException {
    if (!isConnected()) {
      throw new SLIndoorLocationException("Not connected to internet!");
    }
  }

  private boolean isConnected() {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // getActiveNetworkInfo returns null when no network is active, which counts as disconnected.
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

    boolean isConnected = false;
    if (activeNetwork != null) {
      isConnected = activeNetwork.isConnected();
    }
    return isConnected;
  }

  /**
   * Sends the version id to the server and downloads the slnr file.
   *
   * @param versionId       - version id
   * @param customerIdToken - customer id
   * @return downloaded slnr file
   */
  private File downloadSlnrVersionFile(String customerIdToken, String versionId)
      throws IOException, IllegalArgumentException, SLIndoorLocationException {
    checkConnected();

    File targetFileDir = context.getFilesDir();

    String serverUrlStr = serverUrl + "/getslnrversion";
    String postValues =
        "versionid=" + versionId + "&" + "custid=" + customerIdToken
            + "&" + "sdkversion=" + NavigationSettings.getInstance().sdkVersion;

    return super.fetchMap(serverUrlStr, postValues, targetFileDir);
  }

  /**
   * Download map to device
   *
   * @param customerIdToken - customer id
   * @param mapKey          - map key
   * @param mapType         - map type, SLI is rejected
   */
  public final void updateMap(String customerIdToken, String mapKey,
      MapType mapType) throws ClientProtocolException, IOException,
      SLIndoorLocationException {
    if (mapType == MapType.SLI) {
      throw new SLIndoorLocationException("Invalid map type!");
    }
    // When offline, updateMap returns without querying or changing the table.
    if (!isConnected()) return;

    String serverUrlStr = null;
    String postValues = null;

    MapVersionDao versionDao = new MapVersionDao(context);
    versionDao.open();
    try {

    if (mapType == MapType.SLNR) {
      serverUrlStr = serverUrl + "/getmapkeypointerinfo";
      postValues =
          "mapkey=" + mapKey + "&" + "custid=" + customerIdToken
              + "&" + "sdkversion="
              + NavigationSettings.getInstance().sdkVersion;
      // Asks the server for the version ids behind this map key; only the slnr id is used below.
      VersionIdsData versionIds =
          (VersionIdsData) new ResponseParser(this).fetchVersionIds(
              serverUrlStr, postValues);
      // A null response ends the update with an exception before any row is changed.
      if (versionIds == null) {
        versionDao.dbHelper.close();
        throw new SLIndoorLocationException("Missing MapKeyPointerInfo!");
      }
      String versionId = versionIds.slnrVersionId;

      //See if MapVersion table contains this version
      MapVersionEntry entry = null;
      // Looks for a row that already holds this version and type; if one exists, the first row
      // supplies the stored file name.
      Cursor cursor =
          versionDao.database.query("map_version",
              versionDao.columns,
              "version_id = ? AND map_type = ?",
              new String[] {String.valueOf(versionId), mapType.name()}, null, null,
              null);
      if (cursor.getCount() == 0) { //new version
        cursor.close();
      } else {
        cursor.moveToFirst();
        entry = MapVersionDao.fromCursor(cursor);
        cursor.close();
      }

      String fileName;
      if (entry != null) { //Exists, check if we have file
        // A row can outlive its file, so the file is fetched again when it is missing;
        // getFileStreamPath resolves the name inside the app's files directory.
        File targetFile = context.getFileStreamPath(entry.fileName);
        if (!targetFile.exists()) {
          if (mapType == MapType.SLI) postForm(customerIdToken, versionId);
          else if (mapType == MapType.SLNR) {
            downloadSlnrVersionFile(customerIdToken, versionId);
          }
        }

        //See current mapKey can access, if not, add
        boolean mapKeyExists = false;
        // A second query checks whether this map key already points at the version. If not, a new
        // row reuses the existing file name, so one download serves several keys.
        cursor =
            versionDao.database.query("map_version",
                versionDao.columns,
                "map_key = ? AND version_id = ?",
                new String[] {String.valueOf(mapKey), String.valueOf(versionId)},
                null, null, null);
        if (cursor.getCount() == 0) {
          cursor.close();
        } else {
          cursor.close();
          mapKeyExists = true;
        }

        if (!mapKeyExists) { //reuse existing file
          fileName = entry.fileName;
          versionDao.insert(mapKey, versionId, fileName, mapType);
        }
      } else { //new version
        File slrFile = null;
        if (mapType == MapType.SLI) slrFile = postForm(customerIdToken, versionId);
        else if (mapType == MapType.SLNR) slrFile = downloadSlnrVersionFile(customerIdToken, versionId);

        //drop stale entries for this map key
        versionDao.deleteEntries(context, mapKey, mapType);

        // The new row records the downloaded file's name, which later lookups resolve back into a
        // path.
        fileName = slrFile.getName();
        versionDao.insert(mapKey, versionId, fileName, mapType);
      }
    }

    } finally {
      // Runs also when a download or query throws, so the helper is always closed.
      versionDao.dbHelper.close();
    }
  }
}
