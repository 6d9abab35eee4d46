/*
 * MapDbHelper opens the SQLite database mapversions.db at schema version 1 and creates its single
 * map_version table the first time the database is created.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MapDbHelper extends SQLiteOpenHelper {
    public MapDbHelper(Context context) {
        super(context, "mapversions.db", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        // The columns line up with the fields of MapVersionEntry, and the map type is stored as
        // text.
        db.execSQL("CREATE TABLE map_version ( _id INTEGER PRIMARY KEY AUTOINCREMENT, map_key TEXT, version_id TEXT, file_name TEXT, map_type TEXT);");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
