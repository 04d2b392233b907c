package com.pelvelor.fmfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import operator.OperatorService;
import phonebook.PhoneBookProvider;

/**
 * Runs the app under Robolectric against the operator stand-in, started on 127.0.0.1 for each test
 * with FMFUAPI's addresses pointed at it, and with the phone book stand-in registered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String ME = "61234567";
	static final String FRIEND = "62345678";

	OperatorService service;
	PhoneBookProvider phoneBook;
	FMFUApplication application;

	@Before
	public void startService() throws Exception {
		service = new OperatorService(0);
		StartApp.pointAppAt(service);
		phoneBook = Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
		application = (FMFUApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** The user as the main menu leaves them: language chosen, number and party id known. */
	void signIn(String language, String number) {
		application.getPreferences().putString("locale", language);
		application.resetLocale();
		application.setPhoneNumber(number);
		application.setPartyID(number.equals(ME) ? "10001" : "10002");
		application.setNetworkType("3G");
		application.setCheckPackageSubscribe("User has not subscribed FMFU Package Service");
	}

	/** Calls the operator stand-in as another user's phone would, e.g. to fill their lists. */
	String ipass(String functionid, String msisdn, String more) throws Exception {
		return service.answer("/i_cps/ipass", "functionid=" + functionid + "&msisdn=852" + msisdn + more);
	}

	/** Lets background tasks finish and the main thread run what they posted, clock included. */
	static void settle() throws Exception {
		for (int i = 0; i < 6; i++) {
			FutureTask<Void> drained = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(drained);
			drained.get(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** Runs the application's handler thread for the given time, then settles the main thread. */
	void runHandlerThread(Duration duration) throws Exception {
		shadowOf(application.getHandlerThreadLooper()).idleFor(duration);
		settle();
	}

	/** Waits for a lookup's first 5 s retry tick (real time): it runs on the handler thread, not the main one. */
	void retryTick() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(5500);
		shadowOf(application.getHandlerThreadLooper()).idle();
		assertTrue("work left for the main thread", shadowOf(Looper.getMainLooper()).isIdle());
	}

	<T extends Activity> T start(Class<T> activityClass) throws Exception {
		return start(activityClass, new Intent(application, activityClass));
	}

	<T extends Activity> T start(Class<T> activityClass, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the screen that the app asked for last, checking it is the one expected. */
	<T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Presses a dialog button: 1 is the first set (setButton), 2 the second (setButton2). */
	static void press(int button) throws Exception {
		dialog().getButton(button == 1 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		settle();
	}
}
