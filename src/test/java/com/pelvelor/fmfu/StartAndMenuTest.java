/*
 * Covers start-up: the first-run language choice and how it persists, the menu's bottom bar,
 * identifying the user from the network or through the Wi-Fi login page, the disclaimer for a new
 * user, and the menu banners. service.setDeviceNumber chooses the number the device reports;
 * leaving it unset forces the Wi-Fi login. Setting the locale preference first skips the language
 * dialog. Screens that a step opens are checked through the next started activity.
 */
package com.pelvelor.fmfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dbpreferences.DatabaseBasedSharedPreferences;
import com.rentedex.android.utils.AsyncImageLoader;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 to 6 and 28: language, menu, who the user is, Wi-Fi login, registration, banners. */
public class StartAndMenuTest extends AppTestBase {

	@Test
	public void firstStartAsksTheLanguageAndTheNextStartKeepsIt() throws Exception {
		service.setDeviceNumber(ME);
		FMFUMainActivity launcher = start(FMFUMainActivity.class);
		assertEquals("中文", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Button 1 picks Chinese, stored as the Traditional Chinese locale string. The launcher
		// then finishes and hands on to the menu.
		press(1);
		assertEquals(Locale.TRADITIONAL_CHINESE.toString(), application.getPreferences().getString("locale", null));
		assertTrue(launcher.isFinishing());
		FMFUMainMainActivity menu = next(launcher, FMFUMainMainActivity.class);
		assertEquals("尋找我 跟隨你", menu.top_centre.getText().toString());

		// a restart reads the choice from the database and asks nothing
		ShadowAlertDialog.reset();
		// New database-backed preferences and an English resource configuration ensure the Chinese
		// string checked below comes only from the stored choice.
		application.setPreferences(new DatabaseBasedSharedPreferences(application));
		Configuration configuration = application.getResources().getConfiguration();
		configuration.locale = Locale.ENGLISH;
		application.getResources().updateConfiguration(configuration, application.getResources().getDisplayMetrics());
		FMFUMainActivity again = start(FMFUMainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("跟隨你", next(again, FMFUMainMainActivity.class).getString(R.string.bottom_2));
	}

	@Test
	public void englishIsStoredAsEnglish() throws Exception {
		start(FMFUMainActivity.class);
		// Button 2 stores "en", and the application's strings switch to English straight away.
		press(2);
		assertEquals("en", application.getPreferences().getString("locale", null));
		assertEquals("Follow You", application.getString(R.string.bottom_2));
	}

	@Test
	public void theBottomBarOpensEachPart() throws Exception {
		service.setDeviceNumber(ME);
		application.getPreferences().putString("locale", "en");
		FMFUMainMainActivity menu = start(FMFUMainMainActivity.class);
		Class<?>[] parts = { FMFUFollowYou.class, FMFUFollowMe.class, FMFUSearch.class, FMFUAbout.class };
		// bottom_tv_2 to bottom_tv_5 open the four parts in order.
		int[] buttons = { R.id.bottom_tv_2, R.id.bottom_tv_3, R.id.bottom_tv_4, R.id.bottom_tv_5 };
		for (int i = 0; i < parts.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(parts[i].getName(), intent.getComponent().getClassName());
		}
	}

	@Test
	public void theMobileNetworkNamesTheUser() throws Exception {
		// With a device number the menu stays open and fills in the phone number, party id,
		// network type and package status from the service.
		service.setDeviceNumber(ME);
		application.getPreferences().putString("locale", "en");
		ipass("subscribeFmfuServicePkg", ME, "");
		FMFUMainMainActivity menu = start(FMFUMainMainActivity.class);
		assertEquals(ME, application.getPhoneNumber());
		assertEquals("10001", application.getPartyID());
		assertEquals("3G", application.getNetworkType());
		assertEquals("User has subscribed FMFU Package Service", application.getCheckPackageSubscribe());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void withoutANumberTheUserLogsInOverWifi() throws Exception {
		// With no device number the menu finishes and opens the Wi-Fi login page in English.
		application.getPreferences().putString("locale", "en");
		FMFUMainMainActivity menu = start(FMFUMainMainActivity.class);
		assertTrue(menu.isFinishing());
		FMFULoginViaWIFI login = next(menu, FMFULoginViaWIFI.class);
		WebView webView = login.wv;
		assertEquals(FMFUAPI.FMFU_WIFI_LOGIN_EN, shadowOf(webView).getLastLoadedUrl());
		// the login page's links and redirects load in the web view
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"http://www.carrier.example/appCS2/version.jsp?a=1&Mobile=%36%32345678&b=2"));

		// the carrier's redirect without a number leads back to the login page
		shadowOf(webView).getWebViewClient().onPageStarted(webView,
				"http://www.carrier.example/appCS2/version.jsp?a=1&b=2", null);
		settle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(application.getPartyID());
		// Loading about:blank first means the next check can only pass if the empty Mobile value
		// made the login page load again.
		webView.loadUrl("about:blank");
		shadowOf(webView).getWebViewClient().onPageStarted(webView,
				"http://www.carrier.example/appCS2/version.jsp?a=1&Mobile=&b=2", null);
		settle();
		assertEquals(FMFUAPI.FMFU_WIFI_LOGIN_EN, shadowOf(webView).getLastLoadedUrl());

		shadowOf(webView).getWebViewClient().onPageStarted(webView,
				"http://www.carrier.example/appCS2/version.jsp?a=1&Mobile=%36%32345678&b=2", null);
		settle();
		// A version page carrying a Mobile value signs the user in as FRIEND with FRIEND's party
		// id, and the menu is started again.
		assertEquals(FRIEND, application.getPhoneNumber());
		assertEquals("10002", application.getPartyID());
		next(login, FMFUMainMainActivity.class);
	}

	@Test
	public void aNewUserAcceptsTheDisclaimerAndIsRegistered() throws Exception {
		String newUser = "63456789";
		// A number not yet registered gets the disclaimer dialog when the menu starts.
		service.setDeviceNumber(newUser);
		application.getPreferences().putString("locale", "en");
		FMFUMainMainActivity menu = start(FMFUMainMainActivity.class);
		assertEquals("By accepting you agree to the terms and conditions of the service.\n\n"
				+ "Your location is shown only to the people on your allow list.", dialogMessage());

		// the details button opens the disclaimer's page and leaves the dialog up
		press(2);
		assertTrue(dialog().isShowing());
		InAppWebWithTopBar page = next(menu, InAppWebWithTopBar.class);
		assertEquals("http://127.0.0.1:" + service.getPort() + "/fmfu_adv/disclaimer.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.top_left.performClick();
		// The disclaimer page's back button leads to FMFUPopAbout, not to the menu.
		next(page, FMFUPopAbout.class);

		// Accepting clears the first-launch flag and registers the number with the service.
		press(1);
		assertFalse(application.isFirstTimeLaunchFMFU());
		// A fresh database-backed preferences object reads the flag, so the acceptance must have
		// been written to the database, not only kept in the application.
		assertFalse(new DatabaseBasedSharedPreferences(application).getBoolean("isFirstTimeLanuchTheApp", true));
		assertTrue(ipass("checkUserSubscriptionFMFU", newUser, "").contains("\"User has subscribed FMFU Service\""));
	}

	@Test
	public void theDisclaimerFollowsTheLanguage() throws Exception {
		service.setDeviceNumber("63456789");
		application.getPreferences().putString("locale", Locale.TRADITIONAL_CHINESE.toString());
		start(FMFUMainMainActivity.class);
		// The disclaimer text follows the stored locale.
		assertTrue(dialogMessage().startsWith("接受即表示你同意本服務的條款及細則。"));
	}

	@Test
	public void bannersShowTheirImagesAndOpenTheirPages() throws Exception {
		service.setDeviceNumber(ME);
		application.getPreferences().putString("locale", "en");
		FMFUMainMainActivity menu = start(FMFUMainMainActivity.class);
		// the 640 wide banner is left out on this 320 wide screen; the highest rank comes first
		assertEquals(2, menu.banners.getChildCount());
		ImageView first = (ImageView) menu.banners.getChildAt(0);
		// Images load in the background. The loop polls at most 100 times at 50 ms, about 5 s,
		// idling the main looper so the loaded drawable can be set.
		for (int i = 0; i < 100 && first.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(first.getDrawable());
		String image = "http://127.0.0.1:" + service.getPort() + "/fmfu_adv/plan_en.png";
		// The loaded image is also written to the cache directory under the loader's file name for
		// its URL.
		assertTrue(new File(application.getCacheDir(), AsyncImageLoader.getFileName(image)).exists());
		assertEquals(View.VISIBLE, first.getVisibility());
		// Tapping a banner opens its link page in the banner web view.
		first.performClick();
		InAppWebForAdvBanner page = next(menu, InAppWebForAdvBanner.class);
		assertEquals("http://127.0.0.1:" + service.getPort() + "/plans/en",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
