/*
 * Lists members info entries read from the local database with content type "2" and opens the
 * tapped one in Activity_MembersInfo, passing its ID and title as extras. When exactly one entry
 * exists, it opens that entry directly and closes itself instead of showing the list. When the
 * query returns no rows, the InfoDAO last-changed state is reset.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Info;
import se.zaltero.android.nativemint.adapters.Info;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_MembersInfoList extends BaseMenuActivity{

	private String contentType = null;
	private ProfileManager profileMgr;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landingpage_aasbo);
		profileMgr = new ProfileManager(this);
		setContentView(R.layout.activity_membersinfolist);
		// The title comes from the "infoHeader" extra, and the left back button uses the "left"
		// listener, which finishes this activity.
		setupTopBar(getIntent().getStringExtra("infoHeader"),
				ButtonType.BACK, getMenuButtonListener("left"),
				ButtonType.NONE, null, 0, 0);

		contentType = getIntent().getStringExtra("contentType");

		ListView listView = (ListView) findViewById(R.id.membersinfolist);

		DBWriter dbw = new DBWriter(this);
		// Each cursor row becomes one Info, with columns looked up by name.
		Cursor c = dbw.getMembersInfo("2");
		ArrayList<Info> infos = new ArrayList<Info>();
		if (c.moveToFirst()) {
			do {
				// A row that throws IllegalStateException is printed and skipped, and the loop
				// goes on to the next row.
				try {
					infos.add(new Info(c.getString(c
							.getColumnIndex("InfoContentID")), c.getString(c
							.getColumnIndex("Topic")), c.getString(c
							.getColumnIndex("Sorting")), c.getString(c
							.getColumnIndex("DocumentLink")), c.getString(c
							.getColumnIndex("Content")), c.getString(c
							.getColumnIndex("ExternalPage")), c.getString(c
									.getColumnIndex("LoadOutsideOfApp"))));
				} catch (IllegalStateException e) {
			
					e.printStackTrace();
				}
			} while (c.moveToNext());
		} else {
			RESTManager restM = new RESTManager(this);
			InfoDAO infoDao = new InfoDAO(this);
			infoDao.resetLastChanged();
		}
		// One row opens that entry at once, and finish() drops this screen so back skips it. Zero
		// rows or two or more rows show the list, which is empty for zero.
		if (infos.size() == 1) {
			// the list view has no adapter yet, so read the single entry from a fresh one
			Adapter_Info singleAdapter = new Adapter_Info(this, infos);
			String infoID = singleAdapter.getItem(0);
			String infoName = singleAdapter.getTitle(0);
			Intent intent = new Intent(Activity_MembersInfoList.this,
					Activity_MembersInfo.class);
			intent.putExtra("contentType", "2");
			intent.putExtra("infoID", infoID);
			intent.putExtra("infoHeader", infoName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
		} else {
			listView.setAdapter(new Adapter_Info(this, infos));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The ID and title are read from the adapter at the tapped position, so they
					// match the displayed order.
					String infoID = ((Adapter_Info) parent.getAdapter())
							.getItem(position);
					String infoName = ((Adapter_Info) parent.getAdapter())
							.getTitle(position);
					Intent intent = new Intent(Activity_MembersInfoList.this,
							Activity_MembersInfo.class);
					intent.putExtra("contentType", "2");
					intent.putExtra("infoID", infoID);
					intent.putExtra("infoHeader", infoName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
				}
			});
		}
		// Both are closed after either branch, because all values were already copied into infos.
		c.close();
		dbw.close();
	}


	@Override
	protected View.OnClickListener getMenuButtonListener(String button) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "left" closes the screen and "right" builds and opens the secondary sliding
				// menu. Any other value does nothing.
				if (button.equals("left")) {
					finish();
				} else if (button.equals("right")) {
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}

			}
		};
	}

	/**
	 * The answer is ignored here.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean answer){
		
	}


}
