/*
 * Shows web content in a full-screen, untitled dialog. The two-argument constructor always loads a
 * URL and hides the progress bar when the page finishes. The three-argument constructor chooses by
 * Type: URL behaves the same way, and HTML_SOURCE renders the given string directly and hides the
 * bar at once.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_WebView_Generic extends Dialog {
    ProgressBar progress;

    public Dialog_WebView_Generic(Context activity, String url) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_webview);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progress = (ProgressBar) findViewById(R.id.dialog_webview_load);
        WebView web = (WebView) findViewById(R.id.dialog_webview);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        web.loadUrl(url);
    }

    /**
     * If type is null, neither branch matches: nothing is loaded and the progress bar stays
     * visible.
     */
    public Dialog_WebView_Generic(Context activity, Type type, String content) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_webview);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progress = (ProgressBar) findViewById(R.id.dialog_webview_load);
        WebView web;
        if (type == Type.URL) {
            web = (WebView) findViewById(R.id.dialog_webview);
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                public void onPageFinished(WebView view, String url) {
                    progress.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }
            });
            web.loadUrl(content);
        } else if (type == Type.HTML_SOURCE) {
            web = (WebView) findViewById(R.id.dialog_webview);
            web.getSettings().setJavaScriptEnabled(true);
            // With a null base URL the content is treated as about:blank, so relative links or
            // resources in content have no host to resolve against.
            web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            // No WebViewClient is set on this path, so the spinner is hidden right away rather
            // than on a finish callback.
            progress.setVisibility(View.GONE);
        }

    }

    /**
     * Picks how the content argument is read: as an address to load or as raw HTML.
     */
    public enum Type {
        URL, HTML_SOURCE
    }
}
