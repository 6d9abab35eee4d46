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

public class Fragment_SM_Facebook extends FragmentMother {
	

	/**
	 * @return a new instance of this fragment
	 */
	public static Fragment newInstance() {
		Fragment fragment = new Fragment_SM_Facebook();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
		
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The result of the superclass call is discarded; the view returned is the one inflated
		// below.
		super.onCreateView(inflater, container, savedInstanceState);
        // define xml views
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_sm_facebook, null);
    	WebView webView = (WebView)root.findViewById(R.id.fragment_sm_facebook_webview);
    	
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
        String urlString = spHolder.getString("FacebookFanPage");
        if(!urlString.equals("")){
        	if(!urlString.startsWith("http://") && !urlString.startsWith("https://")){
        		urlString = "https://" +urlString;
        	}
        	RESTManager restMan = new RESTManager(getActivity());
    		// Without a network nothing is loaded and no message is shown.
    		if(restMan.networkAvailable()){
    			webView.loadUrl(urlString);
    		}
        }else{
        	EzLog.d("Frgmt Facebook", "Facebook page string was empty.");
        }
        return root;
    }
	
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// endsWith is case-sensitive, so a link ending in ".MP4" is still loaded in the
			// WebView.
			if(url.endsWith(".mp4")){
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setDataAndType(Uri.parse(url), "video/*");
			    view.getContext().startActivity(intent);	
			    // Returning true stops the WebView from loading the video URL itself.
			    return true;
			}else{
		        // The default WebViewClient result lets the WebView load the link in place.
		        return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}	
  
	@Override
	public void exeButtonPress() {
	}

}
