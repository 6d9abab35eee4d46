/*
 * Shows one row for each sender other than the signed-in user, and opens a Dialog_Messages on tap.
 * While the fragment is resumed and the user is signed in, a Timer runs a task every 5000 ms that
 * starts GetData. GetData compares the number of messages in the database with messageArray. When
 * the count has grown, it posts updateAdapterRunnable to a Handler. That runnable rebuilds the
 * list, refreshes an open dialog and cancels notification 1. SetMessagesRead reports the user's
 * messages as read via RESTManager on a background thread. onResume and onPause toggle the
 * "fulhaxxMessagesIsVisible" preference, and onStop cancels the polling task.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Message;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Messages;
import se.zaltero.android.nativemint.dialogs.Dialog_Messages_SendTo;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Alternatives;
import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_List_Messages extends FragmentMother implements View.OnClickListener{

	/**
	 * One Timer for the fragment's life; each onResume cancels the previous task and schedules a
	 * new one on it.
	 */
	private final Timer mTimer = new Timer();
	private ListView listView;
	private RESTManager restManager;
	public static final String TAG = "Fragment_List_Messages";
	private ProfileManager profileMgr; 
	/**
	 * The last full message list; GetData uses its size as the baseline. It is written both by
	 * populateList on the main thread and by GetData in the background.
	 */
	CopyOnWriteArrayList<Message> messageArray;
	Dialog_Messages dialogMessages;
	String color;
	/**
	 * Static, so it is shared by all instances: true after onCreateView, false after onPause.
	 */
	static Boolean isVisible;
	int theme;
	CopyOnWriteArrayList<Message> checkMessageArray;
	private TimerTask mTask;
	/**
	 * Static and replaced on every onCreateView; onResume and onPause need it set.
	 */
	static EzSPHolder spHolder;

	public Fragment_List_Messages(){
	}

	public static Fragment newInstance(){
		final Fragment_List_Messages f = new Fragment_List_Messages();
		final Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}


	/**
	 * Created without a looper argument, so it posts to the looper of the thread that first loads
	 * this class.
	 */
	static Handler updateMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
	Runnable updateAdapterRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			// Returns early when the fragment is detached, since populateList and getSystemService
			// need an activity.
			if(getActivity() == null)
				return;
			populateList();
            // Only a dialog that is showing gets reloaded, and the messages are then reported as
            // read again.
            if(dialogMessages != null && dialogMessages.isShowing()){	
            	dialogMessages.populateListView(true);
            	new SetMessagesRead().execute();
            }
            Context c = getActivity();
            NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears notification ID 1.
			notificationManager.cancel(1);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_list_messages, null);
		listView = (ListView)rootView.findViewById(R.id.listView);
		restManager = new RESTManager(getActivity());
		profileMgr = new ProfileManager(getActivity());
		spHolder = new EzSPHolder(getActivity());
		messageArray = new CopyOnWriteArrayList<Message>();
		checkMessageArray = new CopyOnWriteArrayList<Message>();
		
		populateList();
		color = "";
		isVisible = true;
		try{
			// A failure to start the task is logged, and view creation goes on.
			new SetMessagesRead().execute();
		}
		catch(IllegalStateException e){
			EzLog.e(TAG, "Failed to register messages read. Stacktrace below: ");
			e.printStackTrace();
		}
		
		theme = new EzSPHolder(getActivity()).getInt("theme");
		return rootView;
	}
	
	private void updateMessages(){
		new GetData().execute();
	}
	
	private class GetData extends AsyncTask<String,Void,String> {
	
		/**
		 * Set in the background and read in onPostExecute. A new GetData is created on each tick,
		 * so the flag starts false every time.
		 */
		boolean updateAdapters = false;

		protected void onProgressUpdate(int progress) {
	    }
	
	    protected void onCancelled() {
	        super.onCancelled();
	    }
	
	    protected void onPreExecute(){
	    	
	    	if(isCancelled()){
	    		
	    	}
	    }
	    
	    
	    @Override
		protected String doInBackground(String... params) {

	    	EzLog.d(TAG, "Checking if there are new messages in DB.");
			// Skips the check when signed out or detached, leaving updateAdapters false.
			if(profileMgr.isSignedIn() && getActivity() != null){
				checkMessageArray =  new AdapterContentLoader(getActivity()).getMessages();
				
				// Only the counts are compared. Example: 4 stored and 6 in the database triggers
				// an update. 4 and 4 with different content, or fewer in the database, does not.
				if(checkMessageArray.size() > messageArray.size()){
					EzLog.d(TAG, "Found more messages in DB. update adapter");
					messageArray = checkMessageArray;
					updateAdapters  = true;
				}
				else{
					EzLog.d(TAG, "No new messages in DB.");
				}
				
			}
			return null;
		}
	
	    protected void onPostExecute(String result) {
	    	if(updateAdapters)
	    		updateMessageHandler.post(updateAdapterRunnable);
	    }
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(profileMgr.isSignedIn()){
			populateList();
		}
		spHolder.putBoolean("fulhaxxMessagesIsVisible", true);
			
		if(profileMgr.isSignedIn()){
		// Cancels the previous task first, so repeated resumes do not stack polling tasks.
		if(mTask != null)
			mTask.cancel();
		mTask = new TimerTask() {
		    @Override
		    public void run() {
		    	EzLog.d(TAG, "MTIMER TICK!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		    	
		    	//Get messages
		    	if(mTask == null){
		    		
		    	}
		    	// Runs on the Timer's thread, not the main thread; GetData is started from there.
		    	updateMessages();
		    }
		};
		// mTask was just created and has never been scheduled, so scheduledExecutionTime returns
		// 0. The task is therefore scheduled to run at once and then every 5000 ms.
		if(mTask.scheduledExecutionTime() <= 0)
			mTimer.schedule(mTask, 0,5000);
		else
			EzLog.d(TAG, "MTIMER WAS ALREADY ON SCHEDULE..");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EzLog.d(TAG, "Fragment Messages onPause()!");
		isVisible = false;
		spHolder.putBoolean("fulhaxxMessagesIsVisible", false);


	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Stops further ticks; the Timer itself stays alive for the next onResume.
		if(mTask != null)
			mTask.cancel();
	}
	
	public void openMessage(String senderID, Activity activity){

		// A sender id of "-1" opens no dialog.
		if(!senderID.equals("-1")){
			dialogMessages = new Dialog_Messages(activity, senderID, true, null);
			dialogMessages.show();
		}
	}
	
	private class SetMessagesRead extends AsyncTask<Void,Void,Void> {

	    protected void onPostExecute(Void result) {

	    }

	    protected void onPreExecute(){

	    }

	    @Override
		protected Void doInBackground(Void... params) {

	    	// Sends the signed-in user's id from ProfileManager.
	    	restManager.registerMessagesRead(profileMgr.getID());
			return null;
		}
	}
	
	/**
	 * Rebuilds the adapter on every call. Example: messages from A, B, A and the user give two
	 * rows, A (its first message) then B. The order returned by getMessages therefore decides
	 * which message stands for each sender.
	 */
	private void populateList(){
		String myID = profileMgr.getID();
		// getMessages() is used here and in GetData, so the two sizes come from the same query.
		messageArray = new AdapterContentLoader(getActivity()).getMessages();
		CopyOnWriteArrayList<Message> messageUniqueArray = new CopyOnWriteArrayList<Message>();
		ArrayList<String> addedIDsArray = new ArrayList<String>();
		// one entry per sender, skipping the user's own messages
		for (Message msg : messageArray){
			String id = msg.getFromID();
			if(!(id.equals(myID)))
			{
				if(!addedIDsArray.contains(id)){
					addedIDsArray.add(id);
					messageUniqueArray.add(msg);
				}
			}
		}
		Adapter_Message adapter = null;
		adapter = new Adapter_Message(getActivity(), messageUniqueArray , true);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The sender id is read from the adapter at the tapped position, and "-1" is again
				// ignored.
				String senderID = ((Adapter_Message) parent.getAdapter()).getFromID(position).toString();
				if(!senderID.equals("-1")){
					dialogMessages = new Dialog_Messages(getActivity(), senderID, true, null);
					dialogMessages.show();
				}
			}
		});
	}

	@Override
	public void exeButtonPress() {

		// Signed-in users get the send dialog; others are asked to sign in. Both dialogs get
		// color, which onCreateView sets to "".
		if(profileMgr.isSignedIn()){
			new Dialog_Messages_SendTo(getActivity(), color).show();	
		}
		else{
			new Dialog_SignIn_Alternatives(getActivity(), "Want to send a message? Please sign in", color).show();

		}
	}

	@Override
	public void onClick(View v) {}
}
