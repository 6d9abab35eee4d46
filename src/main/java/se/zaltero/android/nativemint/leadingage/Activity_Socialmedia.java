/*
 * Shows a web page named by the launching Intent in a WebView, with an animated loading cover in
 * front of it. onCreate reads the Intent extras, builds the top bar and sponsor area, fills login
 * placeholders in the URL, then starts the cover animation. When that animation ends, or at once
 * before Lollipop, the network check picks which loading views stay visible and setupWebView loads
 * the page. MyWebViewClient hides every loading view once a page finishes and hands .mp4 links to
 * an outside video player. The "fromHomePage" extra decides whether the left button and Back close
 * this screen or open the sliding menu.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_Socialmedia extends BaseMenuActivity
{
    /**
     * The six fields below are filled by setupLoadingProgress or onCreate, which must run before
     * enableLoadingProgress or disableLoadingProgress touch them.
     */
    private FrameLayout coverFrame;
    private View loadingBackground;
    private View loadingCircle;
    private ProgressBar progressBar;
    private ImageView logo;
    private String socialmediaurl;
    private ProfileManager profileMgr;
    private String socialmediaheader;
    /**
     * Set to this in onCreate so the anonymous animation listener can hand an activity context to
     * RESTManager.
     */
    Context context;

    WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialmedia);

        profileMgr = new ProfileManager(this);

        // Opened from the home page, the left button is a Back arrow; otherwise it is the menu
        // button, and the click listener below follows the same extra.
        if(getIntent().getBooleanExtra("fromHomePage",false))
        {
            setupTopBar(getIntent().getStringExtra("socialmediaHeader"), BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"),0,0);
        }
        else {
            setupTopBar(getIntent().getStringExtra("socialmediaHeader"), ButtonType.MENU, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"),0, 0);
        }

        context=this;
        // The sponsor area is chosen by the "moduleID" extra.
        setupSponsorContainer(getIntent().getStringExtra("moduleID"));

        socialmediaheader = getIntent().getStringExtra("socialmediaHeader");
        socialmediaurl = getIntent().getStringExtra("socialmediaUrl");

        // Fill the URL's login placeholders with the signed-in user's credentials
        if(profileMgr.isSignedIn())
        {
            // Each placeholder is replaced only if present. The password goes through Uri.encode,
            // so "a b&c" becomes "a%20b%26c" and cannot split the query string; the email is
            // inserted as it is.
            if (socialmediaurl.contains("{email}"))
            {
                socialmediaurl = socialmediaurl.replace("{email}", profileMgr.getEmail());
            }
            if (socialmediaurl.contains("{password}"))
            {
                socialmediaurl = socialmediaurl.replace("{password}", Uri.encode(profileMgr.getPassword()));
            }
        }

        // Order matters: enableLoadingProgress uses the views that setupLoadingProgress looks up.
        setupLoadingProgress();
        enableLoadingProgress();
    }


    @Override
    protected View.OnClickListener getMenuButtonListener(final String button)
    {
        // "left" and "right" are the only keys acted on; any other string gives a listener that
        // does nothing.
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(button.equals("left"))
                {
                    if(getIntent().getBooleanExtra("fromHomePage",false))
                    {
                        Activity_Socialmedia.this.finish();
                    }
                    else
                    {
                        getSlidingMenu().showMenu(true);
                    }
                }

                else if(button.equals("right"))
                {
                    // The right menu is rebuilt just before it is shown so it reflects the current
                    // profile state.
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
            }
        };
    }


    private void setupLoadingProgress()
    {
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
        loadingCircle = findViewById(R.id.loading_circle);
        loadingBackground=findViewById(R.id.loading_background);
        logo = (ImageView) findViewById(R.id.loading_logo);
        coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame);

        // Tints the cover background and the spinner light gray over their own drawables.
        coverFrame.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
    }


    private void enableLoadingProgress()
    {
        loadingBackground.setVisibility(View.VISIBLE);
        coverFrame.setVisibility(View.VISIBLE);
        // Posted so it runs after layout; before that, the frame's position and size would read as
        // zero and the reveal would have no size.
        coverFrame.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // The reveal centers on the midpoint of the frame's left/right and top/bottom
                    // edges.
                    int x = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
                    int y = (coverFrame.getTop() + coverFrame.getBottom()) / 2;
                    // The cover shrinks from its larger side down to the loading circle. A
                    // 1080x1920 frame and a 200 px circle animate a radius from 1920 to 100 over
                    // one second.
                    float startRadius = (float) Math.max(coverFrame.getWidth(), coverFrame.getHeight());
                    int endRadius = loadingCircle.getWidth() / 2;

                    Animator revealAnimator = ViewAnimationUtils.createCircularReveal(coverFrame, x, y, startRadius, endRadius);
                    revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    revealAnimator.setDuration(1000);
                    revealAnimator.start();

                    revealAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            super.onAnimationEnd(animation);

                            // With a network, the logo and spinner stay up until the page
                            // finishes. Without one, the cover and background are hidden at once,
                            // leaving the WebView in view. The page load is started in both cases.
                            if(new RESTManager(context).networkAvailable())
                            {
                                logo.setVisibility(View.VISIBLE);
                                loadingCircle.setVisibility(View.VISIBLE);
                                coverFrame.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                coverFrame.setVisibility(View.INVISIBLE);
                                loadingBackground.setVisibility(View.INVISIBLE);
                            }
                            setupWebView();

                        }

                    });
                }

                else
                {
                    // Before Lollipop the same choice is made at once, with no reveal animation.
                    if(new RESTManager(context).networkAvailable())
                    {
                    logo.setVisibility(View.VISIBLE);
                    loadingCircle.setVisibility(View.VISIBLE);
                    coverFrame.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        coverFrame.setVisibility(View.INVISIBLE);
                        loadingBackground.setVisibility(View.INVISIBLE);
                    }
                    setupWebView();
                }
            }
        });

    }

    /**
     * Hides every loading view; MyWebViewClient calls it when a page finishes.
     */
    private void disableLoadingProgress()
    {
        coverFrame.setVisibility(View.INVISIBLE);
        logo.setVisibility(View.INVISIBLE);
        loadingCircle.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        loadingBackground.setVisibility(View.INVISIBLE);

    }




    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView()
    {
        // Looks the WebView up by id on each call rather than using the webView field.
        WebView webview = (WebView) findViewById(R.id.webview);

        webview.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.scrollBy(0, 0);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setWebViewClient(new MyWebViewClient());
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);

        webview.loadUrl(socialmediaurl);

    }

    /**
     * Ends the loading state and diverts video links away from the WebView.
     */
    public class MyWebViewClient extends WebViewClient
    {


        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
                // onPageFinished can fire more than once, such as after redirects; hiding views
                // that are already invisible does nothing.
                disableLoadingProgress();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            if(url.endsWith(".mp4"))
            {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
                // Returning true keeps the WebView from loading the video itself.
                return true;
            }
            else
            {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    }




    /**
     * Back works like the left top-bar button: it closes the screen when opened from the home
     * page, otherwise it opens the sliding menu.
     */
    @Override
    public void onBackPressed()
    {
        if(getIntent().getBooleanExtra("fromHomePage",false))
        {
            Activity_Socialmedia.this.finish();
        }
        else
        {
            getSlidingMenu().showMenu(true);
        }
    }


    /**
     * Empty: this screen takes no action for this callback.
     */
    @Override
    public void questionAnswerRestartDownloadSplash(boolean setVisibility)
    {
    }




    @Override
    public void onPause()
    {
        super.onPause();
    }

}
