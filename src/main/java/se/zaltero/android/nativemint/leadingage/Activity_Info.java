/*
 * Shows one info page whose HTML is read from the local database by the "infoID" intent extra and
 * loaded into a WebView. When a profile is signed in, the {email} and {password} placeholders in
 * that HTML are filled from the profile before loading. The "fromHomePage" extra decides whether
 * the left top-bar button and the back key close the screen or open the sliding menu. An optional
 * loading overlay can play a circular reveal before the web view is set up, and the inner web
 * client hides it again when the page finishes. Clicked links are routed by the inner client to
 * outside apps or kept in the web view.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_Info extends BaseMenuActivity {

	/**
	 * Variables for the isnap layout
	 * */
	private View loadingCircle;
	private ImageView logo;
	private View loadingBackground;
	private FrameLayout coverFrame;
	private ProgressBar progressBar;
	Context context;
	/**
	 * Chooses the startup path in onCreate. When true, the web view is set up at once and
	 * disableLoadingProgress returns early. When false, the overlay views are looked up and
	 * animated first, so setupLoadingProgress must run before either the enable or the disable
	 * method touches them.
	 */
	private boolean isSnapLoad = true;

	WebView webView;

	private ProfileManager profileMgr;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profileMgr = new ProfileManager(this);
		setContentView(R.layout.activity_info);

		// The same extra is read again by the click listener and onBackPressed, so the button icon
		// and its behaviour stay in step: BACK finishes the activity, MENU opens the sliding menu.
		if (getIntent().getBooleanExtra("fromHomePage", false)) {
			setupTopBar(getIntent().getStringExtra("infoHeader"),
					BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"),
					BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		} else {
			setupTopBar(getIntent().getStringExtra("infoHeader"),
					BaseMenuActivity.ButtonType.MENU, getMenuButtonListener("left"),
					BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);

		}

		// Kept for the animation callback, which builds a RESTManager from it.
		context = this;
		if (!isSnapLoad) {
			setupLoadingProgress();
			enableLoadingProgress();

		} else {
			setupWebView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Builds a listener keyed by "left" or "right"; any other string gives a listener that does
	 * nothing. The right menu is rebuilt each time before it is shown.
	 */
	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (button.equals("left")) {
					if(Activity_Info.this.getIntent().getBooleanExtra("fromHomePage", false)){
						finish();
					}else{
					getSlidingMenu().showMenu(true);
					}
				} else if (button.equals("right")) {
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
			}
		};
	}

	private void setupLoadingProgress() {
		progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
		loadingCircle = findViewById(R.id.loading_circle);
		loadingBackground = findViewById(R.id.loading_background);
		logo = (ImageView) findViewById(R.id.loading_logo);
		coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame);
		// ARGB value: opaque light grey. SRC_ATOP tints the drawable's own pixels and keeps its
		// transparency.
		int color = 0xFFCCCCCC;
		coverFrame.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	private void enableLoadingProgress() {
		loadingBackground.setVisibility(View.VISIBLE);
		coverFrame.setVisibility(View.VISIBLE);
		// Posting defers the reveal until after layout, so the frame's position and size are
		// measured values rather than zero.
		coverFrame.post(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Centre of the frame in parent coordinates. For example, a 1080x1920 frame at
					// the origin gives (540, 960), a start radius of 1920, and the reveal shrinks
					// toward half the loading circle's width.
					int x = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
					int y = (coverFrame.getTop() + coverFrame.getBottom()) / 2;
					float radius = Math.max(coverFrame.getWidth(), coverFrame.getHeight());

					Animator anim = ViewAnimationUtils.createCircularReveal(coverFrame, x, y,
							radius, loadingCircle.getWidth() / 2);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					anim.setDuration(1000);
					anim.start();
					anim.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// With a network connection, the logo, circle and spinner stay up
							// until the page finishes. Without one, the whole overlay is removed
							// at once. Both branches then set up the web view.
							if (new RESTManager(context).networkAvailable()) {
								logo.setVisibility(View.VISIBLE);
								loadingCircle.setVisibility(View.VISIBLE);
								coverFrame.setVisibility(View.INVISIBLE);
								progressBar.setVisibility(View.VISIBLE);
							} else {
								coverFrame.setVisibility(View.INVISIBLE);
								loadingBackground.setVisibility(View.INVISIBLE);
							}
							setupWebView();
						}
					});
				} else {
					if (new RESTManager(context).networkAvailable()) {
						logo.setVisibility(View.VISIBLE);
						loadingCircle.setVisibility(View.VISIBLE);
						coverFrame.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.VISIBLE);
					} else {
						coverFrame.setVisibility(View.INVISIBLE);
						loadingBackground.setVisibility(View.INVISIBLE);
					}
					setupWebView();
				}
			}
		});

	}

	/**
	 * When call function to not show snap loading
	 */
	private void disableLoadingProgress() {
		// In snap mode the overlay fields were never looked up, so touching them here would hit
		// null views.
		if (isSnapLoad) {
			return;
		} else {
			coverFrame.setVisibility(View.INVISIBLE);
			logo.setVisibility(View.INVISIBLE);
			loadingCircle.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			loadingBackground.setVisibility(View.INVISIBLE);
		}
	}

	private void setupWebView() {
		// When "isFailed" is true nothing is set up, webView stays null and the page stays blank.
		if(!getIntent().getBooleanExtra("isFailed", false))
		{
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.scrollBy(0, 0);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// The self defined webViewClient in the inner class below keeps
		// http(s) links within the webView and hands video, phone and
		// email links to outside applications.
		webView.setWebViewClient(new MyWebViewClient());
		// WebView Settings
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDisplayZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		// No base URL is given, so the HTML is the database content behind an XML declaration.
		webView.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ getInfoHtml(), "text/html", "UTF-8", null);
		}
	}

	/**
	 * Routes link clicks. Links ending in .mp4 go to a video viewer, tel: links open the dialer
	 * without calling, mailto: links open an email chooser, and http(s) links load inside this web
	 * view. Anything else gets the default handling.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.endsWith(".mp4")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setDataAndType(Uri.parse(url), "video/*");
				view.getContext().startActivity(intent);
				return true;
			} else if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
				return true;
			} else if (url.startsWith("mailto:")) {
				String emailAdress = url.substring(7); // delete mailto:
														// in the string

				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAdress }); // to
																										// address
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ""); // subject
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""); // message
																				// body
				startActivity(Intent
						.createChooser(
								emailIntent,
								getResources().getString(
										R.string.com_itmmobile_mint_info_choose_emailclient)));
				return true;
			}
			else if ((url.startsWith("http:")) || url.startsWith("https:")) {
				view.loadUrl(url);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the overlay once any page load ends, including links loaded later inside the
			// view.
			disableLoadingProgress();
			super.onPageFinished(view, url);
		}

	};


	/**
	 * Deliberately empty; this screen does nothing on this callback.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean newSession) {

	}

	/**
	 * Returns "" when no row matches the id. Placeholders are replaced only for a signed-in
	 * profile. For example, "User: {email}" becomes "User: " followed by the profile email. The
	 * database helper and the cursor are both closed before returning.
	 */
	private String getInfoHtml() {
		String data = "";
		DBWriter writer = new DBWriter(this);
		Cursor c = writer.getInfoByID(getIntent().getStringExtra("infoID"));
		Log.i("infoID", "" + getIntent().getStringExtra("infoID"));
		if (c.moveToFirst()) {
			data = c.getString(c.getColumnIndex("Content"));
			if (profileMgr.isSignedIn()) {
				if (data.contains("{email}")) {
					data = data.replace("{email}", profileMgr.getEmail());
				}
				if (data.contains("{password}")) {
					data = data.replace("{password}", profileMgr.getPassword());
				}
			}
		}
		writer.close();
		c.close();

		return data;
	}

	@Override
	public void onBackPressed() {
		// Mirrors the left top-bar button, so the back key and the button act alike.
		if(getIntent().getBooleanExtra("fromHomePage", false)){
			finish();
		}else{
		getSlidingMenu().showMenu(true);
		}
	}

}
