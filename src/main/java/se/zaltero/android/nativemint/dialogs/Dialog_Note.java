/*
 * Shows an editable note attached either to an agenda item or to a person, identified by parentID
 * plus a type string of "1" or "2". The constructor picks a layout and fills a header: for a
 * person, the name, company, title and picture come from the local database; for an agenda item,
 * the title is set later through setTitle. Unless a new note is being created, it also loads the
 * stored note text into the editor. Pressing save writes the text to the local database, then a
 * background task sends it to the server; blank text on an existing note instead deletes it
 * locally and on the server. When either task finishes, shared list adapters held in SPConstants
 * are refreshed and the activity's right menu is rebuilt.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzUnixTime;

import se.zaltero.android.nativemint.adapters.Adapter_Note;
import se.zaltero.android.nativemint.adapters.Note;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Agenda_Details;
import se.zaltero.android.nativemint.leadingage.Activity_Person_Details;
import se.zaltero.android.nativemint.leadingage.BaseMenuActivity;
import se.zaltero.android.nativemint.other.Utils;

/**
 * A class which represents a dialog for notes. This is used in multiple places for the note system, but 
 * depending on which type of note it is the numbers and ids in the method parameters mean different things.
 */

public class Dialog_Note extends Dialog implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Type codes stored with each note and compared against type: "1" marks an agenda item and "2"
	 * a person. The layout setup and the send task test only for the person code, so any other
	 * value is handled there as agenda.
	 */
	public static final String TYPE_AGENDA = "1";
	public static final String TYPE_PERSON = "2";
	private Activity activity;
	private DBWriter dbWriter;
	
	private EditText text;
	private Button close;
	/**
	 * Text captured from the editor when save is pressed; SendNoteAsync reads it later on a
	 * background thread.
	 */
	private String newnote;
	private String orignote;
	/**
	 * True when the dialog creates a note rather than editing one. In that case no stored note is
	 * loaded and save inserts instead of updating.
	 */
	private boolean saveNew = false;
	private String type;
	private String parentID;
	private int noteid;
	private int listPosition = -1;
	private LinearLayout dialogBackground;
	private Adapter_Note adapterNote;
	private MenuRightUpdateListener callback;
	/**
	 * Passed to the note adapter on save: true after an insert, false after an edit.
	 */
	private boolean isNewNote =  false;
	/**
	 * Set when save is pressed on an existing note whose text is blank; both finishing tasks pass
	 * it to the shared adapters' updateNote.
	 */
	private boolean isNoteDeleted =  false;
	private LinearLayout personLayout;
	private EzUnixTime unixTime;
	private Person personDetails;
	private TextView personName;
	private TextView personCompany;
	private TextView personTitle;
	private ImageView profilePicture;
	private LinearLayout borderPersonLayout;
	private View personView;
	private ImageView profilePictureSquare;
	private Button details;
	/**
	 * Note handed to the adapter after save. It stays null when nothing was written, for example a
	 * blank new note, a failed insert or a delete.
	 */
	private Note newNoteTobeAdded = null;
	/**
	 * Sent as the "header" extra when the details button opens the agenda or person screen.
	 * agendaHeader is derived from the event's StartTime and personHeader is the first name; both
	 * stay null if the row is missing.
	 */
	private String agendaHeader;
	private String personHeader;
	private TextView atti1Label;
	private TextView atti2Label;
	private TextView title;
	private boolean isExhibitor = false;
	private int theme;

	/**
	 * Builds the whole dialog in one pass. showdetails controls the navigation button and savenew
	 * selects create or edit mode. isExhibitor only chooses between two layouts, so both must
	 * contain every view id looked up below.
	 */
	public Dialog_Note(Activity activity, String description, String parentID, String type, MenuRightUpdateListener callback, boolean showdetails, boolean savenew, String orignote, boolean isExhibitor) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int layout = 0;
		
		if(isExhibitor){
			layout = R.layout.dialog_note_exhibitor;
		}else{
			layout = R.layout.dialog_note;
		}
		
		setContentView (layout);
		// The dialog spans the screen width while its height follows the content.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.callback = callback;
		this.activity = activity;
		this.type = type;
		
		dbWriter = new DBWriter(activity);
		unixTime = new EzUnixTime();
		this.saveNew = savenew;
		this.parentID = parentID;
		this.orignote = orignote;
		this.isExhibitor = isExhibitor;
		
		dialogBackground = (LinearLayout) findViewById(R.id.dialog_note_background);
		new Utils(activity);
		dialogBackground.setBackgroundColor(Utils.getThemeColor("ThemeColor"));
		// An alpha of 50 out of 255 leaves the theme colour as a faint tint behind the dialog.
		dialogBackground.getBackground().setAlpha(50);
				
		text = (EditText) findViewById(R.id.dialog_note_text);
		close = (Button) findViewById(R.id.dialog_note_btn);
		
		// This must come after parentID is stored above, because the person setup queries the
		// person row by that id.
		if(TYPE_PERSON.equals(type)){
			setupPersonLayout();
		}else{
			setupAgendaLayout();
		}		
		
		close.setText(activity.getResources().getString(R.string.com_itmmobile_mint_save));
		
		new Utils(activity);
		close.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
		
		close.setOnClickListener(this);
		
		details = (Button) findViewById(R.id.dialog_note_details_btn);
		details.setOnClickListener(this);
		
		// The header extra for the target screen is computed here once, only when the details
		// button is shown.
		if(showdetails){
			details.setVisibility(View.VISIBLE);
			if(type.equals(TYPE_AGENDA)){
				Cursor c = dbWriter.getAgendaByID(this.parentID);
				if(c.moveToFirst()){
					String dateText = c.getString(c.getColumnIndex("StartTime"));
					agendaHeader = unixTime.getNextDayFromunix(dateText);
				}
				c.close();
				details.setText(activity.getResources().getString(R.string.com_itmmobile_mint_note_gotoevent));
			}else if(type.equals(TYPE_PERSON)){
				Cursor c2 = dbWriter.getPersonByID(this.parentID);
				if(c2.moveToFirst()){
					personHeader = c2.getString(c2.getColumnIndex("FirstName"));
				}
				c2.close();
				details.setText(activity.getResources().getString(R.string.com_itmmobile_mint_note_gotouser));
			}
		}else{
			details.setVisibility(View.GONE);
		}
		
		new Utils(activity);
		details.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
		
		// Keeps the soft keyboard open while the dialog shows, so the note can be typed at once;
		// onClick hides it again before dismissing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// In create mode the editor starts empty; otherwise the stored note for this parentID and
		// type is loaded into it.
		if (!savenew) {
			loadNote();
		}
		
		theme = new EzSPHolder(this.activity).getInt("theme");
		
	}

	/**
	 * Reuses the person card layout for an agenda note. The name view becomes a title of up to
	 * three lines, and the picture, company, title and label views are hidden. The title text
	 * arrives later through setTitle.
	 */
	private void setupAgendaLayout() {
		title = (TextView) findViewById(R.id.name);
		new Utils(activity);
		title.setTextColor(Utils.getThemeColor("ThemeSecondColor"));
		title.setVisibility(View.VISIBLE);
		title.setMaxLines(3);

		personLayout = (LinearLayout) findViewById(R.id.item_list_person_layout);
		// Alpha 0 makes the card background fully transparent while the card keeps its size.
		personLayout.getBackground().setAlpha(0);

		borderPersonLayout = (LinearLayout) findViewById(R.id.sponsor_item_border_line);
		borderPersonLayout.setVisibility(View.GONE);
		
		personView = findViewById(R.id.person_detail_note);
		personView.setVisibility(View.VISIBLE);	
		
		profilePictureSquare = (ImageView) findViewById(org.altbeacon.beacon.R.id.image);
		profilePictureSquare.setVisibility(View.GONE);
		
		profilePicture = (ImageView) findViewById(R.id.roundimage);
		profilePicture.setVisibility(View.GONE);
		
		personCompany = (TextView) findViewById(R.id.attr_1);
		personCompany.setVisibility(View.GONE);
		
		personTitle = (TextView) findViewById(R.id.attr_2);
		personTitle.setVisibility(View.GONE);
		
		atti1Label = (TextView) findViewById(R.id.attr_1_label);
		atti2Label = (TextView) findViewById(R.id.attr_2_label);
		
		atti1Label.setVisibility(View.GONE);
		atti2Label.setVisibility(View.GONE);
	}

	/**
	 * Fills the person card from the row loaded by setPersonDetail, which must run first because
	 * everything below reads personDetails.
	 */
	private void setupPersonLayout() {
		setPersonDetail();

		personLayout = (LinearLayout) findViewById(R.id.item_list_person_layout);
		personLayout.getBackground().setAlpha(0);

		borderPersonLayout = (LinearLayout) findViewById(R.id.sponsor_item_border_line);
		borderPersonLayout.setVisibility(View.GONE);
		
		personView = findViewById(R.id.person_detail_note);
		personView.setVisibility(View.VISIBLE);	
		
		profilePictureSquare = (ImageView) findViewById(org.altbeacon.beacon.R.id.image);
		profilePictureSquare.setVisibility(View.GONE);
		
		profilePicture = (ImageView) findViewById(R.id.roundimage);
		
		personName = (TextView) findViewById(R.id.name);
		personCompany = (TextView) findViewById(R.id.attr_1);
		personTitle = (TextView) findViewById(R.id.attr_2);
		
		atti1Label = (TextView) findViewById(R.id.attr_1_label);
		atti2Label = (TextView) findViewById(R.id.attr_2_label);
		
		atti1Label.setVisibility(View.GONE);
		atti2Label.setVisibility(View.GONE);
		
		// base64 convert.
		EzGraphicsFactory egf = new EzGraphicsFactory();
		String picture = this.personDetails.getProfilePicture();
		if (picture != null) {
			// A non-null picture of 22 characters or fewer is skipped entirely and keeps the
			// layout's default image; only a null picture falls back to the nopic drawable.
			if (picture.length() > 22) {
				// Must handle both with and without header
				String meta = picture.substring(0, 22);
				// When the string starts with the 22-character JPEG data-URI prefix, taking the
				// substring from index 23 also drops the comma that follows it:
				// "data:image/jpeg;base64,AAAA" becomes "AAAA". Other image types keep their
				// header.
				if (meta.equals("data:image/jpeg;base64")) {
					picture = picture.substring(23, picture.length());
				}
				
				Bitmap pictureBitmap = egf.decodeImageByteStringtoBitmap(picture);
				BitmapDrawable bd = new BitmapDrawable(activity.getResources(),pictureBitmap);
				profilePicture.setImageDrawable(bd);
			}
		}else{
			profilePicture.setImageResource(R.drawable.nopic);
		}
		
		// The null check lets a layout without a name view still show the company and title.
		if(personName != null){
			personName.setText(this.personDetails.getName_full());
			
			new Utils(activity);
			personName.setTextColor(Utils.getThemeColor("ThemeColor"));
		}
		
		personCompany.setText(this.personDetails.getCompany());
		personTitle.setText(this.personDetails.getTitle());
	}

	/**
	 * Loads the person row for parentID into a fresh Person. If no row matches, no setter runs and
	 * personDetails keeps whatever a new Person holds.
	 */
	private void setPersonDetail() {
		this.personDetails = new Person();
		// get person by id
		Cursor p = dbWriter.getPersonByID(this.parentID);
		if(p.moveToFirst()){
			personDetails.setName_first(p.getString(p.getColumnIndex("FirstName")));
			personDetails.setName_last(p.getString(p.getColumnIndex("LastName")));
			personDetails.setCompany(p.getString(p.getColumnIndex("CompanyName")));
			personDetails.setTitle(p.getString(p.getColumnIndex("Title")));
			personDetails.setProfilePicture(p.getString(p.getColumnIndex("UserPictureBase64")));
			personDetails.setId(p.getString(p.getColumnIndex("UserID")));
		}
		p.close();
		
	}

	/**
	 * Optional; when set, the adapter is told about the saved note on save.
	 */
	public void setNoteAdapter(Adapter_Note adapterNote){
		this.adapterNote = adapterNote;
	}
	
	/**
	 * Affects only agenda notes. For a person note, title is never looked up, so the call does
	 * nothing.
	 */
	public void setTitle(String titleText){
		if(TYPE_AGENDA.equals(type)){
			this.title.setText(titleText);
		}
	}

	public void setListPostion(int pos){
		this.listPosition = pos;
	}
	
	/**
	 * Reads the first note matching parentID and type into the editor and moves the cursor to the
	 * end, so typing appends to the existing text. If no note exists, the editor stays empty.
	 */
	private void loadNote() {
		
		Cursor c = dbWriter.getNoteWithParentIDAndType(this.parentID, this.type);
	
				
		if (c.moveToFirst()) {
			this.noteid = c.getInt(c.getColumnIndex(BaseColumns._ID));
			this.text.setText(c.getString(c.getColumnIndex("noteText")));
			int length = this.text.getText().length();			
			this.text.setSelection(length);
			Log.i("TESTINGNOTES-NOTEID", ""+noteid);

		} else{
			Log.i(TAG, "NOTE cursor was null!!");
		}
		c.close();
		dbWriter.close();
	}
	
	@Override
	public void onClick(View view) {
		// The save button sorts the text and then inserts, updates or deletes the note; the
		// details button opens the parent's detail screen.
		int id = view.getId();
		switch (id) {
		case R.id.dialog_note_btn:
			boolean empty = false;
			newnote = text.getEditableText().toString();
			// Whitespace-only text counts as empty, so "   " is treated the same as no text.
			if(newnote.trim().length() > 0){
				empty = false;
			}else{
				empty = true;
			}
			
			// In create mode, empty text just closes the dialog without saving anything.
			if(saveNew){

				if(newnote.length() > 0 && !empty){
					// Save note in the local database
					
					if(dbWriter.saveNote(this.parentID, this.type, this.text.getEditableText().toString())){
						Toast savedToast = Toast.makeText(activity,activity.getResources().getString(R.string.com_itmmobile_mint_submenu_strings_note_save), Toast.LENGTH_SHORT);
						savedToast.show();
						Log.i("TESTINGNOTES-SAVE",""+type);
						try {
							// Send note to server
							new SendNoteAsync().execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
						newNoteTobeAdded = new Note("", this.parentID,newnote, type);
						isNewNote = true;
					}
				}
			}else{
				//update db
				if(newnote.length() > 0 && !empty){
					// An edit first removes the stored note for this parent, then writes the new
					// text locally. The toast shows whether or not the local update succeeds.
					dbWriter.deleteEventNote(this.parentID);
					Toast savedToast = Toast.makeText(activity,activity.getResources().getString(R.string.com_itmmobile_mint_submenu_strings_note_updated), Toast.LENGTH_SHORT);
					savedToast.show();
					
					if(dbWriter.updateNoteLocal(this.parentID, this.type, this.text.getEditableText().toString())){
						try {
							// send new note to server
							Log.i("TESTINGNOTES-UPDATE",""+noteid);
							new SendNoteAsync().execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					isNewNote = false;
					newNoteTobeAdded = new Note("", this.parentID,newnote, type);
					
				}else{
					// delete note from server
					isNoteDeleted = true;
					dbWriter.deleteEventNote(this.parentID);
					new DeleteNoteAsync(this.parentID,this.type).execute();
				}
			}
			
			// The adapter is notified even after a delete; in that case it receives a null note.
			if(adapterNote != null){
				adapterNote.notifyDataChange(newNoteTobeAdded,isNewNote);
			}

			// Hides the keyboard before dismissing, because the constructor forced it visible.
			// getCurrentFocus returns null when no view holds focus.
			View view2 = this.getCurrentFocus();
			if (view2 != null) {  
			  InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
			}

			this.dismiss();
			
			// The callback runs right after dismiss, before the background send or delete has
			// finished.
			if(callback != null){
				callback.onMenuRightListUpdate();
			}
			
			break;
		case R.id.dialog_note_details_btn:
			// Each target screen receives the header computed in the constructor and the parent id
			// under its own extra key.
			if(type.equals(TYPE_AGENDA)){
				Intent intent = new Intent(activity,Activity_Agenda_Details.class);
				intent.putExtra("header", this.agendaHeader);
				intent.putExtra("eventID", this.parentID);
				activity.startActivity(intent);
			}else if(type.equals(TYPE_PERSON)){
				Intent intent = new Intent(activity,Activity_Person_Details.class);
				intent.putExtra("header", this.personHeader);
				intent.putExtra("personID", this.parentID);
				activity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Sends the current newnote for parentID to the server on a worker thread. With no network
	 * nothing is sent, but onPostExecute still refreshes the lists.
	 */
	private class SendNoteAsync extends AsyncTask<Void, Void, Void>{
		
		public SendNoteAsync(){
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			if(new RESTManager(activity).networkAvailable()){
				// server update
				if(type.equalsIgnoreCase(TYPE_PERSON)){
					ProfileManager pm = new ProfileManager(activity);
					boolean isYourOwn = parentID.equals(pm.getID());
					if(isYourOwn){
						// send note to API
						new RESTManager(activity).sendUserNote(parentID, type, newnote);
					}else{
						// send the note to the correct url for contacts
						new RESTManager(activity).sendUserNote(parentID, type, newnote);
					}
					
				}else{
					Log.i("TESTINGNOTES","I am now here in sendnoteasyc else");
					RESTManager rmgr = new RESTManager(activity);
					DBWriter dbWriter = new DBWriter(getContext());

					Cursor c = dbWriter.getAgendaMy();
					int count = c.getCount();

					// send note to event API
					rmgr.sendEventNote(parentID, type, newnote);
				}
			}
		
			return null;
		}
		
		/**
		 * Runs on the UI thread. The person adapter is refreshed for every note type, and the home
		 * event and agenda lists only for agenda notes; each is touched only if registered in
		 * SPConstants. The cast requires the owning activity to be a BaseMenuActivity.
		 */
		@Override
		protected void onPostExecute(Void result){
			if(SPConstants.ADAPTERPERSON != null){
				SPConstants.ADAPTERPERSON.refreshItems();
				SPConstants.ADAPTERPERSON.updateNote(parentID,isNoteDeleted);
			}
			
			if(TYPE_AGENDA.equals(type)){
				if(SPConstants.ADAPTERHOMEEVENTLIST != null){
					SPConstants.ADAPTERHOMEEVENTLIST.updateNote(parentID, isNoteDeleted);
				}
				if(SPConstants.ADAPTERAGENDA != null){
					SPConstants.ADAPTERAGENDA.refreshList();
					SPConstants.ADAPTERAGENDA.updateNote(parentID,isNoteDeleted);
				}
			}
			
			((BaseMenuActivity) activity).setupRightMenu();
		}
	}
	
	/**
	 * Deletes the note on the server by parent id, choosing the user or event endpoint from its
	 * own copy of the type. Its RESTManager is created when the task is constructed, on the
	 * calling thread.
	 */
	private class DeleteNoteAsync extends AsyncTask<Void, Void, Void>{
		
		RESTManager rmgr = new RESTManager(activity);
		String type;
		String pId;

		public DeleteNoteAsync(String id, String type){
			this.pId = id;
			this.type = type;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(type.equalsIgnoreCase(TYPE_PERSON)){
				rmgr.deleteUserNoteFromAPI(pId);
			}else{
				rmgr.deleteEventNoteFromAPI(pId);
			}
		
			return null;
		}
		
		/**
		 * Same refresh as after a send: isNoteDeleted is true here, so the adapters receive the
		 * delete flag.
		 */
		@Override
		protected void onPostExecute(Void result){
			
			if(SPConstants.ADAPTERPERSON != null){
				SPConstants.ADAPTERPERSON.refreshItems();
				SPConstants.ADAPTERPERSON.updateNote(parentID,isNoteDeleted);
			}
			
			if(TYPE_AGENDA.equals(type)){
				if(SPConstants.ADAPTERHOMEEVENTLIST != null){
					SPConstants.ADAPTERHOMEEVENTLIST.updateNote(parentID, isNoteDeleted);
				}
				if(SPConstants.ADAPTERAGENDA != null){
					SPConstants.ADAPTERAGENDA.refreshList();
					SPConstants.ADAPTERAGENDA.updateNote(parentID,isNoteDeleted);
				}
			}
			
			((BaseMenuActivity) activity).setupRightMenu();
		}
	}

	@Override
	public void onStop() {
	}
}
