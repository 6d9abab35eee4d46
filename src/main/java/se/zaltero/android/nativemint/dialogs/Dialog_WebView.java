/*
 * Opens a full-screen, untitled dialog whose WebView loads an event-detail page, with proj passed
 * as the eid query parameter. JavaScript is enabled, caching is off, and the progress bar is
 * hidden once the page finishes loading.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_WebView extends Dialog
{
	ProgressBar progress;

	public Dialog_WebView(Context activity, String proj)
	{
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_webview);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
		progress = (ProgressBar) findViewById(R.id.dialog_webview_load);
		// proj is appended as-is, so a proj of "42" ends the query with eid=42.
		String url = "http://events.example/getpageiphone.aspx?proj=makemusik&p=eventdetail&eid="
			+ proj;
		final WebView web = (WebView) findViewById(R.id.dialog_webview);
		web.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches the page from the network on each opening instead of reusing
		// stored copies.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.setInitialScale(1);
		web.scrollBy(0, 0);
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setBackgroundColor(0x333333);
		web.getSettings().setRenderPriority(
			WebSettings.RenderPriority.HIGH);
		web.getSettings().setAllowFileAccess(false);
		web.getSettings().setLoadsImagesAutomatically(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.setWebViewClient(new WebViewClient()
		{
			public void onPageStarted(WebView view, String url,
				Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			// Hides the spinner when loading completes; a repeated call, as after a redirect, only
			// sets GONE again.
			public void onPageFinished(WebView view, String url)
			{
				progress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		web.loadUrl(url);
	}
}
