/*
 * Opens the page given by the intent extras "url" and "title" in a WebView, using the top-bar
 * layout without a bottom bar. A loading overlay shows while a page loads. Tapped links are only
 * logged, because shouldOverrideUrlLoading returns true without loading them. The top-left button
 * is overridden to open FMFUPopAbout while this screen stays beneath it.
 */
package com.pelvelor.fmfu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InAppWebWithTopBarWithoutBottomBar extends CommonBothActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inappwebwithtopbarwithoutbottombar);

        application = (FMFUApplication) getApplication();

        Bundle extras = getIntent().getExtras();

        WebView wv = (WebView) findViewById(R.id.webview);

        top_left = (Button) findViewById(R.id.top_left);
        top_right = (Button) findViewById(R.id.top_right);
        top_centre = (TextView) findViewById(R.id.top_centre);
        top_left_tv = (TextView) findViewById(R.id.top_left_tv);
        top_right_tv = (TextView) findViewById(R.id.top_right_tv);
        top_left.setVisibility(View.VISIBLE);
        top_right.setVisibility(View.INVISIBLE);
        top_left_tv.setVisibility(View.VISIBLE);
        top_right_tv.setVisibility(View.INVISIBLE);
        top_centre.setVisibility(View.VISIBLE);


        loading = (RelativeLayout) findViewById(R.id.loading);
        // Shown at once and hidden when the first page finishes.
        loading.setVisibility(View.VISIBLE);

        String strURL = "";
        // Missing extras leave the empty default in place. A missing key yields null.
        try {
            strURL = extras.getString("url");
        } catch (Exception e) {
        }


        String strTitle = "";


        try {
            strTitle = extras.getString("title");

        } catch (Exception e) {
        }


        top_centre.setText(strTitle);

        wv.loadUrl(strURL);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Works with onPageStarted so the overlay covers exactly one page load at a time.
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d("fmfu", url);

                Log.d("fmfu", url);

                // Returning true cancels the navigation and the URL is never loaded, so the first
                // page stays.
                return true;

            }
        });

    }

    @Override
    public void topLeft(View v) {
        Intent i = new Intent(InAppWebWithTopBarWithoutBottomBar.this, FMFUPopAbout.class);

        startActivity(i);
    }
}
