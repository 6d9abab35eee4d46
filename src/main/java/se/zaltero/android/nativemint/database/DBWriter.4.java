package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zalribex.ez.debug.EzLog;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class DBWriter {
	private String TAG = this.getClass().getSimpleName();
	public SQLiteDatabase dataBase;
	Context context;
	
	/**
	 * Clears the friend flag on every member; the sync flag is left unchanged.
	 */
	public void removeMemberFriends() {
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "0");
		dataBase.update("PersonTable", cv, null, null);
		close();
	}

	/**
	 * The argument is bound as a single UserID, so only one row can match.
	 */
	public void insertMembersFriendsArray( String array ) {
		EzLog.d(TAG, "MembersFriendsarray = " + array);
		open();
	    ContentValues cv = new ContentValues();
	    cv.put( "isFriend", "1" );
		dataBase.update("PersonTable", cv, "UserID = ?", new String[]{ array });
		close();
	}
	
	/**
	 *  Confirm synchronization of members friends. This marks the given users as synced (1)
	 *  in the local DB.
	 */
	public boolean confirmSyncFriends( String usersArray ) {
		EzLog.d(TAG, "Confirm friends array = " + usersArray);
		open();
		ContentValues cv = new ContentValues();
		cv.put( "isSynced", "1" );
		// Uses the split IDs both to count placeholders and as bind arguments, so the two always
		// match in length.
		final String[] userIDs = splitIdList(usersArray);
		dataBase.update("PersonTable", cv, "UserID IN(" + placeholders(userIDs.length) + ")", userIDs);
	    close();
		// Returns true whether or not any row matched.
		return true;
	}
	
	/**
	 * Resets both flags, so the member is no longer a friend and must be synced again.
	 */
	public void removeFriend(String id) {
		open();
		ContentValues cv = new ContentValues();
		cv.put( "isFriend", "0" );
		cv.put( "isSynced", "0" );
		dataBase.update("PersonTable", cv, "UserID = ?", new String[]{ id });
		close();
	}
	
	/**
	 * Resets the friend and sync state of all members.
	 */
	public void removeFriendsAll() {
		open();
		ContentValues cv = new ContentValues();
		cv.put( "isFriend", "0" );
		cv.put( "isSynced", "0" );
		dataBase.update("PersonTable", cv, null, null);
		close();
	}
	
	/**
	 * Upserts every message in one transaction so the batch is written at once. A message with a
	 * missing field is skipped on its own; the rest are still committed, because
	 * setTransactionSuccessful is reached after the loop.
	 */
	public void updateAllMessages( JSONArray array ) {
		final int length = array.length();
		open();
		dataBase.beginTransaction();
		for( int i = 0; i < length; i++ ) {
			try {
				ContentValues cv = new ContentValues();
				final JSONObject jsonObject = array.getJSONObject(i);
				
				cv.put("MessageId", jsonObject.getString("MessageId"));
				cv.put("FromUserID", jsonObject.getString("FromUserID"));
				cv.put("ToUserID", jsonObject.getString("ToUserID"));
				cv.put("Content", jsonObject.getString("Content"));
				cv.put("DateCreated", jsonObject.getString("DateCreated"));
				cv.put("FirstName", jsonObject.getString("FirstName"));
				cv.put("LastName", jsonObject.getString("LastName"));
				cv.put("CompanyName", jsonObject.getString("CompanyName"));
				cv.put("UserPicture", jsonObject.getString("UserPicture"));
				
				// The update-then-insert pattern acts as an upsert on MessageId. A row is inserted
				// only when no existing row matched, so rows with a known MessageId are never
				// duplicated.
				final int rowsAffected = dataBase.update("MessageTable", cv, "MessageId = ?", new String[]{ jsonObject.getString("MessageId") });
	
				if ( rowsAffected == 0 ) {
					dataBase.insert("MessageTable", null, cv);
					EzLog.d(TAG, "MSGz - inserted new message");
				}
				
				EzLog.d(TAG, "MSGz - rows effected = " + rowsAffected);
			} catch (JSONException e) {
				EzLog.d(TAG, "MSGz - JSONException in DB - " + e.getMessage());
				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	public void insertMessage( JSONObject jsonObject ) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("MessageId", jsonObject.getString("MessageId"));
			cv.put("FromUserID", jsonObject.getString("FromUserID"));
			cv.put("ToUserID", jsonObject.getString("ToUserID"));
			cv.put("Content", jsonObject.getString("Content"));
			cv.put("DateCreated", jsonObject.getString("DateCreated") );
			cv.put("FirstName", jsonObject.getString("FirstName"));
			cv.put("LastName", jsonObject.getString("LastName"));
			cv.put("CompanyName", jsonObject.getString("CompanyName"));
			cv.put("UserPicture", jsonObject.getString("UserPicture"));
			dataBase.insert("MessageTable", null, cv);
			close();
			EzLog.d(TAG, "inserted message into DB!");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The cursor is returned open and the database is not closed here. The caller owns the cursor
	 * and must close it. The same applies to every method below that returns a Cursor.
	 */
	public Cursor getMessages() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM MessageTable WHERE FromUserID != 44237 ORDER BY DateCreated ASC", null);
		return c;
	}
	
	/**
	 * The highest _id is taken as the latest message, not the latest DateCreated. Returns null
	 * when the table is empty.
	 */
	public String getLatestMessageID() {
		open();
		final String query = "SELECT * FROM MessageTable ORDER BY _id DESC";
		Cursor c = dataBase.rawQuery(query, null);
		
		String msgID = null;
		if( c.moveToFirst() ) {
			msgID = c.getString(c.getColumnIndex("MessageId"));
		}
		c.close();
		close();
		
		return msgID;
	}
	
	public Cursor getMessagesFrom( String fromUserID ) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM MessageTable WHERE FromUserID = ? OR ToUserID = ? ORDER BY DateCreated", new String[]{ fromUserID, fromUserID });
		return c;
	}
	
	public void deleteMessages() {
		open();
		dataBase.delete("MessageTable", null, null);
		close();
	}
	
	public void deleteUsers() {
		open();
		dataBase.delete("PersonTable", null, null);
		close();
	}
	
	public void updateAllEvents( JSONArray array ) {
		final int length = array.length();
		open();
		dataBase.beginTransaction();
		for( int i = 0; i < length; i++ ) {
			try {
				ContentValues cv = new ContentValues();
				final JSONObject jsonObject = array.getJSONObject(i);

				final int rowsAffected = dataBase.update("MessageTable", cv, "MessageId = ?", new String[]{ jsonObject.getString("MessageId") });
	
				if ( rowsAffected == 0 ) {
					dataBase.insert("MessageTable", null, cv);
					EzLog.d(TAG, "MSGz - inserted new message");
				}
				
				EzLog.d(TAG, "MSGz - rows effected = " + rowsAffected);
			} catch (JSONException e) {
				EzLog.d(TAG, "MSGz - JSONException in DB - " + e.getMessage());
				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}

	/**
	 * Upserts by ImageUrl, so two guides with the same URL share one row. Returns false on any
	 * failure, including a SortOrder that is not an integer (NumberFormatException).
	 */
	public boolean insertGuide( JSONObject jsonObject ) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("Name", jsonObject.getString("Name"));
			// SortOrder is stored as an integer so it sorts numerically, e.g. 10 after 9.
			cv.put("SortOrder", Integer.parseInt( jsonObject.getString("SortOrder") ));
			cv.put("ImageUrl", jsonObject.getString("ImageUrl"));
			
			final int rowsAffected = dataBase.update("GuideTable", cv, "ImageUrl = ?", new String[]{ jsonObject.getString("ImageUrl") });

			if ( rowsAffected == 0 ) {
				dataBase.insert("GuideTable", null, cv);
			}
			close();
		} catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public Cursor getAllGuides() {
		Cursor cursor = null;
	
		open();
		cursor = dataBase.rawQuery("SELECT * FROM GuideTable", null);
		
		return cursor;
	}
	
	/**
	 * Upserts by InfoContentID. Any JSON or database error returns false, and close() is skipped
	 * in that case.
	 */
	public boolean insertInfo( JSONObject jsonObject ) {
		final String PKEY = "InfoContentID";
		
		EzLog.d(TAG, "jsonObject info = " + jsonObject.toString());
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put(PKEY, jsonObject.getString(PKEY) );
			cv.put("Topic", jsonObject.getString("Topic") );
			cv.put("Content", jsonObject.getString("Content") );
			cv.put("ContentType", jsonObject.getString("ContentType") );
			cv.put("ExternalPage", jsonObject.getString("ExternalPage") );
			cv.put("LoadOutsideOfApp", jsonObject.getString("LoadOutsideOfApp") );
			cv.put("Sorting", jsonObject.getString("Sorting") );
			cv.put("DocumentLink", jsonObject.getString("DocumentLink") );
			
			final int rowsAffected = dataBase.update("InfoTable", cv, PKEY + " = ?", new String[]{ jsonObject.getString(PKEY) });

			if ( rowsAffected == 0 ) {
				dataBase.insert("InfoTable", null, cv);
			}
			
			EzLog.d(TAG, "UPDATED INFO WITH CONTENTTYPE = " + jsonObject.getString("ContentType"));
			
			close();
		} catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public Cursor getInfoByID( String id ) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM InfoTable WHERE InfoContentID = ?", new String[]{ id } );
		return c;
	}
	
	public Cursor getInfo( String type ) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM InfoTable WHERE ContentType = ? ORDER BY Sorting", new String[]{ type } );
		return c;
	}
	
	public Cursor getAllInfo() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM InfoTable", null);
		return c;
	}
	
	public void removeAllInterests() {
		try {
			open();
			dataBase.delete( "InterestsTable", null, null );
			close();
		} catch ( SQLException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Upserts one interest by ProfileSettingValueID. The parameter holds a single object despite
	 * its name.
	 */
	public void insertInterest( JSONObject jsonArray ) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put( "ProfileSettingValueID", jsonArray.getString("ProfileSettingValueID"));
			cv.put( "ValueLabel", jsonArray.getString("ValueLabel") );
			
			final int rowsAffected = dataBase.update("InterestsTable", cv, "ProfileSettingValueID = ?", new String[]{ jsonArray.getString("ProfileSettingValueID") });

			if ( rowsAffected == 0 ) {
				dataBase.insert("InterestsTable", null, cv);
			}
			
			close();
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
	
	public void insertCategories( JSONObject jsonArray ) {
		try {
			open();
			ContentValues cv = new ContentValues();
			// The ID is read as an int and stored as its decimal string. getInt throws if the
			// value is not numeric, which skips the whole insert.
			cv.put( "EventInfoCategoryID", String.valueOf(jsonArray.getInt("EventInfoCategoryID")) );
			cv.put( "CategoryName", jsonArray.getString("CategoryName") );
			
			final int rowsAffected = dataBase.update("CategorysTable", cv, "EventInfoCategoryID = ?", new String[]{ jsonArray.getString("EventInfoCategoryID") });

			if ( rowsAffected == 0 ) {
				dataBase.insert("CategorysTable", null, cv);
			}
			
			close();
			EzLog.d(TAG, "CATEGORYY inserted ID - " + jsonArray.getInt("EventInfoCategoryID"));
		} catch ( JSONException e ) {
			EzLog.d(TAG, "CATEGORYY Failed to INSERT!");
			e.printStackTrace();
		}
	}
	
	public Cursor getInterests() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM InterestsTable", null);
		return c;
	}
	
	public Cursor getCategories() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM CategorysTable", null);
		return c;
	}
	
	public Cursor getInterestNamesByArray( String interestsArray ) {
		open();
		Cursor c = null;
		// Strips the brackets of a JSON-style list before splitting. Example: "[4,9]" becomes
		// "4,9" and then ["4", "9"]. Only the category variant below skips this step.
		String interestsList = interestsArray.replace("[", "");
		interestsList = interestsList.replace("]", "");
		
		try {
			final String[] interestIDs = splitIdList(interestsList);
			c = dataBase.rawQuery("SELECT * FROM InterestsTable WHERE ProfileSettingValueID IN (" + placeholders(interestIDs.length) + ")", interestIDs);
		} catch (SQLException e) {
			e.printStackTrace();
			EzLog.e(TAG, "Failed to get interest names by Array.");
		}
		
		return c;
	}
	
	public Cursor getCategoryNamesByArray( String categoryArray ) {
		open();
		Cursor c = null;
		String categoryList = categoryArray;
		
		try {
			final String[] categoryIDs = splitIdList(categoryList);
			c = dataBase.rawQuery("SELECT * FROM CategorysTable WHERE EventInfoCategoryID IN (" + placeholders(categoryIDs.length) + ")", categoryIDs);
		} catch (SQLException e) {
			e.printStackTrace();
			EzLog.e(TAG, "Failed to get category names by Array.");
		}
		
		return c;
	}
	
	/**
	 * Replaces the whole location list inside one transaction. Readers therefore see either the
	 * old rows or the new ones.
	 */
	public void updateLocations( JSONArray array ) {
		try {
			open();
			dataBase.beginTransaction();
			dataBase.delete("LocationsTable", null, null);
			
			// A single ContentValues is reused. Every put overwrites the only key, so each insert
			// carries just the current name.
			final ContentValues cv = new ContentValues();
			for ( int i = 0; i < array.length(); i++ ) {
				cv.put("LocationName", array.getString(i));
				dataBase.insert("LocationsTable", null, cv);
				EzLog.d(TAG, "inserted " + array.getString(i) + "into DB!");
			}
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
			close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Cursor getLocations() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM LocationsTable", null);
		return c;
	}
	
	/**
	 * Upserts photos by PictureID in one transaction. A bad element is skipped, not the whole
	 * batch.
	 */
	public void updateAllPhotos( JSONArray photoArray ) {
		final int length = photoArray.length();
		EzLog.d(TAG, "PhotoArray length = " + length);
		open();
		dataBase.beginTransaction();
		for( int i = 0; i < length; i++ ) {
			try {
				ContentValues cv = new ContentValues();
				final JSONObject jsonObject = photoArray.getJSONObject(i);
				
				cv.put("PictureID", jsonObject.getString("PictureID"));
				cv.put("Picture", jsonObject.getString("Picture"));
				cv.put("Comment", jsonObject.getString("Comment"));
				cv.put("DateCreated", jsonObject.getString("DateCreated"));
				
				// Published is stored as "1" or "0" so that getPublishedPhotos can filter with
				// "Published = 1".
				if( jsonObject.getBoolean("Published") ) {
					cv.put( "Published", "1" );
				} else {
					cv.put( "Published", "0" );
				}
				
				final int rowsAffected = dataBase.update("PhotosTable", cv, "PictureID = ?", new String[]{ jsonObject.getString("PictureID") });
				
				if ( rowsAffected == 0 ) {
					dataBase.insert("PhotosTable", null, cv);
					EzLog.d(TAG, "PHOTO.. INSERTED A NEW PHOTO!!!!!!!!!!!!!!!!");
				}
				
				EzLog.d(TAG, "Photo loop.");
			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE PHOTO IN DB");
				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	public Cursor getPhotos() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PhotosTable ORDER BY DateCreated DESC", null);
		return c;
	}
	
	public Cursor getPublishedPhotos() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PhotosTable WHERE Published = 1 ORDER BY DateCreated DESC", null);
		return c;
	}
	
	public void emergencyWipePhotos() {
		try {
			open();
			dataBase.delete("PhotosTable", null, null);
			close();
			
			new RESTManager(context);
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public Cursor getDocuments() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM DocumentsTable ORDER BY Sorting ASC", null);
		return c;
	}
	
	public Cursor getDocument( String id ) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM DocumentsTable WHERE DocumentID = ?", new String[]{ String.valueOf(id) });
		return c;
	}
	
	/**
	 * Upserts documents by DocumentID. No transaction is used, so each row commits on its own. An
	 * element that fails is skipped.
	 */
	public void updateDocuments( JSONArray documentsArray ) {
		
		open();
		for( int i = 0; i < documentsArray.length(); i++ ) {
			try {
				JSONObject currentArrayObject = documentsArray.getJSONObject(i);
				ContentValues cv = new ContentValues();
				
				cv.put( "DocumentID", currentArrayObject.getString("DocumentID") );
				cv.put( "DocumentName", currentArrayObject.getString("DocumentName") );
				cv.put( "DocumentLink", currentArrayObject.getString("DocumentLink") );
				cv.put( "MimeType", currentArrayObject.getString("MimeType") );
				cv.put( "LastChanged", currentArrayObject.getString("LastChanged") );
				cv.put( "Sorting", currentArrayObject.getString("Sorting") );
				
				final int rowsAffected = dataBase.update("DocumentsTable", cv, "DocumentID = ?", new String[]{ currentArrayObject.getString("DocumentID") });
				
				if ( rowsAffected == 0 ) {
					dataBase.insert("DocumentsTable", null, cv);
				}
			} catch ( Exception e ) {
				Log.d("Updating Documents", "Something wrong with JSONArray from server.");
			}
		}
		close();
	}
	
	public void deleteDocument( String documentName )  {
		open();
		dataBase.delete( "DocumentsTable", "DocumentID = ?", new String[]{ documentName } );
		close();
	}
	
	/**
	 * Returns only the ID, name and building columns, which skips the image data.
	 */
	public Cursor getFloorplanListForBuilding( String buildingID ) {
		open();
		return dataBase.rawQuery("SELECT FloorID, CustomFloorPlanName, BuildingID FROM FloorplansTable WHERE BuildingID = ?", new String[]{ buildingID });
	}
	
	public Cursor getFloorplanByID( String floorplanID ) {
		open();
		return dataBase.rawQuery("SELECT * FROM FloorplansTable WHERE FloorID = ?", new String[]{ floorplanID });
	}
	
	public Cursor getAllFloorplan() {
		open();
		return dataBase.rawQuery("SELECT * FROM FloorplansTable", null);
	}
	
	public Cursor getAllFloorplanIDs() {
		open();
		return dataBase.rawQuery("SELECT FloorID FROM FloorplansTable", null);
	}
	
	/**
	 * Deletes every stored floorplan whose FloorID is not in the given list. Example: stored [A,
	 * B, C] and new [B, D] delete A and C. D is ignored here; inserting is done elsewhere. An
	 * empty list deletes all floorplans, together with their pins and areas.
	 */
	public void deleteNonExistingFloorplans( ArrayList<String> newFloorplansArray ) {
		ArrayList<String> floorplanIDsToDeleteAL = new ArrayList<String>();
		Cursor floorplanIDsCursor = getAllFloorplanIDs();
		
		if( floorplanIDsCursor.moveToFirst() ) {
			do {
				floorplanIDsToDeleteAL.add(floorplanIDsCursor.getString( floorplanIDsCursor.getColumnIndex("FloorID") ));
			} while ( floorplanIDsCursor.moveToNext() );
		}

		// ArrayList.remove(Object) drops only the first equal entry. Each stored ID appears once
		// per row read, so a duplicate FloorID row would survive one match.
		for ( String fullID : newFloorplansArray ) {
			if( floorplanIDsToDeleteAL.contains(fullID) ) {
				floorplanIDsToDeleteAL.remove(fullID);
			}
		}
		
		if( floorplanIDsToDeleteAL.size() > 0 ) {
			for ( String currentID : floorplanIDsToDeleteAL ) {
				deleteFloorplan(currentID);
			}
		}

		floorplanIDsCursor.close();
	}
	
	/**
	 * deletes a floorplan by its ID and also removes its' associated markers and areas
	 * @param floorplanID ID of the floorplan to delete
	 */
	public void deleteFloorplan( String floorplanID ) {
		open();
		dataBase.delete( "FloorplansTable", "FloorID = ?", new String[]{floorplanID} );
		dataBase.delete( "PinsTable", "FloorPlanID = ?", new String[]{floorplanID} );
		dataBase.delete( "AreasTable", "FloorPlanID = ?", new String[]{floorplanID} );
		close();
	}
	
	/**
	 * updates a floorplan with properties supplied json object
	 * @param floorplanJO floorplan properties from the server
	 */
	public void updateFloorplan( JSONObject floorplanJO ) {
		open();
		
		try {
			ContentValues cv = new ContentValues();
			cv.put( "FloorID", floorplanJO.getString("ImageID") );
			cv.put( "CustomFloorPlanName", floorplanJO.getString("CustomFloorPlanName") );
			cv.put( "ImageBase64", floorplanJO.getString("ImageBase64") );
			cv.put( "BuildingID", floorplanJO.getString("BuildingID") );

			EzLog.d( TAG, "FLOORPLAN JSON STRING = " + floorplanJO.toString() );
			
			String defaultPlan;
			// DefaultPlan is stored as "1" or "0" to match getFloorplanDefault's "DefaultPlan =
			// 1".
			if ( floorplanJO.getBoolean("DefaultPlan") ) {
				defaultPlan = "1";
			} else {
				defaultPlan = "0";
			}
			EzLog.d( TAG, "Set the DEFAULT FLOOR to " + defaultPlan );
			
			cv.put( "DefaultPlan", defaultPlan );
			
			final int rowsAffected = dataBase.update("FloorplansTable", cv, "FloorID = ?", new String[]{ floorplanJO.getString("ImageID") });
			
			if ( rowsAffected == 0 ) {
				dataBase.insert("FloorplansTable", null, cv);
			}
			
			EzLog.d( TAG, "floorplan ID inserted = " + floorplanJO.getString("FloorID") );
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		close();
	}

	public Cursor getFloorplanDefault() {
		
		EzLog.d( TAG, "TABLE = FloorplansTable .. DEFAULT = DefaultPlan" );
		
		open();
		return dataBase.rawQuery("SELECT * FROM FloorplansTable WHERE DefaultPlan = 1", null );
	}


	public Cursor getBuildings() {
		open();
		return dataBase.rawQuery("SELECT * FROM BuildingsTable", null);
	}
	/**
	 * Same rule as for floorplans, but per BuildingID. Each deleted building also takes its
	 * floorplans, pins and areas with it.
	 */
	public void deleteNonExistingBuildings( ArrayList<String> newBuildingsArray ) {
		ArrayList<String> buildingIDsToDeleteAL = new ArrayList<String>();
		Cursor buildingIDsCursor = getBuildings();
		
		if( buildingIDsCursor.moveToFirst() ) {
			do {
				buildingIDsToDeleteAL.add(buildingIDsCursor.getString( buildingIDsCursor.getColumnIndex("BuildingID") ));
			} while ( buildingIDsCursor.moveToNext() );
		}

		for ( String fullID : newBuildingsArray ) {
			if( buildingIDsToDeleteAL.contains(fullID) ) {
				buildingIDsToDeleteAL.remove(fullID);
			}
		}
		
		if( buildingIDsToDeleteAL.size() > 0 ) {
			for ( String currentID : buildingIDsToDeleteAL ) {
				deleteBuilding(currentID);
			}
		}

		buildingIDsCursor.close();
	}
	/**
	 * Deletes a building by its ID and also removes its' associated floorplans,
	 * markers and areas
	 * @param buildingID ID of the building to delete
	 */
	public void deleteBuilding( String buildingID ) {
		open();
		dataBase.delete( "BuildingsTable", "BuildingID = ?", new String[]{buildingID} );
		Cursor floorplansForBuilding = getFloorplanListForBuilding(buildingID);
		if( floorplansForBuilding.moveToFirst() ) {
			do {
				final String floorplanID = floorplansForBuilding.getString(floorplansForBuilding.getColumnIndex("FloorID"));
				dataBase.delete( "PinsTable", "FloorPlanID = ?", new String[]{floorplanID} );
				dataBase.delete( "AreasTable", "FloorPlanID = ?", new String[]{floorplanID} );
			} while (floorplansForBuilding.moveToNext());
		}
		dataBase.delete( "FloorplansTable", "BuildingID = ?", new String[]{buildingID} );
		floorplansForBuilding.close();
		
		close();
	}
	
	/**
	 * Turns a comma-separated ID string into bind values. Each piece is trimmed, and one pair of
	 * matching outer quotes is removed if present. Example: "\"12\", '7',3" gives ["12", "7",
	 * "3"]. A piece of one character is kept as is, even if it is a quote. The result is never
	 * empty: "" gives one empty element, so callers always bind at least one value.
	 */
	private static String[] splitIdList( String list ) {
		final String[] parts = list.split(",");
		for ( int i = 0; i < parts.length; i++ ) {
			String part = parts[i].trim();
			if ( part.length() >= 2 && ( ( part.startsWith("\"") && part.endsWith("\"") ) || ( part.startsWith("'") && part.endsWith("'") ) ) ) {
				part = part.substring(1, part.length() - 1);
			}
			parts[i] = part;
		}
		return parts;
	}

	/**
	 * Builds one "?" per bind value so IDs are passed as arguments, never pasted into the SQL.
	 * Example: 3 gives "?,?,?". A count of 0 gives "", which leaves "IN()" in the query.
	 */
	private static String placeholders( int count ) {
		final StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < count; i++ ) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * Empties each listed table one by one, outside a transaction. A failure partway through
	 * leaves the earlier tables already empty.
	 */
	public void clearAllDatabaseTables() {
		open();
		dataBase.delete( "AgendaTable", null, null );
	    dataBase.delete( "CategorysTable", null, null );
	    dataBase.delete( "FloorplansTable", null, null );
	    dataBase.delete( "FragmentTable", null, null );
	    dataBase.delete( "BuildingsTable", null, null );
	    dataBase.delete( "GamificationTable", null, null );
	    dataBase.delete( "GamificationSeminarsTable", null, null );
	    dataBase.delete( "GeofencesTable", null, null );
	    dataBase.delete( "HomeNewContentTable", null, null );
	    dataBase.delete( "InfoTable", null, null );
	    dataBase.delete( "InterestsTable", null, null );
	    dataBase.delete( "LocationsTable", null, null );
	    dataBase.delete( "MessageTable", null, null );
	    dataBase.delete( "ModuleTable", null, null );
	    dataBase.delete( "NotesTable", null, null );
	    dataBase.delete( "OffersTable", null, null );
	    dataBase.delete( "PhotosTable", null, null );
	    dataBase.delete( "PinsTable", null, null );
	    dataBase.delete( "AreasTable", null, null );
	    dataBase.delete( "PositionEventsTable", null, null );
	    dataBase.delete( "PushMessagesTable", null, null );
	    dataBase.delete( "SelfieTicketTable", null, null );
	    dataBase.delete( "SponsorTable", null, null );
	    dataBase.delete( "SponsorLevelsTable", null, null );
	    dataBase.delete( "PersonTable", null, null );
		close();
	}
}
