/*
 * Shows one info page, stored in the local database as HTML, inside a WebView. onCreate sets up
 * the top bar and sponsor area, then starts UpdateInfoDAO if no info rows are stored yet. That
 * task fills the data through RESTManager, then rebuilds the left menu and reloads the page.
 * getInfoHtml reads the row named by the "infoID" extra and, for a signed-in user, fills in the
 * "{email}" and "{password}" placeholders. MyWebViewClient sends video, phone and e-mail links to
 * other apps and keeps web links inside the WebView.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_Home_New_Web extends BaseMenuActivity {

    ImageView img_1;
    ImageView img_2;

    private CustomLabels customLabels;
    private RESTManager restMgr;
    private ProfileManager profileMgr;
    private DBWriter db;

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_new_web);
        webView = (WebView) findViewById(R.id.home_new_webview);

        customLabels = new CustomLabels(this);
        restMgr = new RESTManager(this);
        profileMgr = new ProfileManager(this);
        db = new DBWriter(this);

        // The title comes from the stored "ProjectName" value, not from an intent extra.
        setupTopBar(spHolder.getString("ProjectName"),
                ButtonType.MENU, getMenuButtonListener("left"),
                ButtonType.PROFILE, getMenuButtonListener("right"),
                0, 0);

        setupSponsorContainer("1");
        setActivity(this);


        Cursor infoc = db.getAllInfo();

        // download the info content when none is stored yet
        if(infoc.getCount() > 0){

        }
        else {
            UpdateInfoDAO updateInfoDAO = new UpdateInfoDAO();
            updateInfoDAO.execute();
        }
        // Runs whether or not a download was started; on a first launch it may show an empty page,
        // which UpdateInfoDAO.onPostExecute reloads after the download.
        setupWebView();
    }

    private void setupWebView() {
        // Looked up again here because this method is also called from UpdateInfoDAO after
        // onCreate.
        webView = (WebView) findViewById(R.id.home_new_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        // Skips the WebView cache, so each load shows the HTML just read from the database.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.scrollBy(0, 0);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Loaded with no base URL; an XML declaration is put in front of the stored HTML.
        webView.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + getInfoHtml(), "text/html", "UTF-8", null);
    }

    /**
     * Returns an empty string when no row matches "infoID"; otherwise it returns the row's
     * "Content" column after placeholder substitution.
     */
    private String getInfoHtml() {
        String htmlString = "";

        DBWriter dbW = new DBWriter(this);

        Cursor cursor = dbW.getInfoByID(getIntent().getStringExtra("infoID"));

        Log.i("infoID", getIntent().getStringExtra("infoID") + "");

        if(cursor.moveToFirst()){
            htmlString = cursor.getString(cursor.getColumnIndex("Content"));

            // Placeholders are filled only for a signed-in user; for example, "Log in as {email}"
            // becomes "Log in as " followed by the stored e-mail, while signed out the text keeps
            // "{email}" literally.
            if (profileMgr.isSignedIn()) {
                if (htmlString.contains("{email}")) {
                    htmlString = htmlString.replace("{email}", profileMgr.getEmail());
                }
                if (htmlString.contains("{password}")) {
                    htmlString = htmlString.replace("{password}", profileMgr.getPassword());
                }
            }
        }

        // The database helper and the cursor are closed before the HTML is returned.
        dbW.close();
        cursor.close();

        return htmlString;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Decodes the stored "BackgroundImg" string into a bitmap background for the app image; a null
     * or empty value leaves the background unchanged.
     */
    private void setupHome () {
        ImageView img = (ImageView) findViewById(R.id.app_image);
        String bgImage = spHolder.getString("BackgroundImg");
        if (bgImage != null && !bgImage.equals("")) {
            EzGraphicsFactory eggf = new EzGraphicsFactory();
            Bitmap bgBitmap = eggf.decodeImageByteStringtoBitmap(bgImage);
            img.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
        }
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    if (getIntent().getBooleanExtra("fromHomePage", false)) {
                        finish();
                    } else {
                        getSlidingMenu().showMenu(true);
                    }
                } else if (button.equals("right")) {
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restartDownloadSplash) {
    }

    ////////////////////
    //CLASS: DOWNLOAD INFO CONTENT
    ////////////////////
    private class UpdateInfoDAO extends AsyncTask<String, Void, String> {

        /**
         * Created when the task is constructed, using the activity's base context.
         */
        InfoDAO idao = new InfoDAO(getBaseContext());
        @Override
        protected void onPreExecute() {
            isCancelled();
        }

        @Override
        protected String doInBackground(String... params) {

            if (!isCancelled()) {

                // Skipped if the task was cancelled before starting; otherwise InfoDAO is updated
                // from the API on the background thread.
                restMgr.updateFromAPI(idao, false, "ARRAY");
            }

            return null;
        }

        @Override
        protected void onPostExecute(String stuff) {
            // Runs on the UI thread after the download, so the menu and the page reflect the newly
            // stored info.
            setupLeftMenu();
            setupWebView();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        protected void onProgressUpdate(int a) {

        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.endsWith(".mp4")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
                return true;
            }

            // open the dialer for phone links
            if (url.startsWith("tel:")) {
                // Opens the dialer with the number filled in, without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            //open e-mail clients
            if (url.startsWith("mailto:")) {
                // Drops the 7 characters of "mailto:", leaving the rest of the link as the
                // recipient.
                String recipientAddress = url.substring(7);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipientAddress});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                // Shows a chooser so the user picks the e-mail app.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.com_itmmobile_mint_info_choose_emailclient)));
                return true;
            }

            if (url.startsWith("http:") || url.startsWith("https:")) {
                // Web links are loaded in this same WebView instead of an external browser.
                view.loadUrl(url);
                return true;
            }

            // Any other scheme falls back to the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
