/*
 * Shows one info entry from the local database as a full-screen dialog with a WebView. The
 * constructor reads the entry's document link to decide whether the left options button shows,
 * then starts a loading overlay. Once the overlay's shrinking reveal ends, or at once before
 * Lollipop, setupWebview pulls the entry's HTML through getHTML and loads it. MyWebViewClient
 * hides the overlay when the page finishes and sends every tapped link to another app through an
 * intent. goBack relies on webView, which is only assigned after setupWebview has run, so it needs
 * the posted overlay work to have finished.
 */
package se.zaltero.android.nativemint.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Facebook;

public class Dialog_Info extends Dialog implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    Activity activity;
    Context context;

    WebView webView;
    CharArrayBuffer buffer = new CharArrayBuffer(1);
    /**
     * Key of the entry to show. It is stored here because setupWebview passes it to getHTML later,
     * from the posted overlay callback, not from the constructor.
     */
    private String id = "";

    LinearLayout mintButtonLeftLayout, mintbtnimagebackgroundLeft;

    ImageView mintbtnimageLeft;

	/**
	 * docWebLink stays null when no row matches. moduleColor must be a string Color.parseColor
	 * accepts, such as "#3F51B5", or the constructor throws when it tints the button background.
	 */
	String docWebLink, moduleColor;

    private ProgressBar progressBar;
    private View loadingCircle;
    private View loadingBackground;
    private ImageView logo;
    private FrameLayout coverFrame;

    public Dialog_Info(Context context, String id, String color, int theme) {
        super(context, theme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info_webview);
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

		// Only the first row for the id is read, and only its DocumentLink column, which decides
		// the button's visibility below. The HTML content is fetched separately later by getHTML.
		DBWriter writer = new DBWriter(context);
		Cursor cursor = writer.getInfoByID(id);

		int columnIndex;

		// Moves the first row of the cursor (in this case, just the only item)
		// and
		// sets some final values used in this dialog.
		if (cursor.moveToFirst()) {
			columnIndex = cursor.getColumnIndex("DocumentLink");
			docWebLink = cursor.getString(columnIndex);
		}

		cursor.close();

		moduleColor = color;

        this.id = id;

        mintButtonLeftLayout = (LinearLayout) findViewById(R.id.mintbutton_left);
        mintButtonLeftLayout.setOnClickListener(this);
        mintbtnimagebackgroundLeft = (LinearLayout) findViewById(R.id.mintbuttonimagebackground_left);
        mintbtnimagebackgroundLeft.setBackgroundColor(Color.parseColor(moduleColor));
        mintbtnimageLeft = (ImageView) findViewById(R.id.mintbuttonimage_left);

		// The literal text "null" counts as missing, just like a null or empty link, so the
		// options button is removed from the layout entirely.
		if (docWebLink == null || docWebLink.equals("") || docWebLink.equals("null")) {
            mintButtonLeftLayout.setVisibility(View.GONE);
        } else {
            mintButtonLeftLayout.setVisibility(View.VISIBLE);
        }

		// A stored theme value of 1 swaps the button's icon for the settings drawable. Any other
		// value keeps the icon the layout defines.
		EzSPHolder spHolder = new EzSPHolder(context);
		int theme_int = spHolder.getInt("theme");

		if (theme_int == 1) {
            mintbtnimageLeft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_settings));
        }

        this.context = context;

        // Setup must come first because enableLoadingProgress and its posted callback use the
        // views looked up there.
        setupLoadingProgress();
        enableLoadingProgress();

    }

    private void setupLoadingProgress() {
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
        loadingCircle = findViewById(R.id.loading_circle);
        loadingBackground = findViewById(R.id.loading_background);
        logo = (ImageView) findViewById(R.id.loading_logo);

        coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame);
        // The cover and the spinner are both tinted light grey with SRC_ATOP, so the drawables
        // keep their shape but take the grey colour.
        coverFrame.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

    }

    private void enableLoadingProgress() {

        loadingBackground.setVisibility(View.VISIBLE);
        coverFrame.setVisibility(View.VISIBLE);
        // Posting defers the animation until after the pending layout pass, so the frame's
        // position and size and the loading circle's width are filled in instead of zero.
        coverFrame.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // get the center for the clipping circle
                    int cx = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
                    int cy = (coverFrame.getTop() + coverFrame.getBottom()) / 2;

                    // get the starting radius for the clipping circle
                    float finalRadius = Math.max(coverFrame.getWidth(), coverFrame.getHeight());

                    // create the animator for this view (shrinks from the full
                    // size down to the loading circle)
                    Animator anim =
                            ViewAnimationUtils.createCircularReveal(coverFrame, cx, cy, finalRadius,
                                    loadingCircle.getWidth() / 2);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(1000);
                    anim.start();
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            logo.setVisibility(View.VISIBLE);
                            loadingCircle.setVisibility(View.VISIBLE);
                            coverFrame.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            // Content loading waits for the animation to end, so the page only
                            // starts loading about a second after the dialog opens.
                            setupWebview();
                        }
                    });

                } else {
                    // Before Lollipop there is no circular reveal: the cover is hidden, the
                    // spinner is shown and loading starts straight away.
                    coverFrame.setVisibility(View.INVISIBLE);
                    logo.setVisibility(View.VISIBLE);
                    loadingCircle.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    setupWebview();
                }
            }
        });

    }

    /**
     * Called from onPageFinished, this hides all five overlay views, including the background that
     * enableLoadingProgress made visible.
     */
    private void disableLoadingProgress() {
        coverFrame.setVisibility(View.INVISIBLE);
        logo.setVisibility(View.INVISIBLE);
        loadingCircle.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        loadingBackground.setVisibility(View.INVISIBLE);
    }

    private void setupWebview() {
        webView = (WebView) findViewById(R.id.info_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(2);
        webView.scrollBy(0, 0);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient());
        // So we can display zooming icons
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Stays true unless the content is diverted below, in which case nothing is loaded into
        // the WebView.
        boolean passed_on = true;

        String html = getHTML(id);
        EzLog.d(TAG, "HTML STIRNG = " + html);

        // Only HTML longer than 71 characters is checked. The eight characters at indices 63 to 70
        // are compared with "facebook", and a match starts the page intent instead of loading.
        // With no page loaded, onPageFinished never fires and the overlay stays up.
        if (html.length() > 71) {
            String cmp = html.substring(63, 71);
            if (cmp.equals("facebook")) {
                context.startActivity(getOpenFacebookIntent(context));
                passed_on = false;
            }
        }

        if (passed_on) {
            // The XML declaration is prepended to the stored HTML. With a null base URL, relative
            // links have nothing to resolve against.
            webView.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                    + html, "text/html", "UTF-8", null);
        }

    }

    /**
     * Builds an intent for the page. If the package named below is installed, the app URI carrying
     * Activity_Facebook.fan_page_id is used. If not, getPackageInfo throws and the catch falls
     * back to the web address.
     */
    public static Intent getOpenFacebookIntent(Context context) {

        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0); // Checks
                                                                                  // if
                                                                                  // FB
                                                                                  // is
                                                                                  // even
                                                                                  // installed.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"
                    + Activity_Facebook.fan_page_id)); // Trys to make intent with
                                         // FB's URI
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/ExampleOrganization")); // catches
                                                                       // and
                                                                       // opens
                                                                       // a url
                                                                       // to the
                                                                       // desired
                                                                       // page
        }

    }

    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		
		// Opens the options dialog with this entry's colour and document link. The button is only
		// visible when that link is non-empty, so the link passed here is a real value.
		case R.id.mintbutton_left:
			new Dialog_Dialog_Options_Info(context, moduleColor, docWebLink).show();
			break;
		default:
			break;
		}
	}
    
    /**
     * Decides where tapped links go, and ends the loading overlay once a page has loaded.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	Log.i("url", ""+url);
        	
        	// Links under this shared-static prefix are appended to the embedded document viewer
        	// address and opened in an outside app rather than in this WebView.
        	if (url.startsWith("https://www.box.com/shared/static/")) {
        		Intent view_doc_intent = new Intent(Intent.ACTION_VIEW, Uri.parse( "http://docs.google.com/gview?embedded=true&url=" + url));
    	        context.startActivity(view_doc_intent);
    	        return true;
			}         
            
            else if (url.endsWith(".mp4")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
                return true;

            }

            else if (url.startsWith("tel:")) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
                return true;

            }

            else {
                // Every branch returns true, so no tapped link ever loads inside this WebView. The
                // WebView's history therefore only holds the loaded HTML, and goBack usually ends
                // up dismissing the dialog.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "FINISHED LOADING THE WEBPAGE!");
            // The overlay is hidden only here, so it stays up until a page actually finishes
            // loading.
            disableLoadingProgress();
            super.onPageFinished(view, url);
        }

    }

    /**
     * Returns the Content column of the first row for id. It returns an empty string when no row
     * matches, when the value is null, or when reading it throws IllegalStateException. The writer
     * and cursor are closed on both paths.
     */
    private String getHTML(String id) {
        DBWriter writer = new DBWriter(context);
        Cursor cursor = writer.getInfoByID(id);

        EzLog.d(TAG, "The INFO cursor contains: " + cursor.getCount() + " info particles.");

        int columnIndex;
        String text = "";

        if (cursor.moveToFirst()) {
            columnIndex = cursor.getColumnIndex("Content");
            try {
                text = cursor.getString(columnIndex);
                if (text == null) {
                    text = "";
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            writer.close();
            cursor.close();

            return text;
        } else {
            EzLog.d(TAG, "The INFO cursor was empty.");
        }

        writer.close();
        cursor.close();

        return "";
    }

    /**
     * Steps back through the WebView history when there is any, and otherwise closes the dialog.
     * webView must already be assigned by setupWebview.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

}
