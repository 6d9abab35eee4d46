/*
 * Shows a sponsor's detail screen for a Person passed in the launching Intent under the key
 * "sponsor". onCreate sets the layout and top bar, then bindViews fills the ViewHolder that
 * setupContent and the methods after it read, so that order must hold. setupContent fills the
 * name, location, contact, address, description and interest tags, and hands image loading to
 * ImageHandler. It then calls setupButtons, which attaches onClick only to views whose value is
 * non-empty; onClick turns the tapped view's id into a dial, email or browser Intent.
 * populateInterests lays the interest tags out in rows that wrap at the screen width.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import se.zaltero.android.nativemint.adapters.ImageLoader_cacheHolder;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Serves as its own click listener, so one onClick handles the phone, email, website and social
 * views; the sponsor field holds the Person read in onCreate, which setupContent, setupButtons and
 * onClick all read.
 */
public class Activity_Sponsor extends BaseMenuActivity implements View.OnClickListener {
	
	private ViewHolder viewHolder;
	private Person sponsor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsor);
		setupTopBar("", BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.NONE, null, 2, 2);
		
		// setupContent dereferences sponsor at once, so a launch without a Person under "sponsor"
		// throws there.
		sponsor = (Person) getIntent().getSerializableExtra("sponsor");
		
		bindViews();
		setupContent();
	}
	
	
	/**
	 * onCreate passes "left" for the top bar's back button, so that button finishes the activity;
	 * a listener built for any other name does nothing when tapped.
	 */
	@Override
	protected View.OnClickListener getMenuButtonListener(String button) {return  new View.OnClickListener(){public void onClick(View v) {if(button.equals("left")){finish();}}};}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	private void setupContent() {
		viewHolder.detailsLayout.setBackgroundColor(Color.WHITE);
		
		// Only image2 shows a picture on this screen; the round image and the second attribute row
		// start hidden.
		viewHolder.image.setVisibility(View.GONE);
		viewHolder.attr2Layout.setVisibility(View.GONE);
		
		//load profile image
		viewHolder.image2.setTag(sponsor.getId());//tag with sponsor id for the async image load
		
		// The placeholder stays until ImageHandler replaces it; the 250 by 270 size and the 20
		// padding at top and bottom are raw pixels, not dp, so they look smaller on denser
		// screens.
		viewHolder.image2.setImageResource(R.drawable.nopic);
		RelativeLayout.LayoutParams lo = new RelativeLayout.LayoutParams(250, 270);
		viewHolder.image2.setLayoutParams(lo);
		viewHolder.image2.setPadding(0, 20, 0, 20);
		// The exhibitor logotype and Facebook values are the sources given for the profile
		// picture; the logotype goes to a separate view that has its own progress bar.
		ImageHandler.getInstance(this).loadProfileImage(sponsor.getId(), sponsor.getExhibitorLogotype(), sponsor.getFacebook(), viewHolder.image2);
		
		ImageHandler.getInstance(this).loadLogotype(sponsor.getId(), sponsor.getLogotype(), viewHolder.logotypeProgress, viewHolder.logotype);
		
		String attr1 = "";
		
		viewHolder.name.setText(sponsor.getCompany());
		viewHolder.name.setTextColor(getResources().getColor(R.color.Black));
		
		// Builds the short location line from city, state and country joined by ", ", and a
		// country is only added after a state: city "A", state "", country "C" gives "A", while
		// city "", state "B", country "C" gives "B, C". City, state and country must be non-null,
		// because equals is called on them directly.
		if (!sponsor.getCity().equals("")) {
			attr1 += sponsor.getCity();
			if (!sponsor.getState().equals("")) {
				attr1 += ", "+sponsor.getState();
				if (!sponsor.getCountry().equals("")) {
					attr1 += ", "+sponsor.getCountry();
				}	
			}
		} else {
			if (!sponsor.getState().equals("")) {
				attr1 += sponsor.getState();
				if (!sponsor.getCountry().equals("")) {
					attr1 += ", "+sponsor.getCountry();
				}	
			} else {
				if (!sponsor.getCountry().equals("")) {
					attr1 += sponsor.getCountry();
				}	
			}
		}
			
		// When there is text, the row shows only the value and hides its label.
		if (!attr1.equals("")) {
				viewHolder.attr1Layout.setVisibility(View.VISIBLE);
				viewHolder.attr1Label.setVisibility(View.GONE);
				viewHolder.attr1.setText(attr1);
		} else {
			viewHolder.attr1Layout.setVisibility(View.GONE);
		}	
		
		if(!sponsor.getCountry().equals("")){
				viewHolder.attr2Layout.setVisibility(View.GONE);
				viewHolder.attr2Label.setText(sponsor.getCountry());
				viewHolder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pin, 0, 0, 0);
				viewHolder.attr2.setText("");
		} else {
			viewHolder.attr2Layout.setVisibility(View.GONE);
		}
		
		String description = "";
		String personname = "";
		String phone = "";
		String email = "";
		String address = "";
		
		// The contact person line appears only when a first name exists, in the form first name,
		// last name, a comma, then the title.
		if(sponsor.getName_first() != null && !sponsor.getName_first().equals("")){
			personname =  sponsor.getName_first() + " " + sponsor.getName_last() + ", " + sponsor.getTitle();
		}
		
		if(sponsor.getPhone() != null && !sponsor.getPhone().equals("")){
			// Area code and number are joined by a space, the same form that onClick dials.
			phone = (sponsor.getPhoneAreaCode()+" "+sponsor.getPhone());
		}
		
		if(sponsor.getEmail() != null && !sponsor.getEmail().equals("")){
			email = sponsor.getEmail();
		}
		
		// The nested branches join each non-null, non-empty part among address, city, state,
		// country and zip code with ", " and put no separator before the first part; for example
		// address "", city "X", state "", country "", zip "123" gives "X, 123", and a zip alone
		// gives "123".
		if(sponsor.getAddress() != null && !sponsor.getAddress().equals("")){
			address += sponsor.getAddress();
			if(sponsor.getCity() != null && !sponsor.getCity().equalsIgnoreCase("")){
				address += ", " + sponsor.getCity();
				if(sponsor.getState() != null && !sponsor.getState().equalsIgnoreCase("")){
					address += ", " + sponsor.getState();
					if(sponsor.getCountry() != null && !sponsor.getCountry().equalsIgnoreCase("")){
						address += ", " + sponsor.getCountry();
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					} else {
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					}
				} else {
					if(sponsor.getCountry() != null && !sponsor.getCountry().equalsIgnoreCase("")){
						address += ", " + sponsor.getCountry();
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					} else {
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					}
				}
			} else {
				if(sponsor.getState() != null && !sponsor.getState().equalsIgnoreCase("")){
					address += ", " + sponsor.getState();
					if(sponsor.getCountry() != null && !sponsor.getCountry().equalsIgnoreCase("")){
						address += ", " + sponsor.getCountry();
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					} else {
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					}
				} else {
					if(sponsor.getCountry() != null && !sponsor.getCountry().equalsIgnoreCase("")){
						address += ", " + sponsor.getCountry();
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					} else {
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					}
				}
			}
			
		} else {
			if(sponsor.getCity() != null && !sponsor.getCity().equalsIgnoreCase("")){
				address += sponsor.getCity();
				if(sponsor.getState() != null && !sponsor.getState().equalsIgnoreCase("")){
					address += ", " + sponsor.getState();
					if(sponsor.getCountry() != null && !sponsor.getCountry().equalsIgnoreCase("")){
						address += ", " + sponsor.getCountry();
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					} else {
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					}
				} else {
					if(sponsor.getCountry() != null && !sponsor.getCountry().equalsIgnoreCase("")){
						address += ", " + sponsor.getCountry();
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					} else {
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					}
				}
			} else {
				if(sponsor.getState() != null && !sponsor.getState().equalsIgnoreCase("")){
					address += sponsor.getState();
					if(sponsor.getCountry() != null && !sponsor.getCountry().equalsIgnoreCase("")){
						address += ", " + sponsor.getCountry();
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					} else {
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					}
				} else {
					if(sponsor.getCountry() != null && !sponsor.getCountry().equalsIgnoreCase("")){
						address += sponsor.getCountry();
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += ", " + sponsor.getZipCode();
						}
					} else {
						if(sponsor.getZipCode() != null && !sponsor.getZipCode().equalsIgnoreCase("")){
							address += sponsor.getZipCode();
						}
					}
				}
			}
		}
		
		if (sponsor.getDescription() != null && !sponsor.getDescription().equals("")) {
			description = sponsor.getDescription();
		}
		
		// The about and interests headers take their text from CustomLabels, using the
		// speaker-detail and automatch label keys.
		viewHolder.header_about.setText(new CustomLabels(this).getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_DETAIL_ABOUT));
		viewHolder.header_interests.setText(new CustomLabels(this).getCustomLabel(CustomLabels.FragmentLabel.AUTOMATCH_INTERESTS));
		
		viewHolder.description.setText(description);
		
		viewHolder.personName.setText(personname);
		viewHolder.phone.setText(phone);
		viewHolder.email.setText(email);
		viewHolder.address.setText(address);
		
		//setup interest tag views
		ArrayList<View> interests = new ArrayList<View>();
		
		// getIntrests must return a non-null array with non-null entries; blank entries are
		// skipped, so no empty tag is drawn.
		String[] localInterest = sponsor.getIntrests();
		
		for (String interest : localInterest) {
			if (!interest.equals("")) {
				TextView interestView = new TextView(this);
				// mutate gives this drawable its own state, so the gray color filter does not tint
				// other views that load the same drawable resource.
				interestView.setBackgroundDrawable(getResources().getDrawable(R.drawable.slightly_rounded_rectangle_white));
				LayerDrawable shape = (LayerDrawable)interestView.getBackground();
				shape.mutate();
				shape.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.GrayLight), PorterDuff.Mode.SRC_ATOP));				
				// Converts 10dp to pixels for the screen density, for example 20 px at a density
				// of 2.
				int padd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
				interestView.setPadding(padd, padd, padd, padd);
				interestView.setText(interest);
				interests.add(interestView);
			}
		}
		
		// The tags are only built here; populateInterests measures them and places them in rows.
		populateInterests(viewHolder.interests, interests);

		setupButtons();
	}
	
	/**
	 * Attaches listeners only where the value is non-empty, so onClick never gets a tap for a
	 * missing phone, email, social link or homepage; a missing social link gets an inactive icon
	 * and a missing homepage gets gray text. Phone, email, Facebook, Twitter, LinkedIn and
	 * homepage must be non-null, because equals is called on them directly.
	 */
	private void setupButtons() {
		if (!sponsor.getPhone().equals("")) {	
			viewHolder.phone.setOnClickListener(this);
		}
	
		if (!sponsor.getEmail().equals("")) {	
			viewHolder.email.setOnClickListener(this);
		}
		
		if (!sponsor.getFacebook().equals("")) {
			viewHolder.facebook.setOnClickListener(this);
		} else {
			viewHolder.facebook.setImageResource(R.drawable.icon_facebook_inactive);
		}
		
		if (!sponsor.getTwitter().equals("")) {
			viewHolder.twitter.setOnClickListener(this);
		} else {
			viewHolder.twitter.setImageResource(R.drawable.icon_twitter_inactive);
		}
		
		if (!sponsor.getLinkedinPage().equals("")) {
			viewHolder.linkedin.setOnClickListener(this);
		} else {
			viewHolder.linkedin.setImageResource(R.drawable.icon_linkedin_inactive);
		}
 
		if (!sponsor.getHomepage().equals("")) {
			// Tints the button's current background with the theme color using SRC_ATOP, so the
			// color fills the drawable's shape, and pairs it with white text.
			Drawable mDrawable = viewHolder.websiteText.getBackground();
			mDrawable.setColorFilter(new PorterDuffColorFilter(new Utils(this).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
			viewHolder.websiteText.setOnClickListener(this);
			viewHolder.websiteText.setTextColor(Color.WHITE);
		} else {
			viewHolder.websiteText.setTextColor(Color.LTGRAY);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; these ids are the ones bindViews looks up for the
		// views that setupButtons wires.
		switch (v.getId()) {
		case R.id.phone:
			// Dials the area code, a space, then the number, matching the text in the phone view;
			// ACTION_DIAL opens the dialer without placing the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+sponsor.getPhoneAreaCode()+" "+sponsor.getPhone()));
			startActivity(intent);
			
			break;
		case R.id.email:
			// Opens a chooser of apps that handle ACTION_SEND, with the sponsor's address filled
			// in and an empty subject and body.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { sponsor.getEmail() });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.com_itmmobile_mint_sponsor_send_email)));
			
			break;
		case R.id.web_page:
			// The homepage, Facebook, Twitter and LinkedIn values go to Uri.parse unchanged, with
			// no scheme added before ACTION_VIEW.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getHomepage()));
			startActivity(browserIntent);
			
			break;
			
		case R.id.facebook_page:
			browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getFacebook()));
			startActivity(browserIntent);
			
			break;
			
		case R.id.twitter_page:
			browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getTwitter()));
			startActivity(browserIntent);
			
			break;
			
		case R.id.linkedin_page:
			browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getLinkedinPage()));
			startActivity(browserIntent);
			
			break;
			
		default:
			break;
		}
	}
	
	
	@Override
	public void questionAnswerRestartDownloadSplash(boolean succsess) {//not needed for this activity
		
	}
	
	private class DownloadImageTask extends AsyncTask<String, Void, Integer> {
		private ImageView bmImage;
		private Bitmap icon;
		private String url;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected Integer doInBackground(String... urls) {
			url = urls[0];
			icon = null;
			try {
				InputStream in = new URL(url).openStream();
				icon = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 1;
		}

		protected void onPostExecute(Integer result) {//show the downloaded image, if any, and cache it
			if (icon != null) {

				bmImage.setImageBitmap(icon);

				HashMap<String, Bitmap> cache = ImageLoader_cacheHolder.INSTANCE.getCache();
				if (cache == null) {cache = new HashMap<String, Bitmap>();}
				if (!cache.containsKey(url)) {cache.put(url, icon);}
				ImageLoader_cacheHolder.INSTANCE.setCache(cache);
				
			} else {
				bmImage.setImageResource(R.drawable.icon_social);
			}

			viewHolder.logotypeProgress.setVisibility(View.GONE);
			viewHolder.logotype.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Looks up each view once into a fresh ViewHolder; the casts must match the view types in
	 * activity_sponsor, or a ClassCastException follows.
	 */
	private void bindViews() {
		viewHolder = new ViewHolder();
		
		viewHolder.attr1Layout = (LinearLayout) findViewById(R.id.attr_1_layout);
		viewHolder.attr2Layout = (LinearLayout) findViewById(R.id.attr_2_layout);
		viewHolder.image = (ImageView) findViewById(R.id.roundimage);
		viewHolder.image2 = (ImageView) findViewById(R.id.image);
		viewHolder.facebook = (ImageView) findViewById(R.id.facebook_page);
		viewHolder.linkedin = (ImageView) findViewById(R.id.linkedin_page);
		viewHolder.logotype = (ImageView) findViewById(R.id.logotype);
		viewHolder.twitter = (ImageView) findViewById(R.id.twitter_page);
		viewHolder.websiteText = (TextView) findViewById(R.id.web_page);
		viewHolder.logotypeProgress = (ProgressBar) findViewById(R.id.logotype_progress);
		viewHolder.attr1 = (TextView) findViewById(R.id.attr_1);
		viewHolder.attr1Label = (TextView) findViewById(R.id.attr_1_label);
		viewHolder.attr2 = (TextView) findViewById(R.id.attr_2);
		viewHolder.attr2Label = (TextView) findViewById(R.id.attr_2_label);
		viewHolder.description = (TextView) findViewById(R.id.description);
		viewHolder.interests = (LinearLayout) findViewById(R.id.interests);
		viewHolder.email = (TextView) findViewById(R.id.email);
		viewHolder.name = (TextView) findViewById(R.id.name);
		viewHolder.phone = (TextView) findViewById(R.id.phone);
		viewHolder.header_about = (TextView) findViewById(R.id.header_about);
		viewHolder.header_interests = (TextView) findViewById(R.id.header_interests);
		viewHolder.personName = (TextView) findViewById(R.id.person);
		viewHolder.address = (TextView) findViewById(R.id.location);
		viewHolder.detailsLayout = (LinearLayout) findViewById(R.id.item_list_person_layout);
	}
	
	/**
	 * Holds the view references so that setupContent, setupButtons and populateInterests do not
	 * repeat findViewById.
	 */
	private class ViewHolder {
		LinearLayout attr1Layout;
		LinearLayout attr2Layout;
		ImageView image;
		public ImageView image2;
		ImageView facebook;
		ImageView linkedin;
		ImageView logotype;
		ImageView twitter;
		ProgressBar logotypeProgress;
		TextView attr1;
		TextView attr1Label;
		TextView attr2;
		TextView attr2Label;
		TextView description;
		TextView name;
		TextView email;
		TextView phone;
		TextView header_about;
		TextView header_interests;
		TextView personName;
		TextView address;
		TextView websiteText;
		LinearLayout interests;
		LinearLayout detailsLayout;
	}
	
	/**
	 * Wraps the tag views into horizontal rows. Each tag is measured at its natural size, and its
	 * width plus a 5dp margin on each side is added to a running total. When the total reaches the
	 * row width, the current row is committed and the tag starts a new row. Example with a 1000 px
	 * row and tags of 420 px including margins: the totals run 420, 840, then 1260, so the third
	 * tag opens row two.
	 */
	private void populateInterests(LinearLayout llds, ArrayList<View> tracks) {
		Display display = getWindowManager().getDefaultDisplay();
		
		// Clears earlier rows so that a repeat call does not stack duplicates.
		llds.removeAllViews();
		// The usable row width is the display width minus 40dp.
		int wid = display.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());//available row width
		LinearLayout glob = new LinearLayout(this);
		glob.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		glob.setGravity(Gravity.LEFT);
		glob.setOrientation(LinearLayout.HORIZONTAL);
		int now = 0;//width used in the current row
		for (int i=0; i<tracks.size(); i++) {
			LinearLayout localLL = new LinearLayout(this);
			localLL.setOrientation(LinearLayout.HORIZONTAL);
			localLL.setGravity(Gravity.CENTER_VERTICAL);
			localLL.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// measure(0, 0) passes UNSPECIFIED for both dimensions, which gives the tag's natural
			// single-line size before any row width applies.
			tracks.get(i).measure(0, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tracks.get(i).getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
			lp.setMargins(margin, margin, margin, margin);
			localLL.addView(tracks.get(i), lp);
			localLL.measure(0, 0);
			now += tracks.get(i).getMeasuredWidth()+margin+margin;
			// The test is >=, so a tag that fills the remaining width exactly still moves to a new
			// row.
			if (now>=wid) {
				llds.addView(glob);
				glob = new LinearLayout(this);
				glob.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				glob.setOrientation(LinearLayout.HORIZONTAL);
				glob.setGravity(Gravity.LEFT);
				glob.addView(localLL, new LinearLayout.LayoutParams(localLL.getMeasuredWidth(), localLL.getMeasuredHeight()));
				// The new row's total restarts at the wrapper's measured width, which includes the
				// tag's margins because the wrapper was measured after the tag was added.
				now = localLL.getMeasuredWidth();
			} else {
				glob.addView(localLL);
			}
		}
		// The last row is always added, and it is empty when there are no tags.
		llds.addView(glob);
		// With no tags, the interests header is hidden as well.
		if (tracks.size() <= 0) {
			viewHolder.header_interests.setVisibility(View.GONE);
		}
	}
}
