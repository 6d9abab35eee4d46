/*
 * Builds a menu dialog, anchored to the bottom of the screen, with the actions for one agenda item
 * identified by id: write or edit a note, evaluate, add to the calendar, add to or remove from My
 * agenda, check in for points, and open a document or poll. The constructor sets each row's
 * visibility, label and listeners from several inputs: the sign-in state, the project id, the
 * gamification flags and whether the link strings hold a real value. onClick then dispatches on
 * the tapped view's id. A My agenda tap writes the local database and starts a background profile
 * sync. It also sets a shared-preference flag, refreshes the static adapters and notifies the
 * optional listener. Document and poll taps report points in an AsyncTask when the network is up,
 * then open the link in another activity either way.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_DocumentReader;
import se.zaltero.android.nativemint.leadingage.Activity_Gamification;
import se.zaltero.android.nativemint.leadingage.Activity_Socialmedia;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Dialog_Dialog_Options_Agenda extends Dialog implements android.view.View.OnClickListener{
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Gates both whether the check-in row can appear and whether tapping it launches the
	 * gamification screen.
	 */
	private boolean enableGetPoints = false;
	/**
	 * Stays -1 unless setAgendaItemPosition is called, and is forwarded to Dialog_Note when a note
	 * is opened.
	 */
	int agendaItemListPosition = -1;
	TextView editNote;
	TextView evaluate;
	TextView calendar;
	TextView myAgenda;
	TextView checkinevent;
	TextView poll;
	TextView document;
	Button cancel;
	InterestingEvent ie;
	String header;
	/**
	 * Key of the agenda item, used for notes, My agenda rows, evaluation and point reporting.
	 */
	public String id;
	String color;
	String pollWebLink;
	String documentWebLink;
	String showCheckIn;
	/**
	 * Current membership in My agenda. It is flipped by toggleIsMyAgenda after each add or remove,
	 * so a second tap reverses the first.
	 */
	boolean isMyAgenda;
	Activity activity;
	ProfileManager profileMgr;
	private RESTManager restMgr;
	private CustomLabels customLabels;
	
	// For referencing results from async tasks
	SetPointsForPollAsync setPointsForPollAsync;
	SetPointsForDocumentAsync setPointsForDocumentAsync;
	
	/**
	 * Read once in the constructor, so a sign-in change while the dialog is open is not seen by
	 * onClick.
	 */
	boolean isSignedIn = false;
	/**
	 * Empty unless setNoteTitle is called. It becomes the note dialog's title and the "header"
	 * extra for the gamification screen.
	 */
	String noteTitle = "";
	
	public Dialog_Dialog_Options_Agenda(final Activity activity, String color, String id, String pollWebLink, InterestingEvent ie, String header, String documentWebLink, String showCheckIn, boolean isMyAgenda, boolean enableGetPoints) {
		super(activity);
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_dialog_options_agenda);
		// Full screen width, with height wrapping the rows that end up visible.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
	    
	    // Bottom gravity makes the dialog sit at the bottom edge like an action sheet.
	    wmlp.gravity = Gravity.BOTTOM;
	    getWindow().setAttributes(wmlp);
		
		this.isMyAgenda = isMyAgenda;
		customLabels = new CustomLabels(activity);
		
		this.activity=activity;
		this.ie=ie;
		this.header=header;
		this.id=id;
		this.color=color;
		this.pollWebLink = pollWebLink;
		this.documentWebLink = documentWebLink;
		this.showCheckIn = showCheckIn;
		
		// Only the local parameters are normalised here (the fields were assigned above), so the
		// equals checks further down can be called on them.
		if(pollWebLink==null){
			pollWebLink="";
		}
		if(documentWebLink==null){
			documentWebLink="";
		}
		
		profileMgr = new ProfileManager(activity);
		isSignedIn = profileMgr.isSignedIn();
		restMgr = new RESTManager(activity);
		this.enableGetPoints = enableGetPoints;
		
		//NOTE
		editNote = (TextView) findViewById(R.id.note);
		
		evaluate = (TextView) findViewById(R.id.evaluation);
		calendar = (TextView) findViewById(R.id.calendar);
		myAgenda = (TextView) findViewById(R.id.my_agenda);
		
		// The note and My agenda rows are configured only for signed-in users. Otherwise they keep
		// whatever visibility the layout gives them.
		if(isSignedIn){
			
			
			editNote.setVisibility(View.VISIBLE);
			editNote.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_WRITE_A_NOTE));
			editNote.setOnClickListener(this);
			// Darkens the label while pressed and restores it on release. Returning false leaves
			// the event unconsumed, so the click listener still fires.
			editNote.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if(e.getAction()==MotionEvent.ACTION_DOWN){
						editNote.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					}else if(e.getAction()==MotionEvent.ACTION_UP){
						editNote.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					}
					return false;
				}
				
			});
			
			//Check if we already written a note, if so we need to change the title on the button and allow the user to edit the note
			if(new DBWriter(activity).getNoteCount(id)>0){
				editNote.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_EDIT_NOTE));	
			}
			
			//MYAGENDA
			if(!RESTManager.PROJID.equalsIgnoreCase("1451")){
				myAgenda.setVisibility(View.VISIBLE);
				myAgenda.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_MY_AGENDA));
				myAgenda.setOnClickListener(this);
				myAgenda.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent e) {
						if(e.getAction()==MotionEvent.ACTION_DOWN){
							myAgenda.setTextColor(activity.getResources().getColor(R.color.GrayDark));
						}else if(e.getAction()==MotionEvent.ACTION_UP){
							myAgenda.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
						}
						return false;
					}
					
				});
			}else{
				myAgenda.setVisibility(View.GONE);
			}
			
			
		}
		
		//EVALUATE
		evaluate = (TextView) findViewById(R.id.evaluation);
		evaluate.setVisibility(View.VISIBLE);
		evaluate.setText(activity.getResources().getString(R.string.com_itmmobile_mint_submenu_evaluate));
		evaluate.setOnClickListener(this);
		evaluate.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if(e.getAction()==MotionEvent.ACTION_DOWN){
					evaluate.setTextColor(activity.getResources().getColor(R.color.GrayDark));
				}else if(e.getAction()==MotionEvent.ACTION_UP){
					evaluate.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
				}
				return false;
			}
			
		});

		//CALENDAR
		if(!RESTManager.PROJID.equalsIgnoreCase("1451")){
			calendar.setVisibility(View.VISIBLE);
			calendar.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_CALENDAR));
			calendar.setOnClickListener(this);
			calendar.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if(e.getAction()==MotionEvent.ACTION_DOWN){
						calendar.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					}else if(e.getAction()==MotionEvent.ACTION_UP){
						calendar.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					}
					return false;
				}
				
			});
		}else{
			calendar.setVisibility(View.GONE);
		}
		
		//CHECK IN EVENT
		checkinevent = (TextView) findViewById(R.id.checkinevent);
	
		// The row appears only when all three conditions hold. Even then it is hidden again if
		// showCheckIn is "" or "null"; for example, showCheckIn "null" ends in GONE.
		if(isSignedIn && enableGetPoints && SPConstants.HASGAMIFICATIONMODULE){
			checkinevent.setVisibility(View.VISIBLE);
			
			if(!showCheckIn.equals("") && !showCheckIn.equals("null")){
				checkinevent = (TextView) findViewById(R.id.checkinevent);
				checkinevent.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.ADD_POINTS));
				checkinevent.setOnClickListener(this);
				checkinevent.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent e) {
						if(e.getAction()==MotionEvent.ACTION_DOWN){
							checkinevent.setTextColor(activity.getResources().getColor(R.color.GrayDark));
						}else if(e.getAction()==MotionEvent.ACTION_UP){
							checkinevent.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
						}
						return false;
					}
					
				});
			}else{
				checkinevent.setVisibility(View.GONE);
			}
			
		}
		
		//DOCUMENT
		document = (TextView) findViewById(R.id.document);
		document.setVisibility(View.VISIBLE);
	
		// Show Document:
		String tempDocument = customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_DOCUMENT);
		// A custom label of "", "null" or "DokumentLink" is ignored, and the layout's own text
		// stays.
		if(!tempDocument.equals("") && !tempDocument.equals("null") && !tempDocument.equals("DokumentLink")){
			document.setText(tempDocument);
		}

		// Show the button only if there is a document web link
		if(!documentWebLink.equals("") && !documentWebLink.equals("null") ){
			this.documentWebLink = documentWebLink;
			document.setOnClickListener(this);
			document.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if(e.getAction()==MotionEvent.ACTION_DOWN){
						document.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					}else if(e.getAction()==MotionEvent.ACTION_UP){
						document.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					}
					return false;
				}
				
			});
		}else{
			document.setVisibility(View.GONE);
		}
		
		//POLL
		poll = (TextView) findViewById(R.id.poll);
		// The poll row exists only when a poll link is present, so onClick can rely on pollWebLink
		// being set for R.id.poll.
		if(!pollWebLink.equals("") && !pollWebLink.equals("null")){
			poll.setVisibility(View.VISIBLE);
			poll.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.POLL));
			poll.setOnClickListener(this);
			poll.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if(e.getAction()==MotionEvent.ACTION_DOWN){
						poll.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					}else if(e.getAction()==MotionEvent.ACTION_UP){
						poll.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					}
					return false;
				}
				
			});
		}else{
			poll.setVisibility(View.GONE);
		}
		
		//CANCEL
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));
		cancel.setOnClickListener(this);
		// The cancel button takes its background from the theme's second color.
		cancel.setBackgroundColor(new Utils(activity).getThemeColor("ThemeSecondColor"));

		
		// Runs after the sign-in block, so for an item already in My agenda this "remove" label
		// replaces the "add" label set earlier.
		if(isMyAgenda){
			myAgenda.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_REMOVE_FROM_MY_AGENDA));
		}
		
		EzSPHolder spHolder = new EzSPHolder(activity);
		int theme = spHolder.getInt("theme");
		
	}
	
	/**
	 * Must be called before the note row is tapped for the position to reach Dialog_Note.
	 */
	public void setAgendaItemPosition(int position){
		agendaItemListPosition = position;
	}
	
	public void setNoteTitle(String title){
		noteTitle = title;
	}
	
	/**
	 * Callback interface for "Add/Remove from My agenda" selection
	 *
	 */
	public interface OnClickListener{
		public void onAgendaClicked(boolean isAdded);
	}
	
	private OnClickListener listener = null;
	
	/**
	 * Optional. With null, the My agenda toggle still runs but no callback is made.
	 */
	public void setOnAgendaAddListener(OnClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		
		// Each case handles one row. Note, calendar and a signed-in My agenda tap dismiss the
		// menu, while evaluation, check-in, document and poll leave it open.
		switch (v.getId()) {
		case R.id.note:
			DBWriter writer = new DBWriter(activity);
			
			// Both branches open Dialog_Note for this id. They differ only in the seventh
			// argument, which is true when no note exists yet.
			if(writer.getNoteCount(id)==0){
				Log.i("", "note count is 0");
				Dialog_Note noteDialog = new Dialog_Note(activity, "", "" + id, "1", null, false, true, "", false);
				noteDialog.setTitle(noteTitle);
				noteDialog.setListPostion(agendaItemListPosition);
				noteDialog.show();
			}else{
				Log.i("", "note count is NOT 0");
				Dialog_Note noteDialog = new Dialog_Note(activity, "", "" + id, "1", null, false, false, "",false);
				noteDialog.setListPostion(agendaItemListPosition);
				noteDialog.setTitle(noteTitle);
				noteDialog.show();
			}
			
			dismiss();
			
		    break;
		    
		case R.id.evaluation:
			// The evaluation dialog opens on top and this menu stays open beneath it.
			Dialog_Evaluation evaluationDialog = new Dialog_Evaluation(activity, id, color, header);
			evaluationDialog.show();
			break;
			
		case R.id.calendar:
			// Adding to the calendar is delegated to the caller's InterestingEvent callback.
			ie.interestingEvent();
			dismiss();
			break;
			
		case R.id.checkinevent:
			// Checked again here, so the row can only launch the activity when points are enabled.
			if(enableGetPoints){
				Intent intent = new Intent(activity.getApplicationContext(), Activity_Gamification.class);
				intent.putExtra("header", noteTitle);
				intent.putExtra("gamificationMode", "event");
				intent.putExtra("eventId", id);
				intent.putExtra("fromHomePage", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    activity.startActivity(intent);
			}
			break;
		    
		case R.id.cancel:
			
			dismiss();
			
			break;
		case R.id.document:
			
			//Add points for viewing document
			if(restMgr.networkAvailable()){
				setPointsForDocumentAsync = new SetPointsForDocumentAsync();
				setPointsForDocumentAsync.execute();
			}else{
				Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();	
			}
			
			//Show the document
			Intent intent = new Intent(activity, Activity_DocumentReader.class);
			intent.putExtra("documentreaderUrl", documentWebLink);
			intent.putExtra("documentreaderHeader", customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_DOCUMENT));
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    activity.startActivity(intent);
			    
			break;
			
		case R.id.poll:
			//Add points for answering poll
			if(restMgr.networkAvailable()){
				setPointsForPollAsync = new SetPointsForPollAsync();
				setPointsForPollAsync.execute();
			}else{
				Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
			}
				
			Intent socialmediaIntent = new Intent(activity, Activity_Socialmedia.class);
			socialmediaIntent.putExtra("socialmediaUrl", pollWebLink);
			socialmediaIntent.putExtra("socialmediaHeader", customLabels.getCustomLabel(CustomLabels.FragmentLabel.POLL));
			socialmediaIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    activity.startActivity(socialmediaIntent);
			
		    break;
			
		case R.id.my_agenda:
			
			if(isSignedIn){
				// The local database is written first, then UserAgendaAsync syncs the profile to
				// the server, then the toast and the listener run.
				if(!isMyAgenda){
					DBWriter myAgendaWriter = new DBWriter(activity.getApplicationContext());
					myAgendaWriter.insertMyAgenda(id);
					myAgendaWriter.close();
					new UserAgendaAsync(activity, true, id).execute();
					
					Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.com_itmmobile_mint_added), Toast.LENGTH_SHORT).show();	
					if(listener!= null){
						listener.onAgendaClicked(true);
					}
				}else{
					DBWriter myAgendaWriter = new DBWriter(activity.getApplicationContext());
					myAgendaWriter.removeMyAgenda(id);
					myAgendaWriter.close();
					new UserAgendaAsync(activity, false, id).execute();
					Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.com_itmmobile_mint_removed), Toast.LENGTH_SHORT).show();
					if(listener!= null){
						listener.onAgendaClicked(false);
					}
				}
				
				// Toggles after the database change, so isMyAgenda holds the new state that the
				// adapter updates below receive.
				toggleIsMyAgenda();
				
				// Sets the "updateadapters" flag in the "MINT" preferences. commit writes it
				// synchronously before the adapters are refreshed.
				SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("MINT",  Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = preferences.edit();
				prefEditor.putBoolean("updateadapters", true); 
				prefEditor.commit(); 
				
				//Reload the agenda information after pressing the favorite icon
	    		if(SPConstants.ADAPTERAGENDA!=null){
	    			SPConstants.ADAPTERAGENDA.refreshList();
	    			SPConstants.ADAPTERAGENDA.updateFavorite(id, isMyAgenda);
	    		}
	    		
	    		if(SPConstants.ADAPTERHOMEEVENTLIST!=null){
	    			SPConstants.ADAPTERHOMEEVENTLIST.updateFavorite(id, isMyAgenda);
	    		}
	    		
				dismiss();
			}else{
				Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_required_login), Toast.LENGTH_LONG).show();	
			}
			break;
	
		default:
			break;
		}
	}
	
	/**
	 * Flips isMyAgenda and sets the matching label: "remove" while the item is in My agenda, "add"
	 * otherwise.
	 */
	private void toggleIsMyAgenda() {
		if(isMyAgenda){
			isMyAgenda = false;
			myAgenda.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_MY_AGENDA));
		}else{
			isMyAgenda = true;
			myAgenda.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_REMOVE_FROM_MY_AGENDA));
		}		
	}
	
	/**
	 * Background sync after a My agenda change. When the network is available, doInBackground
	 * calls updateUserInREST with 1 and the stored password.
	 */
	private class UserAgendaAsync extends AsyncTask <String, Void, String>{
		
		String agendaIDs = null;
		boolean isAddingAgenda = false;
		RESTManager restManager = null;
		DBWriter dbWriter = null;
		
		Context context = null;
		ProfileManager profileManager = null;
		
		private UserAgendaAsync(Context context, boolean isAddingAgenda, String agendaIDs){
			this.context = context;
			dbWriter = new DBWriter(context);
			profileManager = new ProfileManager(context);
			restManager = new RESTManager(context);
			this.agendaIDs = agendaIDs;
			this.isAddingAgenda = isAddingAgenda;
		}
		
		@Override
		protected void onPreExecute(){
		}
		
		@Override
		protected String doInBackground(String... params) {
			if(restManager.networkAvailable()){
				profileManager.updateUserInREST(1, profileManager.getPassword());
			}
		
			return null;
		}
		
		@Override
		protected void onPostExecute(String s){
			
		}

	}
	
	// Class for adding points for reading a document in the agenda (runs as async task)
	private class SetPointsForDocumentAsync extends AsyncTask<String, Void, String>{
		
		boolean sucess;
		
		@Override
		protected void onPreExecute(){
			isCancelled();
		}
		
		protected void onProgressUpdate(int countsDone){
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Skips the network call if the task was cancelled before it ran.
			if(!this.isCancelled()){
				sucess = restMgr.reportPointsToServerFromAgendaDocument(id);	
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String s){
		}
		
		@Override
		protected void onCancelled(){
			super.onCancelled();
		}
	}
	
	// Class for adding points for answering a poll in the agenda (runs as async task)
	private class SetPointsForPollAsync extends AsyncTask<String, Void, String>{
		
		boolean sucess;
		
		@Override
		protected void onPreExecute(){
			isCancelled();
		}
		
		protected void onProgressUpdate(int countsDone){
		}
		
		@Override
		protected String doInBackground(String... params) {
			if(!this.isCancelled()){
				sucess = restMgr.reportPointsToServerFromAgendaPoll(id);	
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String s){
		}
		
		@Override
		protected void onCancelled(){
			super.onCancelled();
		}
	}
	
}
