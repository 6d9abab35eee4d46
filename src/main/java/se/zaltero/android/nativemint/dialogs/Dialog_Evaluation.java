/*
 * Shows a rating form for one event and posts the answers as JSON in the background. The
 * constructor fills in the layout's labels and wires the submit button to this dialog. A click
 * starts an AsyncTask that shows a progress dialog, builds the JSON from the three rating bars and
 * the comment field, and sends it through RESTManager. It uses the signed-in call when
 * ProfileManager reports a session. The task's result then decides whether the dialog closes with
 * a thank-you toast or stays open with a failure toast.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Interests;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Evaluation extends Dialog implements android.view.View.OnClickListener{
	private final String TAG = this.getClass().getSimpleName(); 

	int theme;
	RatingBar speaker, content, relevance;
	EditText comments;
	/**
	 * Passed to RESTManager on every send to identify the event being rated; it is set once in the
	 * constructor.
	 */
	String eventID;
	Adapter_Interests adapter;
	Context context;
	/**
	 * Checked on the worker thread to choose between the authenticated and the anonymous send.
	 */
	ProfileManager profileMgr;

	public Dialog_Evaluation(Context context, String eventID, String date, String eventTitle) {
		super(context);
		// The layout is set before any findViewById call below, since those lookups return views
		// only after setContentView has inflated it.
		profileMgr = new ProfileManager(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_evaluation);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		EzSPHolder sph = new EzSPHolder(context);
		theme = sph.getInt("theme");
		this.context = context;
		this.eventID = eventID;
		speaker = (RatingBar) findViewById(R.id.dialog_evaluation_rating_speaker);
		content = (RatingBar) findViewById(R.id.dialog_evaluation_rating_content);
		relevance = (RatingBar) findViewById(R.id.dialog_evaluation_rating_relevance);
		comments = (EditText) findViewById(R.id.dialog_evaluation_comments_et);

		Button b = (Button) findViewById(R.id.dialog_evaluation_btn_evaluate);
		b.setText(context.getResources().getString(R.string.com_itmmobile_mint_submit));
		Utils util = new Utils(context);
		b.setBackgroundColor(util.getThemeColor("ThemeSecondColor"));
		b.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.dialog_evaluation_speaker);
		tv.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_speaker));
		tv = (TextView) findViewById(R.id.dialog_evaluation_content);
		tv.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_content));
		tv = (TextView) findViewById(R.id.dialog_evaluation_relevance);
		tv.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_relevance));	
		tv = (TextView) findViewById(R.id.dialog_evaluation_other);
		tv.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_comments));

		tv = (TextView) findViewById(R.id.dialog_evaluation_header);
		// The header is the localized prefix, a space, then eventTitle, so a title "Keynote" shows
		// as prefix plus " Keynote".
		tv.setText(context.getResources().getString(R.string.com_itmmobile_mint_evaluation_header) + " " + eventTitle);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.dialog_evaluation_btn_evaluate: 
			generateAndSendJson();
			break;
		}

	}

	/**
	 * Each submit click creates a new task, because an AsyncTask instance can be executed only
	 * once.
	 */
	private void generateAndSendJson(){
		MyAsyncTask async = new MyAsyncTask();
		async.execute();

	}

	private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		// Declare Variables
		boolean sucess;
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.com_itmmobile_mint_evaluation_sending_header),
					context.getResources().getString(R.string.com_itmmobile_mint_evaluation_sending_message));
		}
		@Override
		protected Void doInBackground(Void... params) {
			RESTManager restMgr = new RESTManager(context);
			if(restMgr.networkAvailable()){
				try {
					JSONObject json = new JSONObject();
					json.put("Name", "");
					json.put("TextQuestion1", comments.getText().toString());
					// The casts drop any fraction of the rating, so 3.5 stars is sent as 3; the
					// three bars map in order to ValueQuestion1, 2 and 3.
					json.put("ValueQuestion1", (int) speaker.getRating());
					json.put("ValueQuestion2", (int) content.getRating());
					json.put("ValueQuestion3", (int) relevance.getRating());

					if(profileMgr.isSignedIn()){
						sucess = new RESTManager(context).sendEvaluationWithAuth(json, eventID);	
					}
					else{
						sucess = new RESTManager(context).sendEvaluation(json, eventID);
					}

				} catch (Exception e) {
					EzLog.e(TAG, "failed to build jsonobject or send evaluation");
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(sucess){
				Toast.makeText(context, context.getResources().getString(R.string.com_itmmobile_mint_evaluation_thankyou), 
						Toast.LENGTH_LONG).show();
				// Calls the enclosing dialog's dismiss, so the form closes only after a successful
				// send and stays filled in on failure for another try.
				dismiss();
			}
			else{
				Toast.makeText(context, context.getResources().getString(R.string.com_itmmobile_mint_evaluation_failed), 
						Toast.LENGTH_LONG).show();
			}
			// The progress dialog is closed on both paths, after the toast has been queued.
			mProgressDialog.dismiss();
		}

	}


}
