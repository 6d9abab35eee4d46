/*
 * Shows the guides stored in the local database as a full-screen swipeable pager. The constructor
 * reads every guide row through DBWriter into a GuideData array and then closes the cursor and the
 * database. If any rows exist, it fills the ViewPager through Adapter_GuideSlider and marks the
 * dialog as having guides. Callers can check hasGuides before showing the dialog, since with no
 * rows the pager stays empty.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import se.zaltero.android.nativemint.adapters.Adapter_GuideSlider;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Guides extends Dialog {

	private Activity activity = null;
	
	private ViewPager viewPager = null;
	private LinearLayout sliderDotsRoot = null;
	
	private boolean hasGuides = false;
	
	public Dialog_Guides(Activity activity) {
		super(activity);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_guides);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.activity = activity;
		
		Button close = (Button)findViewById(R.id.closeButton);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		GuideData[] dataset = null;
		int i = 0;
		
		DBWriter dbw = new DBWriter(activity);
		
		Cursor result = dbw.getAllGuides();
		
		// The array is sized from the row count before reading, and each moveToNext fills the next
		// slot, so index i runs from 0 to count minus one.
		if(result.getCount() > 0) {
			dataset = new GuideData[result.getCount()];
			i = 0;
			
			// The cursor starts before the first row, so the first moveToNext lands on row zero
			// and the loop ends after the last row.
			while(result.moveToNext()) {
				String name = result.getString(result.getColumnIndex("Name"));
				String imageUrl = result.getString(result.getColumnIndex("ImageUrl"));
				int sortOrder = result.getInt(result.getColumnIndex("SortOrder"));
				
				GuideData gdata = new GuideData();
				gdata.Name = name;
				gdata.Url = imageUrl;
				gdata.SortOrder = sortOrder;
				
				dataset[i] = gdata;
				i++;
			}
		}
	
		// The cursor and the database are closed whether or not any rows were read, before the
		// views are set up.
		result.close();
		dbw.close();
		
		// A null dataset means the query returned zero rows; the pager then gets no adapter and
		// hasGuides stays false.
		if(dataset != null) {
			
			hasGuides = true;
			
			viewPager = (ViewPager)findViewById(R.id.viewPager);
			sliderDotsRoot = (LinearLayout)findViewById(R.id.sliderDotsRoot);
			
			LinearLayout.LayoutParams params = null;
			
			for(GuideData data : dataset) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			
			Adapter_GuideSlider slider = new Adapter_GuideSlider(activity, dataset);
			viewPager.setAdapter(slider);
			
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
					
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}

				@Override
				public void onPageSelected(int position) {
					
				}
				
			});
			
		}
		
		
	}
	
	/**
	 * Reports whether the constructor loaded at least one guide, so it is valid as soon as the
	 * dialog is constructed.
	 */
	public boolean hasGuides() { return this.hasGuides; }
	
	/**
	 * Holds one guide row; defaults of empty strings and SortOrder -1 apply to any instance not
	 * filled from a cursor.
	 */
	public static class GuideData {
		public String Name = "";
		public String Url = "";
		public int SortOrder = -1;
	}

}
