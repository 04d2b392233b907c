/*
 * Checks FMFUAbout and FMFUPopAbout against the local OperatorService: which page each about
 * button opens in which language, what the monthly-plan dialog says for each package status, and
 * that subscribing changes the status the service reports. The tests drive the screens by calling
 * their button handlers directly, then read either the started intent or the URL the next screen's
 * WebView loaded.
 */
package com.pelvelor.fmfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.Locale;

import org.junit.Test;

/** Jobs 25 to 27: the about pages and the month package. */
public class AboutTest extends AppTestBase {

	/**
	 * Starts the screen that the last click asked for, checking its class, and returns the last
	 * URL its WebView loaded.
	 */
	String pageOf(Activity from, Class<? extends Activity> pageClass) throws Exception {
		Activity page = next(from, pageClass);
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void aboutOpensTheAssetPagesInTheChosenLanguage() throws Exception {
		signIn(Locale.TRADITIONAL_CHINESE.toString(), ME);
		FMFUAbout about = start(FMFUAbout.class);
		about.aboutButton1(null);
		// The traditional Chinese locale selects the _cn asset pages.
		assertEquals("file:///android_asset/help_cn.html", pageOf(about, InAppWebWithTopBarGeneral.class));
		about.aboutButton2(null);
		assertEquals("file:///android_asset/charges_cn.html", pageOf(about, InAppWebWithTopBarGeneral.class));
		about.aboutButton3(null);
		assertEquals("file:///android_asset/tnc_cn.html", pageOf(about, InAppWebWithTopBarGeneral.class));
		// Both language versions of each page must exist in the assets; open throws if one is
		// missing, and close releases it.
		for (String page : new String[] { "help", "charges", "tnc" }) {
			for (String language : new String[] { "en", "cn" }) {
				application.getAssets().open(page + "_" + language + ".html").close();
			}
		}
	}

	@Test
	public void withNoLanguageStoredTheAboutPagesAreEnglish() throws Exception {
		FMFUAbout about = start(FMFUAbout.class);
		about.aboutButton1(null);
		assertEquals("file:///android_asset/help_en.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
		about.aboutButton2(null);
		assertEquals("file:///android_asset/charges_en.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
		about.aboutButton3(null);
		assertEquals("file:///android_asset/tnc_en.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void theMonthPlanDialogFollowsThePackageStatus() throws Exception {
		signIn("en", ME);
		FMFUAbout about = start(FMFUAbout.class);
		about.aboutButton4(null);
		assertEquals("Subscribe to the monthly plan?", dialogMessage());
		// Button 2 is the one set with setButton2; it opens the English subscribe address as an
		// ACTION_VIEW intent.
		press(2);
		Intent subscribe = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, subscribe.getAction());
		assertEquals(FMFUAPI.FMFU_SUB_URL_EN, subscribe.getDataString());

		// Changing only the application's stored status string is enough to switch the dialog's
		// message.
		application.setCheckPackageSubscribe("User has subscribed FMFU Package Service");
		about.aboutButton4(null);
		assertEquals("You have subscribed the monthly plan already.", dialogMessage());
	}

	@Test
	public void popAboutOpensTheOperatorPages() throws Exception {
		signIn("en", ME);
		FMFUPopAbout about = start(FMFUPopAbout.class);
		about.aboutButton1(null);
		assertEquals(FMFUAPI.FMFU_HELP_URL_EN, pageOf(about, InAppWebWithTopBarWithoutBottomBar.class));
		about.aboutButton2(null);
		assertEquals(FMFUAPI.FMFU_CHARGES_URL_EN, pageOf(about, InAppWebWithTopBarWithoutBottomBar.class));
		about.aboutButton3(null);
		assertEquals(FMFUAPI.FMFU_TERMS_URL_EN, pageOf(about, InAppWebWithTopBarWithoutBottomBar.class));
	}

	@Test
	public void subscribingThePackageIsReportedAfterwards() throws Exception {
		signIn("en", ME);
		Activity activity = start(FMFUAbout.class);
		// A round trip through the service: the status reads unsubscribed, getPackageSubscribe
		// subscribes, and the next check reads subscribed.
		FMFUConfig.getCheckPackageSubscribe(activity);
		assertEquals("User has not subscribed FMFU Package Service", application.getCheckPackageSubscribe());
		FMFUConfig.getPackageSubscribe(activity);
		FMFUConfig.getCheckPackageSubscribe(activity);
		assertEquals("User has subscribed FMFU Package Service", application.getCheckPackageSubscribe());
	}
}
