/*
 * Lets the user pick a floor plan. A spinner lists buildings from the content loader, and
 * selecting one reloads the floor plan list for that building. Tapping a plan reports the building
 * ID, plan ID and content type through the map callback and closes the dialog. The list is first
 * filled for building "1", before any spinner selection.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Floorplan;
import se.zaltero.android.nativemint.adapters.Adapter_Spinner;
import se.zaltero.android.nativemint.adapters.Item_Building;
import se.zaltero.android.nativemint.adapters.Item_Floorplan;
import se.zaltero.android.nativemint.interfaces.Interface_MapCallback;
import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Map_Floorplan extends Dialog implements View.OnClickListener
{
	Context context;
	Interface_MapCallback ie;
	Adapter_Floorplan adapter;
	AdapterContentLoader contentLoader;
	EzSPHolder spHolder;
	
	public static final int TYPE_EXIBITORS = 1;
	public static final int TYPE_SEMINAR = 2;
	
	private String buildingID;
	private String floorplanID;

	private int contentTypeValue;
	
	int theme;
	Spinner buildingSpinner;
	ListView floorplanList;
	
	public Dialog_Map_Floorplan(Context context, Interface_MapCallback ie, String color)
	{
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_map_floorplan);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		this.context = context;
		this.ie = ie;
		spHolder = new EzSPHolder(context);
		contentLoader = new AdapterContentLoader(context);
	
		// The theme number is read from preferences under "theme".
		this.theme = this.theme = spHolder.getInt("theme");
			
		buildingSpinner = (Spinner)findViewById(R.id.dialog_map_building_spinner);
		floorplanList = (ListView)findViewById(R.id.dialog_map_listview_floorplan);
		
		ArrayList<Item_Building> buildings = contentLoader.getBuildings();
		String[] buildingNames = new String[buildings.size()];
		// The name array only sets the entry count to one per building, and the adapter also
		// receives the building items.
		Adapter_Spinner buildingAdapter = new Adapter_Spinner(context, 0, buildingNames, buildings);
		
		buildingSpinner.setAdapter(buildingAdapter);
		buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// This local ID is passed on, and updateFloorplanList stores it into the field
				// that the item click later reports.
				String buildingID = ((Adapter_Spinner)parent.getAdapter()).getBuildingID(position);

				updateFloorplanList(buildingID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
		// Floorplan list listener
		floorplanList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				floorplanID = ((Adapter_Floorplan)parent.getAdapter()).getItem(position);
				
				// Here buildingID is the field, so it names the building whose plans are shown,
				// for example "1" until another building is selected.
				ie.Interface_MappCallback(buildingID, floorplanID, contentTypeValue);
				Dialog_Map_Floorplan.this.dismiss();
			}
		});
		
		// The list is filled at once so it is not empty before the spinner reports a selection.
		updateFloorplanList("1");
	}
	
	/**
	 * Sets the list of floor plans to show the floor plans contained in the building with the provided building id. 
	 * @param buildingID	The ID of the building to show the floor plans for.
	 */
	private void updateFloorplanList(String buildingID)
	{
		ArrayList<Item_Floorplan> floorplans = contentLoader.getFloorplansList(buildingID);
		adapter = new Adapter_Floorplan(context, floorplans);
		floorplanList.setAdapter(adapter);
		
		// The ID is recorded together with the new adapter, so a later click pairs the chosen plan
		// with this building.
		this.buildingID = buildingID;
	}

	@Override
	public void onClick(View v)
	{
		v.getId();
	}
}
