/*
 * Handles the result of the Facebook login dialog and turns it into an app login. A non-empty
 * result bundle starts the GetFacebook task. The task shows a spinner and fetches the "me" profile
 * on a background thread. It then either signs in an account the ProfileManager already knows or
 * creates a new account from the profile fields. On the UI thread it opens Home or Login,
 * depending only on profileMgr.isSignedIn(). Every other callback is empty.
 */
package se.zaltero.android.nativemint.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.fragments.FragmentGenerator;
import se.zaltero.android.nativemint.leadingage.Activity_Home;
import se.zaltero.android.nativemint.leadingage.Activity_Login;

public class LoginDialogListener implements AsyncFacebookRunner.RequestListener, Facebook.DialogListener
{
	private final String TAG = this.getClass().getSimpleName();
	long facebookScore;
	Facebook mFacebook;
	Activity mContext;
	ProfileManager profileMgr;

	public LoginDialogListener(long facebookScore, Facebook mFacebook, Activity mContext)
	{
		this.facebookScore = facebookScore;
		this.mFacebook = mFacebook;
		this.mContext = mContext;
		// One ProfileManager is shared with the inner task. doInBackground writes sign-in and
		// profile state through it, and onPostExecute reads isSignedIn() from it.
		profileMgr = new ProfileManager(mContext);
	}

	@Override
	public void onComplete(Bundle values) // FACEBOOK HAS COMPLETED
	{


		// An empty bundle returns before the task starts, so no spinner, no navigation and no
		// message follow.
		if(values.isEmpty())
		{
			return;
		}
		new GetFacebook(mContext).execute();
	}

	/**
	 * These callbacks do nothing, so dialog errors, cancel and request failures produce no message
	 * and no activity switch.
	 */
	@Override
	public void onFacebookError(FacebookError e) {}
	@Override
	public void onError(DialogError e) {}
	@Override
	public void onCancel() {}
	@Override
	public void onComplete(String arg0) {}
	@Override
	public void onMalformedURLException(MalformedURLException e) {}
	@Override
	public void onIOException(IOException e) {}
	@Override
	public void onFileNotFoundException(FileNotFoundException e) {}
	
	private class GetFacebook extends AsyncTask<Void, Void, Void>
	{
		private JSONObject me = null;
		private ProgressDialog dia;
		private Context context;

		public GetFacebook(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute ()
		{
			dia = new ProgressDialog(context);
			dia.setMessage("Logging in...");
			dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The spinner cannot be cancelled by the user; only onPostExecute dismisses it.
			dia.setCancelable(false);
			dia.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{

			try {
				me = new JSONObject(mFacebook.request("me")); // returnerar ett JSON object med info om anvï¿½ndaren

				EzLog.d("FB", "RESPONSE FROM FACEBOOK = " + me.toString());

				String email = null;

				// Each id field is read in its own try. A missing email leaves email null while
				// the lookup still runs with the UID, and the reverse also holds.
				try {
					email = me.getString( "email" );
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String facebookUID = null;

				try {
					facebookUID = me.getString("id" );
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				EzLog.d(TAG, "Locationobject = " + me.optJSONObject("location"));

				String userExists = profileMgr.checkIfUserExists( email, facebookUID, null, null ); // Vi hï¿½mtar userID ifall anvï¿½ndaren finns pï¿½ databasen, annars hï¿½nder NULL ist			

				EzLog.d(TAG, "USEREXISTS = " + userExists );

				// Any result longer than three characters is used as an existing user's id in the
				// REST path below. A result such as "abc" goes to the new-user branch.
				if(userExists.length() > 3) // Om vi vet att anvï¿½ndaren redan finns
				{
					RESTManager rsMan = new RESTManager(mContext);

					// The user record is fetched at BASE_URL + "/user/" + PROJID + "/" + the
					// returned id. Its UserName and Password are used to sign in and are then
					// stored.
					JSONObject jsonObj = rsMan.getJSONObject(RESTManager.BASE_URL + "/user" + "/" + RESTManager.PROJID + "/" + userExists);
					String userName = jsonObj.getString("UserName");
					String password = jsonObj.getString("Password");
					
					profileMgr.signInToMint(userName, password);
					profileMgr.setUserName(userName);
					profileMgr.setPassword(password);

				} else // sï¿½ om anvï¿½ndaren inte redan finns, sï¿½ skapar vi en ny anvï¿½ndare
				{

					// Each profile field is set in its own try, so a missing first_name,
					// last_name, email, link or location skips only that field.
					try {
						profileMgr.setNameFirst( me.getString( "first_name" ) );
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						profileMgr.setNameLast( me.getString( "last_name" ) );
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						profileMgr.setEmail( me.getString( "email" ) );

					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						profileMgr.setFacebook( me.getString( "link" ) );

					} catch (JSONException e) {
						e.printStackTrace();
					}


					try {

						JSONObject location = me.getJSONObject("location"); 
						profileMgr.setCity( location.getString( "name" ));

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The picture URL is built from facebookUID even when reading "id" failed and
					// left it null.
					String pictureURL = "https://graph.facebook.com/" + facebookUID + "/picture";

					profileMgr.setImage(pictureURL);
					profileMgr.setFacebookUID(facebookUID);
					// The username and password are both set to the UID before
					// createNewUserInREST, so the new account's credentials are the UID.
					profileMgr.setUserName(facebookUID);
					profileMgr.setPassword(facebookUID);
					profileMgr.createNewUserInREST(0);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}                
			return null;
		}

		@Override
		protected  void onPostExecute (Void result)
		{
			// The dialog is dismissed before finish() so its window is not left attached to an
			// activity being closed.
			dia.dismiss();


			Intent intent = null;

			if(profileMgr.isSignedIn()) // Om vi livet att anvï¿½ndaren ï¿½r inloggademma
			{
				intent = new Intent(mContext, Activity_Home.class); // fï¿½rsï¿½ker sï¿½ starta en ny aktivitet fï¿½r huvudmenyn

				AdapterContentLoader acl = new AdapterContentLoader(context);								
				// The home module is looked up by the key "1" (MODULE_HOME as a string). Its name
				// and color become the header and moduleColor extras.
				Module module = acl.getModule(""+FragmentGenerator.MODULE_HOME);

				intent.putExtra("header", module.getName()); // Sï¿½tter header
				intent.putExtra("moduleColor", module.getColor()); // Sï¿½tter moduleColor

			}else // ALLA ÖVRIGA HÄNDELSER
			{
				intent = new Intent(mContext,Activity_Login.class); // starta LoginActivyt
				Toast.makeText(mContext, "Could not login", Toast.LENGTH_LONG).show();
			}

			mContext.startActivity(intent);
			// Closes the calling activity once the next one is started, so it does not remain on
			// the back stack.
			mContext.finish();


		}

	}

}
