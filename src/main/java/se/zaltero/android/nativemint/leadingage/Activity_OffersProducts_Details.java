/*
 * Shows one offer or product taken from the launching intent: header, exhibitor name, description,
 * a website link and a stand number. The stand number becomes a link to the map only when the
 * person row named by the "personid" extra has a non-empty "MapLocations" JSON array. In that case
 * the map opens at the first pin. The image named by the "img" extra is fetched on a worker thread
 * by downloadfile, which hands the bitmap back to the UI thread through the ImageView. The top-bar
 * back button and the system back key both just finish the activity.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_OffersProducts_Details extends BaseMenuActivity{

	Button Btngetdata;

	int peopleID = 0;

	private static final String TAG_OS = "android";
	private static final String TAG_VER = "ver";
	private static final String TAG_API = "api";
	private static final String TAG_NAME = "name";
	
	ArrayList<String> offerRowIds;
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    ListView list;
    TextView name, ver, api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__offers_products__details);
		
		oslist = new ArrayList<HashMap<String, String>>();
		// set up top bar
		setupTopBar(getIntent().getStringExtra("headerName"),
				BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"),
				BaseMenuActivity.ButtonType.NONE, null, 2, 2);

		// get layout views
		TextView txtDescription = (TextView) findViewById(R.id.description);
		// These two ids come from the OneSignal library's R class, not the app's own, so the
		// layout has to contain views with exactly those ids for the setText calls below to reach
		// them.
		TextView txtHeader = (TextView) findViewById(com.onesignal.R.id.text1);
		TextView txtSub = (TextView) findViewById(com.onesignal.R.id.text2);
		TextView txtWebsite =  (TextView) findViewById(R.id.website);
		TextView txtStandNo =  (TextView) findViewById(R.id.standno);
		TextView txtDescription_header =  (TextView) findViewById(R.id.decription_header);
		LinearLayout description_layout = (LinearLayout)findViewById(R.id.layout_description);

		Utils utils = new Utils(this);
		description_layout.setBackgroundColor(utils.getThemeColor("ThemeColor"));

		txtHeader.setText(getIntent().getStringExtra("header"));
		txtHeader.setTextColor(utils.getThemeColor("ThemeColor"));
		txtSub.setText(getIntent().getStringExtra("exhibitorName"));
		txtSub.setTextColor(utils.getThemeColor("ThemeColor"));

		// rounded edges
		Drawable d = txtWebsite.getBackground();
		// Alpha runs from 0 to 255, so 80 leaves the rounded background about one third opaque
		// before it is tinted with the theme color.
		d.setAlpha(80);
		utils = new Utils(this);
		utils.setShapeColorBackground(d, new Utils(this).getThemeColor("ThemeColor"));

		CustomLabels cLabels = new CustomLabels(this);
		txtWebsite.setText(cLabels.getCustomLabel( CustomLabels.FragmentLabel.SPEAKER_DOCUMENT ));
		// The homepage URL is parked in the view's tag so that the click listener further down can
		// read it back when the view is tapped.
		txtWebsite.setTag(getIntent().getStringExtra("homepage"));
		txtDescription_header.setText( getResources().getString( R.string.com_itmmobile_mint_automatch_products_services_description_header ));
		txtDescription.setText(getIntent().getStringExtra("description"));

		// standNo click set
		String standsNo = getIntent().getStringExtra("standno");
		// The text is cleared first, so the stand line stays empty unless the "standno" extra
		// holds non-blank text.
		txtStandNo.setText("");

		JSONArray mapPins = null;
		String PinID;
		// prepare stand click
		// find if there are any stands
		DBWriter db = new DBWriter(this);
		// If the person row is missing, or its "MapLocations" text is not a JSON array, the parse
		// error is caught and mapPins stays null, so the stand number remains plain text with no
		// click action.
		Cursor c = db.getPersonByID(getIntent().getStringExtra("personid"));
		if (c.moveToFirst()) {
			try {
				JSONArray mapPinsTemp = new JSONArray(c.getString(c.getColumnIndex("MapLocations")));
				mapPins = mapPinsTemp;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		db.close();

		// show StandsNo if text 
		if (standsNo != null && !standsNo.trim().equalsIgnoreCase("")) {
			txtStandNo.setText(new CustomLabels(this).getCustomLabel( CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH ) + ": " + standsNo);
			
		}

		/** Check if there are any MAP POSITIONS **/
		try {
			// Only the first pin is used, even when the person has several map locations.
			if (mapPins != null && mapPins.length() > 0) {
				JSONObject mapPin;

				mapPin = mapPins.getJSONObject(0);  // ZEROTH ENTRY OF MAPPIN LIST

				try {
					// If "PinID" is absent or not an integer, an empty string is what gets sent to
					// the map screen.
					PinID = String.valueOf(mapPin.getInt("PinID"));
				} catch (Exception e) {
					e.printStackTrace();
					PinID = "";
				}

				// The "active booth" label replaces the plain booth label, and the click listener
				// is attached only on this path.
				if (!standsNo.trim().equalsIgnoreCase("")) {
					txtStandNo.setText(new CustomLabels(this).getCustomLabel( CustomLabels.FragmentLabel.EXHIBITOR_LIST_ACTIVEBOOTH ) + ": " + standsNo);
					final String pin_id = PinID;
					txtStandNo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(Activity_OffersProducts_Details.this, Activity_MapOptimized.class);
							intent.putExtra("pinID", pin_id);
							intent.putExtra("header", getResources().getString( R.string.com_itmmobile_mint_map_header ) );
							intent.putExtra("gotoPin", true);
							intent.putExtra("fromHomePage", false);
							intent.putExtra("menu", true);
							startActivity(intent);
						}
					});
				}
			}
		} catch (Exception e) {
			// Any JSON error while reading the first pin hides the whole stand view, including a
			// stand number that was set earlier.
			txtStandNo.setVisibility(View.GONE);
		}
		/** END MAP POSITIONS CHECK **/

		final ImageView img = (ImageView)findViewById(R.id.image);

		// The download runs on its own thread because Android rejects network calls on the main
		// thread with NetworkOnMainThreadException.
		new Thread(new Runnable() {
			public void run() {

				try {
					Activity_OffersProducts_Details.downloadfile(getIntent().getStringExtra("img"), img);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

		Drawable dr_pos = getResources().getDrawable(R.drawable.icon_position);
		// The icon bounds are scaled by 1.5, so a 24-pixel icon gets 36 by 36 bounds; the web icon
		// below keeps factor 1.
		int l_pos = (int) (dr_pos.getIntrinsicWidth() * 1.5);
		int h_pos = (int) (dr_pos.getIntrinsicHeight() * 1.5);
		dr_pos.setBounds(0, 0, l_pos, h_pos);
		ScaleDrawable sd_pos = new ScaleDrawable(dr_pos, 0, 1.684326E07F, 1.684326E07F);

		Drawable dr_web = getResources().getDrawable(R.drawable.icon_web_link_gray);
		int l_web = (int) (dr_web.getIntrinsicWidth() * 1);
		int h_web = (int) (dr_web.getIntrinsicHeight() * 1);
		dr_web.setBounds(0, 0, l_web, h_web);
		ScaleDrawable sd_web = new ScaleDrawable(dr_web, 0, 1.684326E07F, 1.684326E07F);

		txtWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_VIEW with the parsed URI lets the system choose which app opens the link
				// stored in the tag.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( view.getTag().toString() + "" ));
				startActivity(intent);
			}});
	}

	/*** loads image into imageview from given URL **/
	public static void downloadfile(String fileUrl, ImageView img) {
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = null;
			// The connection is made from the URL built above; setDoInput(true) lets the response
			// body be read.
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);

			conn.connect();
			// getContentLength returns -1 when the server sends no length, and in that case
			// nothing is decoded and the ImageView keeps its current image.
			int length = conn.getContentLength();

			if (length > 0) {
				int[] bitmapData = new int[length];
				byte[] bitmapData2 = new byte[length];
				
				// decodeStream returns null for data it cannot decode, and setImageBitmap(null)
				// then clears the view.
				final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
				final ImageView target = img;
				// post() queues the update on the view's UI thread, because views may only be
				// changed from that thread and this method runs on the worker started in onCreate.
				img.post(new Runnable() {
					public void run() {
						target.setImageBitmap(bitmap);
					}
				});
			}


		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only "left" is handled, since this screen's top bar has no right button.
				if (button.equals("left")) {

					Activity_OffersProducts_Details.this.finish();

				}
			}
		};
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean restart) {
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	
}
