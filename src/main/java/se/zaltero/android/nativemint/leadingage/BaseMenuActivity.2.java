package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import java.io.Serializable;
import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Right;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.adapters.ConversationHandler;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Zone;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public abstract class BaseMenuActivity extends SlidingFragmentActivity implements SlidingMenu.OnOpenListener, MenuLeftUpdateListener, MenuRightUpdateListener, Interface_QuestionCallBack  {

	// user & events
	public static String eventIDKoIto = "";
	private boolean showEventNotes;
	private boolean showUserNotes;
	private boolean showNotifications;
	private boolean showMessages;

	// content holder
	private AdapterContentLoader acl;
	private ArrayList<HomeEventListItem> eventNotes;
	private ArrayList<HomeEventListItem> userNotes;
	private ArrayList<HomeEventListItem> notifications;
	private Adapter_Menu_Right adapter;

	// others
	private ViewHolder h;
	protected EzSPHolder spHolder;
	private CustomLabels customLabels;
	private Activity activity;
	private ProfileManager profileMgr;
	protected LinearLayout button;

	@SuppressWarnings("deprecation")
	public void setupRightMenu() {
		final Utils utils1 = new Utils(getBaseContext());
		h.lastSuccessUpdate.setText(getResources().getString(R.string.com_itmmobile_mint_right_menu_last_update) + " " + SPConstants.LASTSUCCESSUPDATE);
		h.lastSuccessUpdate.setTextColor(utils1.getThemeColor("ThemeColor"));
		h.currentVersion.setText("Version: " + getResources().getString(R.string.app_version));
		h.currentVersion.setTextColor(utils1.getThemeColor("ThemeColor"));
		h.myprofile.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.MY_PROFILE).toUpperCase());

		//MY PROFILE
		if(profileMgr.isSignedIn()) {

			Log.i("CHECK", "USER SIGNED IN");

			h.headerlogin_layout.setVisibility(View.GONE);

			if (getString(R.string.Mint360).equals("true")) {
				h.back.setVisibility(View.VISIBLE);
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
						String logOutLabelString = customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_LOGOUT);
						String cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);

						// The custom label lookup can return null when no label is configured, so
						// a built-in text is used to keep the dialog item from being blank.
						if (logOutLabelString == null) {
							logOutLabelString = "Logout";
						}
						if (cancelLabel == null) {
							cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);
						}

						final String logOutLabel = logOutLabelString;
						// Item order fixes the meaning of "which": 0 leaves the app, 1 asks to
						// confirm logout, and 2 (cancel) has no branch, so the dialog just closes.
						String[] logout = new String[]{"Leave the app", logOutLabel, cancelLabel};
						builder.setItems(logout, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									// Emptying the saved project ID list before returning to code
									// entry means the user has to enter a code again instead of
									// being sent back into this project.
									saveArrayStringToFile("", BaseMenuActivity.this, "projectIdList.txt");
									Intent intentGoToEnterCode = new Intent(BaseMenuActivity.this, EnterCodeActivity.class);
									startActivity(intentGoToEnterCode);
									finish();
								} else if (which == 1) {
									// Logout is not done here; the question callback receives id 1
									// and performs it only after the user confirms.
									showDialog(logOutLabel + "?", getResources().getString(R.string.com_itmmobile_mint_logout_confirm), 1);
								}
							}
						});
						builder.show();
					}
				});
			} else if (!getString(R.string.landingpage).equals("true") && getString(R.string.landingpage).equals("true")) {
				h.back.setVisibility(View.GONE);
			} else {
				h.back.setVisibility(View.VISIBLE);
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
						String logOutLabelString = customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_LOGOUT);
						String cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);
						String landingPageLabel = customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_RETURN_TO_STARTPAGE);

						if (logOutLabelString == null) {
							logOutLabelString = "Logout";
						}
						if (cancelLabel == null) {
							cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);
						}
						// Same fallback for a missing return-to-startpage label.
						if (landingPageLabel == null) { landingPageLabel = "Back to startpage"; }

						// without a landing page only the logout is offered
						if (getString(R.string.landingpage).equals("false")) {
							final String logOutLabel = logOutLabelString;
							String[] logout = new String[]{"Log out user's profile", cancelLabel};
							builder.setItems(logout, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										showDialog(logOutLabel + "?", getResources().getString(R.string.com_itmmobile_mint_logout_confirm), 1);
									}
								}
							});
						} else {
							final String logOutLabel = logOutLabelString;
							String[] logout = new String[]{logOutLabelString, landingPageLabel, cancelLabel};
							builder.setItems(logout, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										showDialog(logOutLabel + "?", getResources().getString(R.string.com_itmmobile_mint_logout_confirm), 1);
									} else if (which == 1) {
										// Id 4 tells the question callback that this confirmation
										// is about going to the landing page rather than logging
										// out.
										showDialog(getResources().getString(R.string.com_itmmobile_mint_right_menu_landing_page), "", 4);
									}
								}
							});
						}
						builder.show();
					}
				});
			}

			h.name.setText(profileMgr.getNameFirst() + " " + profileMgr.getNameLast());
			h.name.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

			ArrayList<Agenda> agendaMy = null ;
			// Menu content is only read once loading is done; otherwise the note and notification
			// lists keep whatever they held before, and the agenda falls back to an empty list
			// below.
			if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
			{
				// agenda
				agendaMy = acl.getAgendaMy();

				// message-, event notes- & notifications
				getMessages();
				getEventNotes();
				getUserNotes();
				getNotifications();
			}
			else
			{
				RESTManager.PROJID.equalsIgnoreCase("lobby84.db");
			}

			// if no agenda go empty array
			if (agendaMy == null) {
				agendaMy = new ArrayList<Agenda>();
			}

			h.seminars.setText("");

			// image imageholder
			h.image.setTag(profileMgr.getID());
			h.image.setImageResource(R.drawable.nopic);

			// load image
			try {
				// Any failure while reading or loading the profile image, including a null image
				// value reaching trim(), leaves the default picture in place.
				String tag = profileMgr.getImage();

				// trim tag
				tag = tag.trim();

				// An empty image value means the user has no picture, so no load is started and
				// the placeholder stays.
				if (!tag.equalsIgnoreCase("")) {
					ImageHandler.getInstance(this).loadProfileImage(profileMgr.getID(), tag, profileMgr.getFacebook(),
							(ImageView) h.image);
				}
			} catch (Exception e) {
				h.image.setImageResource(R.drawable.nopic);
			}

			h.edit.setColorFilter(Color.parseColor("#333333"));
			// Returning false lets the click listener still receive the event; this listener only
			// darkens the icon while it is pressed and restores it when the finger is lifted.
			h.edit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						h.edit.setColorFilter(getResources().getColor(R.color.blue_mint_darker));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						h.edit.setColorFilter(Color.parseColor("#333333"));
					}
					return false;
				}
			});
			h.edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
					{
						// go to edit profile
						Intent intent = new Intent(BaseMenuActivity.this, Activity_Edit_Profile.class);
						startActivityForResult(intent, 0);
					}
					else 
					{
						RESTManager.PROJID.equalsIgnoreCase("84");
					}
				}
			});

			// set up list in scroller
			// fill scrollcontainer
			adapter.notifyDataSetChanged();
			// The filter argument is built from the four show flags, so it must be re-run whenever
			// one of them changes, as the separator clicks below do.
			adapter.getFilter().filter(getSectionsToShow());
			h.list.setAdapter(adapter);

			// set click listener for the list
			h.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> p, View v, int position, long id) {
					
					
					// Taps are only handled once user loading has finished; while "isLoadingUsers"
					// is anything other than "false" the tap does nothing useful.
					if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
					{
						
					HomeEventListItem item1 = (HomeEventListItem) p.getAdapter().getItem(position);

					// Module "1" supplies the colour and ID passed on to the agenda and contacts
					// screens; a missing module would make those calls fail.
					Module currentModule = acl.getModule("1");

					// Stored in a static field so other screens can read the sender ID of the last
					// tapped row; it is overwritten on every tap, including separator taps.
					eventIDKoIto = item1.getFromID() + "";

					// GO TO MESSAGES
					if (item1.getType() == HomeEventListItem.Type.MESSAGE.getValue()) {
						Intent intentGoToMessage = new Intent(BaseMenuActivity.this, Activity_Conversation.class);
						intentGoToMessage.putExtra("header", "Messages");

						// The conversation is looked up by list position, so this relies on the
						// message rows coming directly after a single separator and in the same
						// order as getAllConversations; filtering or reordering rows above them
						// would pick the wrong conversation or throw IndexOutOfBounds.
						intentGoToMessage.putExtra("conversation", (Serializable) ConversationHandler.getInstance()
								.getAllConversations(BaseMenuActivity.this).get(position - 1)); // - 1 for separator
						startActivityForResult(intentGoToMessage, 1);
					}
					else if (item1.getType() == HomeEventListItem.Type.EVENT_NOTE.getValue() || item1.getType() == HomeEventListItem.Type.USER_NOTE.getValue()) {
					}
					// GO TO EVENT MESSAGE
					else if (item1.getType() == HomeEventListItem.Type.EVENT.getValue()) {
						WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
						String notificationParentId = item1.getFromID();

						// Show notifications in dialog
						Dialog_Zone dialogNotification = new Dialog_Zone(BaseMenuActivity.this, notificationParentId);
						dialogNotification.getWindow().setAttributes(lp1);
						dialogNotification.show();
					}
					else if (item1.getType() == HomeEventListItem.Type.MYAGENDA.getValue()) 
					{
						Intent intentGoToAgenda = new Intent(BaseMenuActivity.this, Activity_Agenda.class);
						intentGoToAgenda.putExtra("agendaDay", -1);

						intentGoToAgenda.putExtra("header", item1.getHeader());
						intentGoToAgenda.putExtra("isFromRightMenu",true);

						// 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION, so the agenda screen opens
						// without a transition; the overridePendingTransition(0, 0) call after
						// finish() also removes the closing animation of this menu.
						intentGoToAgenda.setFlags(65536);

						if (intentGoToAgenda != null) {
							intentGoToAgenda.putExtra("SlidingActivityHelper.open", false);

							intentGoToAgenda.putExtra("moduleColor", currentModule.getColor());
							intentGoToAgenda.putExtra("moduleID", currentModule.getId());
							// This menu is finished after starting the new screen, so back does
							// not return here.
							startActivity(intentGoToAgenda);
							finish();
						}

						// Disable transition animations
						if (intentGoToAgenda != null && Integer.valueOf(intentGoToAgenda.getFlags()) != null) {
							overridePendingTransition(0, 0);
						}
					}
					else if (item1.getType() == HomeEventListItem.Type.MYCONTACTS.getValue()) {
						Intent intentGoToContacts = new Intent(BaseMenuActivity.this, Activity_People.class);
						intentGoToContacts.putExtra("userType", "1");
						intentGoToContacts.putExtra("userTypeName", "businesscards");
						intentGoToContacts.putExtra("header", customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS));

						// Same no-animation flag as the agenda branch, so switching to contacts
						// from the menu shows no transition in either direction.
						intentGoToContacts.setFlags(65536);

						if (intentGoToContacts != null) {
							intentGoToContacts.putExtra("SlidingActivityHelper.open", false);

							intentGoToContacts.putExtra("moduleColor", currentModule.getColor());
							intentGoToContacts.putExtra("moduleID", currentModule.getId());
							startActivity(intentGoToContacts);
							finish();
						}

						// Disable transition animations
						if (intentGoToContacts != null && Integer.valueOf(intentGoToContacts.getFlags()) != null) {
							overridePendingTransition(0, 0);
						}
					}
					// show / hide message lists
					else if (item1.getType() == HomeEventListItem.Type.SEPARATOR.getValue()) {
						// Separators are matched by their visible header text against the custom
						// labels, so a section header must carry exactly the label text for its
						// toggle to work.
						if (item1.getHeader().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.MESSAGES))) {
							if (ConversationHandler.getInstance().getAllConversations(BaseMenuActivity.this).size() > 0) {
								// Toggling is only allowed when the section has entries, so an
								// empty section never collapses or expands and its header stays as
								// it is.
								showMessages = !showMessages;
								adapter.getFilter().filter(getSectionsToShow());
							}
						} else if (item1.getHeader().equals(
								customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_SESSION_NOTES))) {
							if (eventNotes.size() > 0) {
								showEventNotes = !showEventNotes;
								adapter.getFilter().filter(getSectionsToShow());
							}
						} else if (item1.getHeader().equals(
								customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_USER_NOTES))) {
							if (userNotes.size() > 0) {
								showUserNotes = !showUserNotes;
								adapter.getFilter().filter(getSectionsToShow());
							}

						} else if (item1.getHeader().equals(
								customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_NOTIFICATIONS))) {
							if (notifications.size() > 0) {
								showNotifications = !showNotifications;
								adapter.getFilter().filter(getSectionsToShow());
							}
						}
					}
					}
					else 
					{
						RESTManager.PROJID.equalsIgnoreCase("84");
					}
				}
			});

		} else {

			// guest user: hide the profile header and show the login button instead
			h.header_layout.setVisibility(View.GONE);

			// Guests first get a hidden but space-keeping back button; the Mint360 and
			// landing-page branches make it visible again, while the last branch only sets a click
			// listener.
			h.back.setVisibility(View.INVISIBLE);
			if (getString(R.string.Mint360).equals("true")) {
				h.back.setVisibility(View.VISIBLE);
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);

						String cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);

						if (cancelLabel == null) {
							cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);
						}

						String[] logout = new String[]{"Leave the app", cancelLabel};
						builder.setItems(logout, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									saveArrayStringToFile("", BaseMenuActivity.this, "projectIdList.txt");
									Intent intentGoToEnterCode = new Intent(BaseMenuActivity.this, EnterCodeActivity.class);
									startActivity(intentGoToEnterCode);
									finish();
								}
							}
						});
						builder.show();
					}
				});
			} else if (getString(R.string.landingpage).equals("true")) {
				h.back.setVisibility(View.VISIBLE);
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog alertDialog = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert)
								.create();
						alertDialog.setMessage("Return to Member Page?");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(BaseMenuActivity.this, Activity_Landing.class);
								startActivity(intent);
								finish();
							}
						});

						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
				});
			} else {
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Id 5 marks this confirmation as a login prompt for the question
						// callback.
						showDialog(getResources().getString(R.string.com_itmmobile_mint_login) + "?", "", 5);
					}
				});
			}

			h.mint_login.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_SIGN_IN));
			h.mint_login.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
			h.mint_login.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					// The current project ID is cleared in the lobby preferences and the active
					// project is written to this holder before login, so the login screen works
					// against this project.
					spHolder.putStringInOtherSP("lobby" + RESTManager.PROJID_FINAL + ".db",
							"currentProjectID", "");
					spHolder.putString("currentProjectID", RESTManager.PROJID);
					RESTManager restManager = new RESTManager(BaseMenuActivity.this);
					// Login needs the network; when offline the user stays here and only sees a
					// toast.
					if (restManager.networkAvailable()) {
						Intent intent = new Intent(BaseMenuActivity.this, Activity_Login.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(BaseMenuActivity.this,
								getResources().getString(R.string.com_itmmobile_mint_no_internet_connection),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			// set name to name guest and set color to theme color
			h.name.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_GUEST));
			h.name.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

			ArrayList<Agenda> agendaMy = null ;
			if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
			{
				// agenda
				agendaMy = acl.getAgendaMy();

				// message-, event notes- & notifications
				getMessages();
				getEventNotes();
				getUserNotes();
				getNotifications();
			}

			// if no agenda go empty array
			if (agendaMy == null) {
				agendaMy = new ArrayList<Agenda>();
			}

			 
			h.seminars.setText("");

			// image imageholder
			h.image.setTag("");
			h.image.setImageResource(R.drawable.nopic);

			// set up list in scroller
			// fill scrollcontainer

			adapter.notifyDataSetChanged();
			adapter.getFilter().filter(getSectionsToShow());
			h.list.setAdapter(adapter);

			// set click listener for the list
			h.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> p, View v, int position, long id) {

					if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
					{
						HomeEventListItem item1 = (HomeEventListItem) p.getAdapter().getItem(position);

						acl.getModule("1");

						// GO TO MESSAGES
						if (item1.getType() == HomeEventListItem.Type.MESSAGE.getValue()) {
							Intent intentGoToMessage = new Intent(BaseMenuActivity.this, Activity_Conversation.class);
							intentGoToMessage.putExtra("header", item1.getHeader());

							intentGoToMessage.putExtra("conversation", (Serializable) ConversationHandler.getInstance()
									.getAllConversations(BaseMenuActivity.this).get(position - 1)); // - 1 for separator
							startActivityForResult(intentGoToMessage, 1);
						} else if (item1.getType() == HomeEventListItem.Type.EVENT_NOTE.getValue() || item1.getType() == HomeEventListItem.Type.USER_NOTE.getValue()) {
						}
						// GO TO EVENT MESSAGE
						else if (item1.getType() == HomeEventListItem.Type.EVENT.getValue()) {
							new WindowManager.LayoutParams();
							String notificationId = item1.getFromID();
							String message = "";

							// Show notifications in dialog
							DBWriter dbWriterNotification2 = new DBWriter(BaseMenuActivity.this);

							// Only the last row's Message value is kept; if no row matches, the
							// dialog is shown with an empty message.
							Cursor messageFromDb = dbWriterNotification2.getNotifMessage(notificationId);

							// Get the message text from the DB
							int columnIndex = messageFromDb.getColumnIndex("Message");
							while (messageFromDb.moveToNext()) {
								message = messageFromDb.getString(columnIndex);
							}

							// Show notifications in dialog
							AlertDialog.Builder dialogNotification = new AlertDialog.Builder(BaseMenuActivity.this,
							org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
							dialogNotification.setMessage(message).setTitle(
									activity.getResources().getString(R.string.com_itmmobile_mint_event_message));

							dialogNotification.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});

							AlertDialog dialog = dialogNotification.create();
							dialog.show();
						}
						// show / hide message lists
						else if (item1.getType() == HomeEventListItem.Type.SEPARATOR.getValue()) {
							if (item1.getHeader().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.MESSAGES))) {
								if (ConversationHandler.getInstance().getAllConversations(BaseMenuActivity.this).size() > 0) {
									showMessages = !showMessages;
									adapter.getFilter().filter(getSectionsToShow());
								}
							} else if (item1.getHeader().equals(
									customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_SESSION_NOTES))) {
								if (eventNotes.size() > 0) {
									showEventNotes = !showEventNotes;
									adapter.getFilter().filter(getSectionsToShow());
								}
							} else if (item1.getHeader().equals(
									customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_USER_NOTES))) {
								if (userNotes.size() > 0) {
									showUserNotes = !showUserNotes;
									adapter.getFilter().filter(getSectionsToShow());
								}
							} else if (item1.getHeader().equals(
									customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_NOTIFICATIONS))) {
								if (notifications.size() > 0) {
									showNotifications = !showNotifications;
									adapter.getFilter().filter(getSectionsToShow());
								}
							}
						}
					}
					else 
					{
						RESTManager.PROJID.equalsIgnoreCase("84");
					}
				}
			});
		}
	}

}
