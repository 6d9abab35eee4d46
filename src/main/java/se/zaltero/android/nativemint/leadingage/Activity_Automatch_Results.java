/*
 * Shows automatch results in a ViewPager. The raw JSON string from the "automatch" extra goes to
 * Adapter_Swipe along with the other intent extras. Before that, setupButtons runs
 * checkForMatches, which parses the same JSON once and sets five category flags. For each
 * category, extractCorrectDataFromJSON returns the qualifying (ID, Matchpercent) pairs, or the
 * single sentinel pair ("no", "match") when none qualify.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Swipe;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Klassen som skapar automatchsidan och instansierar varje av automatchfliksidorna som är en listview var.
 *
 */
public class Activity_Automatch_Results extends BaseMenuActivity{

	/**
	 * Set by checkForMatches; each flag is true when its category has at least one real match.
	 */
	private boolean attendees, exhibitors, agendas, speakers, offers;
	private ViewPager viewPager;
	private Intent intent;

	private ProfileManager profileMgr;

	/**
	 * Emptied at the start of every extractCorrectDataFromJSON call. Since "offers" runs last,
	 * after checkForMatches it holds the offer IDs.
	 */
	ArrayList<String> offerid = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_automatch_results);

		// Back button on the left and no right button.
		setupTopBar("", BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.NONE, null, 2, 2);

		// Sponsorbar
		setupSponsorContainer(getIntent().getStringExtra("moduleID"));
		this.profileMgr = new ProfileManager(this);

		// Computes the match flags before the pager is built.
		setupButtons();

		viewPager = (ViewPager) findViewById(R.id.view_pager);

		Adapter_Swipe swipeAdapter = new Adapter_Swipe(getSupportFragmentManager(), getIntent().getStringExtra("automatch"), getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"), getIntent().getStringExtra("moduleID"), getIntent().getStringExtra("moduleColor"), this);
		swipeAdapter.setIsFromMember(false);
		viewPager.setAdapter(swipeAdapter);
				
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button){

		return new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if(button.equals("left")){
					finish();
				}
			}
		};
	}
	
	@Override
	public void questionAnswerRestartDownloadSplash(boolean download) {
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	// Checks which match categories contain results
	private void checkForMatches() {
		
		JSONObject matchObj = null;
		try {
			// Parsed once and reused for all five category checks.
			matchObj = new JSONObject(getIntent().getStringExtra("automatch"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// finns det träffar på attendees?
		ArrayList<NameValuePair> tempArr = extractCorrectDataFromJSON(matchObj, "1");
		
		// This is true unless the first pair is exactly the ("no", "match") sentinel.
		if(!tempArr.get(0).getName().equals("no") || !tempArr.get(0).getValue().equals("match")){
			// Det fanns matcher!
			attendees = true;
		}else{
			// Det fanns inget att matcha
			attendees = false;
		}
		tempArr = null;
		
		// EXHIBITORS
		tempArr = extractCorrectDataFromJSON(matchObj, "2");

		if(!tempArr.get(0).getName().equals("no") || !tempArr.get(0).getValue().equals("match")){
			// Det fanns matcher!
			exhibitors = true;
		}else{
			// Det fanns inget att matcha
			exhibitors = false;
		}
		tempArr = null;
		
		
		// Speakers
		tempArr = extractCorrectDataFromJSON(matchObj, "8");
		
		if(!tempArr.get(0).getName().equals("no") || !tempArr.get(0).getValue().equals("match")){
			// Det fanns matcher!
			speakers = true;
		}else{
			// Det fanns inget att matcha
			speakers = false;
		}
		tempArr = null;
		
		
		// Agendas
		tempArr = extractCorrectDataFromJSON(matchObj, "agenda");

		if(!tempArr.get(0).getName().equals("no") || !tempArr.get(0).getValue().equals("match")){
			// Det fanns matcher!
			agendas = true;
		}else{
			// Det fanns inget att matcha
			agendas = false;
		}
		tempArr = null;
		
		
		
		// Offers
		tempArr = extractCorrectDataFromJSON(matchObj, "offers");

		if(!tempArr.get(0).getName().equals("no") || !tempArr.get(0).getValue().equals("match")){
			// Det fanns matcher!
			offers = true;
		}else{
			// Det fanns inget att matcha
			offers = false;
		}
		tempArr = null;
		
		Log.i("automatch", "" + matchObj);
	}
	
	// bryter ner json i sina value objekt
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject jsonObject, String typeOfList) {

		offerid.clear();
		JSONArray jArray = new JSONArray();
		if(typeOfList.equals("agenda")){
			jArray = jsonObject.optJSONArray("EventMatches");
		}else if(typeOfList.equals("offers")){
			jArray = jsonObject.optJSONArray("OfferMatches");
		}else{
			jArray = jsonObject.optJSONArray("UserMatches");
		}
		// A missing array is treated as empty, which leads to the sentinel result.
		if(jArray == null){
			jArray = new JSONArray();
		}
		
		ArrayList<NameValuePair> matchDatasets = new ArrayList<NameValuePair>();
		
		DBWriter writer = new DBWriter(this);
		
		// Agenda and offer entries are kept as they are, paired as ID and Matchpercent, with no
		// filtering.
		if(typeOfList.equals("agenda")){
			for (int i = 0; i < jArray.length(); i++) {
				String userID = jArray.optJSONObject(i).optString("Eventid");
				String matchpercent = jArray.optJSONObject(i).optString("Matchpercent");
				matchDatasets.add(new BasicNameValuePair(userID, matchpercent));
			}
		}else if(typeOfList.equals("offers")){
			for (int i = 0; i < jArray.length(); i++) {
				String userID = jArray.optJSONObject(i).optString("OfferID");
				String matchpercent = jArray.optJSONObject(i).optString("Matchpercent");
				matchDatasets.add(new BasicNameValuePair(userID, matchpercent));
				offerid.add(userID);
			}
		}else{
			for (int i = 0; i < jArray.length(); i++) {
				String userID = jArray.optJSONObject(i).optString("Userid");
				
				String matchpercent = jArray.optJSONObject(i).optString("Matchpercent");
				
				// The signed-in user's own entry is skipped, and other users count only if they
				// exist in the local person table.
				if(!userID.equals(profileMgr.getID())){
					Cursor c = writer.getPersonByID(userID);
					
					if(c.moveToFirst()){
						
						// Kollar om bitten stämmer på userns role med typeOfList, typeOfList är roller!
						switch(Integer.parseInt(typeOfList)){
						default:
							try{
							// Bitta medlemmens role med den medskickande rolen
							if((Integer.parseInt(c.getString(c.getColumnIndex("Roles"))) & Integer.parseInt(typeOfList)) != 0){
								matchDatasets.add(new BasicNameValuePair(userID, matchpercent));
							}
							}catch (Exception e) {
								if(typeOfList.equals(c.getString(c.getColumnIndex("Roles")))){
									matchDatasets.add(new BasicNameValuePair(userID, matchpercent));
								}
							}
							
							break;
							
						}

					}
					c.close();
				}
			}
		}
		// The sentinel lets callers always read index 0 without checking for an empty list.
		if(matchDatasets.isEmpty()){
			matchDatasets.add(new BasicNameValuePair("no", "match"));
		}

		return matchDatasets;
	}

	@Override
	public void onBackPressed() {
		// Back only closes this screen.
		finish();
	}

	private void setupButtons() {
				
		checkForMatches();
	}
	
}
