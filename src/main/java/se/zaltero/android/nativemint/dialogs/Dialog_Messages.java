/*
 * Shows a full-screen conversation with one other user, loading stored messages through
 * AdapterContentLoader and sending new ones through RESTManager. The list is built at construction
 * only when ProfileManager reports a signed-in user, whose ID is kept as the sender. Unless the
 * dialog was opened from the messages fragment, a CountDownTimer starts a GetData task every ten
 * seconds, and each task ends by rebuilding the list. onStart restarts that timer and onStop
 * cancels it. Sending runs SendMsgAsyncTask behind a loading dialog; on success it refreshes the
 * list, clears the input and notifies the optional MenuRightUpdateListener.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ConcurrentModificationException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Message;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Messages extends Dialog implements OnClickListener
{
	private String TAG = "Dialog_Messages";
	int theme;

	RESTManager restMgr;
	Activity context;
	ListView listView;
	EditText messageBox;
	String fromID;
	ProfileManager profileMgr;

	EditText textField;
	CopyOnWriteArrayList<Message> messageArray;
	String myUserID;

	private MenuRightUpdateListener callback;

	CopyOnWriteArrayList<Message> checkMessageArray;

	CountDownTimer timer;
	boolean comesFromMEssageFragment;
	public Dialog_Messages(Activity context, String fromID, boolean comesFromMEssageFragment, MenuRightUpdateListener callback) 
	{
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_messages);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		

		this.callback = callback;
		this.context = context;
		this.fromID = fromID;
		this.comesFromMEssageFragment = comesFromMEssageFragment;

		EzSPHolder ezSPHolder = new EzSPHolder(context);
		theme = ezSPHolder.getInt("theme");

		restMgr = new RESTManager(context);


		listView = (ListView)findViewById(R.id.listview);
		messageBox = (EditText) findViewById(R.id.messagebox);


		ImageButton btn = (ImageButton) findViewById(R.id.send);
		btn.setOnClickListener(this);


		this.context = context;
		
		profileMgr = new ProfileManager(context);

		EzLog.d(TAG, "USER ID = " + profileMgr.getID());
		if(profileMgr.isSignedIn())
		{
			myUserID = profileMgr.getID();
			populateListView(false);
		}

		
		EzLog.d(TAG, "CPMESSAGE MESSAGE DIALOG... comes from msg fragment = " +comesFromMEssageFragment);
		if(!comesFromMEssageFragment)
		{

			// 99,999,999 ms is about 27.8 hours, so with a 10,000 ms interval the timer ticks
			// about 10,000 times before onFinish.
			int totalTime = 99999999;
			int interval = 10000;
			// Polls for new messages every interval while the dialog is not opened from the messages fragment
			timer = new CountDownTimer(totalTime, interval)
			{
				@Override
				public void onTick(long millisUntilFinished) 
				{
					EzLog.d(TAG, "CPMESSAGE Timer Tick");
					new GetData().execute();
				}

				@Override
				public void onFinish() 
				{
					EzLog.d(TAG, "CPMESSAGE Timer END!!!!!!!!!!!!!");
				}
			};

			// Started here and restarted in onStart, so polling begins at construction, even
			// before the dialog is shown.
			timer.start();
		}
		else
		{
			EzLog.d(TAG, "CPMESSAGE dialog stated from fragment");
		}


		LinearLayout layout = (LinearLayout) findViewById(R.id.dialog_messages_background);
		// Only theme 1 turns the background white; any other theme value keeps the layout's own
		// colour.
		if(theme == 1)
		{
			layout.setBackgroundColor(Color.WHITE);
		}
		
	}


	/**
	 * Static, so every instance of this dialog shares one adapter reference, which each
	 * populateListView call replaces.
	 */
	static Adapter_Message adapter;
	public void populateListView(boolean doPlayWhoosh)
	{
		EzLog.d(TAG, "Messagex Populate listview in Dialog..");

		try
		{
			AdapterContentLoader adapterContentLoader = new AdapterContentLoader(context);
			messageArray = adapterContentLoader.getMessagesFrom(fromID);
			
			// A CopyOnWriteArrayList iterator walks a snapshot, so removing empty messages inside
			// the loop does not throw and every original element is still visited.
			for(Message message : messageArray)
			{
				if(message.getMessage().equals(""))
				{
					EzLog.d(TAG, "Messagex was empty!, remove message!");
					messageArray.remove(message);
				}
				else
				{
					EzLog.d(TAG, "Messagex was NOT empty! Do nothing!!");
				}
			}
			adapter = new Adapter_Message(context, messageArray, false);
			listView.setAdapter(adapter);
		}
		catch (NullPointerException e) 
		{
			// A load that fails with either exception also cancels the polling timer, so ticks
			// stop until onStart restarts it.
			e.printStackTrace();
			if(timer != null)
			{
				timer.cancel();
				EzLog.d(TAG, "Timer in messages canceled");
			}
		}
		catch (ConcurrentModificationException e) 
		{
			e.printStackTrace();
			if(timer != null)
			{
				timer.cancel();
				EzLog.d(TAG, "Timer in messages canceled");
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(timer != null)
		{
			// Cancel followed by start resets the countdown to its full length each time the
			// dialog starts.
			timer.cancel();
			timer.start();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(timer != null)
		{
			timer.cancel();
			EzLog.d(TAG, "Timer in messages canceled");
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.send:
				// An empty input does nothing here, and doInBackground checks the text again
				// before sending.
				if(messageBox.getText().toString().equals("")) 
				{

				}
				else
				{
					new SendMsgAsyncTask().execute(); // Send messages
				}
					
				break;

			default:
				break;
		}
	}

	private class SendMsgAsyncTask extends AsyncTask<Void, Void, Void> 
	{

		boolean sucess;
		/**
		 * Created with the task on the UI thread, shown in onPreExecute and dismissed in both
		 * branches of onPostExecute.
		 */
		Dialog_Loader wait  = new Dialog_Loader(context, "Sending Message...");

		@Override
		protected void onPostExecute(Void result) 
		{
			if(sucess)
			{
				populateListView(true);
				wait.dismiss();
				messageBox.setText("");

				if(callback != null)
					callback.onMenuRightListUpdate();
			}
			else
			{
				Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
				wait.dismiss();
			}
		}

		@Override
		protected void onPreExecute() 
		{
			wait.setCancelable(true);
			wait.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// With no network or an empty box nothing is sent, so sucess stays false and
			// onPostExecute shows the failure toast.
			if(restMgr.networkAvailable() && !messageBox.getText().toString().equals("")) 
			{
				JSONObject jsonObj = new JSONObject();
				try 
				{
					// If myUserID or fromID is null or not numeric, Integer.valueOf throws
					// NumberFormatException. The catch below handles it and sucess stays false.
					jsonObj.put("FromUserID", Integer.valueOf(myUserID));
					jsonObj.put("Content", messageBox.getText().toString());
					jsonObj.put("MessageTypeID", 1);
					jsonObj.put("Status", 0);
					jsonObj.put("Subject", "");
					jsonObj.put("ToUserID", Integer.valueOf(fromID));
					sucess = restMgr.sendMessage(jsonObj);

					// Runs in the same background pass after the send, so it finishes before
					// onPostExecute rebuilds the list.
					restMgr.getMessages();
					
				} 
				catch (NumberFormatException e) 
				{
					EzLog.d("Dialog_MEssages", "Failed when sending message!!!!!!!!!!!!");
					e.printStackTrace();
				}
				catch (JSONException e) 
				{
					EzLog.d("Dialog_MEssages", "Failed when sending message!!!!!!!!!!!!");
					e.printStackTrace();
				}
				catch (NullPointerException e) 
				{
					e.printStackTrace();
				}

			}
			return null;
		}
	}





	private class GetData extends AsyncTask<String, Void, String> 
	{

		boolean foundNew = false;
		
		@Override
		protected void onPreExecute() 
		{
			isCancelled();
		}


		@Override
		protected String doInBackground(String... params) 
		{
			if(restMgr.networkAvailable())
			{
				EzLog.d(TAG, "Checking if there are new messages in DB.");
				
				if(profileMgr.isSignedIn())
				{
					
					if(context != null)
					{
						
						
						// UPDATE THE NEW MESSAGES
						AdapterContentLoader adapterContentLoader = new AdapterContentLoader(context);


						checkMessageArray = adapterContentLoader.getMessagesFrom(profileMgr.getID());

						
						// Only a strictly longer result counts as new; an equal or shorter size
						// leaves messageArray and foundNew unchanged.
						if(checkMessageArray.size() > messageArray.size())
						{
							EzLog.d(TAG, "Found more messages in DB. update adapter");
							messageArray = checkMessageArray;

							foundNew = true;
						}
						else
						{
							EzLog.d(TAG, "No new messages in DB.");
						}
					}
				}
				else
				{
					EzLog.d(TAG, "user is not signed in.");
				}
			}

			return null;
		}

		protected void onProgressUpdate(int progress) 
		{
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Runs whether or not anything new was found, so every tick rebuilds the adapter from
			// the loader.
			populateListView(foundNew);
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}
	}
}
