package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.zalribex.ez.debug.EzLog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBWriter {
	/**
     * Writer used to read from and write to the main database.
     */
	public SQLiteDatabase dataBase;
	private String TAG = this.getClass().getSimpleName();
	
	// *****************************************************************************************
	// ************************************** SHOPPINGCART *************************************
	// *****************************************************************************************

	public boolean setShoppingCartCompletedAndInactive(String completedStatusID) {
		// The date is stored in the "/Date(milliseconds+offset)/" form, built from one Date so
		// both parts describe the same instant. For example, 1448796120000 at UTC+1 gives
		// "/Date(1448796120000+0100)/".
		boolean saved = false;
		open();
		try {
			    SimpleDateFormat offset = new SimpleDateFormat("Z");
			    Date now = new Date();
			    
			    long milliseconds = now.getTime();
			    // e.g. /Date(1448796120000+0100)/
			    String parsed = "/Date(" + String.valueOf(milliseconds) + offset.format(now) + ")/";
			    
			    EzLog.d(TAG, "HISTORYDATE .. String parsed = " + parsed);
					ContentValues cartActiveArgs = new ContentValues();
					
					cartActiveArgs.put("ShoppingCartActive", "0");
					cartActiveArgs.put("ShoppingCartStatusID", completedStatusID);
					cartActiveArgs.put("DateChanged", parsed);		
					
					// This updates every row with ShoppingCartActive = 1, not only one cart. It
					// returns true only when at least one row changed, so it returns false when
					// there is no active cart.
					int completedCarts = dataBase.update("ShoppingCarts", cartActiveArgs,
							"ShoppingCartActive = ?", 
							new String[] {"1"});
					if (completedCarts > 0) {
						saved = true;
						EzLog.d(TAG, "SHOPPINGCART - SET ACTIVE SHOPPING CART TO ACTIVE = 0 .. rows effected was " + completedCarts);
					}
					else {
						EzLog.e(TAG, "SHOPPINGCART - failed to set active shoppingcart to deactive!!");
					}
		} catch(NullPointerException error) {
			error.printStackTrace();
		}
		
		close();
		return saved;
	}

	/**<b><code>createCartRowsLocallyFromAPI</code></b>								
	 * <i><b>- creates, or updates through API String, the shoppingCartRows locally</b></i><br>
	 **/
	public boolean createCartRowsLocallyFromAPI(JSONArray cartsRowArray) {
		int length = cartsRowArray.length();
		EzLog.d(TAG, "cartsRowArray length = " + length);
			
		JSONObject jsonObject;
		ContentValues cartRowArgs;
		boolean isUpdated = false;
		open();
		
		// This delete runs before the transaction begins, so it takes effect even if the loop
		// below writes nothing.
		dataBase.delete("ShoppingCartRows", "ShoppingCartActive = ?", new String[] {"1"});
		
		dataBase.beginTransaction();				
		for (int i = 0; i < length; i++) {
			try {
				cartRowArgs = new ContentValues();
				jsonObject = cartsRowArray.getJSONObject(i);
				cartRowArgs.put("ShoppingCartRowID", jsonObject.getString("ShoppingCartRowID"));
				
				// CREATING NEW
				cartRowArgs.put("ShoppingCartRowLocalIdentifier", String.valueOf(System.currentTimeMillis()));
				
	
				cartRowArgs.put("Currency", jsonObject.getString("Currency"));
				cartRowArgs.put("ProductID", jsonObject.getString("ProductID"));
				cartRowArgs.put("UnitPrice", jsonObject.getString("UnitPrice"));
				cartRowArgs.put("Units", jsonObject.getString("Units"));
				cartRowArgs.put("DateChanged", jsonObject.getString("DateChanged"));
				cartRowArgs.put("DateCreated", jsonObject.getString("DateCreated"));
				
				cartRowArgs.put("DateCreated", jsonObject.getString("DateCreated"));
				cartRowArgs.put("verified", "1");
				cartRowArgs.put("ShoppingCartActive", "1");		
				
				// This is an update-then-insert upsert keyed on the server row ID. Because of the
				// delete above, it only updates rows that are no longer active. Those rows are
				// rewritten as active and verified.
				int isCartRowUpdated = dataBase.update("ShoppingCartRows", cartRowArgs,	"ShoppingCartRowID = ?", new String[] {jsonObject.getString("ShoppingCartRowID")});
				
				if (isCartRowUpdated == 0) {				// if zero we are inserting
					dataBase.insert("ShoppingCartRows", null, cartRowArgs);		
				}		
				// This becomes true once any single row is written. An empty array returns false.
				isUpdated = true;			
			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");
				e.printStackTrace();					
			}
		}
		
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return isUpdated;
	}
		
	/**
	 * This is an upsert keyed on the client-side ShoppingCartRowLocalIdentifier, not on the server
	 * ID. The verified and active flags are left as they are on existing rows.
	 */
	public void updateShoppingCartRowsLocally(JSONArray cartsRowArray) {
		int length = cartsRowArray.length();
		EzLog.d(TAG, "CPCARTROW cartRowArray length = " + length);
		JSONObject jsonObject;
		ContentValues cartRowArgs;
		open();
		dataBase.beginTransaction();		
		
		for (int i = 0; i < length; i++) {
			try {
				cartRowArgs = new ContentValues();
				jsonObject = cartsRowArray.getJSONObject(i);
				cartRowArgs.put("ShoppingCartRowLocalIdentifier", jsonObject.getString("ShoppingCartRowLocalIdentifier"));	
																
				cartRowArgs.put("Currency", jsonObject.getString("Currency"));
				cartRowArgs.put("ProductID", jsonObject.getString("ProductID"));
				cartRowArgs.put("UnitPrice", jsonObject.getString("UnitPrice"));
				cartRowArgs.put("Units", jsonObject.getString("Units"));
				cartRowArgs.put("DateChanged", jsonObject.getString("DateChanged"));
				cartRowArgs.put("DateCreated", jsonObject.getString("DateCreated"));				
				
				int isCartRowUpdated = dataBase.update("ShoppingCartRows", cartRowArgs,	"ShoppingCartRowLocalIdentifier = ?", 
						new String[] {jsonObject.getString("ShoppingCartRowLocalIdentifier")});
				EzLog.d(TAG, "CPCARTROW cartRows updagted = " + isCartRowUpdated);
				if (isCartRowUpdated == 0) {
					dataBase.insert("ShoppingCartRows", null,	cartRowArgs);
				}				
				EzLog.d(TAG, "CPCARTROW inserted to DB");
			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");
				e.printStackTrace();			
			}
		}
		// The transaction is marked successful even if some rows threw JSONException, so the rows
		// that parsed are still committed.
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	/**
	 * This method does not call open(), so the database must already be open. The caller owns the
	 * returned cursor.
	 */
	public Cursor getShoppingCartRowsAllActive() {
		return dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE ShoppingCartActive = '1'", null);
	}
	
	public Cursor getShoppingCartRowsAllForInactiveCart(String cartID) {
		return dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE BelongsToCart = ?",
				new String[] {String.valueOf(cartID)});
	}
	
	/**
	 * This calls open() and returns the cursor without calling close(). The caller must close the
	 * cursor.
	 */
	public Cursor getShoppingCartRowActiveByProductID(String productID) {		
		open();
		return dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE ProductID = ?"
				+ " AND ShoppingCartActive = '1'", new String[] {String.valueOf(productID)});
	}
	
	public void setCartRowActive(String localIdentifier, boolean active) {
		open();
		ContentValues cartRowsArgs = new ContentValues();
		cartRowsArgs.put("ShoppingCartActive", active ? 1 : 0);
		dataBase.update("ShoppingCartRows", cartRowsArgs, 
				"ShoppingCartRowLocalIdentifier = ?", 
				new String[] {String.valueOf(localIdentifier)});
		close();	
		EzLog.d(TAG, "CartRow active = " + (active ? 1 : 0));
	}
	
	/**
	 * Every currently active row is moved under cartID and deactivated in a single update. Rows
	 * added after this call start a new active set.
	 */
	public void setActiveCartRowsParentAndInactive(String cartID) {
		open();
		ContentValues cartRowsValues = new ContentValues();
		cartRowsValues.put("BelongsToCart", cartID);
		cartRowsValues.put("ShoppingCartActive", "0");
		int rowsEffected = dataBase.update("ShoppingCartRows", cartRowsValues, 
				"ShoppingCartActive = '1'", null);
		
		close();
	
		EzLog.d(TAG, "CartRows got parent " + cartID + " number of rows effected = " + rowsEffected);
	}
	
	public void setCartRowVerified(String localIdentifier, boolean verified) {
		open();
		ContentValues cartRowsArgs = new ContentValues();
		cartRowsArgs.put("verified", verified ? 1 : 0);
		dataBase.update("ShoppingCartRows", cartRowsArgs, 
				"ShoppingCartRowLocalIdentifier = ?", 
				new String[] {String.valueOf(localIdentifier)});
		close();
	
		EzLog.d(TAG, "CartRow verified = " + (verified ? 1 : 0));
	}


	public Cursor getSingleCursorForProduct(String productID) {
		return dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductID = ?",
				new String[] {String.valueOf(productID)});
	}

	/**
	 * Status "2" is the locked state that isActiveCartEditable checks. The method returns false
	 * when no active cart exists.
	 */
	public boolean lockActiveShoppingCart() {
		boolean isUpdated = false;
		open();
		ContentValues cartArgs = new ContentValues();
		cartArgs.put("ShoppingCartStatusID", "2");
		int cartUpdated = dataBase.update("ShoppingCarts", cartArgs, "ShoppingCartActive = '1'", null);		
		close();
		if (cartUpdated > 0) {
			isUpdated = true;
		}		
		return isUpdated;
	}
	
	/**
	 * The cart counts as editable when there is no active cart, or when its status is anything
	 * other than "2". Only the first active cart row is checked.
	 */
	public boolean isActiveCartEditable() {
		boolean isEditable = true;
		open();
		Cursor itemsCursor = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '1'", null);
		if (itemsCursor.moveToFirst()) {
			if(itemsCursor.getString(itemsCursor.getColumnIndex("ShoppingCartStatusID")).equals("2")) {
				//cart is locked!
				isEditable = false;
				EzLog.d(TAG, "SHOPPINGCART - CART WAS LOCKED!!");
			}else{
				//cart is unlocked
				EzLog.d(TAG, "SHOPPINGCART - CART WAS UNLOCKED!!");
			}
		}
		close();
		
		return isEditable;
	}
	
	
	// *****************************************************************************************
	// ************************************** EXECUTESQL ***************************************
	// *****************************************************************************************
	
	public boolean executeSQL(String rawSQL, String[] whereArgs) {
		boolean succeded = false;
		open();
		dataBase.beginTransaction();
		try {
			dataBase.rawQuery(rawSQL, whereArgs);
			dataBase.setTransactionSuccessful();
			succeded = true; // will only get here if no errors were caught above
		} catch (SQLException error) {
			error.printStackTrace();
		}		
		dataBase.endTransaction();
		close();		
		return succeded;
	}
	
	// *****************************************************************************************
	// ************************************** DELETE STRINGS ***********************************
	// *****************************************************************************************
	
	public void deleteArray(String table, String columnToCompare, ArrayList<String> nameList) {
		open();
		dataBase.beginTransaction();
		int deleted = 0;
		
		try {
			for (String string : nameList) {
				deleted = dataBase.delete(table, columnToCompare + " =?", new String[]{string});	
				EzLog.d(TAG, "deleted " + deleted + " from " + table);
			}
		}
		catch (SQLException error) {
			error.printStackTrace();
		}	
		finally {
			// setTransactionSuccessful runs in finally. Deletes that finished before an
			// SQLException are therefore committed, and the remaining names are skipped.
			dataBase.setTransactionSuccessful();
		}
		dataBase.endTransaction();		
		close();
	}
	
	/**
	 * columnToCompare is concatenated into the SQL text. Only id is bound as an argument.
	 */
	public void deleteByID(String tabel, String columnToCompare, String id) {
		open();
		dataBase.delete(tabel, columnToCompare + " =?", new String[]{id});		
		close();
	}
	
	// *****************************************************************************************
	// ************************************** MEMBERS INFO **********************************
	// *****************************************************************************************
	
	public boolean insertMembersInfo(JSONObject jsonObject) {
				boolean saved = true;
				EzLog.d(TAG, "jsonObject info = " + jsonObject.toString());
				try {
					open();					
					ContentValues cartRowArgs = new ContentValues();
					cartRowArgs.put("InfoContentID", jsonObject.getString("InfoContentID"));
					cartRowArgs.put("Topic", jsonObject.getString("Topic"));
					cartRowArgs.put("Content", jsonObject.getString("Content"));
					cartRowArgs.put("ContentType", jsonObject.getString("ContentType"));
					cartRowArgs.put("isDownloadedData", "1");
					try {
						cartRowArgs.put("Sorting", jsonObject.getString("Sorting"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						cartRowArgs.put("DocumentLink", jsonObject.getString("DocumentLink"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					int isCartRowUpdated = dataBase.update("MembersInfoTable", cartRowArgs,
							"InfoContentID = ?", 
							new String[] {jsonObject.getString("InfoContentID")});
					
					if (isCartRowUpdated == 0) {
						dataBase.insert("MembersInfoTable", null, cartRowArgs);
					}
					EzLog.d(TAG, "UPDATED INFO WITH CONTENTTYPE = " + jsonObject.getString("ContentType"));
					// close() is reached only on success. When a JSONException occurs, the
					// database stays open.
					close();	
				} catch (JSONException e) {
					saved = false;
					e.printStackTrace();					
				}
			
			return saved;		
	}
	
	public Cursor getMembersInfoByID(String ID) {		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersInfoTable WHERE InfoContentID = ?",
				new String[] {String.valueOf(ID)});	
		return infocursor;
	}
	
	/**
	 * Hämtar filtrerad registrerad data från databasen via en cursor.
	 * Ordnad efter Sorting
	 * 
	 * @param contentType	ContentType att ladda med
	 * 
	 * @return cursor
	 */
	public Cursor getMembersInfo(String contentType) {		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersInfoTable WHERE ContentType = ? ORDER BY Sorting",
				new String[] {String.valueOf(contentType)});	
		return infocursor;
	}
	
	public Cursor getAllMembersInfo() {		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersInfoTable ORDER BY Sorting", null);	
		return infocursor;
	}
	
	// *****************************************************************************************
	// ************************************** MEMBERS AGENDA ***********************************
	// *****************************************************************************************
	
	
	public boolean updateAllMembersAgendas(JSONObject jsonObject) {    
		boolean isUpdated = false; 	
		
		try {		
			open();
			ContentValues cartRowArgs = new ContentValues();
			
			cartRowArgs.put("Address", jsonObject.getString("Address"));
			cartRowArgs.put("AddressLine2", jsonObject.getString("AddressLine2"));
			cartRowArgs.put("City", jsonObject.getString("City"));
			cartRowArgs.put("ContactEmail", jsonObject.getString("ContactEmail"));
			cartRowArgs.put("ContactName", jsonObject.getString("ContactName"));
			cartRowArgs.put("ContactPhone", jsonObject.getString("ContactPhone"));
			cartRowArgs.put("Country", jsonObject.getString("Country"));
			cartRowArgs.put("Description", jsonObject.getString("Description"));
			cartRowArgs.put("EndDateTime", jsonObject.getString("EndDateTime"));
			cartRowArgs.put("Id", jsonObject.getString("Id"));
			cartRowArgs.put("Location", jsonObject.getString("Location"));
			cartRowArgs.put("LocationName", jsonObject.getString("LocationName"));
			cartRowArgs.put("Name", jsonObject.getString("Name"));
			cartRowArgs.put("PostalCode", jsonObject.getString("PostalCode"));
			cartRowArgs.put("ProjectID", jsonObject.getString("ProjectID"));	
			cartRowArgs.put("Registered", jsonObject.getString("Registered"));
			cartRowArgs.put("StartDateTime", jsonObject.getString("StartDateTime"));
			
			if (jsonObject.getString("Name").equals("Payroll Workshop - October 30, 2015")) {
				String debugText = jsonObject.getString("Id") + "- data got";
			}

			int isCartRowUpdated = dataBase.update("MembersAgendaTable", cartRowArgs,
					"Id = ?", 
					new String[] {jsonObject.getString("Id")});
			
			if (isCartRowUpdated == 0) {
				dataBase.insert("MembersAgendaTable", null, cartRowArgs);
			}
			dataBase.getPath();
			close();
			isUpdated = true;
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		return isUpdated;
	}
	
	/**
	 * Only the first row of MembersInfoTable is inspected. The method returns true when that row's
	 * isDownloadedData is "1", and false for an empty table.
	 */
	public boolean getIsNotAllDataDownloaded() {
		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersInfoTable", null);
		if (infocursor.moveToFirst()) {
			final String isDataDownloaded = infocursor.getString(infocursor.getColumnIndex("isDownloadedData"));
			if (isDataDownloaded.equalsIgnoreCase("1")) {
				return true;
			}
		}
		infocursor.close();
		
		return false;
	}	
	
	
	public Cursor getAllMembersAgendas(boolean descending) {		
		open();
		Cursor infocursor;
		if (descending) {
			infocursor = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime DESC", null);	
		} else {
			infocursor = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime ASC", null);	
		}
		
		return infocursor;
	}
	
	public Cursor getAllMembersAgendas() {		
		open();
		Cursor infocursor;
		infocursor = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime ASC", null);	

		return infocursor;
	}
	
	public void removeAllMembersAgendas() {
		open();
		// This clears AgendaTable, not MembersAgendaTable.
		dataBase.delete("AgendaTable", null, null);
		close();
	}
	
	public void removeAllOffers() {
		open();
		dataBase.delete("OffersTable", null, null);
		close();	
	}

	public Cursor getMembersAgendaByID(String ID) {		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersAgendaTable WHERE Id = ?",
				new String[] {String.valueOf(ID)});	
		return infocursor;
	}
	
	public Cursor getAllNewMembersData() {
		open();
		return dataBase.rawQuery("SELECT * FROM PersonTable", null);
	}
	
	/**
	 * Updates members from cursor
	 * @param cursor 
	 */
	public void updateMembersUserDao(Cursor cursor) {	
		// One ContentValues object is reused for every row, and each row overwrites the same keys.
		ContentValues userArgs = new ContentValues();
		if (cursor.getCount() < 1) {
			return;
		}		
		open();
		dataBase.beginTransaction();					

			if (cursor.moveToFirst()) {
				final String mapLocations = cursor.getString(cursor.getColumnIndex("City"))
						+  " " + cursor.getString(cursor.getColumnIndex("Country"))
						+ cursor.getString(cursor.getColumnIndex("USstate"));
				do {
					userArgs.put("FirstName", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("FirstName"))));
					userArgs.put("LastName", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("LastName"))));
					userArgs.put("City", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("City"))));	
					userArgs.put("Country", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("Country"))));
					
					try {	
					// A failure reading PhoneAreaCode is logged. When that happens, the value put
					// for the previous row stays in userArgs.
					userArgs.put("PhoneAreaCode", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("PhoneAreaCode"))));
					} catch (Exception e) {
						e.printStackTrace();
					}
					userArgs.put("USstate", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("USstate"))));
					userArgs.put("ZipCode", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("ZipCode"))));
					userArgs.put("Address", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("Address"))));
					userArgs.put("MapLocations", cursor.getString(cursor.getColumnIndex("MapLocations")));
					
					int isUserCreated = dataBase.update("PersonTable", userArgs,
							"UserID = ?",
							new String[] {cursor.getString(cursor.getColumnIndex("UserID"))});
					
					if (isUserCreated == 0) {
						dataBase.insert("PersonTable", null, userArgs);									
					}
				} while (cursor.moveToNext());			
			}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	/**
	 * userArgs is shared across all users. A key not put for the current user, such as
	 * PhoneAreaCode after a failure, keeps the previous user's value. A user with any other
	 * missing key is skipped. The method always returns true.
	 */
	public boolean updateAllNewMembers(JSONArray usersArray) {
		ContentValues userArgs = new ContentValues();
		JSONArray jsonProductRowArray;
		
		
		int usersLength = usersArray.length();
		JSONObject jsonUsr;
		
		open();
		dataBase.beginTransaction();					
		for (int i = 0; i < usersLength; i++) {
			try {
				jsonUsr = usersArray.getJSONObject(i);
				
				userArgs.put("UserID", jsonUsr.getString("UserID"));
				userArgs.put("FirstName", setEmptyIfNull(jsonUsr.getString("FirstName")));
				userArgs.put("LastName", setEmptyIfNull(jsonUsr.getString("LastName")));
				userArgs.put("City", setEmptyIfNull(jsonUsr.getString("City")));	
				userArgs.put("Country", setEmptyIfNull(jsonUsr.getString("Country")));
				try {	
					userArgs.put("PhoneAreaCode", setEmptyIfNull(jsonUsr.getString("PhoneAreaCode")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				userArgs.put("USstate", setEmptyIfNull(jsonUsr.getString("USstate")));
				userArgs.put("ZipCode", setEmptyIfNull(jsonUsr.getString("ZipCode")));
				userArgs.put("Address", setEmptyIfNull(jsonUsr.getString("Address")));
				// MapLocations must be a JSON array. It is stored as its serialized text.
				jsonProductRowArray = jsonUsr.getJSONArray("MapLocations");
				userArgs.put("MapLocations", jsonProductRowArray.toString());
		
				
				int isUserCreated = dataBase.update("PersonTable", userArgs,
						"UserID = ?",
						new String[] {jsonUsr.getString("UserID")});
				
				if (isUserCreated == 0) {
					dataBase.insert("PersonTable", null, userArgs);									
				}	
			
			} catch (JSONException e) {
				e.printStackTrace();					
				e.printStackTrace();				
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return true;
	}
	
	/**
	 * This is the full-profile variant of updateAllNewMembers, with the same upsert by UserID and
	 * the same shared userArgs. It always returns true.
	 */
	public boolean updateAllMembers(JSONArray usersArray) {
		ContentValues userArgs = new ContentValues();
		JSONArray jsonProductRowArray;
		
		
		int usersLength = usersArray.length();
		JSONObject jsonUsr;
		
		open();
		dataBase.beginTransaction();					
		for (int i = 0; i < usersLength; i++) {
			try {
				jsonUsr = usersArray.getJSONObject(i);
				
				userArgs.put("UserID", jsonUsr.getString("UserID"));
				userArgs.put("FirstName", setEmptyIfNull(jsonUsr.getString("FirstName")));
				userArgs.put("LastName", setEmptyIfNull(jsonUsr.getString("LastName")));
				userArgs.put("Title", setEmptyIfNull(jsonUsr.getString("Title")));
				userArgs.put("CompanyName", setEmptyIfNull(jsonUsr.getString("CompanyName")));
				userArgs.put("City", setEmptyIfNull(jsonUsr.getString("City")));	
				userArgs.put("Description", setEmptyIfNull(jsonUsr.getString("Description")));
				userArgs.put("Country", setEmptyIfNull(jsonUsr.getString("Country")));
				userArgs.put("Phone", setEmptyIfNull(jsonUsr.getString("Phone")));
				try {	
					userArgs.put("PhoneAreaCode", setEmptyIfNull(jsonUsr.getString("PhoneAreaCode")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				userArgs.put("Email", setEmptyIfNull(jsonUsr.getString("Email")));
				userArgs.put("UserTwitter", setEmptyIfNull(jsonUsr.getString("UserTwitter")));
				userArgs.put("UserFacebook", setEmptyIfNull(jsonUsr.getString("UserFacebook")));
				userArgs.put("FbUserID", setEmptyIfNull(jsonUsr.getString("FbUserID")));
				userArgs.put("LinkedInID", setEmptyIfNull(jsonUsr.getString("LinkedInID")));
				userArgs.put("NetworkActivated", setEmptyIfNull(jsonUsr.getString("NetworkActivated")));
				userArgs.put("DocumentLink", setEmptyIfNull(jsonUsr.getString("DocumentLink")));
				userArgs.put("Logotype", setEmptyIfNull(jsonUsr.getString("Logotype")));
				userArgs.put("LinkedInPage", setEmptyIfNull(jsonUsr.getString("LinkedInPage")));
				userArgs.put("UserHomepage", setEmptyIfNull(jsonUsr.getString("UserHomepage")));
				if (!jsonUsr.getString("UserPicture").equals("http://")) {
					userArgs.put("UserPicture", setEmptyIfNull(jsonUsr.getString("UserPicture")));
				} else {
					userArgs.put("UserPicture", setEmptyIfNull(null));
				}
				userArgs.put("StandNo", setEmptyIfNull(jsonUsr.getString("StandNo")));
				userArgs.put("UserProfileSettings", setEmptyIfNull(jsonUsr.getString("UserProfileSettings")));
				userArgs.put("USstate", setEmptyIfNull(jsonUsr.getString("USstate")));
				userArgs.put("ZipCode", setEmptyIfNull(jsonUsr.getString("ZipCode")));
				userArgs.put("Address", setEmptyIfNull(jsonUsr.getString("Address")));
				userArgs.put("Roles", setEmptyIfNull(jsonUsr.getString("Roles")));
				jsonProductRowArray = jsonUsr.getJSONArray("MapLocations");
				userArgs.put("MapLocations", jsonProductRowArray.toString());
		
				
				int isUserCreated = dataBase.update("PersonTable", userArgs,
						"UserID = ?",
						new String[] {jsonUsr.getString("UserID")});

								
				
				if (isUserCreated == 0) {
					dataBase.insert("PersonTable", null, userArgs);									
				}	
			
			} catch (JSONException e) {
				e.printStackTrace();					
				e.printStackTrace();				
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return true;
	}
	
	/**
	 * Only the row count is read, and then the database is closed. No cursor is returned.
	 */
	public int countMembersFriends() {
		open();
		Cursor friendsCursor;
		friendsCursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend =  1  ORDER BY FirstName", null);
		int friendsCount = friendsCursor.getCount();
		close();
		return friendsCount;
	}
	
	/**
	 * Returns only users that are marked as friends
	 * 
	 * @return Users cursor()
	 */
	public Cursor getMembersFriends() {
		open();
		Cursor friendsCursor;
		friendsCursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend = 1 ORDER BY FirstName", null);
		return friendsCursor;
	}
	
}
