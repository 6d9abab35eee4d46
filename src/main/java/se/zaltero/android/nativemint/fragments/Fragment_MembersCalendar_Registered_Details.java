/*
 * Lists the people registered for the calendar event stored under "currentCalendarEventID".
 * loadAgenda reads the event row, parses its "Registered" column as a JSON array of person IDs,
 * and looks each ID up with getPersonByID. It builds a Person for every row found and wraps the
 * list in an Adapter_MemberPerson. bindViews finds the header, content and list views; fillData
 * attaches the adapter and a click handler that opens Activity_MembersPerson_Details. onCreateView
 * runs loadAgenda, bindViews and fillData in that order and then closes the DBWriter, so every
 * query happens before the close.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import se.zaltero.android.nativemint.adapters.Adapter_MemberPerson;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_MembersPerson_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_MembersCalendar_Registered_Details extends FragmentMother {
	private final String TAG = getClass().getSimpleName();
	private ViewHolder h;
	/**
	 * registered holds the raw JSON text of the Registered column, or null when no event row was
	 * found.
	 */
	private String header, description, registered;
	private EzSPHolder spHolder;
	private DBWriter db;
	private ViewGroup root;
    private Adapter_MemberPerson adapterMemberPerson;


	/**
	 * @return a new instance of this fragment
	 */
	public static Fragment newInstance() {
		Fragment fragment = new Fragment_MembersCalendar_Registered_Details();
		// The Bundle is empty; the event comes from shared preferences instead.
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_memberscalendar_registered_details, null);
        
        db = new DBWriter(getActivity());
        
        loadAgenda();
        // bindViews has to come before fillData, which reads h.listView.
        bindViews();
        fillData();
        
    	// Closing is possible here because the adapter already holds fully built Person objects
    	// and needs no cursor.
    	db.close();
        return root;
    }	
	
	private class ViewHolder {
		private TextView content, header;
		private ListView listView;
	}

	/**
	 * Save references to all UI items we make use of in the layout
	 */
	private void bindViews() {
		h = new ViewHolder();
		h.header = (TextView)root.findViewById(R.id.header);
		h.content = (TextView)root.findViewById(R.id.content);
		h.listView = (ListView)root.findViewById(R.id.list_registered);	
	}


	
	@Override
	public void exeButtonPress() {
	}

	
	/**
	 * Fetches all data associated with the GUI agenda instance selected
	 */
	private void loadAgenda() {
		spHolder = new EzSPHolder(getActivity());
		// The list starts empty and is handed to the adapter even if nothing is added, so the list
		// view always gets an adapter.
		ArrayList<Person> data = new ArrayList<Person>();
		String sID = spHolder.getString("currentCalendarEventID");
		Cursor result = db.getMembersAgendaByID(sID);
		// Only the first matching event row is read.
		if(result.moveToFirst()){
			header = result.getString(result.getColumnIndex("Name"));
			description = result.getString(result.getColumnIndex("Description"));
			if (description != null)
				description = description.trim();
			registered = result.getString(result.getColumnIndex("Registered"));
		}else{
			Toast.makeText(getActivity(), "Failed to load calendar details!", Toast.LENGTH_SHORT).show();
		}
		// If no row was found, registered stays null and is not parsed; peopleArray
		// then stays null and the list is empty.
		result.close();
		
        // load the IDs of the registered people as a json array
        try {
            // A malformed string throws JSONException, which is logged. peopleArray then keeps its
            // previous value, which is null on a fresh fragment, and the loop below is skipped.
            if (registered != null) {
                peopleArray = new JSONArray(registered);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(peopleArray != null && peopleArray.length()>0){
            // Each element is turned into a lookup key with toString. For example, "[12, 40]"
            // gives the two lookups "12" and "40", in array order.
            for(int i=0; i < peopleArray.length(); i++){
                try {
                    // The event cursor was closed above, so reusing the variable for each person
                    // query leaves no open event cursor behind.
                    result = db.getPersonByID(peopleArray.get(i).toString());
                    // IDs with no matching person row are skipped, so the list can be shorter than
                    // the array.
                    if(result.moveToFirst()){
                        Person person = new Person();
                        person.setName_first(result.getString(result.getColumnIndex("FirstName")));
                        person.setAddress(result.getString(result.getColumnIndex("Address")));
                        person.setIsFriend(result.getString(result.getColumnIndex("isFriend")));
                        person.setCity(result.getString(result.getColumnIndex("City")));
                        person.setCompany(result.getString(result.getColumnIndex("CompanyName")));
                        person.setCountry(result.getString(result.getColumnIndex("Country")));
                        person.setDescription(result.getString(result.getColumnIndex("Description")));
                        person.setEmail(result.getString(result.getColumnIndex("Email")));
                        person.setExhibitorLogotype(result.getString(result.getColumnIndex("ExhibitorLogotype")));
                        person.setFacebook(result.getString(result.getColumnIndex("UserFacebook")));
                        person.setFacebookPicture(result.getString(result.getColumnIndex("FbUserID")));
                        person.setGrade(result.getString(result.getColumnIndex("Grade")));
                        person.setHomepage(result.getString(result.getColumnIndex("UserHomepage")));
                        person.setId(result.getString(result.getColumnIndex("UserID")));
                        person.setLinkedIn(result.getString(result.getColumnIndex("LinkedInID")));
                        person.setLinkedinPage(result.getString(result.getColumnIndex("LinkedInPage")));
                        person.setLocalID(result.getString(result.getColumnIndex("_id")));
                        person.setName_last(result.getString(result.getColumnIndex("LastName")));
                        person.setPhone(result.getString(result.getColumnIndex("Phone")));
                        person.setPhoneAreaCode(result.getString(result.getColumnIndex("PhoneAreaCode")));
                        person.setRoles(result.getString(result.getColumnIndex("Roles")));
                        person.setStandNo(result.getString(result.getColumnIndex("StandNo")));
                        person.setState(result.getString(result.getColumnIndex("USstate")));
                        person.setTitle(result.getString(result.getColumnIndex("Title")));
                        person.setZipCode(result.getString(result.getColumnIndex("ZipCode")));
                        person.setTwitter(result.getString(result.getColumnIndex("UserTwitter")));
                        // The Roles column feeds both the roles and the user type of the Person.
                        person.setUserType(result.getString(result.getColumnIndex("Roles")));
                        data.add(person);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // The adapter receives the list built above, in the order of the IDs in the JSON array.
        adapterMemberPerson = new Adapter_MemberPerson(getActivity(), data, "", false, false, "0", "member");

		
	}


	private void fillData(){
        h.listView.setAdapter(adapterMemberPerson);
        h.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is taken from the adapter, not from the local list, and cast to
                // Person.
                Person item = (Person) parent.getAdapter().getItem(position);
                String header = item.getId();
                // Rows whose ID is the literal "header" open nothing; every other row starts the
                // details activity.
                if(!header.equals("header")){
                    Intent intent = new Intent(getActivity(), Activity_MembersPerson_Details.class);
                    intent.putExtra("header", item.getName_first());
                    // The details activity gets the person's first name as its header and the
                    // person's ID as the key.
                    intent.putExtra("personID", item.getId());
                    new Utils(getActivity());
                    intent.putExtra("moduleColor", Utils.getThemeColor("ThemeColor")); // Theme color needed for subclass
                    startActivity(intent);
                }
            }});
	}

    /**
     * Set only by loadAgenda, and only when the Registered text parses as JSON.
     */
    private JSONArray peopleArray = null;

	
}
