package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zalribex.ez.debug.EzLog;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes server JSON into the local SQLite tables and hands back cursors over them. Each write
 * method calls open(), works on dataBase and calls close(); each query method calls open() and
 * returns the cursor without closing anything, so the caller owns that cursor.
 */
public class DBWriter {

	private String TAG = this.getClass().getSimpleName();
	
	public SQLiteDatabase dataBase;
	
	
	/**
	 * Syncs ProjectLobbyTable with the "Apps" array: it upserts every app by ProjectID, then
	 * deletes stored rows whose ProjectID is no longer in the response. The raw object is also
	 * kept in SPConstants.LOBBYDATA before any database work.
	 */
	public void updateProjectLobby2(JSONObject lobbyItem) {
		
		SPConstants.LOBBYDATA = lobbyItem;
		
		ArrayList<String> oldUniqueLobbyIds = new ArrayList<String>();
		ArrayList<String> newUniqueLobbyIds = new ArrayList<String>();
		ArrayList<String> oldUniqueLobbyBannerStrings = new ArrayList<String>();
		ArrayList<String> removeUniqueLobbyIds = new ArrayList<String>();
		
		// The stored banners and ids are read before the transaction starts. The later comparisons
		// run against this snapshot, not against rows written in this call.
		Cursor lobbyCursor = getLobbyAllActive();
		
		if (lobbyCursor.moveToFirst()) {
			do {
				oldUniqueLobbyBannerStrings.add(lobbyCursor.getString(lobbyCursor.getColumnIndex("Banner")));
				oldUniqueLobbyIds.add(lobbyCursor.getString(lobbyCursor.getColumnIndex("ProjectID")));
			} while (lobbyCursor.moveToNext());
			
		}	
		
		// With no stored rows the comparison loop below has nothing to check against, so every
		// non-empty banner is downloaded in the else branch.
		boolean hasLobbyItems = false;
		if(lobbyCursor.getCount() > 0)
			hasLobbyItems = true;
		
		
		open();
		
		this.dataBase.beginTransaction();
		
		Log.i(TAG, "updateProjectLobby");
		
		JSONArray lobbyArray = null;
		ArrayList<String> lobbyItemIds = new ArrayList<String>();
		try {
			lobbyArray = lobbyItem.getJSONArray("Apps");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		for (int n = 0; n < lobbyArray.length(); n++) {
			
			try {
				ContentValues values = new ContentValues();
				JSONObject box = lobbyArray.getJSONObject(n);
				
				Log.i(TAG, "updateProjectLobby - ID = " + box.getString("ProjectID"));
				Log.i(TAG, "updateProjectLobby - NAME = " + box.getString("AppName"));
				
				String base64 = "";
				box.getString("Banner");
				boolean exists = false;
				
				// Download the banner only when no stored lobby item already uses it
				if(hasLobbyItems){
					
					// The download decision is made only on the last pass (i is the final index),
					// once every stored banner has been compared. If any stored banner matches,
					// case-insensitively, Base64 is left out of values, so the update keeps the
					// existing Base64 column.
					for(int i = 0; i < oldUniqueLobbyBannerStrings.size(); i++){
						
						if(	(box.getString("Banner") != null ) && !box.getString("Banner").equalsIgnoreCase("")){
						
							if(oldUniqueLobbyBannerStrings.get(i).equalsIgnoreCase(box.getString("Banner")))
								exists = true;
							
							if(i >= oldUniqueLobbyBannerStrings.size() - 1){
								if(!exists){
									base64 = getUrlContent(box.getString("Banner"));

									// A null download result is stored as an empty string, so the
									// Base64 column is written as a string in either case.
									if(base64 == null)
										base64 = "";
									
									values.put("Base64", base64);
								}
							}
						}
					}
				} else {
					if(	(box.getString("Banner") != null ) && !box.getString("Banner").equalsIgnoreCase("")){
						
						base64 = getUrlContent(box.getString("Banner"));
						
						if(base64 == null)
							base64 = "";
						
						values.put("Base64", base64);
					}
				}
				
				// Recorded before the upsert, so an id counts as present even if a later getString
				// throws and the row is never written.
				newUniqueLobbyIds.add(box.getString("ProjectID"));
				

				values.put("ProjectID", box.getString("ProjectID"));
				values.put("AppName", box.getString("AppName"));
				values.put("ProjectName", box.getString("ProjectName"));
				values.put("Banner", box.getString("Banner"));
				values.put("BannerIsIcon", box.getString("BannerIsIcon"));
				values.put("RegistrationUrl", box.getString("RegistrationUrl"));
				values.put("active", "1");
				
				// Stored as "1"/"0" text, matching the other flag columns in this class.
				if (box.getBoolean("PublicEvent"))
					values.put("PublicEvent", "1");
				else 
					values.put("PublicEvent", "0");
				
				String[] updateProjectID = { box.getString("ProjectID") };

				// Upsert by ProjectID: update first, and insert only when no row matched. The log
				// texts on the two branches are swapped relative to what each branch does.
				int numRows = this.dataBase.update("ProjectLobbyTable", values,
						"ProjectID = ?", updateProjectID);
				if (numRows == 0) {
					EzLog.d(TAG, "Updated LOBBY ITEM with ID");
					this.dataBase.insert("ProjectLobbyTable", null, values);

				} else {	
					EzLog.d(TAG, "INSERTED lobby ITEM.");
				}
				lobbyItemIds.add(box.getString("ProjectID"));

				
			} catch (JSONException e) {
				EzLog.e(TAG, "Failed to read JSON data from Lobby Item.");
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}
		}

		// Collect stored lobby items that are no longer in the response
		for(int j = 0; j < oldUniqueLobbyIds.size(); j++){
			
			for(int h = 0; h < newUniqueLobbyIds.size(); h++){
				
				if(newUniqueLobbyIds.get(h).equalsIgnoreCase(oldUniqueLobbyIds.get(j)))
					break;
				
				if(h == newUniqueLobbyIds.size() -1)
					removeUniqueLobbyIds.add(oldUniqueLobbyIds.get(j));
				
			}
		}
		
		
		if(removeUniqueLobbyIds.size() > 0){
			
			for(int r = 0; r < removeUniqueLobbyIds.size(); r++){
				
				this.dataBase.delete("ProjectLobbyTable", "ProjectID = ?", new String[] { String.valueOf(removeUniqueLobbyIds.get(r)) });
				
			}
		}

		// Marked successful even when individual items failed to parse, so the rows that did parse
		// are committed.
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();

		
	}
	
	public Cursor getLobbyEverything(){

		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;
	}
	
	public void deleteLobbyAllActive(){
		open();
		this.dataBase.delete("ProjectLobbyTable", null, null);
		close();
	}
	
	public Cursor getLobbyAllActive(){

		open();
		
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;
	}
	
	public Cursor getNotifMessage(String messageID){
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT " + "Message" + " FROM " + "PositionEventsTable" + " WHERE " + "Id" + " = ?", new String[] { String.valueOf(messageID) });
		
		return c;
	}
	
	public Cursor getLobbyRecent(){
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;
	}
	
	/**
	 * Stamps the row with the current time in milliseconds since the epoch. A ProjectID with no
	 * row changes nothing.
	 */
	public void setLobbyRecent(String projectID){

		open();
		ContentValues values = new ContentValues();
		values.put("recent", System.currentTimeMillis());
		String[] updateActive = { projectID };
		this.dataBase.update("ProjectLobbyTable", values, "ProjectID = ?",
				updateActive);
		
		close();
	}

	
	public Cursor getLandingButtons(){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM LandingpageButtonTable", null);

		return c;
	}
	
	/**
	 * Upserts buttons by IntroLinkID. Bad items are skipped and the rest still commit.
	 */
	public void updateLandingButtons(JSONArray buttonJSONArray){
		
		int buttonArrayLength = buttonJSONArray.length();
		
		EzLog.d(TAG, "ButtonArray length = " + buttonArrayLength);

		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < buttonArrayLength; n++) {
			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = buttonJSONArray.getJSONObject(n);
				
				values.put("IntroLinkID", buttonJSON.getString("IntroLinkID"));
				values.put("Topic", buttonJSON.getString("Topic"));
				values.put("StyleCode", buttonJSON.getString("StyleCode"));
				values.put("btnImage", buttonJSON.getString("btnImage"));
				values.put("ContentType", buttonJSON.getString("ContentType"));
				values.put("Content", buttonJSON.getString("Content"));
				values.put("CustomerID", buttonJSON.getString("CustomerID"));

				String[] updateIntroLinkID = { buttonJSON.getString("IntroLinkID") };

				int numRows = this.dataBase.update("LandingpageButtonTable", values, "IntroLinkID = ?", updateIntroLinkID);
				if (numRows == 0) {
					
					this.dataBase.insert("LandingpageButtonTable", null, values);
					
				} 
					
				EzLog.d(TAG, "BUTTON loop.");

			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE LANDING BUTTON IN DB");
				e.printStackTrace();
			}

			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
	}
	
	
	/**
	 * Writes the page row, then expands its "introLinks" array into LandingpageButtonTable inside
	 * the same transaction. The array is also kept as raw text in the introLinks column.
	 */
	public void updateLandingPage(JSONObject landingPageResponseObj){
		
		EzLog.d(TAG, "LANDINGG - object = " + landingPageResponseObj.toString());

		open();
		
		this.dataBase.beginTransaction();

		
		try {
			ContentValues values = new ContentValues();
			
			values.put("IntroPageID", landingPageResponseObj.getString("IntroPageID"));
			values.put("ConnectedtoCustomerID", landingPageResponseObj.getString("ConnectedtoCustomerID"));
			values.put("IntroTopic", landingPageResponseObj.getString("IntroTopic"));
			values.put("IntroText", landingPageResponseObj.getString("IntroText"));
			values.put("BackgroundImage", landingPageResponseObj.getString("BackgroundImage"));
			values.put("BackgroundColor", landingPageResponseObj.getString("BackgroundColor"));
			values.put("OverlayContentColor", landingPageResponseObj.getString("OverlayContentColor"));
			values.put("OverlayTransparentLvl", landingPageResponseObj.getString("OverlayTransparentLvl"));
			values.put("StartProjectID", landingPageResponseObj.getString("StartProjectID"));
			values.put("TemplateID", landingPageResponseObj.getString("TemplateID"));
			values.put("introLinks", landingPageResponseObj.getString("introLinks"));

			String[] updateIntroPageID = { landingPageResponseObj.getString("IntroPageID") };

			int numRows = this.dataBase.update("LandingpageTable", values, "IntroPageID = ?", updateIntroPageID);
			if (numRows == 0) {
				
				this.dataBase.insert("LandingpageTable", null, values);
				
			} 
		
		} catch (JSONException e) {
			EzLog.d(TAG, "LANDINGG FAILED TO INSERT OR UPDATE LANDINGPAGE IN DB - " + e.getMessage());
			e.printStackTrace();
		}
		
		
		EzLog.d(TAG, "LANDINGG LANDINGG - ENDING FIRST TRANSACTION");
		
		// This is called while the transaction begun above is still open, and both steps are
		// committed by the single setTransactionSuccessful below.
		open();		
		
		try {
			
			// If "introLinks" is missing or not an array, no buttons are written, but the page row
			// is still committed.
			JSONArray introLinksArray = landingPageResponseObj.getJSONArray("introLinks");
			
			int linksLength = introLinksArray.length();
			
			EzLog.d(TAG, "LANDINGG LANDINGG - IntroLinks: " + introLinksArray.toString());
			
			for (int n = 0; n < linksLength; n++) {
				
				EzLog.d(TAG, "LANDINGG Inserting a button!!");
				
				try {
					ContentValues values = new ContentValues();
	
					JSONObject buttonJSON = introLinksArray.getJSONObject(n);
					
					EzLog.d(TAG, "LANDINGG buttonJSON to string = " + buttonJSON.toString());
					
					values.put("IntroLinkID", buttonJSON.getString("IntroLinkID"));
					values.put("Topic", buttonJSON.getString("Topic"));
					values.put("StyleCode", buttonJSON.getString("StyleCode"));
					values.put("ContentType", buttonJSON.getString("ContentType"));
					values.put("Content", buttonJSON.getString("Content"));
					// Unlike updateLandingButtons, this path writes Sorting and leaves out
					// btnImage and CustomerID.
					values.put("Sorting", buttonJSON.getString("Sorting"));
	
					String[] updateIntroLinkID = { buttonJSON.getString("IntroLinkID") };
	
					int numRows = this.dataBase.update("LandingpageButtonTable", values, "IntroLinkID = ?", updateIntroLinkID);
					if (numRows == 0) {
						
						this.dataBase.insert("LandingpageButtonTable", null, values);
						
					} 
						
					EzLog.d(TAG, "LANDINGG BUTTON loop.");
	
				} catch (JSONException e) {
					EzLog.d(TAG, "LANDINGG FAILED TO INSERT OR UPDATE LANDING BUTTON IN DB");
					e.printStackTrace();
				}
				
				
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		EzLog.d(TAG, "LANDINGG SUCESSFULLY INSERTED LANDINGPAGE TO DB");
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
	}	
	

	
	public Cursor getLandinpage(){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM LandingpageTable", null);

		return c;
	}
	
	

	/**
	 * Upserts sponsors by SponsorID. ModuleIDs is stored as the array's JSON text so it can be
	 * searched with LIKE in getSponsorsForModuleID.
	 */
	public void updateSponsors(JSONArray sponsorJSONArray){
		
		int sponsorArrayLength = sponsorJSONArray.length();
		
		EzLog.d(TAG, "SponsorArray length = " + sponsorArrayLength);

		
		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < sponsorArrayLength; n++) {
			
			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = sponsorJSONArray.getJSONObject(n);
				
				
				if(buttonJSON.getString("Content").length() > 4){
					if(buttonJSON.getString("Content").substring(0, 4).equals("http"))
						values.put("Content", buttonJSON.getString("Content"));
					else
						values.put("Content", "http://" + buttonJSON.getString("Content"));
					
				} else 
					values.put("Content", "");
				
				values.put("SponsorID", buttonJSON.getString("SponsorID"));
				values.put("Banner", buttonJSON.getString("Banner"));
				values.put("ModuleIDs", buttonJSON.getJSONArray("ModuleIDs").toString());
				boolean isProjectSponsorStr  = buttonJSON.getBoolean("IsProjectSponsor");
				String set = "0";
				
				EzLog.d(TAG, "SPONSOR !!!!!! isProjectSponsor from JSON = " + isProjectSponsorStr);
				if(isProjectSponsorStr){
					set = "1";
					EzLog.d(TAG, "SPONSOR !!!!!! set isProjectSponsorStr to " + set);
				}
				
				values.put("IsProjectSponsor", set);
				
				
				String[] updateID = { buttonJSON.getString("SponsorID") };

				int numRows = this.dataBase.update("SponsorTable", values, "SponsorID = ?", updateID);
				if (numRows == 0) {
					
					this.dataBase.insert("SponsorTable", null, values);
					
				} 
					
				EzLog.i(TAG, "Sponsor loop.");

			} catch (JSONException e) {
				EzLog.e(TAG, "FAILED TO INSERT OR UPDATE SPONSOR IN DB");
				e.printStackTrace();
			}

			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
		
	}
	
	/**
	 * count(*) always returns exactly one row, so moveToFirst and getInt(0) are valid even for a
	 * user with no offers. The cursor is closed here, but the database is left open.
	 */
	public int countoffers(String userId){
		int count = 0;
		open();
		
		String countQuery  = "select count(*) from OffersTable WHERE UserID = ?";
		Cursor cursor = this.dataBase.rawQuery(countQuery, new String[] { String.valueOf(userId) });
		cursor.moveToFirst();


		count = cursor.getInt(0);
		cursor.close();
		
	    return count;
		
		
	}
	
	/**
	 * LIKE does a substring match on the ModuleIDs JSON text, so module "1" also matches text such
	 * as "[12]". Project-wide sponsors are returned for every module.
	 */
	public Cursor getSponsorsForModuleID(String moduleID){
		open();
		
		
		Cursor c = this.dataBase.rawQuery("SELECT * FROM SponsorTable WHERE (ModuleIDs LIKE ?)" + " OR " +  "(IsProjectSponsor = '1')", new String[] { "%" + moduleID + "%" });

		return c;
	}
	
	
	/**
	 * Upserts products by ProductID. All fields are stored as strings.
	 */
	public void updateProducts(JSONArray productsJSONArray){

		int productsLength = productsJSONArray.length();
		
		EzLog.d(TAG, "productsArray length = " + productsLength);
		
		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < productsLength; n++) {
			
			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = productsJSONArray.getJSONObject(n);
				
				values.put("ProductID", buttonJSON.getString("ProductID"));
				values.put("ProductCategories", buttonJSON.getString("ProductCategories"));
				values.put("Currency", buttonJSON.getString("Currency"));
				values.put("DateChanged", buttonJSON.getString("DateChanged"));
				values.put("DateCreated", buttonJSON.getString("DateCreated"));
				values.put("Description", buttonJSON.getString("Description"));
				values.put("ShortDesc", buttonJSON.getString("ShortDesc"));
				values.put("ProductName", buttonJSON.getString("ProductName"));
				values.put("OtherSystemSKU", buttonJSON.getString("OtherSystemSKU"));
				values.put("SortOrder", buttonJSON.getString("SortOrder"));
				values.put("Stock", buttonJSON.getString("Stock"));
				values.put("Thumbnail", buttonJSON.getString("Thumbnail"));
				values.put("UnitPrice", buttonJSON.getString("UnitPrice"));
				values.put("BigImage", buttonJSON.getString("BigImage"));
				values.put("ExternalLink", buttonJSON.getString("ExternalLink"));
				values.put("ExternalLinkText", buttonJSON.getString("ExternalLinkText"));
				
				
				String[] updateID = { buttonJSON.getString("ProductID") };

				int numRows = this.dataBase.update("ShoppingProducts", values, "ProductID = ?", updateID);
				if (numRows == 0) {
					
					this.dataBase.insert("ShoppingProducts", null, values);
					
				} 
							

			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE PRODUCT IN DB");
				e.printStackTrace();
			}

			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
		
	}
	
