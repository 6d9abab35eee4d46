/*
 * Runs the LinkedIn OAuth sign-in inside a dialog. On creation it builds the OAuth service and API
 * client factory, fetches a request token for the custom callback URL, and loads that token's
 * authorization page in a WebView. HelloWebViewClient handles every navigation. When a page
 * redirects to the callback URL, the dialog cancels itself and passes the oauth_verifier value to
 * each listener added with setVerifierListener. If any setup step throws, a toast is shown and the
 * dialog closes.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

import java.util.ArrayList;
import java.util.List;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_LinkedIn extends Dialog
{
	/**
	 * These are static, so each dialog that runs setWebView replaces them, and they stay reachable
	 * after the dialog is gone.
	 */
	public static LinkedInRequestToken liToken;
	public static LinkedInOAuthService oAuthService;
	public static LinkedInApiClientFactory factory;

	public static String scopeParams = new String("rw_nus+"+"r_basicprofile");

	/**
	 * The match uses contains, so any URL that holds this text counts as the callback.
	 */
	public static String  OAUTH_CALLBACK_URL = "x-oauthflow-linkedin://callback";

	ProgressBar progress;
	private ProgressDialog progressDialog = null;
	private List<OnVerifyListener> listeners = new ArrayList<OnVerifyListener>();

	/**
	 * The progress dialog may be null. When given, it is dismissed once the first page starts
	 * loading or when setup fails.
	 */
	public Dialog_LinkedIn(Context context, ProgressDialog progress)
	{
		super(context);

		progressDialog = progress;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// This must come before setContentView, because window features cannot be requested once
    	// content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);

        // The spinner is looked up before setWebView because both the page callbacks and the
        // failure path hide it.
        progress = (ProgressBar)findViewById(R.id.dialog_webview_load);

        setWebView();
    }
	
	private void setWebView()
	{
		final WebView webview = (WebView)findViewById(R.id.dialog_webview);

		try
		{
			oAuthService = LinkedInOAuthServiceFactory.getInstance()
					.createLinkedInOAuthService(RESTManager.LINKEDIN_CONSUMER_KEY, RESTManager.LINKEDIN_CONSUMER_SECRET);

			factory = LinkedInApiClientFactory.newInstance(RESTManager.LINKEDIN_CONSUMER_KEY,
					RESTManager.LINKEDIN_CONSUMER_SECRET);

			// The token is fetched synchronously, and a failure here or in the steps above jumps
			// straight to the catch block.
			liToken = oAuthService.getOAuthRequestToken(OAUTH_CALLBACK_URL);

			webview.getSettings().setJavaScriptEnabled(true);
			Log.i("LinkedinSample", liToken.getAuthorizationUrl());
			webview.loadUrl(liToken.getAuthorizationUrl());

			webview.setWebViewClient(new HelloWebViewClient()
			{
				@Override
				public void onPageStarted	(WebView view, String url, Bitmap favicon)
				{
					super.onPageStarted(view, url, favicon);

					if(progressDialog!=null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}

				@Override
				public void onPageFinished	(WebView view, String url)
				{
					progress.setVisibility(View.GONE);
					super.onPageFinished(view, url);
				}
			});
		}
		catch(Exception e)
		{
			// An exception whose message is null also ends up here, so the message is logged as text.
			Log.i("Dialog LinkedIn", "" + e.getMessage());
			Toast.makeText(getContext(), getContext().getResources().getString(R.string.com_itmmobile_mint_unavailable), Toast.LENGTH_LONG).show();
			progress.setVisibility(View.GONE);
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}
			webview.setVisibility(View.GONE);
			dismiss();
		}
	}
    
    class HelloWebViewClient extends WebViewClient
    {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url)
    	{
            if (url.contains(OAUTH_CALLBACK_URL))
            {
            	Uri uri = Uri.parse(url);

            	String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            	// The dialog is cancelled before the listeners run, so any UI a listener opens
            	// appears while this dialog is already closing.
            	cancel();

            	// Let the listeners know that we're done:
            	for (OnVerifyListener listener : Dialog_LinkedIn.this.listeners)
            	{
            		listener.onVerify(oauthVerifier);
				}
            }
            else
            {
            	Log.i("LinkedinSample", "url: " + url);
            	view.loadUrl(url);
            }
    		
    		// Returning true in both branches means the WebView never navigates by itself, and
    		// other URLs are loaded into the same view explicitly.
    		return true;
    	}
    }
    
    // Our callback interface. You can subscribe to this from outside so
    // you'll be notified when the verifier is set:
    public interface OnVerifyListener
    {
		public void onVerify(String verifier);
	}
    
    public void setVerifierListener(OnVerifyListener listener)
    {
    	// Duplicates are not checked, so a listener added twice is called twice.
    	listeners.add(listener);
    }
}
