/*
 * Stores map version rows in the map_version SQLite table, each holding a map key, version id,
 * file name and map type. open must be called before insert or deleteEntries, because both use
 * database, which stays null until then. fromCursor reads columns by position, so the columns
 * array and the queries that use it must keep that order. deleteEntries removes rows and then
 * deletes the files they point to, once no row refers to those files any more.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class MapVersionDao
{
  /**
   * Order matters: fromCursor reads indexes 0 to 4 in this exact sequence.
   */
  public String[] columns = { "_id", "map_key", "version_id", "file_name", "map_type" };
  public SQLiteDatabase database;
  public MapDbHelper dbHelper;
  
  public MapVersionDao(Context context)
  {
    this.dbHelper = new MapDbHelper(context);
  }
  
  public static MapVersionEntry fromCursor(Cursor cursor)
  {
    MapVersionEntry entry = new MapVersionEntry();
    entry.id = cursor.getLong(0);
    entry.mapKey = cursor.getString(1);
    entry.versionId = cursor.getString(2);
    entry.fileName = cursor.getString(3);
    // The map type is stored as the enum name and parsed back with MapType.fromString.
    entry.mapType = MapType.fromString(cursor.getString(4));
    return entry;
  }
  
  public final MapVersionEntry insert(String mapKey, String versionId, String fileName, MapType mapType)
  {
    ContentValues values = new ContentValues();
    values.put("map_key", mapKey);
    values.put("version_id", versionId);
    values.put("file_name", fileName);
    values.put("map_type", mapType.name());
    // Inserts the row and then reads it back by its generated id, so the returned entry carries
    // the real _id.
    long insertId = database.insert("map_version", null, values);
    Cursor cursor = database.query("map_version", this.columns, "_id = " + insertId, null, null, null, null);
    cursor.moveToFirst();
    MapVersionEntry entry = fromCursor(cursor);
    cursor.close();
    return entry;
  }
  
  public final void open()
    throws SQLException
  {
    this.database = this.dbHelper.getWritableDatabase();
  }
  
  public final void deleteEntries(Context context, String mapKey, MapType mapType)
  {
    // Key and type are passed as bound arguments rather than spliced into the SQL text.
    Cursor cursor = this.database.query("map_version", this.columns, "map_key = ? AND map_type = ?", 
    
      new String[] { mapKey, mapType.name() }, null, null, null);
    
    if (cursor.getCount() == 0)
    {
      cursor.close();
    }
    else
    {
      cursor.moveToFirst();
      // Every matching row is deleted and remembered before any files are checked, so the
      // reference count below already excludes all rows for this key and type.
      Set entries = new HashSet();
      while (!cursor.isAfterLast())
      {
        MapVersionEntry entry = fromCursor(cursor);
        entries.add(entry);
        this.database.delete("map_version", "_id = " + entry.id, null);
        cursor.moveToNext();
      }
      cursor.close();
      Iterator iterator = entries.iterator();
      while (iterator.hasNext())
      {
        MapVersionEntry entry = (MapVersionEntry)iterator.next();
        cursor = this.database.query("map_version", this.columns, "file_name = ?", new String[] { entry.fileName }, 
        
          null, null, null);
        
        // Remove the files only when no remaining entry still refers to them
        if (cursor.getCount() == 0)
        {
          context.deleteFile(entry.fileName);
          // Also deletes the companion info file named from the version id; version "v7", for
          // example, gives "v7_mapInfo.json".
          context.deleteFile(entry.versionId + "_mapInfo.json");
        }
        cursor.close();
      }
    }
  }
}
