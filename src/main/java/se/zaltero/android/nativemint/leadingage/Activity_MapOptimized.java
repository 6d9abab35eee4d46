/*
 * Loads every stored floor plan with its pins and areas, shows one plan in a FloorplanView, and
 * lets the user switch plans, list the people on the current plan, and open person or agenda
 * details from a tapped pin or area. onCreate calls loadAllMaps first, which fills the shared
 * tables: maps (FloorID to plan), and users and users_area (plan to name to the pin or area
 * carrying that name, ordered by name). It then builds the view and shows the default floor
 * through setupDefaultMap. The dialogs and tap callbacks read those same tables, along with
 * currentMap and isShowingPins. The intent extras "menu" and "fromHomePage" decide whether the
 * left button and the back key close the screen or open the sliding menu.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.map.FloorLoader;
import se.zaltero.android.nativemint.map.Floorplan;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_MapOptimized extends BaseMenuActivity
{
	
	private DBWriter dbWriter = null;
	private EzGraphicsFactory graphicsFactory = new EzGraphicsFactory();
	private FloorLoader floorLoader = null;
	/**
	 * Decoded from the drawable only while still null, so later instances reuse the first bitmap
	 * and do not decode it again.
	 */
	static Bitmap pinImage = null;		// static, shared between all instances
	
	private FloorplanView floorplanView = null;
	
	/**
	 * Keyed by FloorID in cursor order; stays null when the floor plan table has no rows, which
	 * onCreate treats as "no maps".
	 */
	private LinkedHashMap<String,FloorplanMap> maps = null;
	/**
	 * For each plan, maps a user name to the pin that lists it; keys are the same FloorplanMap
	 * objects stored in maps, so lookups go through maps.get(id) first.
	 */
	private LinkedHashMap<FloorplanMap,LinkedHashMap<String,FloorplanPin>> users = null;
	/**
	 * Same layout as users but for areas; both are rebuilt in name order at the end of
	 * loadAllMaps.
	 */
	private LinkedHashMap<FloorplanMap,LinkedHashMap<String,FloorplanArea>> users_area = null;
	
	/**
	 * Tracks the pin toggle offered in showSubmenu; choosing a map or a pin name resets it to true
	 * because those paths show the pins again.
	 */
	private boolean isShowingPins = true;
	/**
	 * Empty until setupDefaultMap or setupMap runs; showAllPinNames looks up its plan by this
	 * FloorID.
	 */
	private String currentMap = "";
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set dbWriter
		dbWriter = new DBWriter(this);
		
		setContentView(R.layout.activity_mapoptimized);
		
		// Opened from the menu or the home page, the left button is BACK and closes the screen;
		// otherwise it is MENU and opens the sliding menu, matching getMenuButtonListener and
		// onBackPressed.
		if (getIntent().getBooleanExtra("menu", false) || getIntent().getBooleanExtra("fromHomePage", false))
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 2, 0);
		else setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 2, 0);
		
		
		floorLoader = new FloorLoader(this);
		
		Intent intent = getIntent();
		
		// Read as a string and parsed only when gotoPin is set; a non-numeric value would throw
		// NumberFormatException at Integer.valueOf.
		String pinID 			= getIntent().getStringExtra("pinID");
		int userID 				= intent.getIntExtra("userID", -1);
		String userPinImage 	= intent.getStringExtra("userImage");
		int projID 				= intent.getIntExtra("projID", -1);
		
		
		if (pinImage == null) pinImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin3);
		
		
		// Must run before the view is built, because setupDefaultMap and every dialog read maps,
		// users and users_area.
		loadAllMaps();
		
		// With no floor plans, the method stops here, so the no-map message is never hidden and no
		// FloorplanView is created.
		if (maps == null) return;
		RelativeLayout rl_no_maps = (RelativeLayout)findViewById(R.id.msg_no_map_floorplan);
		rl_no_maps.setVisibility(View.GONE);
		
		// The map-switch button is only worth showing when there is more than one plan; with
		// exactly one, showMapList is not reachable from the top bar.
		if (maps.size() > 1)
			addSecondaryTopBarMenu(ButtonType.MAP, getMenuButtonListener("map"));
		
		// Create the floorplan view
		floorplanView = new FloorplanView(this, this);
		// Taps on the drawn pins and areas arrive here and open the name dialogs, which in turn
		// can open detail screens.
		floorplanView.setPinListener(new FloorplanView.PinListener() {
			
			@Override
			public void onPinSelected(FloorplanPin pin) {
				Log.d("DEBUG", "Pin Selected: " + pin.id);
				showNamesOnPin(pin);
			}
			
			@Override
			public void onAreaSelected(FloorplanArea area) {
				Log.d("DEBUG", "Area Selected: " + area.id);
				showNamesOnArea(area);
			}
			
		});
		FrameLayout fl_root_layout = (FrameLayout)findViewById(R.id.root_layout);
		fl_root_layout.setVisibility(View.VISIBLE);
		// The view is added to the root frame before a map is set, so setupDefaultMap works on a
		// view that is already attached.
		fl_root_layout.addView(floorplanView);
		
		// Set the map in the view
		setupDefaultMap();
		
		// Zoom to the requested pin, if any
		if (intent.getBooleanExtra("gotoPin", false))
		{
			// The pin is zoomed after setupDefaultMap, so it must belong to the default floor that
			// was just loaded into the view.
			if (pinID != null && !pinID.equalsIgnoreCase(""))
			{
				floorplanView.zoomPin(Integer.valueOf(pinID), true, true);
			}
		}
		
	}
	
	
	/**
	 * Load all floorplans with their pins and areas from the database
	 */
	private void loadAllMaps() {
		
		// Uses its own DBWriter rather than the field so it can be closed at the end without
		// affecting dbWriter.
		DBWriter dbWriterTmp = new DBWriter(this);
		Cursor cur = dbWriterTmp.getAllFloorplan();
		// The tables are created only when at least one row exists; with zero rows they stay null
		// and the while loop below does nothing.
		if (cur.getCount() > 0) {
			maps = new LinkedHashMap<String,FloorplanMap>();
			users = new LinkedHashMap<FloorplanMap,LinkedHashMap<String,FloorplanPin>>();
			users_area = new LinkedHashMap<FloorplanMap,LinkedHashMap<String,FloorplanArea>>();
		}
		
		while (cur.moveToNext()) {
			
			// Get all floor plan information
			String tableId = cur.getString(cur.getColumnIndex("FloorID"));
			String mapName = cur.getString(cur.getColumnIndex("CustomFloorPlanName"));
			String imageData = cur.getString(cur.getColumnIndex("ImageBase64"));
			// A separate writer per floor serves the pin and area queries for that FloorID and is
			// closed at the end of each pass.
			DBWriter dbWriter2 = new DBWriter(this);
			
			Cursor curPins = dbWriter2.loadPinsByTypeFor(tableId);
			Cursor curAreas = dbWriter2.loadAreasByTypeFor(tableId);
			// The image string from the row is turned into the plan's bitmap by the graphics
			// factory, and pins and areas are added to the plan's lists below.
			FloorplanMap newMap = new FloorplanMap(tableId, mapName, graphicsFactory.decodeImageByteStringtoBitmap(imageData));
			
			LinkedHashMap<String,FloorplanPin> pinGroups = new LinkedHashMap<String,FloorplanPin>();
			LinkedHashMap<String,FloorplanArea> areaGroups = new LinkedHashMap<String,FloorplanArea>();
			
			while (curPins.moveToNext()) {
				int pinID		= Integer.valueOf(curPins.getString(curPins.getColumnIndex("PinID")));
				int xAxel 		= Integer.valueOf(curPins.getString(curPins.getColumnIndex("Xaxel")));
				int yAxel 		= Integer.valueOf(curPins.getString(curPins.getColumnIndex("Yaxel")));
				
				String pinTypeID = curPins.getString(curPins.getColumnIndex("PinTypeID"));
				
				// The pin colour is stored per floor under "PinColor_" plus the FloorID, as a hex
				// string without the leading '#'.
				String m_PinColorString = spHolder.getString("PinColor_" + tableId);
				// A blank setting falls back to "33000000"; Color.parseColor reads "#33000000" as
				// AARRGGBB, giving black at alpha 0x33 (51 of 255, about 20% opacity).
				if (m_PinColorString.trim().equalsIgnoreCase("")) m_PinColorString = "33000000";
				FloorplanPin newPin = new FloorplanPin(pinID, (float)xAxel, yAxel, Color.parseColor("#" + m_PinColorString), pinTypeID);
				newMap.pins.add(newPin);
				
				// Get the reference data for the pin
				for (Entry<String, FloorplanPin.PinReferenceData> refs : newPin.users.entrySet()) {
					pinGroups.put(refs.getKey(), newPin);
				}
			
			}
			
			while (curAreas.moveToNext()) {
				
				int pinID		= Integer.valueOf(curAreas.getString(curAreas.getColumnIndex("PinID")));
				int xAxel 		= Integer.valueOf(curAreas.getString(curAreas.getColumnIndex("Xaxel")));
				int yAxel 		= Integer.valueOf(curAreas.getString(curAreas.getColumnIndex("Yaxel")));
				int width 		= Integer.valueOf(curAreas.getString(curAreas.getColumnIndex("width")));
				int height 		= Integer.valueOf(curAreas.getString(curAreas.getColumnIndex("height")));
				String pinTypeID = curAreas.getString(curAreas.getColumnIndex("PinTypeID"));
				
				// Areas use their own per-floor key, "AreaColor_" plus the FloorID, with the same
				// translucent default as pins.
				String m_PinColorString = spHolder.getString("AreaColor_" + tableId);
				if (m_PinColorString.trim().equalsIgnoreCase("")) m_PinColorString = "33000000";
				FloorplanArea newArea = new FloorplanArea(pinID, xAxel, yAxel, width, height, Color.parseColor("#" + m_PinColorString), pinTypeID);
				newMap.areas.add(newArea);
				
				// Get the reference data for the area
				for (Entry<String, FloorplanArea.AreaReferenceData> refs : newArea.users.entrySet()) {
					areaGroups.put(refs.getKey(), newArea);
				}
			
			}
			
			// Both name tables are filed under the FloorplanMap object itself, and showAllPinNames
			// later reaches them through maps.get(id).
			users.put(newMap, pinGroups);
			users_area.put(newMap, areaGroups);
			
			maps.put(tableId,newMap);
			
			// Close database writer and cursor
			curPins.close();
			dbWriter2.close();
			
		}
		
		
		if (users != null) {
			
			/*
			 * Sort the list of users on the specific maps.
			 * 
			 * First run through the maps
			 */
			for (Entry<FloorplanMap,LinkedHashMap<String,FloorplanPin>> elem : users.entrySet()) {
				FloorplanMap map = elem.getKey();
				LinkedHashMap<String,FloorplanPin> items = elem.getValue();
				
				// Create a temporary list to hold the keys
				ArrayList<String> tempItems = new ArrayList<String>();
				
				// Run through the map and add all items to the temp list
				for (Entry<String,FloorplanPin> innerElem : items.entrySet()) {
					String macAddress = innerElem.getKey();
					FloorplanPin pin = innerElem.getValue();
					tempItems.add(macAddress);
				}
				
				// String.compareTo is case-sensitive and compares UTF-16 code units, so "Zoe"
				// sorts before "adam" since uppercase letters come first.
				Collections.sort(tempItems, new Comparator<String>() {

		            @Override
		            public int compare( final String s1, final String s2 ) {
		                return s1.compareTo(s2);
		            }
		        });
				
				LinkedHashMap<String,FloorplanPin> tempUserMap = new LinkedHashMap<String,FloorplanPin>();
				for (String s : tempItems) {
					tempUserMap.put(s, items.get(s));
				}
				
				// Putting a new value for a key that already exists does not change the map's
				// structure, so replacing entries while iterating entrySet does not throw
				// ConcurrentModificationException; the plan keeps its place.
				users.put(map, tempUserMap);
				
			}
			
		}
		
		if (users_area != null) {
			
			/*
			 * Sort the list of users on the specific maps.
			 * 
			 * First run through the maps
			 */
			for (Entry<FloorplanMap,LinkedHashMap<String,FloorplanArea>> elem : users_area.entrySet()) {
				FloorplanMap map = elem.getKey();
				LinkedHashMap<String,FloorplanArea> items = elem.getValue();
				
				// Create a temporary list to hold the keys
				ArrayList<String> tempItems = new ArrayList<String>();
				
				// Run through the map and add all items to the temp list
				for (Entry<String,FloorplanArea> innerElem : items.entrySet()) {
					String macAddress = innerElem.getKey();
					FloorplanArea pin = innerElem.getValue();
					tempItems.add(macAddress);
				}
				
				Collections.sort(tempItems, new Comparator<String>() {

		            @Override
		            public int compare( final String s1, final String s2 ) {
		                return s1.compareTo(s2);
		            }
		        });
				
				LinkedHashMap<String,FloorplanArea> tempUserMap = new LinkedHashMap<String,FloorplanArea>();
				for (String s : tempItems) {
					tempUserMap.put(s, items.get(s));
				}
				
				users_area.put(map, tempUserMap);
				
			}
			
		}
		
		// Close cursor and close database writer
		cur.close();
		dbWriterTmp.close();
		
	}
	
	
	private void setupDefaultMap() {
		
		// Assumes the default floor's ID is one of the loaded FloorIDs; otherwise maps.get returns
		// null and the next line fails.
		Floorplan fp = floorLoader.getDefaultFloor();
		if (fp != null) {
			floorplanView.setMap(maps.get(fp.getID()).image);
			floorplanView.setPins(pinImage, maps.get(fp.getID()).pins);
			floorplanView.setAreas(maps.get(fp.getID()).areas);
			// Pins and areas are both shown on every map load, whatever isShowingPins held before.
			floorplanView.showPins(true);
			floorplanView.showAreas(true);
			currentMap = fp.getID();
			setTopBarHeadername(fp.getName());
		}
		
	}
	
	
	/**
	 * Same steps as setupDefaultMap for any FloorID key of maps; the header takes the plan's
	 * stored name rather than the Floorplan's.
	 */
	private void setupMap(String id) {
		floorplanView.setMap(maps.get(id).image);
		floorplanView.setPins(pinImage, maps.get(id).pins);
		floorplanView.setAreas(maps.get(id).areas);
		floorplanView.showPins(true);
		floorplanView.showAreas(true);
		currentMap = id;
		setTopBarHeadername(maps.get(id).name);
	}
	
	
	/**
	 * Show submenu when one of the menu items are touched
	 */
	private void showSubmenu() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		
		CustomLabels labels = new CustomLabels(this);
		
		// Item positions drive the switch below: 0 choose map, 1 list names on the map, 2 toggle
		// pins, 3 cancel. The toggle label shows the action opposite to the current state.
		CharSequence[] items = { 
				labels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_CHOOSE_MAP),
				getResources().getString(R.string.com_itmmobile_mint_submenu_show_on_map),
				labels.getCustomLabel(isShowingPins ? CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_HIDE_PINS : CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_SHOW_PINS),
				getResources().getString(R.string.com_itmmobile_mint_cancel)
		};
		
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Index 3 (cancel) matches no case, so the dialog just closes.
				switch(which) {
				case 0:
					showMapList();
					break;
				case 1:
					showAllPinNames(currentMap);
					break;
				case 2:
					// Only pins are toggled; areas keep being shown.
					isShowingPins = !isShowingPins;
					floorplanView.showPins(isShowingPins);
					break;
				}
			}
			
		});
		
		builder.setCancelable(false);
		builder.show();
		
	}
	
	
	/**
	 * Show a list of the available maps
	 */
	private void showMapList() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		
		ArrayList<CharSequence> items = new ArrayList<CharSequence>();
		final ArrayList<CharSequence> itms = items;
		
		// Names are listed in maps' insertion order, which is the order of the floor plan cursor,
		// with cancel appended last.
		for (Entry<String,FloorplanMap> elem : maps.entrySet()) {
			items.add(elem.getValue().name);
		}
		items.add(getResources().getString(R.string.com_itmmobile_mint_cancel));
		
		builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Cancel is always the last entry, so with three plans the indices are 0 to 2 and
				// cancel is 3 = itms.size() - 1.
				if (!(which == itms.size() - 1)) {
					for (Entry<String,FloorplanMap> elem : maps.entrySet()) {
						FloorplanMap map = elem.getValue();
						// The plan is found again by a case-insensitive name match, so when two
						// plans share a name the first one in maps is opened.
						if (map.name.equalsIgnoreCase((String)itms.get(which))) {
							setupMap(map.id);
							isShowingPins = true;
							break;
						}
					}
				}
			}
			
		});
		
		builder.setCancelable(false);
		builder.show();
		
	}
	
	
	// Show the names of all pins in this map
	private void showAllPinNames(String id) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		
		ArrayList<CharSequence> items = new ArrayList<CharSequence>();
		final ArrayList<CharSequence> itms = items;
		ArrayList<FloorplanPin> item_pins = new ArrayList<FloorplanPin>();
		
		// Run through all pins
		for (Entry<String,FloorplanPin> elem : users.get(maps.get(id)).entrySet()) {
			
			String name = elem.getKey();
			FloorplanPin pin = elem.getValue();
			
			items.add(name);
			item_pins.add(pin);
			
		}
		
		items.add(getResources().getString(R.string.com_itmmobile_mint_cancel));
		
		builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (!(which == itms.size() - 1)) {
					// item_pins is filled in the same order as items, so a dialog index maps
					// straight to its pin until the appended cancel entry.
					int pinID = item_pins.get(which).id;
					floorplanView.zoomPin(pinID, true, false);
					isShowingPins = true;
				}
			}
			
		});
		
		builder.setCancelable(true);
		builder.show();
		
	}
	
	
	private void showNamesOnArea(FloorplanArea area) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		
		ArrayList<String> items = new ArrayList<String>();
		final ArrayList<String> itms = items;
		
		ArrayList<Integer> item_area_types = new ArrayList<Integer>();
		ArrayList<Integer> item_area_goto_ids = new ArrayList<Integer>();
		
		
		// Get references of the area
		LinkedHashMap<String,FloorplanArea.AreaReferenceData> foo = area.users;
		
		// Get names, type and goto-id from the references
		for (Entry<String,FloorplanArea.AreaReferenceData> elem : foo.entrySet()) {
			String name = elem.getKey();
			items.add(name);
			
		}
		
		// Names are sorted with the same case-sensitive order as the plan tables before the id and
		// type lists are built, so all three lists share one index.
		Collections.sort(items, new Comparator<String>() {

            @Override
            public int compare( final String s1, final String s2 ) {
                return s1.compareTo(s2);
            }

        });
		
		for (CharSequence s : items) {
			// The String from items is passed as the key, so each lookup finds the entry that
			// produced that name.
			int gotoId = foo.get(s).gotoId;
			int type	= foo.get(s).type;
			
			item_area_goto_ids.add(gotoId);
			item_area_types.add(type);
			
		}
		
		// Cancel is appended after the id and type lists are filled, so its index is one past
		// their last entry and is filtered out below.
		items.add(getResources().getString(R.string.com_itmmobile_mint_cancel));
		
		builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (!(which == itms.size() - 1)) {
					int id = item_area_goto_ids.get(which);
					int type = item_area_types.get(which);
					
					Log.d("DEBUG", "Selected Area User Id: " + id);
					
					// Type 1 opens a person screen and type 2 opens an agenda item; any other type
					// does nothing when chosen.
					if (type == 1) {
						
						DBWriter dbWriterPerson = new DBWriter(Activity_MapOptimized.this);
						Cursor curAreaID = dbWriterPerson.getPersonByID(String.valueOf(id));
						curAreaID.close();
						dbWriterPerson.close();
						
						
						// The person id is sent as a string extra, along with a flag telling the
						// detail screen it was opened from the map.
						Intent intent=new Intent(Activity_MapOptimized.this, Activity_Person_Details.class);
				        intent.putExtra("header", "");
				        intent.putExtra("personID",""+ String.valueOf(id));
				        intent.putExtra("comesFromMap", true);
				        
				        Log.i("personID", ""+String.valueOf(id));
				        startActivity(intent);
				        
					} else if (type == 2) {
						
						DBWriter dbWriterNy = new DBWriter(Activity_MapOptimized.this);
						Cursor curAgendaItem = dbWriterNy.getAgendaByID(String.valueOf(id));
						
						String getheader = "";
						// With no agenda row for the id, the header stays empty and the detail
						// screen still opens.
						if(curAgendaItem.moveToFirst())
					    {
					        String StartTime = curAgendaItem.getString(curAgendaItem.getColumnIndex("StartTime"));
					        
					        EzUnixTime unixTime = new EzUnixTime();
					        // The header is whatever the time utility derives from the row's
					        // StartTime string.
					        getheader = unixTime.getNextDayFromunix(StartTime);
					        
					        
					    }
						
						curAgendaItem.close();
						dbWriterNy.close();
						
						Intent intent=new Intent(Activity_MapOptimized.this, Activity_Agenda_Details.class);
				        intent.putExtra("header", getheader);
				        intent.putExtra("eventID",""+ String.valueOf(id));
				        // Passes on the colour this screen was started with; it is null if the
				        // caller gave none.
				        intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
				        startActivity(intent);
						
					}
					
				}
			}
			
		});
		
		builder.setCancelable(false);
		builder.show();
		
	}
	
	
	private void showNamesOnPin(FloorplanPin pin) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		
		ArrayList<String> items = new ArrayList<String>();
		final ArrayList<String> itms = items;
		
		ArrayList<Integer> item_pin_types = new ArrayList<Integer>();
		ArrayList<Integer> item_pin_goto_ids = new ArrayList<Integer>();
		
		
		// Get references of the pins
		LinkedHashMap<String,FloorplanPin.PinReferenceData> foo = pin.users;
		
		// Get names, type and goto-id from the references
		for (Entry<String,FloorplanPin.PinReferenceData> elem : foo.entrySet()) {
			String name = elem.getKey();
			items.add(name);
			
		}
		
		// Sorting happens before the id and type lists are built, so index i of every list refers
		// to the same name.
		Collections.sort(items, new Comparator<String>() {

            @Override
            public int compare( final String s1, final String s2 ) {
                return s1.compareTo(s2);
            }

        });
		
		for (CharSequence s : items) {
			int gotoId = foo.get(s).gotoId;
			int type	= foo.get(s).type;
			
			item_pin_goto_ids.add(gotoId);
			item_pin_types.add(type);
			
		}
		
		// The trailing cancel entry has no id or type, which is why the click handler compares
		// with itms.size() - 1 first.
		items.add(getResources().getString(R.string.com_itmmobile_mint_cancel));
		
		builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (!(which == itms.size() - 1)) {
					int id = item_pin_goto_ids.get(which);
					int type = item_pin_types.get(which);
					
					Log.d("DEBUG", "Selected Pin User Id: " + id);
					
					// Type 1 leads to person details and type 2 to agenda details, the same as for
					// areas.
					if (type == 1) {
						
						DBWriter dbWriterPerson = new DBWriter(Activity_MapOptimized.this);
						Cursor curAreaID = dbWriterPerson.getPersonByID(String.valueOf(id));
						curAreaID.close();
						dbWriterPerson.close();
						
						
						Intent intent=new Intent(Activity_MapOptimized.this, Activity_Person_Details.class);
				        intent.putExtra("header", "");
				        intent.putExtra("personID",""+ String.valueOf(id));
				        intent.putExtra("comesFromMap", true);
				        
				        Log.i("personID", ""+String.valueOf(id));
				        startActivity(intent);
				        
					} else if (type == 2) {
						
						DBWriter dbWriterNy = new DBWriter(Activity_MapOptimized.this);
						Cursor curAgendaItem = dbWriterNy.getAgendaByID(String.valueOf(id));
						
						String getheader = "";
						// Only the first row is read; its StartTime gives the header for the
						// agenda screen.
						if(curAgendaItem.moveToFirst())
					    {
					        String StartTime = curAgendaItem.getString(curAgendaItem.getColumnIndex("StartTime"));
					        
					        EzUnixTime unixTime = new EzUnixTime();
					        getheader = unixTime.getNextDayFromunix(StartTime);
					        
					        
					    }
						
						curAgendaItem.close();
						dbWriterNy.close();
						
						Intent intent=new Intent(Activity_MapOptimized.this, Activity_Agenda_Details.class);
				        intent.putExtra("header", getheader);
				        intent.putExtra("eventID",""+ String.valueOf(id));
				        intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
				        startActivity(intent);
						
					}
					
				}
			}
			
		});
		
		builder.setCancelable(false);
		builder.show();
		
	}
	
	
	/*
	 * This sets listeners for the different buttons in the top bar menu.
	 */
	@Override
	protected View.OnClickListener getMenuButtonListener(final String button)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Buttons are told apart by the string given when the listener was made: "left",
				// "right" or "map"; any other string gives a listener that does nothing.
				if (button.equals("left"))
				{
					if (getIntent().getBooleanExtra("menu", false) || getIntent().getBooleanExtra("fromHomePage", false))
						finish();
					else getSlidingMenu().showMenu(true);
				}
				
				else if (button.equals("right"))
				{
					// The right menu is built before it is shown, so it reflects the current state
					// each time it opens.
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
				
				else if (button.equals("map")) {
					showMapList();
				}
			}
		};
	}
	
	
	@Override
	public void onBackPressed()
	{
		// Mirrors the left top-bar button: close when opened from the menu or the home page,
		// otherwise open the sliding menu.
		if (getIntent().getBooleanExtra("menu", false) || getIntent().getBooleanExtra("fromHomePage", false))
			finish();
		else getSlidingMenu().showMenu(true);
	}

	/**
	 * Required by the base class; this screen ignores the answer.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean answer) { return; }
	
}
