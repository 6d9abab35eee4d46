/*
 * Shows where the calendar event chosen in shared preferences under "currentCalendarEventID" takes
 * place. onCreateView opens a DBWriter, copies the event's name, description, address, city and
 * country into fields with loadAgenda, then sets up the MapView in bindViews and closes the
 * database. When the map becomes ready, fillData reads only those cached fields. It geocodes
 * "city, country" on a worker thread and posts a green marker and a camera move back to the UI
 * thread.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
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
import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_MembersCalendar_Location_Details extends FragmentMother implements GoogleMap.OnMapLoadedCallback {
	private final String TAG = getClass().getSimpleName();
	private ViewHolder h;
	/**
	 * These fields are set by loadAgenda. If no row is found they stay null, and fillData then
	 * geocodes the text "null, null", because Java string concatenation turns null into "null".
	 */
	private String header, description, address, city, country;
	private EzSPHolder spHolder;
	private DBWriter db;
	private ViewGroup root;
	private Geocoder gc;
	MapView mapView;
	/**
	 * Stays null until onMapReady assigns it, and fillData is only called from that callback.
	 */
	GoogleMap map;
	GoogleApiClient mGoogleApiClient;

	/**
	 * @return a new instance of this fragment
	 */
	public static Fragment newInstance() {
		Fragment fragment = new Fragment_MembersCalendar_Location_Details();
		// The arguments Bundle is empty; the event to show is read from shared preferences, not
		// from the arguments.
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout is inflated detached; the fragment manager attaches
        // the returned view.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_memberscalendar_location_details, null);
        
        db = new DBWriter(getActivity());
        
        // loadAgenda must run before bindViews, so the fields are filled before the map callback
        // can call fillData.
        loadAgenda();
        
        bindViews(savedInstanceState);
        
    	// Closing here is possible because fillData uses only the cached strings and never queries
    	// the database.
    	db.close();
        return root;
    }	
	
	private class ViewHolder {
		public MapView mapview;
		private TextView content, header;
		private Bundle savedInstanceState;
	}

	/**
	 * Save references to all UI items we make use of in the layout
	 * 
	 * @param savedInstanceState
	 */
	private void bindViews(Bundle savedInstanceState) {
		h = new ViewHolder();
		mapView = (MapView) root.findViewById(R.id.mapview);
		// The MapView needs onCreate with the saved state before any other call; onResume right
		// after starts it rendering at once.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();
		map = null;
		// The callback runs on the main thread once the map exists, so fillData always sees a
		// non-null map.
		mapView.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				fillData();
			}

		});
		// Initializing here prepares the map factories, such as BitmapDescriptorFactory, that
		// fillData uses later.
		MapsInitializer.initialize(getActivity());
	}
	
	@Override
	public void exeButtonPress() {
	}

	/**
	 * Fills the map with its markers.
	 * Also, the map is centered over this event.
	 */	
	private void fillData() {
		// Only city and country are geocoded; the street address is not used. For example, city
		// "Uppsala" and country "Sweden" give "Uppsala, Sweden".
		final String gcString = city + ", " + country;
		gc = new Geocoder(getActivity());
		// When the platform has no geocoder backend, no marker is placed and the map keeps its
		// default camera.
		if(Geocoder.isPresent()) {
			// The geocoder blocks on a network lookup, so it runs on its own thread; the marker and
			// the camera are set back on the UI thread.
			new Thread() {
				public void run() {
					try {
						// At most one result is requested. An empty result list makes get(0) throw
						// IndexOutOfBoundsException, which is caught below.
						Address address = gc.getFromLocationName(gcString, 1).get(0);
						double latitude = address.getLatitude(), longitude = address.getLongitude();
						final LatLng latLng = new LatLng(latitude, longitude);
						// The event name becomes the marker title and the geocoded text becomes
						// its snippet.
						final MarkerOptions mo = new MarkerOptions().draggable(false).flat(false).position(latLng).title(header).snippet(gcString).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
						mapView.post(new Runnable() {
							public void run() {
								map.addMarker(mo);
								// Zoom 14 is applied together with the centre in one instant
								// camera move.
								map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
							}
						});
					} catch(IndexOutOfBoundsException e){
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
	 * LocationServices API.
	 */
	protected synchronized void buildGoogleApiClient() {
		getActivity();
		Context context = getContext();
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
				.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).addApi(LocationServices.API)
				.build();
		System.out.println("ABC buildGoogleApiClient map was invoked: ");
	}	
	
	@Override
	public void onMapLoaded() {
		
	}

	/**
	 * Fetches all data associated with the GUI agenda instance selected
	 */
	private void loadAgenda() {
		spHolder = new EzSPHolder(getActivity());
		// The stored ID is passed as-is to the agenda query.
		String sID = spHolder.getString("currentCalendarEventID");
		Cursor result = db.getMembersAgendaByID(sID);
		// Only the first row of the cursor is used.
		if(result.moveToFirst()){
			header = result.getString(result.getColumnIndex("Name"));
			description = result.getString(result.getColumnIndex("Description"));
			if (description != null)
				description = description.trim();
			address = result.getString(result.getColumnIndex("Address"));
			city = result.getString(result.getColumnIndex("City"));
			country = result.getString(result.getColumnIndex("Country"));
		}else{
			// Without a row the fields keep their earlier values, which are null on the first
			// load.
			Toast.makeText(getActivity(), "Failed to load calendar details!", Toast.LENGTH_SHORT).show();
		}
		result.close();
	}
	
	
}
