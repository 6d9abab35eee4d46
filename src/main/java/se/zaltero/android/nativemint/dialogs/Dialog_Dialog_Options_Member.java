/*
 * Shows a full-width options menu anchored to the bottom of the screen for one person, built from
 * that person's database row and note, which are read once in the constructor. The constructor
 * decides which entries appear: note and friend entries only for a signed-in profile, a document
 * entry only when the Roles column is "8" and a link is given, and a map entry only when Roles is
 * "1". onClick dispatches on the view id to add a device contact, open the note editor, start a
 * conversation, toggle friendship, open the document link or open the map. Friendship is changed
 * in the local database first and then sent to the server by the SyncFriend background task. Later
 * clicks act on the state read in the constructor, such as isFriend, mapLocations, saveNewNote and
 * origNotes.
 */
package se.zaltero.android.nativemint.dialogs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.ConversationHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Conversation;
import se.zaltero.android.nativemint.leadingage.Activity_MapOptimized;
import se.zaltero.android.nativemint.other.SyncManager;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Dialog_Dialog_Options_Member extends Dialog implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	private DBWriter db;
	Activity activity;
	/**
	 * The parsed MapLocations column of the person row. It stays null when the column is null, the
	 * row is missing or the JSON fails to parse, and the map entry treats that the same as an
	 * empty array.
	 */
	private JSONArray mapLocations;
	/**
	 * Set only from the isFriend column at construction and never changed afterwards. It picks
	 * both the friend entry's label and which server call SyncFriend makes.
	 */
	private boolean isFriend;
	/**
	 * Holds the hosting activity cast to MenuLeftUpdateListener. It is notified after a friend is
	 * added or removed so that the activity can refresh its side menu.
	 */
	private MenuLeftUpdateListener callback;
	boolean isSignedIn;

	ProfileManager profileMgr;
	TextView addContact,addNote,sendMessage,businessCard, documentSpeaker, showOnMap;
	Button cancel;
	String id,firstName,phoneStr,emailStr,nameStr,origNotes=null, noteID=null ;
	Drawable image;
	/**
	 * True when no note for this person was found, so the note editor creates a note instead of
	 * editing one.
	 */
	boolean saveNewNote = false;

	/**
	 * Assigned only when a usable document link was passed for a person whose role is "8", so it
	 * is non-null whenever the document entry can be clicked.
	 */
	String documentWebLink;

	public Dialog_Dialog_Options_Member(Activity activity, String title,final String nameStr,final String phoneStr,final String emailStr,Drawable image, String id, String documentWebLink, boolean showMapFlag) {
		super(activity);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_dialog_options_person_new);
		// Full width and wrapping height, together with BOTTOM gravity below, make the dialog sit
		// across the bottom edge of the screen.
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams winparams = getWindow().getAttributes();
		winparams.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(winparams);

		this.activity = activity;
		// Precondition: the activity must implement MenuLeftUpdateListener, or this cast throws
		// ClassCastException and the dialog is never built.
		callback = (MenuLeftUpdateListener) activity;

		db = new DBWriter(activity);
		profileMgr = new ProfileManager(activity);
		isSignedIn = profileMgr.isSignedIn();

		this.nameStr= nameStr;
		this.phoneStr = phoneStr;
		this.emailStr = emailStr;
		this.image = image;
		this.id = id;

		// Stays empty when no person row is found, so neither role branch below runs and the
		// document and map entries keep their layout defaults.
		String role = "";

		Cursor c = db.getPersonByID(id);
		if(c.moveToFirst())
		{
			try {
				// A JSONException here only leaves mapLocations null. The remaining columns below
				// are still read because they come after the try block.
				String mapLocationsStr = c.getString(c.getColumnIndex("MapLocations"));
				if (mapLocationsStr != null)
					mapLocations = new JSONArray(mapLocationsStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			role = c.getString(c.getColumnIndex("Roles"));
			firstName = c.getString(c.getColumnIndex("FirstName"));
			String friendFlag = c.getString(c.getColumnIndex("isFriend"));
			// Only the exact string "1" counts as a friend. Null, "0" or any other value leaves
			// isFriend false.
			if(friendFlag!=null && friendFlag.equals("1"))
				isFriend = true;
		}
		c.close();

		// Looks up the note whose parent is this person, using note type "2". The same type is
		// passed to Dialog_Note when the note entry is clicked.
		Cursor noteCursor = db.getNoteWithParentIDAndType(id,"2");
		if(noteCursor.moveToFirst())
		{
			origNotes = noteCursor.getString(noteCursor.getColumnIndex("noteText"));
			noteID = noteCursor.getString(noteCursor.getColumnIndex("noteIdParent"));
		}
		noteCursor.close();

		// Defaulting to an empty string gives the note editor non-null text even when no note
		// exists.
		if(origNotes==null)
			origNotes="";

		// The note is treated as existing only when its parent id matches this person's id. For
		// example, a missing row leaves noteID null, which gives saveNewNote = true and the label
		// "WRITE A NOTE".
		if(noteID!=null && noteID.equals(id))
			saveNewNote = false;
		else
			saveNewNote=true;

		if(documentWebLink==null)
			documentWebLink="";

		addContact = (TextView)findViewById(R.id.contact);
		addContact.setText("ADD TO CONTACTS");
		addContact.setOnClickListener(this);
		// Darkens the text while it is pressed and lightens it on release. Returning false leaves
		// the event unconsumed, so the click listener still fires. The other entries repeat this
		// pattern.
		addContact.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
					addContact.setTextColor(activity.getResources().getColor(R.color.GrayDark));
				else if(event.getAction()==MotionEvent.ACTION_UP)
					addContact.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
				return false;
			}
		});


		addNote = (TextView)findViewById(R.id.note);
		// Without a signed-in profile the note entry is hidden and gets no click listener.
		if(!isSignedIn)
			addNote.setVisibility(View.GONE);
		else
		{
			addContact.setVisibility(View.VISIBLE);
			addNote.setVisibility(View.VISIBLE);

			if(!saveNewNote)
				addNote.setText("EDIT NOTE");
			else
				addNote.setText("WRITE A NOTE");

			addNote.setOnClickListener(this);
			addNote.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN)
						addNote.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					else if(event.getAction()==MotionEvent.ACTION_UP)
						addNote.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					return false;
				}
			});
		}

		sendMessage = (TextView)findViewById(R.id.message);

		if(!isSignedIn)
			sendMessage.setVisibility(View.GONE);
		else
		{
			// The message entry is hidden in both branches. Its label and listeners are still set
			// up when signed in.
			sendMessage.setVisibility(View.GONE);
			sendMessage.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_SEND_MESSAGE).toUpperCase());
			sendMessage.setOnClickListener(this);
			sendMessage.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN)
						sendMessage.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					else if(event.getAction()==MotionEvent.ACTION_UP)
						sendMessage.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					return false;
				}
			});
		}

		businessCard = (TextView)findViewById(R.id.businesscard);
		if(!isSignedIn)
			businessCard.setVisibility(View.GONE);
		else
		{
			businessCard.setVisibility(View.VISIBLE);
			// The label shows the action a click will take, based on the friend state read from
			// the database.
			if (isFriend)
				businessCard.setText("remove friend".toUpperCase());
			else
				businessCard.setText("add friend".toUpperCase());
			businessCard.setOnClickListener(this);
			businessCard.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN)
						businessCard.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					else if(event.getAction()==MotionEvent.ACTION_UP)
						businessCard.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					return false;
				}
			});
		}

		if(role.equals("8"))
		{
			documentSpeaker = (TextView)findViewById(R.id.document);
			CustomLabels cl = new CustomLabels(activity);
			String labelText = cl.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_DOCUMENT);
			// The custom label replaces the layout text only when it is not empty, not the literal
			// "null", and not the default text "DokumentLink".
			if(!labelText.equals("") && !labelText.equals("null") && !labelText.equals("DokumentLink"))
				documentSpeaker.setText(labelText.toUpperCase(Locale.getDefault()));

			// The caller's link was normalised from null to "" above, so a missing link or the
			// literal text "null" both hide the document entry.
			if(documentWebLink.equals("") || documentWebLink.equals("null"))
				documentSpeaker.setVisibility(View.GONE);
			else
			{
				this.documentWebLink = documentWebLink;
				documentSpeaker.setVisibility(View.VISIBLE);
				documentSpeaker.setOnClickListener(this);
				documentSpeaker.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN)
							documentSpeaker.setTextColor(activity.getResources().getColor(R.color.GrayDark));
						else if(event.getAction()==MotionEvent.ACTION_UP)
							documentSpeaker.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
						return false;
					}
				});
			}
		}
		else if(role.equals("1"))
		{
			showOnMap = (TextView)findViewById(R.id.show_on_map);
			CustomLabels cl = new CustomLabels(activity);
			String labelText = cl.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR);
			// The custom label set here is replaced at once by the fixed text on the next line.
			showOnMap.setText(labelText.toUpperCase(Locale.getDefault()));
			showOnMap.setText("show on map".toUpperCase());

			// When the caller passes showMapFlag as true, the map entry is hidden regardless of
			// the locations.
			if (showMapFlag) {
				showOnMap.setVisibility(View.GONE);
			}
			else {
				// The entry shows only for a parsed, non-empty array. For example, "[]" gives
				// length 0 and hides it, and an unparseable or null column leaves mapLocations
				// null and hides it too.
				if (mapLocations != null && mapLocations.length()==0) {
					showOnMap.setVisibility(View.GONE);
				} else if (mapLocations != null) {
					showOnMap.setVisibility(View.VISIBLE);
				} else {
					showOnMap.setVisibility(View.GONE);
				}
			}

			showOnMap.setOnClickListener(this);
			showOnMap.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN)
						showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					else if(event.getAction()==MotionEvent.ACTION_UP)
						showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					return false;
				}
			});
		}

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));
		Utils u = new Utils(activity);
		// Colours the cancel button with the theme colour that Utils resolves by the name
		// "ThemeSecondColor".
		cancel.setBackgroundColor(u.getThemeColor("ThemeSecondColor"));
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.contact:
			// If addToContacts throws, dismiss is skipped and the dialog stays open. When there
			// are no accounts it only shows a toast, returns normally and the dialog closes.
			try {
				addToContacts();
				dismiss();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;

		case R.id.note:
			// Opens the note editor for this person with type "2". saveNewNote tells it whether to
			// create a note or edit one, and origNotes gives it the current text ("" when there is
			// none).
			new Dialog_Note(activity,"",id,"2",null, false, saveNewNote,origNotes,false).show();
			dismiss();
			break;
		case R.id.message:
			Intent iConvo = new Intent(activity, Activity_Conversation.class);
			iConvo.putExtra("header", firstName);
			// Fetches the conversation between this person and the signed-in profile's id, and
			// passes it along with the person's first name as the screen header.
			iConvo.putExtra("conversation", ConversationHandler.getInstance().getConversation(activity, id, new ProfileManager(activity).getID()));
			activity.startActivity(iConvo);
			break;
		case R.id.businesscard:
			try {
				// The local database is updated before SyncFriend runs. SyncFriend reads the same
				// unchanged isFriend value, so the server call matches the local action: adding
				// uses sendFriend and removing uses deleteFriendsFromAPI.
				if(!isFriend)
				{
					db.insertFriend(id);
					Toast.makeText(activity, "Added Friend.", Toast.LENGTH_SHORT).show();
					// Only adding a friend marks the "syncBusinesscards" sync as out of date.
					// Removing a friend does not.
					new SyncManager(activity).setSynced("syncBusinesscards", false);
				}
				else
				{
					db.removeFriend(id);
					Toast.makeText(activity, "Friend has been removed", Toast.LENGTH_SHORT).show();
				}
				db.close();

				if(callback!=null)
					callback.onMenuLeftListUpdate();

				new SyncFriend().execute();
				dismiss();	
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			break;

		case R.id.document:
			// A link containing ".pdf" anywhere first asks for confirmation. Choosing "yes" opens
			// the same view intent as the else branch, and choosing "no" just cancels the alert.
			if(documentWebLink.contains(".pdf"))
			{
				AlertDialog.Builder pdfAlertBuilder = new AlertDialog.Builder(activity,R.style.Theme_AppCompat_Light_Dialog_Alert);
				pdfAlertBuilder
				.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_pdf_download_confirm))
				.setPositiveButton(activity.getResources().getString(R.string.com_itmmobile_mint_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i= new Intent(Intent.ACTION_VIEW);
						// The data type is always "text/html", even for the PDF case, so the
						// intent is resolved by apps that handle web content.
						i.setDataAndType(Uri.parse(documentWebLink), "text/html");
						activity.startActivity(i);
					}
				})
				.setNegativeButton(activity.getResources().getString(R.string.com_itmmobile_mint_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				AlertDialog pdfAlert = pdfAlertBuilder.create();
				pdfAlert.setTitle("PDF");
				pdfAlert.show();
			}
			else
			{
				Intent i= new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(documentWebLink), "text/html");
				activity.startActivity(i);
			}
			break;
		case R.id.cancel:
			dismiss();
			break;
		case R.id.show_on_map:
			// Both length branches open the pin of the first location only. An array with 0
			// entries or a null value skips the map and just dismisses the dialog.
			if (mapLocations != null) {
				if (mapLocations.length()>1) {
					try {
						JSONObject location = mapLocations.getJSONObject(0);
						Intent intent = new Intent(activity,Activity_MapOptimized.class);
						// PinID must be an integer field. A JSONException skips starting the map,
						// but the dialog is still dismissed below.
						intent.putExtra("pinID",String.valueOf(location.getInt("PinID")));
						activity.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(mapLocations.length() == 1){
					try {
						JSONObject location = mapLocations.getJSONObject(0);
						Intent intent = new Intent(activity,Activity_MapOptimized.class);
						intent.putExtra("pinID",String.valueOf(location.getInt("PinID")));
						activity.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			dismiss();
			break;
		}
	}


	@SuppressLint("InlinedApi")
	private void addToContacts() throws RemoteException, OperationApplicationException {

		ArrayList<android.content.ContentProviderOperation> ops = new ArrayList<android.content.ContentProviderOperation>();

		EzLog.d(TAG,"name= "+ nameStr + " . phoneStr = " + phoneStr + " email = " + emailStr);

		AccountManager manager = AccountManager.get(activity); 
		Account[] accounts = manager.getAccounts();

		// With no accounts, the user sees a toast and nothing is written.
		if(accounts.length <= 0)
		{
			Toast.makeText(activity, "Unable to add contact. No information available.", Toast.LENGTH_LONG).show();
		}
		else
		{
			// This insert must stay first in ops. Every data row below uses back-reference index 0
			// to take its raw contact id from this insert's result.
			android.content.ContentProviderOperation.Builder builder = android.content.ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
			builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accounts[0].name);
			builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accounts[0].type);
			ops.add(builder.build());

			android.content.ContentProviderOperation.Builder nameContactOp =
					android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
			nameContactOp.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0);
			nameContactOp.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			nameContactOp.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nameStr);
			// The whole name goes into the given-name field, and the family name is left empty.
			nameContactOp.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,"");
			ops.add(nameContactOp.build());

			// The phone row is skipped for an empty string, but the email row below is always
			// added, even when the email is empty.
			if(!phoneStr.equals(""))
			{
				android.content.ContentProviderOperation.Builder phoneContactOp =
						android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				phoneContactOp.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0);
				phoneContactOp.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				phoneContactOp.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 0);
				phoneContactOp.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneStr);
				ops.add(phoneContactOp.build());
			}

			android.content.ContentProviderOperation.Builder emailContactOp =
					android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
			emailContactOp.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0);
			emailContactOp.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			emailContactOp.withValue(ContactsContract.CommonDataKinds.Email.DATA, emailStr);
			ops.add(emailContactOp.build());

			try
			{
				if(image!=null)
				{
					Drawable d = image;
					// A drawable that is not a BitmapDrawable throws ClassCastException, which the
					// catch below swallows. In that case the contact is saved without a photo.
					Bitmap bitmap = ((BitmapDrawable)d).getBitmap();

					if(bitmap!=null)
					{
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
						byte[] byteArray = stream.toByteArray();

						android.content.ContentProviderOperation.Builder imageContactOp =
								android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
						imageContactOp.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0);
						imageContactOp.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
						imageContactOp.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray);
						ops.add(imageContactOp.build());
					}
					else
						EzLog.d(TAG,"CONTACTS: imageBitmap was null.");
				}
			}
			catch(Exception e){e.printStackTrace();}

			ContentResolver cr = activity.getContentResolver();
			ContentProviderResult[] results = null;

			EzLog.d(TAG,"ContentRez "+cr.getSyncAdapterTypes());

			// applyBatch runs all operations together. RemoteException or
			// OperationApplicationException propagate to onClick, where they are caught and
			// logged.
			results = cr.applyBatch(ContactsContract.AUTHORITY, ops);
			// results[0] belongs to the raw contact insert, so its uri is that of the new raw
			// contact. It is turned into a lookup URI for the editor.
			ContentProviderResult mContent = results[0];
			Uri rawContactUri = mContent.uri;
			Uri entityUri = ContactsContract.RawContacts.getContactLookupUri(cr, rawContactUri);


			Intent addContact = new Intent();
			addContact.setAction(Intent.ACTION_EDIT);
			addContact.setData(entityUri);
			// Opens the system contact editor on the new contact with request code 1. Any result
			// goes to the hosting activity, not to this dialog.
			activity.startActivityForResult(addContact, 1);

			EzLog.d(TAG,"Finished enlist mickey without problems!");
		}
	}

	/**
	 * Sends the friend change to the server off the main thread. The server call is chosen from
	 * the outer isFriend value, and nothing is returned or shown when it finishes.
	 */
	private class SyncFriend extends AsyncTask<String, Void, String>{

		JSONArray friends;
		RESTManager restManager;

		public SyncFriend(){
			// The RESTManager is created when the task is constructed, which happens on the main
			// thread just before execute.
			this.restManager = new RESTManager(activity);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			if (isFriend) {
				restManager.deleteFriendsFromAPI(id);
			} else {
				restManager.sendFriend(id);
			}

			return null;
		}	

		protected void onProgressUpdate(int progress) {
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


}