	/**
	 * A null category is treated as the text "null" and selects products whose category list is
	 * the empty JSON array "[]". Any other value is matched as a substring of ProductCategories.
	 */
	public Cursor getProductsByCategory(String category){
		open();
		Cursor c = null;
		
		if(category == null)
			category = "null";
		
		if(category.equals("null"))
			c = this.dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductCategories = '[]' ORDER BY SortOrder" , null);
		else
			c = this.dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductCategories LIKE ? ORDER BY SortOrder", new String[] { "%" + category + "%" });
		

		return c;
	}
	
	public Cursor getProductByID(String id){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductID = ?", new String[] { String.valueOf(id) });

		return c;		
	}
	
	
	public Cursor getProductsAll(){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingProducts ORDER BY SortOrder", null);

		return c;				
	}
	
	
	/**
	 * Upserts categories by ProductCategoryID. The parent id is stored as given, so
	 * getProductCategoriesByParent must pass the same text form.
	 */
	public void updateProductCategories(JSONArray categoryJSONArray){
		
		int categoryArrayLength = categoryJSONArray.length();
		
		EzLog.d(TAG, "categoryArray length = " + categoryArrayLength);
		
		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < categoryArrayLength; n++) {

			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = categoryJSONArray.getJSONObject(n);
				
				values.put("ProductCategoryID", buttonJSON.getString("ProductCategoryID"));
				values.put("ProductCategoryParentID", buttonJSON.getString("ProductCategoryParentID"));
				values.put("DateCreated", buttonJSON.getString("DateCreated"));
				values.put("DateChanged", buttonJSON.getString("DateChanged"));
				values.put("Description", buttonJSON.getString("Description"));
				values.put("ProductCategoryName", buttonJSON.getString("ProductCategoryName"));
				values.put("SortOrder", buttonJSON.getString("SortOrder"));
				
				EzLog.d(TAG, "PRODUCTCATEGORY idparent inserted as = " + buttonJSON.getString("ProductCategoryParentID"));

				
				String[] updateID = { buttonJSON.getString("ProductCategoryID") };

				int numRows = this.dataBase.update("ShoppingCategories", values, "ProductCategoryID = ?", updateID);
				if (numRows == 0) {
					
					this.dataBase.insert("ShoppingCategories", null, values);
					
				} 
					

			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CATEGORY IN DB");
				e.printStackTrace();
			}
			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
		
	}
	
	public Cursor getProductCategoriesByParent(String parentID){
		open();
		
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCategories WHERE ProductCategoryParentID = ?", new String[] { String.valueOf(parentID) });

		return c;				
	}
	
	
	/**
	 * Upserts carts by ShoppingCartID. ShoppingCartActive is not written here, so existing rows
	 * keep their flag and new rows leave it unset.
	 */
	public void updateShoppingCarts(JSONArray cartJSONArray){
		int cartsArrayLength = cartJSONArray.length();
		
		EzLog.d(TAG, "cartsArray length = " + cartsArrayLength);
		
		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < cartsArrayLength; n++) {

			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = cartJSONArray.getJSONObject(n);
				
				values.put("ShoppingCartID", buttonJSON.getString("ShoppingCartID"));
				values.put("ShoppingCartStatusID", buttonJSON.getString("ShoppingCartStatusID"));
				values.put("TransactionTypeID", buttonJSON.getString("TransactionTypeID"));
				values.put("DatePaid", buttonJSON.getString("DatePaid"));
				values.put("DateChanged", buttonJSON.getString("DateChanged"));
				values.put("DateCreated", buttonJSON.getString("DateCreated"));

				
				String[] updateID = { buttonJSON.getString("ShoppingCartID") };

				int numRows = this.dataBase.update("ShoppingCarts", values, "ShoppingCartID = ?", updateID);
				if (numRows == 0) {
					
					this.dataBase.insert("ShoppingCarts", null, values);
					
				} 
					

			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CART IN DB");
				e.printStackTrace();
			}
			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
		
	}
	
	/**
	 * status is an int, so concatenating it cannot change the SQL structure.
	 */
	public Cursor getShoppingCartsByStatus(int status){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartStatusID = " + status , null);

		return c;		
	}
	
	public Cursor getShoppingCartsAll(){
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCarts", null);

		return c;						
	}
	
	public Cursor getShoppingCartActive(){
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '1'", null);

		return c;										
	}
	
	public Cursor getShoppingCarts_INACTIVE(){
		
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '0'", null);

		return c;												
	}
	
	
	/**
	 * Makes the given cart the only active one: all carts flagged active are deleted first, then
	 * this one is inserted with ShoppingCartActive "1". The delete is not inside a transaction, so
	 * a JSON failure still leaves the old active cart removed and the method returns false.
	 */
	public boolean createShoppingCartLocallyFromAPI(JSONObject createdCartObj) {
		boolean success = false;
		
		open();
		
		String deleteWithWhere = "ShoppingCartActive" + " = ?";
		
		this.dataBase.delete("ShoppingCarts", deleteWithWhere, new String[] { "1" });
		
		try {
			
			ContentValues values = new ContentValues();
			
			values.put("ShoppingCartID", createdCartObj.getString("ShoppingCartID"));
			values.put("ShoppingCartStatusID", createdCartObj.getString("ShoppingCartStatusID"));
			values.put("TransactionTypeID", createdCartObj.getString("TransactionTypeID"));
			values.put("DateCreated", createdCartObj.getString("DateCreated"));
			values.put("ShoppingCartActive", "1");

			this.dataBase.insert("ShoppingCarts", null, values);
			
			EzLog.d(TAG, "SHOPPINGCART inserted to DB!!");
			success = true;
			
		} catch (JSONException e) {
			EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");
			e.printStackTrace();
		}
		
		close();
		
		
		return success;
		
	}

}
