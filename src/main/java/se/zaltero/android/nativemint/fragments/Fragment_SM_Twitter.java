/*
 * Shows the Twitter page stored under "TwitterPage" in a WebView, set up the same way as the
 * Facebook fragment: JavaScript and DOM storage on, caching off, and loading only when RESTManager
 * reports a network. A value without a scheme is treated as an account name and placed after the
 * Twitter site address. MyWebViewClient sends ".mp4" links to an external video player and lets
 * the WebView load everything else.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_SM_Twitter extends FragmentMother {

	/**
	 * @return a new instance of this fragment
	 */
	public static Fragment newInstance() {
		Fragment fragment = new Fragment_SM_Twitter();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass result is discarded in favour of the layout inflated below.
		super.onCreateView(inflater, container, savedInstanceState);
		// define xml views
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_sm_twitter, null);
		WebView webView = (WebView) root
				.findViewById(R.id.fragment_sm_twitter_webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setInitialScale(1);
		webView.scrollBy(0, 0);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setBackgroundColor(0x333333);

		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);

		EzSPHolder spHolder = new EzSPHolder(getActivity());
		String urlString = spHolder.getString("TwitterPage");
		// An empty value loads nothing and only logs a debug message.
		if (!urlString.equals("")) {
			if (!urlString.startsWith("http://")
					&& !urlString.startsWith("https://")) {
				urlString = "https://twitter.com/" + urlString;
			}
			RESTManager restMan = new RESTManager(getActivity());
			// Without a network the WebView stays empty and the user sees no message.
			if (restMan.networkAvailable()) {
				webView.loadUrl(urlString);
			}
		} else {
			EzLog.d("Frgmt Twitter", "Twitter page string was empty.");
		}
		return root;
	}


	@Override
	public void exeButtonPress() {
	}


	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Matching is case-sensitive and looks only at the end of the URL, so a query string
			// after ".mp4" stops the match.
			if (url.endsWith(".mp4")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
				view.getContext().startActivity(intent);
				// Returning true tells the WebView not to load the URL, since the external player
				// handles it.
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}

}
