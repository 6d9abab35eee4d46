/*
 * Shows one stored info page as HTML in a WebView, or hands off to the Facebook app instead.
 * onCreateView configures the WebView and reads the page's "Content" column by id through getHTML.
 * It then either starts getOpenFacebookIntent or loads the HTML with an XML header prepended.
 * MyWebViewClient sends every link the page follows to an outside app. It also hides loadLayout,
 * which onCreateView found, once the page has finished loading.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Facebook;

/**
 * Fragment that loads up the info page content. This fragment also handles setting up the WebView,
 * putting the string into it and displaying the actual page.
 */

public class Fragment_Info extends FragmentMother {

    private final String TAG = getClass().getSimpleName();
    /**
     * Loading overlay; it stays visible until onPageFinished sets it to GONE.
     */
    private RelativeLayout loadLayout;

    public static Fragment newInstance(String id){
        Fragment_Info fragment_info = new Fragment_Info();

        Bundle b = new Bundle();
        b.putString("id", id);
        fragment_info.setArguments(b);
        return fragment_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.dialog_info_webview, null);

        WebView webView = (WebView) root.findViewById(R.id.info_webview);
        loadLayout = (RelativeLayout) root.findViewById(R.id.info_webview_loadlayout);

        // Enable javascript.
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes resources the page refers to load from the network each time instead
        // of from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //Scroll bar settings.
        webView.scrollBy(0, 0);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setDomStorageEnabled (true);

        // getHTML gives an empty string when no row matches, so the length test below never sees
        // null.
        String htmlString = getHTML(getArguments().getString("id"));

        //Open the facebook app from here. Instead of webview.
        boolean openWebView = true;
        // The length check comes first so that substring(63, 71) cannot go out of range. That call
        // takes the eight characters at indexes 63 through 70. Only when they spell "facebook" is
        // the intent started instead of loading the page.
        if(htmlString.length() > 71 && htmlString.substring(63, 71).equals("facebook")){
            context.startActivity(getOpenFacebookIntent(context));
            openWebView = false;
        }

        if(openWebView) {
            // With a null base URL the WebView uses about:blank as the page's origin; the stored
            // HTML is passed as UTF-8 text/html.
            webView.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + htmlString, "text/html", "UTF-8", null);
        }

        return root;
    }

    public static Intent getOpenFacebookIntent(Context context) {

        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + Activity_Facebook.fan_page_id));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"));
        }
    }

    /**
     * Every branch of shouldOverrideUrlLoading returns true, so the WebView itself never navigates
     * away from the stored page; each link becomes an Intent for another app.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links under this shared-file prefix are opened through the Google Docs viewer
            // address, with the link appended as its url parameter.
            if (url.startsWith("https://www.box.com/shared/static/")) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://docs.google.com/gview?embedded=true&url=" + url));
                context.startActivity(intent);
                return true;
            }
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
                return true;
            }
            if(url.startsWith("tel:")){
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

            // Any other link goes to whichever app handles ACTION_VIEW for it.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "FINISHED LOADING THE WEBPAGE!");
            loadLayout.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void exeButtonPress() {

    }

    /**
     * Returns the HTML string saved in the database for the given info id, or an empty string.
     */
    private String getHTML(String id){
        DBWriter dbWriter = new DBWriter(getActivity());
        Cursor info = dbWriter.getInfoByID(id);
        EzLog.d(TAG, "The INFO cursor contains: " + info.getCount() + " info particles.");

        String toReturn = "";

        // If several rows share the id, only the first one's Content is returned.
        if(info.moveToFirst()){
            toReturn = info.getString(info.getColumnIndex("Content"));
        }

        dbWriter.close();
        info.close();

        return toReturn;
    }
}
