/*
 * Lists one exhibitor's offers from the local database. onCreate looks up the exhibitor's stand
 * number and walks the offer rows. For each row it stores the name, description, link and image in
 * a map and the local id in localIDs, so both lists share the same positions. The adapter draws
 * rows from the ids, and a click uses the map at the same position to fill the details intent.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.lazy.LazyImageLoadAdapter;

/**
 * The offers (products and services) of one exhibitor ("peopleID" extra, "header" its name), as
 * rows of LazyImageLoadAdapter built from the offers' local ids; a row opens
 * Activity_OffersProducts_Details.
 */
public class Activity_OffersProducts extends BaseMenuActivity {

	/**
	 * Filled in cursor order; its index matches the adapter's row position, which the click
	 * handler relies on.
	 */
	private ArrayList<HashMap<String, String>> offers = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offersproducts);
		final String header = getIntent().getStringExtra("header");
		final String peopleID = getIntent().getStringExtra("peopleID");
		setupTopBar(header, BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.NONE, null, 2, 2);

		DBWriter db = new DBWriter(this);
		// Stays "" when the exhibitor has no person row.
		String standNo = "";
		Cursor person = db.getPersonByID(peopleID);
		if (person.moveToFirst()) standNo = person.getString(person.getColumnIndex("StandNo"));
		person.close();
		// A final copy so that the click listener can capture it.
		final String stand = standNo;

		ArrayList<String> localIDs = new ArrayList<String>();
		Cursor c = db.loadOffersByID(peopleID);
		// Starts before the first row, so it visits every row; no offers gives an empty list.
		while (c.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			// getColumnIndexOrThrow fails at once if a column is missing, instead of reading index
			// -1.
			map.put("header", c.getString(c.getColumnIndexOrThrow("Name")));
			map.put("description", c.getString(c.getColumnIndexOrThrow("Description")));
			map.put("homepage", c.getString(c.getColumnIndexOrThrow("DocumentLink")));
			map.put("img", c.getString(c.getColumnIndexOrThrow("Image")));
			localIDs.add(c.getString(c.getColumnIndexOrThrow("_id")));
			offers.add(map);
		}
		c.close();
		db.close();

		ListView list = (ListView) findViewById(R.id.offersproducts_list);
		list.setAdapter(new LazyImageLoadAdapter(this, localIDs));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Activity_OffersProducts.this, Activity_OffersProducts_Details.class);
				// The exhibitor's name is passed under both keys.
				intent.putExtra("headerName", header);
				intent.putExtra("exhibitorName", header);
				intent.putExtra("personid", peopleID);
				intent.putExtra("standno", stand);
				// Copies header, description, homepage and img as extras. The "" + prefix turns a
				// null value into the text "null".
				for (String key : offers.get(position).keySet())
					intent.putExtra(key, "" + offers.get(position).get(key));
				startActivity(intent);
			}
		});
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the left button has an action, because the right button is NONE.
				if (button.equals("left")) finish();
			}
		};
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * This screen asks no restart question, so the answer is ignored.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean answer) {
	}
}
