/*
 * A title-less dialog that loads a URL in an embedded WebView, with JavaScript on and caching off,
 * and shows a progress bar until a page finishes. Its WebViewClient intercepts any page whose URL
 * contains ".pdf", stops loading it and fires an ACTION_VIEW intent instead. That intent is
 * started from the activity given to setParentActivity, or from the WebView's context when none
 * was set.
 */
package com.zalribex.ez.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import se.zaltero.android.nativemint.jmg18.R;

public class Ez_Dialog_WebView extends Dialog
{
	private WebView webView;
	ProgressBar progress;
	/**
	 * Static, so a call to setParentActivity on any one instance sets the starter for every
	 * instance of this dialog.
	 */
	private static Activity parentActivity;

	@SuppressLint("SetJavaScriptEnabled")
	public Ez_Dialog_WebView(Context context, String url)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_webview);
		// The window fills the screen width while its height wraps the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		progress = (ProgressBar)findViewById(R.id.dialog_webview_load);

		webView = (WebView) findViewById(R.id.dialog_webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setInitialScale(0);
		webView.scrollBy(0, 0);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setBackgroundColor(0x333333);

		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// Matches ".pdf" anywhere in the URL. Uses the dialog's context when no parent
				// activity was set; the WebView stops loading the page.
				if(url.contains(".pdf"))
				{
					// PDF links are handed off to an external viewer.
					view.stopLoading();
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setDataAndType(Uri.parse(url), "text/html");
					Context starter = parentActivity != null ? parentActivity : view.getContext();
					starter.startActivity(browserIntent);
				}
				else
				{
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Hides the spinner on each finished page; no code here makes it visible again.
				progress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// Loading starts in the constructor, so the page begins fetching before show() is called.
		webView.loadUrl(url);
	}
	
	public void setParentActivity(Activity parentInstanceReference)
	{
		parentActivity = parentInstanceReference;
	}
}
