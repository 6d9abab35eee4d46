/*
 * Shows one members-info HTML page from the local database in a WebView, behind a loading overlay.
 * onCreate reads the intent extras and starts the overlay; once the overlay's reveal (circular on
 * Lollipop and later) finishes, setupWebView builds the WebView and loads the HTML from
 * getInfoHtml. Page progress callbacks update counterLoad, and it or a 100% report hides the
 * overlay. When the user is signed in, getInfoHtml fills the {email} and {password} placeholders
 * from ProfileManager. Links ending in ".mp4" open in an external video player.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_MembersInfo extends BaseMenuActivity {

	private String contentType = null;
	private String infoId = null;
	private WebView webView;
	private ProfileManager profileMgr;
	ProgressDialog progressDialog;
	
	/**
	 * Counts progress reports of 85 or more; it goes back to 0 each time the overlay is hidden,
	 * and reaching countLimit hides it.
	 */
	int counterLoad = 0;
	 int countLimit = 6;


	
	private ProgressBar progressBar;
	private ImageView logo;
	private View loadingCircle;
	private View loadingBackground;
	private FrameLayout coverFrame;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profileMgr = new ProfileManager(this);
		setContentView(R.layout.activity_info);
		setupTopBar(getIntent().getStringExtra("infoHeader"),
				ButtonType.BACK, getMenuButtonListener("left"),
				ButtonType.NONE, null, 2, 2);

		// contentType picks the query in getInfoHtml: "2" looks the page up by the "infoID" extra,
		// "1" by content type.
		contentType = getIntent().getStringExtra("contentType");
		infoId = getIntent().getStringExtra("infoId");
		// setupLoadingProgress must run first because it binds the views that
		// enableLoadingProgress uses.
		setupLoadingProgress();
		enableLoadingProgress();
		String infoID = getIntent().getStringExtra("infoID");
		// This reads the "infoID" extra, the same key getInfoHtml uses; the infoId field above
		// comes from a different key, "infoId". For page "5525" the second report of 85% or more
		// hides the overlay; for other pages it takes six.
		if ((getIntent().getStringExtra("infoID") != null) && (getIntent().getStringExtra("infoID").equalsIgnoreCase("5525")))
		{
			countLimit = 2;
		}else
		{
			countLimit = 6;
		}
	}

	private void setupLoadingProgress() {
		progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
		loadingCircle = findViewById(R.id.loading_circle);
		loadingBackground = findViewById(R.id.loading_background);
		logo = (ImageView) findViewById(R.id.loading_logo);
		coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame);
		// SRC_ATOP draws the grey only where the drawable is already opaque, so the frame and
		// spinner keep their shapes.
		coverFrame.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);


	}

	private void enableLoadingProgress() {
		loadingBackground.setVisibility(View.VISIBLE);
		coverFrame.setVisibility(View.VISIBLE);
		// Posting defers the work until the frame has been laid out, so its position and size are
		// no longer zero.
		coverFrame.post(new Runnable() {
            @Override
            public void run() {
                //Check if the runtime version is at least Lollipop
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //get the center for the clipping circle
                    int cx = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
                    int cy = (coverFrame.getTop() + coverFrame.getBottom()) / 2;
                    //get the final radius for the clipping circle
                    float finalRadius = Math.max(coverFrame.getWidth(), coverFrame.getHeight());
                    // The start radius is the larger side and the end radius is half the circle's
                    // width. For a 1080x1920 frame and a 200 px circle, the cover shrinks from
                    // radius 1920 to 100 over one second.
                    Animator anim = ViewAnimationUtils.createCircularReveal(coverFrame, cx, cy, finalRadius, loadingCircle.getWidth() / 2);
                    //Set a Custom Interpolator
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(1000);
                    anim.start();
                    //add a Listener to the Animations callback to get callbacks
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            logo.setVisibility(View.VISIBLE);
                            loadingCircle.setVisibility(View.VISIBLE);
                            coverFrame.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            // The WebView is created only here, after the reveal, so webView stays
                            // null until then.
                            setupWebView();
                        }
                    });
                } else {
                    // Before Lollipop there is no animation: the views reach the same end state
                    // right away and loading starts at once.
                    coverFrame.setVisibility(View.INVISIBLE);
                    logo.setVisibility(View.VISIBLE);
                    loadingCircle.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
					setupWebView();
                }
            }
        });
	}

	/**
	 * Hides every overlay part, the background included; it is called from the progress callback.
	 */
	private void disableLoadingProgress() {
		coverFrame.setVisibility(View.INVISIBLE);
		logo.setVisibility(View.INVISIBLE);
		loadingCircle.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		loadingBackground.setVisibility(View.INVISIBLE);
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(String button) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (button.equals("left")) {
					finish();
				} else if (button.equals("right")) {
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}

			}
		};
	}
	private void setupWebView() {
		webView = (WebView) findViewById(R.id.webview);
		// A one-byte app cache together with LOAD_NO_CACHE makes the page come fresh from the HTML
		// string rather than from cache.
		webView.getSettings().setAppCacheMaxSize(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.scrollBy(0, 0);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.getSettings().setAllowFileAccess(true);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setJavaScriptEnabled(true);
        
      
        
        
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            	// One load can report 85% or more several times; each report adds one to the
            	// shared counter.
            	if (newProgress >= 85) {
            		counterLoad++;

				}
            	// a simple page reports high progress only once or twice, but always ends at 100
            	if (counterLoad >= countLimit || newProgress == 100) {
            		disableLoadingProgress();
                	counterLoad = 0;
				}
 
            }
        });
       

		
		// There is no base URL, so relative links in the HTML have nothing to resolve against. The
		// HTML is read from the database on the UI thread.
		webView.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+ getInfoHtml(), "text/html", "UTF-8", null);
	}
	
	
	@Override
	public void onDestroy() {
		// the web view is only created once the loading animation has finished
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	public class MyWebViewClient extends WebViewClient {
		
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The match is case-sensitive, so ".MP4" is not handed off. Returning true stops the
            // WebView from loading the video itself; other URLs go to the default handling.
            if(url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
		
		
	}
	

	@Override
	public void questionAnswerRestartDownloadSplash(boolean answer){
		

	}

	/**
	 * Shows a cancelable Dialog_Loader before the empty background step and dismisses it
	 * afterwards.
	 */
	private class SetupWebViewAsync extends AsyncTask<Void, Void, Void> {

		Dialog_Loader wait = new Dialog_Loader(Activity_MembersInfo.this, "");

		@Override
		protected void onPostExecute(Void result) {
			wait.dismiss();
		}

		protected void onPreExecute() {
			wait.setCancelable(true);
			wait.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}

	}
	/**
	 * Returns the Content column of the first row, or "" when the cursor has no rows. Both the
	 * DBWriter and the cursor are closed before returning.
	 */
	private String getInfoHtml(){
		String info = "";
		DBWriter dbw = new DBWriter(this);
		Cursor c = null;
		if (contentType.equals("2")) {
			c = dbw.getMembersInfoByID(getIntent().getStringExtra("infoID"));
		} else if (contentType.equals("1")) {
			c = dbw.getMembersInfo(contentType);
		}
		if (c.moveToFirst()) {
			info = c.getString(c.getColumnIndex("Content"));
			if (profileMgr.isSignedIn())
			{
				// replace swaps every occurrence, so "{email}" appearing twice is filled twice.
				if (info.contains("{email}"))
				{
					info = info.replace("{email}", profileMgr.getEmail());
				}
				if (info.contains("{password}"))
				{
					info = info.replace("{password}", profileMgr.getPassword());
				}
			}
		}
		dbw.close();
		c.close();
		return info;
	}
	

}
