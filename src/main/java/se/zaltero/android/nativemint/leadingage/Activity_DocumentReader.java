/*
 * Shows a document in a WebView, either a stored document found by the "documentID" extra or a
 * page from the "documentreaderUrl" extra; the ID is checked first. Stored documents open in the
 * bundled pdf.js viewer from a local file, and when none is found initDownload fetches it before
 * loading. One ProgressDialog is shared by all paths: setupWebView and initDownload show it, and
 * MyWebViewClient hides it when a page finishes. Without a network, an alert offers a retry that
 * calls initDownload again, or closes the screen.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.models.DocumentsModel;

public class Activity_DocumentReader extends BaseMenuActivity {
    private ProfileManager profileMgr;
    private String documentID = "";
    private String documentURL = "";
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_documentreader);

        this.profileMgr = new ProfileManager(this);
        progressDialog = new ProgressDialog(this);
        this.documentID = this.getIntent().getStringExtra("documentID");
        this.documentURL = this.getIntent().getStringExtra("documentreaderUrl");

        this.setupTopBar(
                "",
                BaseMenuActivity.ButtonType.BACK,
                this.getMenuButtonListener("left"),
                BaseMenuActivity.ButtonType.NONE,
                this.getMenuButtonListener("right"),
                0,
                0);

        // A non-null ID always wins, even if a URL was passed too.
        if(documentID != null){
            DocumentsModel.Document doc = DocumentsModel.getInstance().getDocument(documentID, this);
            setupWebView(doc);
        }else if(documentURL != null){
            setupWebView(documentURL);
        }


    }

    @Override
    public void onPause(){
        super.onPause();

    }

    @Override
    protected View.OnClickListener getMenuButtonListener(String button) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    finish();
                }
            }
        };
    }


    /**
     * A null document returns before the dialog is shown, leaving the WebView empty.
     */
    private void setupWebView(final DocumentsModel.Document doc) {

        if(doc == null){
            return;
        }

        progressDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_loading) + "...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        WebView wv = (WebView) this.findViewById(R.id.webview);
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setDisplayZoomControls(false);
        ws.setAllowFileAccess(true);
        ws.setAllowFileAccessFromFileURLs(true);
        ws.setAllowUniversalAccessFromFileURLs(false);

        wv.scrollBy(0, 0);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setWebViewClient(new MyWebViewClient(progressDialog));

        // A null local URL means no local file was found, which sends control to initDownload.
        String url = DocumentsModel.getInstance().getDocumentFileLocalUrl(doc.link, this);

        if(url != null){
            // The file path is passed to the pdf.js viewer as its "file" query parameter.
            final String newURL = "file:///android_asset/pdfjs/web/viewer.html?file=" + url;
            wv.loadUrl(newURL);
        }else{
            initDownload(wv, doc, new RESTManager(this));
        }
    }
    private void initDownload(final WebView webView, final DocumentsModel.Document document, final RESTManager restManager) {
        // The dialog is shown again here because the offline branch hides it and "Try again" comes
        // back through this method.
        if(restManager.networkAvailable()) {
            progressDialog.show();
            DocumentsModel.getInstance().download(document.link, new DocumentsModel.DownloadListener() {
                @Override
                public void OnFinishedDownloading(String path) {
                    File file = new File(path);
                    if (file.exists()) {
                        // If the file is missing after the download, nothing loads and the loading
                        // dialog is hidden.
                        webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + path);
                    } else {
                        progressDialog.hide();
                    }
                }
            }, this);

        } else {
            // Hidden before the alert so the loader does not cover it.
            progressDialog.hide();
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            alert.setCancelable(false);
            alert.setTitle("Get connected");
            alert.setMessage("You have no data connection.");
            alert.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Retries with the same WebView, document and RESTManager, so the alert can
                    // repeat until a connection exists or the user cancels.
                    initDownload(webView, document, restManager);

                }
            });
            alert.setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel closes the whole reader, since there is nothing to display.
                    finish();
                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();
        }
    }

    private void setupWebView(final String url) {

        progressDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_loading) + "...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final WebView wv = (WebView) this.findViewById(R.id.webview);
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setDomStorageEnabled(true);
        ws.setDisplayZoomControls(false);

        wv.scrollBy(0, 0);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setWebViewClient(new MyWebViewClient(progressDialog));

        // Null, empty or whitespace-only URLs, e.g. "  ", are not loaded.
        if(url != null && !url.trim().equalsIgnoreCase("")) {
            wv.loadUrl(url);
        }
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean res) {}

    /**
     * Static so it holds only the dialog it is given; it hides rather than dismisses, so the same
     * dialog can be shown again by later loads.
     */
    public static class MyWebViewClient extends WebViewClient {

        private ProgressDialog dialog = null;

        public MyWebViewClient(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.dialog.hide();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links ending exactly in ".mp4" open in an external video viewer and true keeps the
            // WebView from loading them; a case or query change such as ".MP4" or ".mp4?t=1" takes
            // the default path.
            if(url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
                return true;
            } else
                return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
