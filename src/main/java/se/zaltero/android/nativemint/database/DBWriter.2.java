package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBWriter {
	private String TAG = getClass().getSimpleName();
	public SQLiteDatabase dataBase;

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public Cursor getAgendaBySearchAndDay(String dayNumber, String location,
			String categories, String interests, String text) {
		EzLog.d(
				TAG,
				"Entering getAgendaBySearch. Values: location = " + location
						+ " .. categories = " + categories + " .. Day = "
						+ dayNumber + " .. Words = " + text);

		open();

		// if categories isn't empty, add the ids of all categories sharing
		// a name with one of the given ones
		if (!categories.equals("")) {

			String theCategories = categories;
			String[] splittedCategories = theCategories.split(",");
			Cursor cursor = null;
			Cursor subCursor = null;
			for (int i = 0; i < splittedCategories.length; i++) {
				cursor = dataBase
						.rawQuery(
								"SELECT * FROM CategorysTable WHERE EventInfoCategoryID = "
										+ splittedCategories[i], null);
				if (cursor.moveToFirst()) {
					String catname = cursor.getString(cursor
							.getColumnIndex("CategoryName"));
					subCursor = dataBase
							.rawQuery(
									"SELECT * FROM CategorysTable WHERE CategoryName LIKE '"
											+ escapeLiteral(catname) + "'", null);

					if (subCursor.moveToFirst()) {
						do {
							theCategories += ","
									+ subCursor
											.getString(subCursor
													.getColumnIndex("EventInfoCategoryID"));
						} while (subCursor.moveToNext());
						subCursor.close();
					}
				}
				cursor.close();
			}
			EzLog.d(TAG, "categories after add = " + theCategories);
			categories = theCategories;
		}
		interests = interests.replace("[", "");
		interests = interests.replace("]", "");
		String[] locations = location.split(",");
		String[] categoriess = categories.split(",");
		String[] interestss = interests.split(",");

		String locationQuery = "(";
		String categoryQuery = "(";
		String interestQuery = "(";
		String wordQuery = "";
		text.trim();

		for (int i = 0; i < locations.length; i++) {
			locationQuery += "DayNumber" + " = " + dayNumber
					+ " AND " + "Location" + " LIKE '%"
					+ escapeLiteral(locations[i]) + "%' OR ";
		}
		locationQuery = locationQuery.substring(0, locationQuery.length() - 3);
		locationQuery += ")";
		EzLog.d(TAG, "Location Query = " + locationQuery);

		for (int i = 0; i < categoriess.length; i++) {
			categoryQuery += "DayNumber" + " = " + dayNumber
					+ " AND " + "Categories" + " LIKE '%"
					+ escapeLiteral(categoriess[i]) + "%' OR ";
		}
		categoryQuery = categoryQuery.substring(0, categoryQuery.length() - 3);
		categoryQuery += ")";
		EzLog.d(TAG, "Category Query = " + categoryQuery);

		for (int i = 0; i < interestss.length; i++) {
			interestQuery += "DayNumber" + " = " + dayNumber
					+ " AND " + "Interests" + " LIKE '%"
					+ escapeLiteral(interestss[i]) + "%' OR ";
		}
		interestQuery = interestQuery.substring(0, interestQuery.length() - 3);
		interestQuery += ")";
		EzLog.d(TAG, "interest Query = " + interestQuery);

		if (!text.equals("")) {
			// escape quotes in the search text for the SQL literal
			text = text.replace("'", "''");
			wordQuery = " AND (" + "DayNumber" + " = " + dayNumber
					+ " AND " + "ShortName" + " LIKE '%" + text
					+ "%' OR ";
			wordQuery += "DayNumber" + " = " + dayNumber + " AND "
					+ "Description" + " LIKE '%" + text + "%')";
		}

		String masterQuery = " WHERE ";

		if (locationQuery.length() > 38) {
			masterQuery = " WHERE " + locationQuery;
		}
		if (interestQuery.length() > 39) {
			if (masterQuery.length() > 7) {
				masterQuery += " AND ";
			}
			masterQuery += interestQuery;
		}
		if (categoryQuery.length() > 40) {
			if (masterQuery.length() > 7) {
				masterQuery += " AND ";
			}
			masterQuery += categoryQuery;
		}

		if (!text.equals("")) {
			masterQuery += wordQuery;
		}
		EzLog.d(TAG, "MasterQuery = " + masterQuery);
		if (locationQuery.length() < 39 && categoryQuery.length() < 41
				&& interestQuery.length() < 40 && !text.equals("")) {
			return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
					+ " WHERE " + "DayNumber" + " = " + dayNumber
					+ " ORDER BY " + "StartTime", null);
		} else {

			return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
					+ masterQuery + " ORDER BY " + "StartTime",
					null);
		}

	}

	public void removeAllAgendas() {
		open();
		dataBase.delete("AgendaTable", null, null);
		close();
	}

	/**
	 * 
	 * @param id
	 * @return the agenda with that event id
	 */
	public Cursor getAgendaByID(String id) {
		open();
		return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
				+ " WHERE " + "EventID" + " = " + id, null);

	}

	public Cursor getAgendasByIDs(String idArray) {

		int positionV0 = 0;
		String IDs = "";
		for (int comma : findCommas(idArray)) {
			int positionV1 = comma;
			IDs += "\"" + idArray.substring(positionV0, positionV1) + "\",";
			int count = 1;
			while (idArray.toCharArray()[positionV1 + count] == ' ') {
				count++;
			}
			positionV0 = positionV1 + count;
		}
		IDs += "\"" + idArray.substring(positionV0, idArray.length()) + "\"";

		open();
		Cursor test = dataBase.rawQuery("SELECT * FROM "
				+ "AgendaTable" + " WHERE " + "EventID"
				+ " IN (" + IDs + ")", null);

		Log.i("sql", test.getCount() + "");

		return test;
	}

	/**
	 * 
	 * @param dayNumber
	 * @return everything on that day
	 */
	public Cursor getAgendaByDay(String dayNumber) {
		open();
		return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
				+ " WHERE " + "DayNumber" + " = " + dayNumber, null);

	}

	public void insertMyAgenda(String agendaID) {
		open();
		ContentValues values = new ContentValues();
		values.put("isMyAgenda", "1");

		dataBase.update("AgendaTable", values, "EventID"
				+ " = " + agendaID, null);
		close();
	}

	public void insertMyAgendaArray(String agendaIDArray) {
		EzLog.d(TAG, "Agendaarray inserting into DB = " + agendaIDArray);
		open();
		ContentValues values = new ContentValues();
		values.put("isMyAgenda", "1");

		dataBase.update("AgendaTable", values, "EventID"
				+ " IN(" + agendaIDArray + ")", null);
		close();

	}

	public void removeMyAgenda(String agendaID) {
		open();
		ContentValues values = new ContentValues();
		values.put("isMyAgenda", "0");

		dataBase.update("AgendaTable", values, "EventID"
				+ " = " + agendaID, null);
		close();
	}

	public void removeMyAgendaAll() {
		open();
		ContentValues values = new ContentValues();
		values.put("isMyAgenda", "0");

		dataBase.update("AgendaTable", values, null, null);
		close();
	}

	public Cursor getAgendaMy() {
		open();

		return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
				+ " WHERE " + "isMyAgenda" + " = 1" + " ORDER BY "
				+ "StartTime", null);
	}

	public int getAgendaMyCount() {
		open();
		Cursor cursor = dataBase.rawQuery("SELECT * FROM "
				+ "AgendaTable" + " WHERE " + "isMyAgenda"
				+ " = 1" + " ORDER BY " + "StartTime", null);

		return cursor.getCount();
	}

	public Cursor getAgendabyArrayFromSpeaker(String agendaArray) {
		open();
		Cursor cursor = dataBase.rawQuery("SELECT * FROM "
				+ "AgendaTable" + " WHERE " + "EventID"
				+ " " + "IN (" + agendaArray + ")", null);
		return cursor;
	}

	public boolean updateAllPeople(JSONArray array) {
		ContentValues values = new ContentValues();

		final int arrayLength = array.length();
		array.toString();
		for (int i = 0; i < arrayLength; i++) {
			try {
				int newRole = array.getJSONObject(i).getInt("Roles");
				int roleNew = newRole & 4;

			} catch (Exception e) {
			}
		}

		open();
		dataBase.beginTransaction();
		for (int i = 0; i < arrayLength; i++) {

			try {

				JSONObject jsonObject = array.getJSONObject(i);
				if (jsonObject.getString("LastName")
						.equalsIgnoreCase("doe")) {
					jsonObject.getString("Phone");
				}

				values.put("UserID",
						jsonObject.getString("UserID"));
				values.put("FirstName", setEmptyIfNull(jsonObject
						.getString("FirstName")));
				values.put("LastName", setEmptyIfNull(jsonObject
						.getString("LastName")));
				values.put("Title", setEmptyIfNull(jsonObject
						.getString("Title")));
				values.put("CompanyName", setEmptyIfNull(jsonObject
						.getString("CompanyName")));
				values.put("City", setEmptyIfNull(jsonObject
						.getString("City")));
				values.put("Description", setEmptyIfNull(jsonObject
						.getString("Description")));
				values.put("Country", setEmptyIfNull(jsonObject
						.getString("Country")));
				values.put("Phone", setEmptyIfNull(jsonObject
						.getString("Phone")));
				values.put("PhoneAreaCode", setEmptyIfNull(jsonObject
						.getString("PhoneAreaCode")));
				values.put("Email", setEmptyIfNull(jsonObject
						.getString("Email")));
				values.put("UserTwitter", setEmptyIfNull(jsonObject
						.getString("UserTwitter")));
				values.put("UserFacebook", setEmptyIfNull(jsonObject
						.getString("UserFacebook")));
				values.put("FbUserID", setEmptyIfNull(jsonObject
						.getString("FbUserID")));
				values.put("LinkedInID", setEmptyIfNull(jsonObject
						.getString("LinkedInID")));
				values.put("NetworkActivated", setEmptyIfNull(jsonObject
						.getString("NetworkActivated")));
				values.put("DocumentLink", setEmptyIfNull(jsonObject
						.getString("DocumentLink")));
				values.put("SponsorLevelID", setEmptyIfNull(jsonObject
						.getString("SponsorLevelID").toUpperCase()));
				String sortOrder = setEmptyIfNull(jsonObject
						.getString("SortOrder"));
				if(sortOrder.equalsIgnoreCase("")) sortOrder = "0";

				values.put("SortOrder", Integer.parseInt(sortOrder));
				values.put("Logotype", setEmptyIfNull(jsonObject
						.getString("Logotype")));
				values.put("ExhibitorLogotype",
						setEmptyIfNull(jsonObject
								.getString("ExhibitorLogotype")));
				values.put("LinkedInPage", setEmptyIfNull(jsonObject
						.getString("LinkedInPage")));
				values.put("UserHomepage", setEmptyIfNull(jsonObject
						.getString("UserHomepage")));
				jsonObject.getInt("Roles");
				values.put("Roles", jsonObject.getInt("Roles"));

				if (!jsonObject.getString("UserPicture").equals("http://")) {
					values.put("UserPicture",
							setEmptyIfNull(jsonObject
									.getString("UserPicture")));
				} else {
					values.put("UserPicture",
							setEmptyIfNull(null));
				}
				values.put("StandNo", setEmptyIfNull(jsonObject
						.getString("StandNo")));
				values.put("UserProfileSettings", setEmptyIfNull(jsonObject
						.getString("UserProfileSettings")));
				values.put("USstate", setEmptyIfNull(jsonObject
						.getString("USstate")));
				values.put("ZipCode", setEmptyIfNull(jsonObject
						.getString("ZipCode")));
				values.put("Address", setEmptyIfNull(jsonObject
						.getString("Address")));
				values.put("AddressLine2", setEmptyIfNull(jsonObject
						.getString("AddressLine2")));
				values.put("ShowCheckIn", setEmptyIfNull(jsonObject
						.getString("ShowCheckIn")));
				values.put("Category", setEmptyIfNull(jsonObject
						.getString("Category")));
				values.put("InstagramPage", setEmptyIfNull(jsonObject
						.getString("InstagramPage")));
				values.put("MapLocations", jsonObject
						.getJSONArray("MapLocations").toString());
				values.put("RepresentativeRole",
						setEmptyIfNull(jsonObject
								.getString("RepresentativeRole")));
				values.put("RepresentedBy", setEmptyIfNull(jsonObject
						.getString("RepresentedBy")));
				values.put("Snapchat", setEmptyIfNull(jsonObject
						.getString("Snapchat")));
				values.put("Youtube", setEmptyIfNull(jsonObject
						.getString("Youtube")));

				String userID = jsonObject.getString("UserID");
				int res = dataBase.update("PersonTable", values,
						"UserID" + " = ?", new String[] { userID });
				if (res == 0) {
					dataBase.insert("PersonTable", null, values);
				}

			} catch (Exception e) {
				Log.d("JSON", "FAILED USER JSON CONVERSION");
				e.printStackTrace();
			}

		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();

		return true;
	}

	public void updatePerson(String userID, ContentValues values) {
		open();
		dataBase.update("PersonTable", values, "UserID"
				+ " = ?", new String[] { userID });
		close();
	}

	public void insertPerson(JSONObject person) {

		try {
			open();
			ContentValues values = new ContentValues();

			values.put("UserID", person.getString("UserID"));
			values.put("FirstName",
					person.getString("FirstName"));
			values.put("LastName",
					person.getString("LastName"));
			values.put("Title", person.getString("Title"));
			values.put("CompanyName",
					person.getString("CompanyName"));
			values.put("Description",
					person.getString("Description"));
			values.put("UserPicture",
					person.getString("UserPicture"));
			values.put("Country", person.getString("Country"));
			values.put("Phone", person.getString("Phone"));
			values.put("Email", person.getString("Email"));
			values.put("UserTwitter", person.getString("UserTwitter"));
			values.put("UserFacebook",
					person.getString("UserFacebook"));
			values.put("FbUserID",
					person.getString("FbUserID"));
			values.put("LinkedInID",
					person.getString("LinkedInID"));
			values.put("AdminLvlID",
					person.getString("AdminLvlID"));
			values.put("DateCreated",
					person.getString("DateCreated"));
			values.put("GUID", person.getString("GUID"));
			values.put("NetworkActivated",
					person.getString("NetworkActivated"));
			values.put("Password", person.getString("Password"));
			values.put("StandNo", person.getString("StandNo"));
			values.put("TestUser",
					person.getString("TestUser"));
			values.put("UserType", person.getString("Roles"));
			values.put("UserProfileSettings",
					person.getString("UserProfileSettings"));
			values.put("DocumentLink",
					person.getString("DocumentLink"));
			values.put("SponsorLevelID", person.getString("SponsorLevelID").toUpperCase());
			values.put("Logotype", person.getString("Logotype"));
			values.put("LinkedInPage", person.getString("LinkedInPage"));
			values.put("UserHomepage", person.getString("UserHomepage"));
			
			values.put("Roles", person.getString("Roles"));
			
			dataBase.insert("PersonTable", null, values);

			close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Cursor getAllUsers() {
		open();

		return dataBase.rawQuery("SELECT * FROM " + "PersonTable",
				null);
	}
	
    public Cursor getAllMembers() {
        open();
        return dataBase.rawQuery("SELECT * FROM " + "PersonTable", null);
    }

	public Cursor getMembersBySearch(String roles, String text,
			String interests, String location) {

        open();
        text.trim();
        interests.trim();
        // Splitting the interests
        final String[] splitInterests = interests.split(",");

        String query = "(";

        for (int i = 0; i < splitInterests.length; i++) {
            query += ("Roles" + " = " + roles + " AND " + "NetworkActivated" + " = 'true' AND "
                    + "UserProfileSettings" + " LIKE '%" + escapeLiteral(splitInterests[i]) + "%' OR ");
        }
        // cutting last "OR " and adding ")" to complete the query
        query = query.substring(0, query.length() - 3);
        query += (")");

        EzLog.d(TAG, "Query = " + query);
        String wordQuery = "";

        if (!text.equals("")) {
            // escape quotes in the search text for the SQL literal
            text = text.replace("'", "''");
            wordQuery = (" AND ("
                    + "Roles" + " = " + roles + " AND " + "NetworkActivated" + " = 'true' AND "
                    + "FirstName" + " LIKE " + "'%" + text + "%' OR ");
            wordQuery += ("LastName" + " LIKE " + "'%" + text + "%' OR ");
            wordQuery += ("CompanyName" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Title" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Phone" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Email" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("USstate" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Country" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("ZipCode" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("City" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Address" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Description" + " LIKE '%" + text + "%')");

        }
        String firstName = "FirstName";
        if (roles.equals("2")) {
            firstName = "CompanyName";
        } else if (roles.equals("4")) {
            firstName = "FirstName";
        }
        String masterQuery = " WHERE " + query;
        if (!text.equals("")) {
            masterQuery += wordQuery;
        }
        masterQuery += " ORDER BY " + firstName + " COLLATE NOCASE";

        EzLog.d(TAG, "MASTERQUERY = " + masterQuery);

        return dataBase.rawQuery("SELECT * FROM " + "PersonTable" + masterQuery, null);
	}
	
    
    public Cursor getPeopleBySearchForBusinessCard(String roles, String text,
            String interests, String location) {

        open();
        text.trim();
        interests.trim();
        final int rolsInt = Integer.parseInt(roles);
        String rolesQuery = "Roles";
        
        String query = "(";
        String interestQuery = "";
        String wordQuery = "";
        String masterQuery = "";
        String orderQuery = "";
        
        
        switch (rolsInt) {
        case 1: case 2: case 4: case 8: default:
        	rolesQuery += " & " + roles + " !=0";
        	
        	query += rolesQuery; 
        	query += ")";
        	if(location.equalsIgnoreCase("speakerswithmoderators")) query = "(" + "Roles" + " IN (" + roles + ", 32, 10, 9))";
        	
        	Log.i("roles", query + "");
        	
            // Splitting the interests
            final String[] splitInterests = interests.split(",");

            interestQuery = " AND (";

            for (int i = 0; i < splitInterests.length; i++) {
                interestQuery += ("NetworkActivated" + " = 'true' AND "
                        + "UserProfileSettings" + " LIKE '%" + escapeLiteral(splitInterests[i]) + "%' OR ");
            }
            interestQuery = interestQuery.substring(0, interestQuery.length() - 3);
            interestQuery += (")");

            EzLog.d(TAG, "Query = " + interestQuery);

            if (!text.equals("")) {
                // escape quotes in the search text for the SQL literal
                text = escapeLiteral(text);
                wordQuery = (" AND ("
                        + "Roles" + " = " + roles + " AND " + "NetworkActivated" + " = 'true' AND "
                        + "FirstName" + " LIKE " + "'%" + text + "%' OR ");
                wordQuery += ("LastName" + " LIKE " + "'%" + text + "%' OR ");
                wordQuery += ("CompanyName" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Title" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Phone" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Email" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("USstate" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Country" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("ZipCode" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("City" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Address" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Description" + " LIKE '%" + text + "%')");

            }
            String firstName = "FirstName";
            if (roles.equals("1")) {
                firstName = "CompanyName";
            } else if (roles.equals("4")) {
            	firstName = "FirstName";
            }
            
            String businessCardQuery = "";
            
            if(location.equals("businesscards")) {
            	businessCardQuery = "(" + "isFriend" + " = 1)";
            }
            
            orderQuery += " ORDER BY " + firstName + " COLLATE NOCASE";
            
            if(roles.equals("4")) {
            	masterQuery = " WHERE " + query;
            } else {
            	if(location.equals("businesscards")) {
                	masterQuery = " WHERE " + businessCardQuery + orderQuery;
                }else {
	            	masterQuery = " WHERE " + query + interestQuery + orderQuery;
                }
            }
            EzLog.d(TAG, "MASTERQUERY = " + masterQuery);
            final Cursor cursor = dataBase.rawQuery("SELECT * FROM " + "PersonTable" + masterQuery, null);
            cursor.getCount();
            
        	return cursor;
        }
    }
    
    public Cursor getMembersPeopleBySearch(String roles, String location,
            String interests, String text) {

        return getPeopleBySearch(roles, location, interests, text, true);
        
    }
    
    public Cursor getPeopleBySearch(String roles, String location,
            String interests, String text) {
        return getPeopleBySearch(roles, location, interests, text, false);
        
    }
}
