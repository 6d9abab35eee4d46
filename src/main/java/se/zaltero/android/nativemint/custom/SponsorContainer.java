/*
 * Reads a module's sponsor rows from the local database, decodes each base64 banner into a
 * stretched ImageView, and shows them as children of this layout, rotating them when there are
 * more sponsors than display slots. loadSponsors builds sponsorArray and clamps
 * simultaneousDisplayCount. It then either shows one set directly or starts a Timer whose task
 * posts displayNextSetOfSponsors through a Handler. The timer stops itself once a set has been
 * shown and the view is no longer shown. setPaused halts posting, and on resume it restarts
 * rotation if no timer exists. The slot count and display time apply only when set before
 * loadSponsors or a restart. Tapping the container opens sponsorLink in a viewer.
 */
package se.zaltero.android.nativemint.custom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class SponsorContainer extends LinearLayout implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Filled only by loadSponsors, in cursor order; rows without a banner are left out, so indices
	 * need not match row positions.
	 */
	ArrayList<Sponsor> sponsorArray = new ArrayList<Sponsor>();
	private ViewGroup viewGroup;
	/**
	 * Index of the last sponsor shown; each display step increments it before use and wraps to 0
	 * past the end.
	 */
	private int currentSponsor = 0;
	private int type = 0;
	Context context;
	Animation fadeIn;
	int sponsorCount = 0;
	/**
	 * Set after the first display so the timer cannot stop itself before the view has ever
	 * appeared.
	 */
	private boolean hasDisplayedFirstTime;
	private boolean isPaused;


	public SponsorContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		fadeIn =  AnimationUtils.loadAnimation(context, R.anim.activity_fade_in);
		EzLog.d(TAG, "SPONSOR - end Constructor");
		setOnClickListener(this);
	}

	/**
	 * Stretches its banner to fill its slot; weight 1 makes several sponsors share the container's
	 * space equally.
	 */
	private class Sponsor extends ImageView  {

		private int id;
		private Context context;
		private String link;
		ConnectivityManager connectivityManager;

		public Sponsor(Context context, int id, Drawable drawable, String link) {
			super(context);
			setImageDrawable(drawable);
			this.id = id;
			this.context = context;
			this.link = link;
			LayoutParams viewLayout = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			viewLayout.weight = 1;
			setScaleType(ImageView.ScaleType.FIT_XY);
			setLayoutParams(viewLayout);
		}



	}

	@Override
	public void onClick(View v) {
		// getActiveNetworkInfo returns null when no network is active, the only case that shows
		// the toast.
		ConnectivityManager connectivityManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null){
			Toast.makeText(context, "No internet connection available", Toast.LENGTH_LONG).show();
		}else{
			if (sponsorLink != null && !sponsorLink.equals("")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(sponsorLink), "text/html");
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Holds the Content of the last row loadSponsors read, including rows skipped for lacking a
	 * banner, so a tap opens that one link whichever sponsor is on screen.
	 */
	private String sponsorLink;

	public void loadSponsors(String moduleID) {

		EzGraphicsFactory imageLoader = new EzGraphicsFactory();
		DBWriter db = new DBWriter(context);
		Cursor cursor = db.getSponsorsForModuleID(moduleID);
		int sponsorID;
		BitmapDrawable banner;
		// An empty result hides the container at once; it is hidden again below if every row was
		// skipped.
		if (cursor.getCount() == 0){
			this.setVisibility(View.GONE);
		}
		if (cursor.moveToFirst()) {
			do {
				sponsorLink = cursor.getString(cursor.getColumnIndex("Content"));
				String sponsorIDString = cursor.getString(cursor.getColumnIndex("SponsorID"));
				String base64 = cursor.getString(cursor.getColumnIndex("Banner"));
				if (base64 == null ||base64.equals("null") || base64.equals("")){
					continue;
				}
				// Strips a JPEG data-URI prefix: the first 22 characters name the scheme and the
				// 23rd is the comma before the payload.
				if (base64.substring(0, 22).equals("data:image/jpeg;base64")){
					base64 = base64.substring(23, base64.length());
				}

				String link = cursor.getString(cursor.getColumnIndex("Content"));
				banner = imageLoader.decodeImageByteStringtoBitmapDrawable(base64);
				sponsorID = Integer.valueOf(sponsorIDString);


				Sponsor sponsor = new Sponsor(context, sponsorID, banner, link);
				sponsorArray.add(sponsor);
			} while (cursor.moveToNext());
		}else{
			EzLog.d(TAG, "SPONSOR - cursor was empty!");
		}
		cursor.close();
		db.close();

		sponsorCount = sponsorArray.size();
		// E.g. 3 slots with 2 sponsors becomes 2, which then shows both once without a timer.
		if (simultaneousDisplayCount > sponsorCount){
			simultaneousDisplayCount = sponsorCount;
		}
		if (sponsorCount == 0){
			this.setVisibility(View.GONE);
		}else if (simultaneousDisplayCount < sponsorArray.size()) {
			startDisplayNextSetOfSponsorTimer();

		}else{
			displayNextSetOfSponsors();
		}
	}
	private int simultaneousDisplayCount = 1;
	public void setSimultaneousDisplayCount(int count){
		this.simultaneousDisplayCount = count;
	}

	private int displayTime = 3000;

	public void setSponsorDisplayTime(int time){
		this.displayTime = time;
	}

	private void displayNextSetOfSponsors(){
		EzLog.d(TAG, "SPONSOR - displayNextSetOfSponsors()");
		this.removeAllViews();


		// With one slot, 3 sponsors and currentSponsor starting at 0, successive calls show
		// indices 1, 2, 0, 1.
		if (simultaneousDisplayCount == 1){
			currentSponsor += 1;
			if (currentSponsor > sponsorArray.size()-1){
				currentSponsor = 0;
			}
			Sponsor sponsor = sponsorArray.get(currentSponsor);
			this.addView(sponsor);
			sponsor.startAnimation(fadeIn);
			EzLog.d(TAG, "SPONSOR - Should show view.");
		}else{
			for (int i = 0; i < simultaneousDisplayCount; i++) {
				EzLog.d(TAG, "SPONSOR - i in loop = " + i);
				// When every sponsor fits, all are added in order with no fade and currentSponsor
				// is left unchanged.
				if (simultaneousDisplayCount == sponsorArray.size()){
					this.addView(sponsorArray.get(i));
				}else{
					// Advances one per slot and wraps to 0 past the end, so each set shows
					// consecutive, distinct sponsors.
					currentSponsor += 1;
					if (currentSponsor > sponsorArray.size()-1){
						currentSponsor = 0;
					}

					Sponsor sponsor = sponsorArray.get(currentSponsor);
					this.addView(sponsor);
					sponsor.startAnimation(fadeIn);
				}
			}
		}
		hasDisplayedFirstTime = true;
	}

	private void startDisplayNextSetOfSponsorTimer(){
		EzLog.d(TAG, "SPONSOR - Start timer.");
		if (handler == null){
			handler = new Handler();
		}

		if (runnable == null){
			runnable = new Runnable() {
				@Override
				public void run() {
					displayNextSetOfSponsors();
				}
			};
		}

		if (updateTimer == null){
			updateTimer = new Timer("TimerUpdate");
			// The task runs on the Timer's own thread, so it only posts to the Handler, which runs
			// on the thread that created it; delay 0 shows the first set at once.
			updateTimer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {

					// isShown turns false once this view or an ancestor is hidden or detached,
					// which ends the rotation.
					if (hasDisplayedFirstTime && !isShown()){
						stopTimer();
					}else if (!isPaused) {
						handler.post(runnable);
				}
			}}, 0, getInterVal());

		}

	}

	/**
	 * Period in milliseconds: the saved BannerChangeIntervall preference when it parses as an
	 * integer, otherwise displayTime, which defaults to 3000.
	 */
	private int getInterVal() {
		EzSPHolder ezs = new EzSPHolder(context);
		String savedValue = ezs.getString("BannerChangeIntervall");
		if (savedValue.equals("") || savedValue.equals("null")){
			return displayTime;
		}else{
			try{
				return Integer.valueOf(savedValue);
			}catch (NumberFormatException e){
				e.printStackTrace();
				return displayTime;
			}
		}

	}

	Timer updateTimer;
	Handler handler;
	Runnable runnable;

	/**
	 * Clears the timer and handler so a later setPaused(false) builds fresh ones; the runnable is
	 * kept and reused.
	 */
	public void stopTimer(){
		updateTimer.cancel();
		updateTimer = null;
		handler = null;
	}

	private int getPixels(int dipValue) {
		Resources r = getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				r.getDisplayMetrics());
		return px;
	}

	public boolean hasSponsors() {
		return sponsorCount > 0;
	}

	/**
	 * Pausing only stops the timer from posting; resuming with no timer, for example after
	 * stopTimer, restarts rotation or redraws the single set.
	 */
	public void setPaused(boolean paused) {
		isPaused = paused;
		if (!paused){
			if (updateTimer == null){
				// check if there are more sponsors than allowed to show at the same time
				if (simultaneousDisplayCount < sponsorArray.size()) {
					startDisplayNextSetOfSponsorTimer();;
				}else{
					displayNextSetOfSponsors();
				}
			}
		}
	}
}
