package se.zaltero.android.nativemint.models;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBConstants;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/**
 * Singleton reading user rows from the current project's database.
 */
public class UsersModel
{
	
	/* Singleton instance */
	private static UsersModel instance = new UsersModel();
	
	/**
	 * Returns a entity singleton instance.
	 * 
	 */
	public static UsersModel getInstance()
	{
		return instance;
	}
	
	private UsersModel() {}

	/**
	 * 
	 * This class is used as a model for every user that is to be parsed in the User List.
	 *
	 */
	public static class User {
		public int id;
		public String firstName;
		public String lastName;
		public int roles;
		public boolean isFriend = false;
		public String imageUrl = null;
	}
	
	/**
	 * Get the user with the given userId if it exists in our current project
	 *
	 */
	public User getUser(String userId, Context context) {
		
		String primaryDBName = DBConstants.DBNAME;

		ProjectDatabaseSwapper swapper = new ProjectDatabaseSwapper(context);
		// The database is switched to the current project and switched back before returning; a
		// failure on the cursor before then leaves the swap in place.
		swapper.setDatabasesTo(RESTManager.PROJID);

		DBWriter db = new DBWriter(context);

		// Get the user from the DB
		Cursor c = db.getPersonByID(userId);

		User user = null;
		// Only the first matching row is used
		if(c.moveToNext()) {

			try {
				user = new User();
				user.id = Integer.parseInt(c.getString(c.getColumnIndex("UserID")));
				user.firstName = c.getString(c.getColumnIndex("FirstName"));
				user.lastName = c.getString(c.getColumnIndex("LastName"));
				user.roles = Integer.parseInt(c.getString(c.getColumnIndex("Roles")));
				// Here isFriend is true only for the string "1"; getUsers reads the same column
				// the same way.
				user.isFriend = c.getString(c.getColumnIndex("isFriend")).equalsIgnoreCase("1");
				user.imageUrl = c.getString(c.getColumnIndex("UserPicture"));
			}
			catch(Exception e) {
				Log.d("getUser()","Something wrong with database records of Users.");
				// Any bad field makes the whole user null, so a half-filled User is never
				// returned.
				user = null;
			}
		}
		c.close();
		db.close();

		swapper.setDatabasesTo(primaryDBName);

		return user;
	}
	
	/**
	 * For this to work, the caller needs to have the correct current project
	 *
	 */
	public User[] getUsers(Context context) {
		
		String primaryDBName = DBConstants.DBNAME;

		ProjectDatabaseSwapper swapper = new ProjectDatabaseSwapper(context);
		swapper.setDatabasesTo(RESTManager.PROJID);

		DBWriter db = new DBWriter(context);

		// Get all users from the DB
		Cursor c = db.getAllUsers();

		ArrayList<User> list = new ArrayList<User>();
		// Iterate through all users and add them to the list
		while(c.moveToNext()) {
			
			try {
				User d = new User();
				d.id = Integer.parseInt(c.getString(c.getColumnIndex("UserID")));
				d.firstName = c.getString(c.getColumnIndex("FirstName"));
				d.lastName = c.getString(c.getColumnIndex("LastName"));
				d.roles = Integer.parseInt(c.getString(c.getColumnIndex("Roles")));
				// isFriend is true only for the string "1", as in getUser.
				d.isFriend = "1".equalsIgnoreCase(c.getString(c.getColumnIndex("isFriend")));
				d.imageUrl = c.getString(c.getColumnIndex("UserPicture"));
				list.add(d);
			}
			catch(Exception e) {
				Log.d("getUsers()","Something wrong with database records of Users.");
			}
		}
		c.close();
		db.close();

		swapper.setDatabasesTo(primaryDBName);
		
		// Rows that fail to parse are left out, so the array may be shorter than the table; it is
		// never null.
		return list.toArray(new User[list.size()]);
	}
	
}
