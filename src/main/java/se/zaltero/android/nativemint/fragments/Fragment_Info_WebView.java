/*
 * Loads one info entry's stored HTML into a WebView. onCreateView turns on JavaScript and DOM
 * storage, turns off caching and zoom, and fetches the entry's "Content" column by id through
 * getHTML. It then loads that content with an XML header prepended. Links ending in ".mp4" go to a
 * video app, and all other links follow the default WebViewClient handling.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Shows the HTML content of an info particle in a WebView.
 */
public class Fragment_Info_WebView extends FragmentMother {

    private final String TAG = getClass().getSimpleName();
    WebView webView;

    public static Fragment newInstance(String id){
        Fragment_Info_WebView fragment_info = new Fragment_Info_WebView();

        Bundle b = new Bundle();
        b.putString("id", id);
        fragment_info.setArguments(b);
        return fragment_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_info_webview, null);

        webView = (WebView) root.findViewById(R.id.info_webview);

        // Enable javascript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //Scroll bar settings.
        webView.scrollBy(0, 0);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setBackgroundColor(0x333333);

        webView.setWebViewClient(new MyWebViewClient());
        // Zoom is off here, unlike in Fragment_Info, so the page keeps its own scale.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setDomStorageEnabled (true);

        // The id argument set by newInstance selects which row's Content is shown.
        String htmlString = getHTML(getArguments().getString("id"));

        EzLog.d(TAG, "HTML STIRNG = " + htmlString);

        // With a null base URL the WebView uses about:blank as the page's origin.
        webView.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + htmlString, "text/html", "UTF-8", null);

        return root;
    }

    /**
     * Only ".mp4" links are intercepted; the rest get the default WebViewClient answer.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
                return true;
            }
            // The base WebViewClient returns false, so the WebView loads the link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void exeButtonPress() {

    }

    /**
     * Returns the HTML string saved in the database for the given info id, or null if there is none.
     */
    private String getHTML(String id){
        DBWriter dbWriter = new DBWriter(getActivity());
        Cursor info = dbWriter.getInfoByID(id);
        EzLog.d(TAG, "The INFO cursor contains: " + info.getCount() + " info particles.");


        // Each branch closes the DBWriter and the cursor before returning, so Content is read
        // first, once for the return value and once for the log.
        if(info.moveToFirst()){
            String toReturn = info.getString(info.getColumnIndex("Content"));
            EzLog.d(TAG, "The INFO cursor text is = " + info.getString(info.getColumnIndex("Content")));
            dbWriter.close();
            info.close();
            return toReturn;
        }
        else{
            EzLog.d(TAG, "The INFO cursor was empty.");
            dbWriter.close();
            info.close();
            return null;
        }
    }
}
