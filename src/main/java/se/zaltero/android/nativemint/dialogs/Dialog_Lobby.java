/*
 * Shows the full-screen project lobby. The constructor builds the views, binds an Adapter_Lobby
 * that starts with an empty search, and starts GetLobby; GetLobby's onPostExecute wires the item
 * clicks and shows a toast if the list is empty. The search button opens Dialog_Lobby_Search,
 * which saves a term and calls interestingEvent, which hands that term to the adapter. Choosing a
 * project records it as current, swaps the databases to it, starts the sign-in code or splash
 * screen, and finishes the host activity.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Lobby;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Signin_Code;
import se.zaltero.android.nativemint.leadingage.Activity_Splash;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;
import se.zaltero.android.nativemint.utils.AppLocalSettings;

public class Dialog_Lobby extends Dialog implements View.OnClickListener, InterestingEvent
{
	Context context;
	ListView listView;
	Handler progressHandler;
	RESTManager restMgr;
	ProjectDatabaseSwapper dbSwap;
	LinearLayout mintButton, mintBtnImageBackground;
	ImageView mintBtnImage;
	Button btnAll, btnRecent;

	ArrayList<String> ids;
	ArrayList<String> names;
	ArrayList<String> projectInfo;
	ArrayList<String> icons;

	public static String TAG ="MINT LOBBY";

	InterestingEvent ie;

	/**
	 * This holds GET_ALL or GET_RECENT, as set by the two tab buttons, and starts as GET_ALL.
	 */
	private int chosenView;

	final private int GET_ALL = 1;
	final private int GET_RECENT = 2;
	final private int GET_NEARBY = 3;

	/**
	 * This is static so the tapped row index stays readable after the lobby closes, and it is
	 * rewritten on each item click.
	 */
	public static int position;

	Dialog_Loader dialog;

	// The animations
	Animation fadeIn;
	Animation iconImageGrow;
	/**
	 * Set by setProjectsUpdated, this decides whether an empty list is reported as still updating
	 * or as having no projects.
	 */
	public boolean projectsUpdated;

	public Dialog_Lobby(Context context, InterestingEvent ie)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		chosenView = GET_ALL;

		progressHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
			}
		};

		restMgr = new RESTManager(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mintlobby);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		Log.i(TAG, "ACTIVITY_LOBBY START.");

		this.context = context;
		this.ie = ie;
		dbSwap = new ProjectDatabaseSwapper(context);

		fadeIn = AnimationUtils.loadAnimation(context, R.anim.activity_fade_in);
		iconImageGrow = AnimationUtils.loadAnimation(context, R.anim.icon_grow_image);

		btnAll = (Button)findViewById(R.id.lobby_btn_all);
		btnRecent = (Button)findViewById(R.id.lobby_btn_recent);
		btnAll.setOnClickListener(this);
		btnRecent.setOnClickListener(this);

		mintButton = (LinearLayout)findViewById(R.id.lobby_mint_button);
		mintButton.setBackgroundResource(R.drawable.btn_circle_bg);
		mintButton.setVisibility(View.VISIBLE);

		mintButton.setOnClickListener(this);

		mintButton.setVisibility(View.GONE);

		mintBtnImageBackground = (LinearLayout)findViewById(R.id.mintbuttonimagebackground);
		mintBtnImage = (ImageView)findViewById(R.id.mintbuttonimage);
		mintBtnImageBackground.setBackgroundColor(Color.parseColor("#333333"));
		mintBtnImage.setBackgroundResource(R.drawable.ic_search);

		RelativeLayout lobbyLayout = (RelativeLayout)findViewById(R.id.lobby_layout);
		lobbyLayout.setBackgroundColor((Color.parseColor("#FFFFFF")));

		// The task starts before listView is assigned. When the dialog is built on the UI thread,
		// onPostExecute runs only after this constructor returns, so listView and listAdapter are
		// set by then.
		new GetLobby().execute();

		listView = (ListView)findViewById(R.id.mintlobby_listview);

		listAdapter = new Adapter_Lobby(context, GET_ALL);
		((Adapter_Lobby)listAdapter).setSearch("");
		listView.setAdapter(listAdapter);

		updateAdapter("");
	}

	@Override
	public void onClick(View v)
	{
		// The tab buttons only record the chosen view. The search button opens the search dialog
		// with this lobby as its callback and plays the grow animation on the icon.
		switch(v.getId())
		{
			case R.id.lobby_btn_all:
				chosenView = GET_ALL;
				break;
			case R.id.lobby_btn_recent:
				chosenView = GET_RECENT;
				break;

			case R.id.lobby_mint_button:
				Dialog_Lobby_Search lobbySearch = new Dialog_Lobby_Search(context, this, "#333333");
				lobbySearch.show();
				mintBtnImageBackground.startAnimation(iconImageGrow);
				break;
		}
	}

	@Override
	public void interestingEvent()
	{
		// This reads the term that Dialog_Lobby_Search saved under "lobbySearch" just before
		// calling back.
		String searchTerm = new EzSPHolder(context).getString("lobbySearch");
		((Adapter_Lobby)listAdapter).setSearch(searchTerm);
	}

	public void setProjectsUpdated()
	{
		projectsUpdated = true;

		Toast.makeText(context, "Updated data", Toast.LENGTH_SHORT).show();
	}

	public void updateAdapter(String data){}

	ListAdapter listAdapter;

	private class GetLobby extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(String... params)
		{
			return null;
		}

		protected void onProgressUpdate(int progress)
		{
		}

		@Override
		protected void onPostExecute(String result)
		{
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Dialog_Lobby.position = position;

					// The adapter item, as text, is the project ID, which is then copied into the
					// static RESTManager fields and into preferences.
					String projectID = listAdapter.getItem(position).toString();
					String publicEvent = ((Adapter_Lobby)listAdapter).getPublicEvent(position);
					
					RESTManager.PROJID_FINAL = projectID;

					// Sets flag for showing the guides
					AppLocalSettings settings = new AppLocalSettings(AppLocalSettings.Type.PER_APPINSTALL, context);
					settings.setBoolean("showGuides", true);

					// Only "1", compared ignoring case, marks the project as public. Any other
					// value, including "0", clears the flag.
					if(publicEvent.equalsIgnoreCase("1"))
					{
						Utils.APPISPUBLIC = true;
					}
					else
					{
						Utils.APPISPUBLIC = false;
					}

					DBWriter writer = new DBWriter(context);

					new EzSPHolder(context).putString("currentProjectID", projectID);
					EzLog.d(TAG, "CURRENTID set to " + projectID);

					writer.setLobbyRecent(projectID);

					// This runs after the current ID and the recent entry are stored, so the
					// databases switch to the project just recorded.
					dbSwap.setDatabasesTo(projectID);

					RESTManager.PROJID_FOR_NOTES = projectID;

					boolean entered = new EzSPHolder(context).getBooleanInOtherSP(projectID, "HasEnteredEventPassword");

					// With publicEvent "0" and no stored password flag, the user goes to the
					// sign-in code screen, but only when online. With "1", or with "0" and the
					// flag set, the user goes to the splash screen, as they do for any other
					// value.
					if(publicEvent.equals("0")&&!entered)
					{
						if (restMgr.networkAvailable())
						{
							Intent goToMain = new Intent(context, Activity_Signin_Code.class);
							goToMain.putExtra("fromLobby", true);
							context.startActivity(goToMain);
							// The caller is notified before the host activity is finished. The
							// cast fails if the context is not an Activity.
							ie.interestingEvent();
							((Activity)context).finish();
						}
						else
						{
							Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Intent goToMain = new Intent(context, Activity_Splash.class);
						context.startActivity(goToMain);
						ie.interestingEvent();
						((Activity)context).finish();
					}
				}
			});
			
			// An empty list gives one toast. It reports no connection when offline. It says
			// "Updating data" while projects are not yet updated and the dialog is showing.
			// Otherwise it says "No projects available".
			if (listAdapter.isEmpty())
			{
				if (!new RESTManager(context).networkAvailable())
				{
					Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (!projectsUpdated)
					{
						if (isShowing())
							Toast.makeText(context, "Updating data", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(context, "No projects available", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();

			// A cancelled load leaves the app marked as not public.
			Utils.APPISPUBLIC = false;
		}
	}
}
