/*
 * Logs a user in through a carrier web page shown in a WebView. The page is chosen by the stored
 * locale. When a load starts on the carrier's version.jsp URL, the load is stopped. The Mobile
 * value is read from its query string, decoded through Coding.getResult and stored as the phone
 * number. Then the party ID and package subscription are fetched. If both the phone number and the
 * party ID are set, the main screen opens; otherwise the login page is loaded again.
 */
package com.pelvelor.fmfu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.util.Coding;

import java.util.Locale;

public class FMFULoginViaWIFI extends Activity {

	WebView wv;
	RelativeLayout loading;
	FMFUApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wifilogin);
		application = (FMFUApplication) getApplication();
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.INVISIBLE);
		wv = (WebView) findViewById(R.id.webview);

		wv.getSettings().setJavaScriptEnabled(true);
		String language = application.getPreferences()
				.getString("locale", null);
		// Expects the "locale" preference to be set already; compareTo on a null language would
		// throw. Only the exact Traditional Chinese string picks the TC page.
		if (language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0) {
			wv.loadUrl(FMFUAPI.FMFU_WIFI_LOGIN_TC);
		} else {
			wv.loadUrl(FMFUAPI.FMFU_WIFI_LOGIN_EN);
		}

		wv.setWebChromeClient(new WebChromeClient());
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("fmfu", "onPageFinished" + url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("fmfu", "onPageStarted" + url);
				
				// Matching on the URL prefix catches the redirect whatever query follows, and
				// stopLoading keeps that page from rendering.
				if (url.startsWith("http://www.carrier.example/appCS2/version.jsp?")) {
					wv.stopLoading();
					// get Mobile Number
					String[] result = null;
					String phoneNum;
					String[] splitResult = url.split("&");
					// For "...version.jsp?A=1&Mobile=xyz" the loop finds "Mobile=xyz", and result
					// becomes ["xyz", "xyz"]; with no Mobile parameter, result stays null.
					for (int i = 0; i < splitResult.length; i++) {
						if (splitResult[i].contains("Mobile=")) {
							// -1 keeps the empty value of "Mobile=", so result[1] is there
							result = splitResult[i].split("=", -1);
							result[0] = result[1];
							break;
						}
					}
					// result may be null here when the URL has no Mobile parameter.
					phoneNum = Coding.getResult(result);
					application.setPhoneNumber(phoneNum);
					
					runOnUiThread(new Runnable() {
						public void run() {
							loading.setVisibility(View.VISIBLE);
							Handler mainHandler;
							mainHandler = new Handler();
							// Posting through a Handler created on the main thread defers the
							// lookups to a later message, so onPageStarted returns first.
							mainHandler.post(new Runnable() {
								public void run() {
									// get Party ID and package subscription
									FMFUConfig.getPartyId(FMFULoginViaWIFI.this);
									FMFUConfig.getCheckPackageSubscribe(FMFULoginViaWIFI.this);
									// show main activity
									if (application.getPhoneNumber() != null && application.getPartyID() != null) {
										Intent intent = new Intent(FMFULoginViaWIFI.this,FMFUMainMainActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
									} else {
										Log.d("fmfu","wifi login failed");
										String language = application.getPreferences().getString("locale", null);
										if (language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0) {
											wv.loadUrl(FMFUAPI.FMFU_WIFI_LOGIN_TC);
										} else {
											wv.loadUrl(FMFUAPI.FMFU_WIFI_LOGIN_EN);
										}
									}
									loading.setVisibility(View.INVISIBLE);
								}
							});
						}
					});
					return;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("fmfu", "shouldOverrideUrlLoading" + url);
						// the web view itself loads the page, so the carrier's redirect reaches onPageStarted
						return false;

			}
		});
	}
}
