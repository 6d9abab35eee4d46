/*
 * Shows HTML supplied by the caller in a full-screen WebView dialog, behind the same loading
 * overlay that Dialog_Info uses. After the overlay's reveal animation, or at once before Lollipop,
 * a network check decides whether the logo and spinner stay up or the overlay is removed.
 * setupWebview then loads the content either way. MyWebViewClient sends video and phone links to
 * other apps, leaves other links to the default handling, and hides the overlay when a page
 * finishes. getHTML reads an entry from the database on its own and is not part of this flow.
 */
package se.zaltero.android.nativemint.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Landing_Info extends Dialog {

    private final String TAG = this.getClass().getSimpleName();

    Context context;

    WebView webView;
    /**
     * HTML given to the constructor. It is loaded as-is, after the XML declaration, once the
     * overlay animation completes.
     */
    private String content = "";

    private ProgressBar progressBar;
    private View loadingCircle;
    private View loadingBackground;
    private ImageView logo;
    private FrameLayout coverFrame;

    public Dialog_Landing_Info(Context context, String content, int theme) {
        super(context, theme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info_webview);
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        this.context = context;
        this.content = content;

        // The views must be looked up before the animation is posted, because the posted callback
        // and the listener use them.
        setupLoadingProgress();
        enableLoadingProgress();

    }

    private void setupLoadingProgress() {
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
        loadingCircle = findViewById(R.id.loading_circle);
        loadingBackground = findViewById(R.id.loading_background);
        logo = (ImageView) findViewById(R.id.loading_logo);

        coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame);
        coverFrame.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

    }

    private void enableLoadingProgress() {

        loadingBackground.setVisibility(View.VISIBLE);
        coverFrame.setVisibility(View.VISIBLE);
        // Runs after layout, so the frame's bounds and the loading circle's width used for the
        // reveal are measured values.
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
                            // When the network check fails, the cover and background are hidden at
                            // once, so the content shows without a spinner. setupWebview runs in
                            // both cases.
                            RESTManager restManager = new RESTManager(context);
                            if ( restManager.networkAvailable() ) {
                                logo.setVisibility(View.VISIBLE);
                                loadingCircle.setVisibility(View.VISIBLE);
                                coverFrame.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            } else {
                                coverFrame.setVisibility(View.INVISIBLE);
                                loadingBackground.setVisibility(View.INVISIBLE);
                            }
                            setupWebview();
                        }
                    });

                } else {
                    // Before Lollipop the same network decision is made straight away, with no
                    // reveal animation.
                    RESTManager restManager = new RESTManager(context);
                    if ( restManager.networkAvailable() ) {
                        logo.setVisibility(View.VISIBLE);
                        loadingCircle.setVisibility(View.VISIBLE);
                        coverFrame.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        coverFrame.setVisibility(View.INVISIBLE);
                        loadingBackground.setVisibility(View.INVISIBLE);
                    }
                    setupWebview();
                }
            }
        });

    }

    /**
     * Hides the cover, logo, circle, spinner and background. In the offline case it runs after
     * they are already hidden, which changes nothing.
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
        // Make sure we set the WebviewClient, or all links will be opened
        // externally.
        webView.setWebViewClient(new MyWebViewClient());
        // So we can display zooming icons
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The XML declaration is prepended to the content. With a null base URL, relative links
        // have no base to resolve against.
        webView.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + content, "text/html", "UTF-8", null);
        // Logs the full HTML that was just loaded, under the "url" tag.
        Log.i("url", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + content);

        // The WebView background is forced to white after the load call.
        webView.setBackgroundColor(Color.parseColor("#ffffff"));

    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

        	Log.i("url", ""+url);
        	
            if (url.endsWith(".mp4")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
                return true;

            }

            else if (url.startsWith("tel:")) {
                // Phone links open the dialer with the number filled in, so no call is placed
                // directly.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

            // Otherwise let the default handling decide
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "FINISHED LOADING THE WEBPAGE!");
            Log.i("url", ""+url);
            // Hides the overlay once any page finishes loading, including the content loaded by
            // setupWebview.
            disableLoadingProgress();
            super.onPageFinished(view, url);
        }

    }

    /**
     * Returns the Content column of the first row for id, which can be null when the column holds
     * null. It returns the string "fail" when no row matches. The writer and cursor are closed on
     * both paths.
     */
    private String getHTML(String id) {
        DBWriter writer = new DBWriter(context);
        Cursor cursor = writer.getInfoByID(id);

        EzLog.d(TAG, "The INFO cursor contains: " + cursor.getCount() + " info particles.");

        int columnIndex;
        String text = "";

        if ( cursor.moveToFirst()) {
            columnIndex = cursor.getColumnIndex("Content");
            text = cursor.getString(columnIndex);
            EzLog.d(TAG, "The INFO cursor text is = " + cursor.getString(columnIndex));
        } else {
            EzLog.d(TAG, "The INFO cursor was empty.");
            text = "fail";
        }

        writer.close();
        cursor.close();

        return text;
    }

}
