/*
 * Shows a map centred on the address of the person stored under "currentPersonID" in shared
 * preferences. onCreateView stores this instance in the static
 * SPConstants.FRAGMENTPERSONADDRESSMAP, loads the address fields, creates the MapView and asks for
 * the map. When the map is ready, fillData joins the non-empty address parts with commas, geocodes
 * the result on a worker thread and posts a red marker and a camera move. resetMap repeats the
 * load and the map request for the instance reachable through that static field. The lifecycle
 * overrides pass each event on to the MapView.
 */
package se.zaltero.android.nativemint.fragments;

import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_Person_Detail_MapView extends FragmentMother {
	private DBWriter db;
	private Geocoder gc;
	private EzSPHolder spHolder;
	private MapView mapView;
	private GoogleMap map;
	/**
	 * The fields start as empty strings, but cursor values can replace them with null, so fillData
	 * checks for both.
	 */
	private String address1 = "", address2 = "", city = "", country = "", state = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching, as the fragment manager attaches the
		// returned view.
		View view = inflater.inflate(R.layout.fragment_person_detail_map_view,
				container, false);
		SPConstants.FRAGMENTPERSONADDRESSMAP = this;
		db = new DBWriter(getActivity());

		// The person is loaded before the map is requested, so the fields are ready when fillData
		// runs.
		loadPerson();

		mapView = (MapView) view.findViewById(R.id.mapview);
		mapView.onCreate(savedInstanceState);

		map = null;
		mapView.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				fillData();
			}

		});
		MapsInitializer.initialize(getActivity());
		return view;
	}
	
	/**
	 * Reuses the DBWriter and MapView created in onCreateView, so it is only usable after the view
	 * exists.
	 */
	public void resetMap(){
		this.loadPerson();
		// Clearing the field means nothing uses the map until the new onMapReady assigns it again.
		map = null;
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				fillData();
			}
		});		
	}

	/**
	 * Fetches the address of the selected person
	 */
	private void loadPerson() {
		spHolder = new EzSPHolder(getActivity());
		String personID = spHolder.getString("currentPersonID");
		// A null or empty ID skips the query, and the address fields keep their previous values.
		if (personID != null && !personID.equalsIgnoreCase("")) {
			Cursor result = db.getPersonByID(personID);
			// Only the first row is read; without one a toast is shown and the fields are left
			// unchanged.
			if (result.moveToFirst()) {
				address1 = result.getString(result.getColumnIndex("AddressLine2"));
				address2 = result.getString(result.getColumnIndex("Address"));
				city = result.getString(result.getColumnIndex("City"));
				country = result.getString(result.getColumnIndex("Country"));
				state = result.getString(result.getColumnIndex("USstate"));
			} else {
				Toast.makeText(getActivity(),
						"Failed to load person details!", Toast.LENGTH_SHORT)
						.show();
			}
			result.close();
		}
	}

	/**
	 * Places a marker at the person's address and centers the map on it.
	 */
	private void fillData() {
		// Parts are added in the order street, city, state, country, and each one gets a ", "
		// prefix only when text already exists. For example, "Main St 1", "Uppsala", "" and
		// "Sweden" give "Main St 1, Uppsala, Sweden".
		String gcString = "";
		if(address2 != null && !address2.equals("")){
			if(!gcString.equals("")){
				gcString =", " + address2;
			}else{
				gcString = gcString + address2;
			}
		}
		if (city != null && !city.equals("")) {
			if (!gcString.equals("")) {
				gcString = gcString + ", " + city;
			} else {
				gcString = gcString + city;
			}
		}
		if(state != null && !state.equals("")){
			if(!gcString.equals("")){
				gcString = gcString + ", "+ state;
			}else{
				gcString = gcString + state;
			}
		}
		if (country != null && !country.equals("")) {
			if (!gcString.equals("")) {
				gcString = gcString + ", " + country;
			} else {
				gcString = gcString + country;
			}
		}
		// A new Geocoder is made on every fillData call; without a geocoder backend, no marker is
		// placed.
		gc = new Geocoder(getActivity());
		if (Geocoder.isPresent()) {
			// The geocoder blocks on a network lookup, so it runs on its own thread; the marker and
			// the camera are set back on the UI thread, on the map that was ready.
			final String place = gcString;
			// Capturing the map now keeps the posted runnable working, even if resetMap sets the
			// field to null in the meantime.
			final GoogleMap readyMap = map;
			new Thread() {
				public void run() {
					try {
						// An empty place is still sent to the geocoder. When there is no match, get(0)
						// throws and is caught below.
						Address address = gc.getFromLocationName(place, 1).get(0);
						double latitude = address.getLatitude(), longitude = address
								.getLongitude();
						final LatLng latLng = new LatLng(latitude, longitude);
						// Unlike the event map, the marker has no title; the geocoded text is
						// shown only as the snippet.
						final MarkerOptions mo = new MarkerOptions().draggable(false)
								.flat(false).position(latLng).snippet(place)
								.icon(BitmapDescriptorFactory
										.defaultMarker(BitmapDescriptorFactory.HUE_RED));
						mapView.post(new Runnable() {
							public void run() {
								readyMap.addMarker(mo);
								readyMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
							}
						});
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	@Override
	public void onResume() {
	    // The MapView is resumed before super and paused before super, and on destroy it is torn
	    // down after super.
	    mapView.onResume();
	    super.onResume();
	}

	@Override
	public void onPause() {
	    mapView.onPause();
	    super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // The MapView writes its own state into the same Bundle after the fragment's state.
	    super.onSaveInstanceState(outState);
	    mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
	    super.onLowMemory();
	    // Passing low-memory events on lets the MapView release its own caches.
	    mapView.onLowMemory();
	}

	@Override
	public void exeButtonPress() {

	}
}
