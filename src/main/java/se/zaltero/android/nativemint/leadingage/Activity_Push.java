/*
 * Turns a push notification's payload into a dialog. The JSON text in the "com.parse.Data" extra
 * is parsed, and its "action" string decides what is shown. An action containing "x" but no "p"
 * opens Dialog_Push with the payload's title and alert. That dialog reports back through
 * onDismiss, which starts Activity_Init as a new launcher task. When no action could be read, a
 * plain AlertDialog shows the "alert" text under the stored "ProjectName" title, and its Close
 * button finishes the activity.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalribex.ez.database.EzSPHolder;

import org.altbeacon.beacon.R;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Push;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.PushCallback;

public class Activity_Push extends Activity implements PushCallback{

	private final String TAG = this.getClass().getSimpleName();
	InterestingEvent interestingEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		intent.getExtras();

		JSONObject json = new JSONObject();
		String action = null;
		String message = null;
		try {
			String dataExtra = intent.getStringExtra("com.parse.Data");
			// A missing extra becomes "", which JSONObject rejects with a JSONException. The catch
			// then runs with json still the empty object from above, so "alert" is not found
			// either and no dialog appears.
			json = new JSONObject(dataExtra != null ? dataExtra : "");
			action = json.getString("action");
			// An empty action is kept as is, since substring(1, 0) would throw
			// StringIndexOutOfBounds, which the JSONException catch does not handle.
			@SuppressWarnings("unused")
			String substring = action.isEmpty() ? action : action.substring(1, action.length());
		} catch (JSONException e) {
			e.printStackTrace();
			// message is only filled in here, when reading "action" failed. A payload with a
			// readable action never reaches the plain alert branch.
			try {
				message = json.getString("alert");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		EzSPHolder spHolder = new EzSPHolder(this);

		// Actions containing "p" show nothing here
		if (action == null || !action.contains("p")) {
			// This is only reached for actions without "p". For example, "x1" opens Dialog_Push,
			// while "xp" shows nothing.
			if (action != null && action.contains("x")) {
				Dialog_Push dialogPush = new Dialog_Push(this, json.optString("title"), json.optString("alert"), this);
				dialogPush.show();
			} else if(message != null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
				builder.setTitle(spHolder.getString("ProjectName"));
				builder.setMessage(message);

				builder.setNegativeButton("Close",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

				builder.show();
			}
		}


	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
			
	}

	/**
	 * Takes a user ID as its first argument, so execute must be given at least one string. In the
	 * background it asks the server whether there are messages and fetches them when the answer is
	 * non-null. It then opens the content displayer for module "13" on that user's conversation
	 * and finishes this activity.
	 */
	private class CheckMsgTask extends AsyncTask<String, Void, Void> {

		private String messageUserID;

		@Override
		protected void onPostExecute(Void result) {
			AdapterContentLoader loader = new AdapterContentLoader(Activity_Push.this);
			Module contentMessages = loader.getModule("13");

			Intent mIntent = new Intent(Activity_Push.this,
					Activity_ContentDisplayer.class);
			mIntent.putExtra("moduleID", "13");
			mIntent.putExtra("EntryView", 1);
			// getModule("13") is dereferenced without a check, so the module must exist locally.
			mIntent.putExtra("moduleColor", contentMessages.getColor());
			mIntent.putExtra("openConvertsation", messageUserID);
			startActivity(mIntent);
			finish();

		}

		@Override
		protected Void doInBackground(String... arg0) {
			messageUserID = arg0[0];

			RESTManager restMgr = new RESTManager(Activity_Push.this);

			String jsonMessgaes = restMgr.checkForMessages();

			if (jsonMessgaes != null) {
				restMgr.getMessages();
			}
			return null;
		}

	}

	/**
	 * Called by Dialog_Push when it closes. The NEW_TASK flag with MAIN and LAUNCHER makes
	 * Activity_Init start the way a normal app launch would, after which this activity finishes.
	 */
	@Override
	public void onDismiss() {
		Intent mIntent = new Intent(Activity_Push.this,
				Activity_Init.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setAction(Intent.ACTION_MAIN);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		startActivity(mIntent);
		finish();
	}


}
