/*
 * Shows a dialog whose WebView loads zoneUrl with JavaScript, DOM storage, zoom and file access
 * enabled and caching off. A close button dismisses the dialog. The constructor starts loading
 * through setupWebView, and MyWebViewClient hides the progress bar when the page finishes.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Home;

public class Dialog_ZoneWebView extends Dialog
{
	public Activity_Home delegate;
	ProgressBar progress;
	private String zoneUrl;

	Button close;

	public Dialog_ZoneWebView(Context activity, String zoneUrl)
	{
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_zonewebview);
		progress = (ProgressBar) findViewById(R.id.dialog_webview_load);
		// Must be assigned before setupWebView runs, because that method loads this field.
		this.zoneUrl = zoneUrl;

		close = (Button) findViewById(R.id.dialogButton);
		close.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				dismiss();
			}
		});
		setupWebView();
	}

	/**
	 * Hides the spinner after each finished page load.
	 */
	public class MyWebViewClient extends WebViewClient
	{

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
		}

	}

	private void setupWebView()
	{
		WebView webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.scrollBy(0, 0);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// With a WebViewClient installed, links tapped in the page load inside this WebView
		// instead of being handed to a browser app.
		webview.setWebViewClient(new MyWebViewClient());
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// File access is on here, unlike the event dialog, so the page may load file: URLs.
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webview.loadUrl(zoneUrl);
	}

}
