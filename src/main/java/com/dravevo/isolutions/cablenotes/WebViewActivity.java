/*
 * Opens the mobile CRM web portal in a WebView and passes the TOKEN extra in the URL. When a
 * SETTOPBOX_ID extra is present it opens that box's preference details instead of the customer
 * list. The WebView cache is cleared when the stored previous app version code differs from the
 * current one. A progress dialog shown in onCreate is dismissed by the WebViewClient when a page
 * finishes, or in onDestroy. Back steps through the WebView history before leaving the activity.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravevo.isolutions.cablenotes.util.FormatUtils;

public class WebViewActivity extends AppCompatActivity
{

    private WebView webView;

    private ProgressDialog progressDialog;



    @Override
    public void onBackPressed() {

        // Back walks the WebView history first; only when there is no earlier page does the
        // activity handle it normally.
        if (webView.canGoBack()) {

            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);


        // Either extra may be absent; a missing token is joined into the URL as the text "null".
        String setTopBoxId = this.getIntent().getStringExtra("SETTOPBOX_ID");
        String token = this.getIntent().getStringExtra("TOKEN");
        // Not cancellable, and dismissed in onPageFinished (or when the activity is destroyed), so
        // the screen stays blocked until a page finishes loading.
        progressDialog = new ProgressDialog(WebViewActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();




        webView = (WebView) findViewById(R.id.webview);

        int oldVersionCode = FormatUtils.getOldAppVersion(this);
        int currentVersionCode = FormatUtils.getAppVersion(this);

        Log.d(WebViewActivity.class.getSimpleName(), "Clear cache CHECK: " + oldVersionCode + " != " + currentVersionCode);



        // Clears only when the codes differ, for example 11 against 12; equal codes keep the
        // cache.
        if (oldVersionCode != currentVersionCode) {
            Log.d(WebViewActivity.class.getSimpleName(), "Clear cache: " + oldVersionCode + " != " + currentVersionCode);
            // Passing true also deletes the cached files on disk, not only those in memory.
            webView.clearCache(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {


                // Keeps the default, so links load inside this WebView rather than in an outside
                // browser.
                return super.shouldOverrideUrlLoading(view, request);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }
            public void onPageFinished(WebView view, String url) {

                // Guarded because onPageFinished runs for every page, including later navigations
                // after the dialog is already gone.
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                super.onPageFinished(view, url);
            }

        });


        // With a set-top box id the route is preferencedetails/<id>/0, otherwise the customer
        // list; both routes carry the token as a query parameter.
        if (setTopBoxId != null) webView.loadUrl("https://portal.example/mobile-crm/index.html#/preferencedetails/" + setTopBoxId + "/0?token=" + token);
        else webView.loadUrl("https://portal.example/mobile-crm/index.html#/customers?token=" + token);



    }

    @Override
    protected void onDestroy() {
        // Dismissing before super prevents a leaked-window error if the activity closes before any
        // page finishes.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

}
