/*
 * Builds a quick-navigation menu for one module. The module's fragment settings are copied into a
 * list shown by Adapter_Fragment_QuickNavigation, and the same ModuleSetting supplies the header
 * colour and title. Tapping a row starts Activity_ContentDisplayer with the chosen entry index,
 * the module ID and the module colour, then closes the dialog. The home icon is swapped for a
 * module-specific drawable only when the stored theme is 1 and the module ID is "2", "3" or "4".
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Fragment_QuickNavigation;
import se.zaltero.android.nativemint.fragments.FragmentSetting;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;

public class Dialog_Menu_QuickNavigation extends Dialog
{

	ArrayList<FragmentSetting> fragmentSettings;
	ListView listView;
	Context context;
	int theme;

	public Dialog_Menu_QuickNavigation(final Context context, final ModuleSetting moduleSetting) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_menu_quicknavigation);

		theme = new EzSPHolder(context).getInt("theme");

		this.context 		= context;
		
		final String moduleID = moduleSetting.getId();
		String moduleColor = moduleSetting.getColor();
		
		fragmentSettings = new ArrayList<FragmentSetting>();
		
		// Copies fragments 0 through getNumberOfFragments()-1 in order, so list rows follow the
		// module's fragment order. A module with zero fragments gives an empty list.
		for(int i = 0; i < moduleSetting.getNumberOfFragments(); i++)
		{
			FragmentSetting fragmentSetting = moduleSetting.getFragmentSetting(i);
			fragmentSettings.add(fragmentSetting);
		}

		ImageView homeImage = (ImageView) findViewById(R.id.homeicon);

		Adapter_Fragment_QuickNavigation adapter = new Adapter_Fragment_QuickNavigation(context, fragmentSettings);
		listView	= (ListView) findViewById(R.id.dialog_menu_quicknavigation_list);
		listView.setAdapter(adapter);


		listView.setOnItemClickListener(new OnItemClickListener() 
		{

			
			@Override
			public void onItemClick(AdapterView<?> av, View arg1, int pos,  long id) 
			{
				String value = ((Adapter_Fragment_QuickNavigation)av.getAdapter()).getItem(pos); // get string from adapter

				Intent intent = new Intent(context , Activity_ContentDisplayer.class);
						
				// Subtracts one from the row's numeric value to get a zero-based index, so "1"
				// becomes entry 0 and "3" becomes entry 2. A value that is not numeric makes
				// Integer.valueOf throw NumberFormatException.
				int index = Integer.valueOf(value) - 1;
				intent.putExtra("EntryView", index);
				intent.putExtra("moduleID", moduleID);
				// Read from moduleSetting when the row is tapped; it is the same string that
				// colours the header below.
				intent.putExtra("moduleColor", moduleSetting.getColor());

				context.startActivity(intent);


				// Closing the menu after the launch means that returning from the content screen
				// shows the screen underneath, not this menu.
				dismiss();

				
				EzLog.d("Quicknavigation", "ENTRYVIEW -1 = " + index );
				
			}
		});


		TextView moduleTitle = (TextView) findViewById(R.id.activity_contentdisplayer_header_title);
		LinearLayout moduleBackground = (LinearLayout) findViewById(R.id.activity_contentdisplayer_sidecolor);
		LinearLayout logoBackground = (LinearLayout) findViewById(R.id.activity_contentdisplayer_iconlayout);

		// Color.parseColor throws IllegalArgumentException when the module colour is not a format
		// it recognises, such as "#RRGGBB".
		moduleBackground.setBackgroundColor(Color.parseColor(moduleColor));
		logoBackground.setBackgroundColor(Color.parseColor(moduleColor));
		

		moduleTitle.setText(moduleSetting.getModuleName());
		
		
		int id2 = theme;

		// Each check needs both the module ID and theme 1. Any other combination keeps the
		// layout's default home icon.
		if(moduleID.equals("2") && theme == 1)
			homeImage.setBackgroundResource(R.drawable.icon_home_info);

		if(moduleID.equals("3") && theme == 1)
			homeImage.setBackgroundResource(R.drawable.icon_home_agenda);
		
		if(moduleID.equals("4") && theme == 1)
			homeImage.setBackgroundResource(R.drawable.icon_home_social);
	}
}
