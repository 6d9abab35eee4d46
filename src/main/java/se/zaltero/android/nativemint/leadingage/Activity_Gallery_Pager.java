/*
 * Shows a swipeable gallery of every photo row read from the local database, opening at the
 * position passed in the intent and showing each photo's comment under it. onCreate loads the
 * photos into a list before binding views, and setupContent hands that list to the pager adapter
 * and links a circle indicator whose page-change callback refreshes the comment. toggleUI hides or
 * shows the top bar and comment area together.
 */
package se.zaltero.android.nativemint.leadingage;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Gallery_Pager;
import se.zaltero.android.nativemint.adapters.Photo;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Gallery_Pager extends BaseMenuActivity {
	
	private DBWriter db;	
	private ViewPager pager;
	private CirclePageIndicator indicator;
	private LinearLayout commentLayout;
	private TextView comment;	
	/**
	 * Shared by the adapter and setComment, so pager positions index directly into this list.
	 */
	private ArrayList<Photo> photos;
	private Adapter_Gallery_Pager adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_pager);
		setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);

		// Create DB
		db = new DBWriter(this);
		
		// Load photos from the database
		photos = getPhotos();
		
		// Must run before setupContent, which uses pager, indicator and comment.
		bindViews();

		setupContent();
	}
	
	private void setupContent() {	
		adapter = new Adapter_Gallery_Pager(getSupportFragmentManager(), photos);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		
		// The "pos" extra defaults to 0, the first photo.
		indicator.setCurrentItem(getIntent().getIntExtra("pos", 0));
		
		indicator.setFillColor(new Utils(this).getThemeColor("ThemeColor"));
		indicator.setRadius(10f);
		indicator.setStrokeColor(getResources().getColor(R.color.GrayMedium));
		indicator.setStrokeWidth(3f);		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setComment(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});		
		// The page listener is attached only after the jump to "pos", so the first comment is set
		// here.
		setComment(getIntent().getIntExtra("pos", 0));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Both views follow the top bar's current state, so they always end up with the same
	 * visibility.
	 */
	public void toggleUI() {
		if(topBar.getVisibility() == View.VISIBLE) {
			topBar.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
		}
		else {
			topBar.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
		}
	}	
	
	private void bindViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		comment = (TextView) findViewById(R.id.comment);		
	}		
	
	private void setComment(int position) {
		
		// A comment of length 0 hides the TextView instead of showing blank text; position must
		// lie within the photos list.
		if(photos.get(position).getComment().length() > 0) {
			comment.setVisibility(View.VISIBLE);
			comment.setText(photos.get(position).getComment());
		} else
			comment.setVisibility(View.GONE);		
	}
	
	private ArrayList<Photo> getPhotos() {
		
		ArrayList<Photo> array = new ArrayList<Photo>();
		Cursor cursor = db.getPhotos();
		
		// For an empty cursor moveToFirst returns false, so an empty list is returned and the
		// cursor is still closed.
		if(cursor.moveToFirst()) {
			
			do {
				String picture = cursor.getString(cursor.getColumnIndex("Picture"));
				String id = cursor.getString(cursor.getColumnIndex("PictureID"));
				String comment = cursor.getString(cursor.getColumnIndex("Comment"));
				String date = cursor.getString(cursor.getColumnIndex("DateCreated"));
				Photo p = new Photo(picture, id, comment, date);
				array.add(p);
				
			}while(cursor.moveToNext());
		}
		cursor.close();
		return array;
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the "left" button, set up as BACK in onCreate, closes the screen.
				if(button.equals("left"))
					finish();
			}
		};
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean start) {
	}
}
