/*
 * Displays a zone's title and description in a full-screen dialog tinted with the module's color.
 * The constructor loads the layout, animations and theme setting, sets the texts, and colors the
 * header strips and buttons. It then hides sections whose backing strings are empty or null, and
 * hides the details block when both of its rows are hidden. Scrolling is reset to the top both by
 * a posted runnable and in onStart. The back key closes the dialog.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import org.json.JSONArray;

import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Geofence extends Dialog implements android.view.View.OnClickListener, Animation.AnimationListener {
private static String TAG = "Activity_Geofence";

	int theme;  
	Activity context;
	String moduleColor, headerStr, aboutStr, geofenceID, locationStr, startTime, endTime, 
	interestsArrayStr, categoriesArrayStr, speakersArrayStr, pollWebLink, documentWebLink, rawUnixStartTime,  
	rawUnixEndTime;
	String interestsDisplay = "", categoryDisplay = "";
	ListView listView;
	ArrayList<Person> speakers;
	Animation iconGrow, iconGrowLeft, iconShrinkLeft;
	boolean isMyAgenda;
	ScrollView sc;
	JSONArray mapLocations;
	Drawable minus, plus;

	ImageButton menuBtn;

	/**
	 * moduleColor must be a string Color.parseColor accepts, such as "#1A2B3C", or the constructor
	 * throws IllegalArgumentException at the first tint; aboutStr must be non-null because it is
	 * trimmed.
	 */
	public Dialog_Geofence(Activity context, String headerStr, String aboutStr, String geofenceID, String moduleColor) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_zone);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		EzSPHolder sph = new EzSPHolder(context);
		theme = sph.getInt("theme");

		this.context = context;
		this.moduleColor = moduleColor;

		EzUnixTime unix = new EzUnixTime();

		iconGrow = AnimationUtils.loadAnimation(context, R.anim.icon_grow_image);
		iconGrowLeft = AnimationUtils.loadAnimation(context, R.anim.icon_grow_left);
		iconShrinkLeft = AnimationUtils.loadAnimation(context, R.anim.icon_shrink_left);

		// Only the shrink animation reports to this dialog's listener methods; the other two have
		// no listener attached.
		iconShrinkLeft.setAnimationListener(this);

		TextView header, about;
		header = (TextView) findViewById(R.id.dialog_geofence_header);
		about = (TextView) findViewById(R.id.dialog_geofence_about);
		sc = (ScrollView) findViewById(R.id.dialog_agenda_scrollview);

		menuBtn = (ImageButton) findViewById(R.id.dialog_agenda_update_menu_button);
		menuBtn.setOnClickListener(this);
		menuBtn.setColorFilter(Color.parseColor(moduleColor));

		this.headerStr = headerStr;
		this.aboutStr = aboutStr;

		// Trimming lets a description of only whitespace count as empty, so the about section is
		// hidden further down.
		this.aboutStr = this.aboutStr.trim();

		header.setText(this.headerStr);
		about.setText(this.aboutStr);

		Button urlBtn = (Button) findViewById(R.id.dialog_geofence_btn_url);
		urlBtn.setOnClickListener(this);
		Utils util = new Utils(context);
		urlBtn.setBackgroundColor(util.getThemeColor("ThemeSecondColor"));

		// The URL button stays visible only when the stored HasEvaluation flag is true.
		if(!sph.getBoolean("HasEvaluation")){
			urlBtn.setVisibility(View.GONE);
		}
		// This call runs after the theme color above, so the button always ends up in moduleColor.
		urlBtn.setBackgroundColor(Color.parseColor(moduleColor));

		// Posting defers the scroll until the view has been laid out, when scrollTo at that moment
		// would act on an unmeasured view.
		sc.post(new Runnable() {

			@Override
			public void run() {
				sc.scrollTo(0, 0);
			}
		});

		Resources res = context.getResources();
		ScrollView scrl = (ScrollView) findViewById(R.id.dialog_agenda_scrollview);

		// Only theme 1 loads the plus and minus drawables and sets a white scroll background;
		// other themes keep the layout defaults and both drawables stay null.
		if(theme == 1){
			minus = context.getResources().getDrawable(R.drawable.btn_circle_icon_minus);
			plus = context.getResources().getDrawable(R.drawable.btn_circle_icon_plus);
			scrl.setBackgroundColor(Color.parseColor(res.getString(R.color.White)));
		}

		TextView tv = (TextView) findViewById(R.id.dialog_person_header_about);
		TextView tv2 = (TextView) findViewById(R.id.dialog_agenda_details_header);
		TextView tv3 = (TextView) findViewById(R.id.dialog_agenda_speaker_header);

		tv.setBackgroundColor(Color.parseColor(moduleColor));
		tv2.setBackgroundColor(Color.parseColor(moduleColor)); 
		tv3.setBackgroundColor(Color.parseColor(moduleColor)); 

		LinearLayout catHolder = (LinearLayout)findViewById(R.id.dialog_agenda_category_holder);
		LinearLayout interestHolder = (LinearLayout)findViewById(R.id.dialog_agenda_interests_holder);
		LinearLayout locationHolder = (LinearLayout)findViewById(R.id.dialog_agenda_location_holder);

		// locationStr is not assigned before this point in the constructor, so it is null here and
		// the location row is hidden.
		if(locationStr == null || locationStr.equals(""))locationHolder.setVisibility(View.GONE);

		//hide if no categories for this entry
		if(categoryDisplay.equals("")) catHolder.setVisibility(View.GONE);

		//hide if no interests for this entry
		if(interestsDisplay.equals("")) interestHolder.setVisibility(View.GONE);

		if(this.aboutStr.equals("")){
			LinearLayout aboutHolder = (LinearLayout) findViewById(R.id.profile_about_masterlayout);
			aboutHolder.setVisibility(View.GONE);
		}

		//hide details if no category and no interests
		if(catHolder.getVisibility() == View.GONE && 
				interestHolder.getVisibility() == View.GONE){
			LinearLayout details = (LinearLayout) findViewById(R.id.dialog_agenda_details_masterlayout);
			details.setVisibility(View.GONE);
		}

	}


	@Override
	public void onStart(){
		super.onStart();	
		// Resets the scroll again each time the dialog starts, covering a dialog shown again after
		// being dismissed.
		sc.scrollTo(0, 0);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Dismisses first and then still passes the key to the default handling, which returns
			// whether the key was consumed.
			finishActivity();
		}		
		return super.onKeyDown(keyCode, event);
	}

	private void finishActivity(){
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.dialog_geofence_btn_url:
			break;

		case R.id.dialog_agenda_update_menu_button:
			break;

		}

	}

	@Override
	public void onAnimationEnd(Animation arg0) {

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {


	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}


}
