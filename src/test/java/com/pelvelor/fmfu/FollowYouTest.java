/*
 * Drives the follow-you screens through Robolectric: the followed list, adding, editing and
 * removing a contact, locating a contact's address and map, the no-permission screen, schedules
 * and the charges page. Before each test, signInWithAFriend signs ME in and uses ipass to make
 * Friend a followed contact whose allow list holds ME, so lookups of FRIEND succeed unless a test
 * undoes that. Tests move between screens with start and next, and answer dialogs with press and
 * dialogMessage. They call settle, runHandlerThread and retryTick so that requests and delayed
 * steps have run before anything is asserted. Several tests read the stored lists back through
 * ipass queries to check what a screen sent.
 */
package com.pelvelor.fmfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.pelvelor.fmfu.object.FMFUContactUserObject;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7 to 14: the followed contacts. */
public class FollowYouTest extends AppTestBase {

	/**
	 * Runs before every test, and both entries matter: the contact list entry fills row 0 of the
	 * followed list, and FRIEND's allow list entry for ME is what
	 * aRefusalOpensTheNoPermissionScreenWithItsMessage removes to get a refusal.
	 */
	@Before
	public void signInWithAFriend() throws Exception {
		signIn("en", ME);
		// The number is stored with the 852 prefix, but the screens show it without the prefix, as
		// the title check "Friend " + FRIEND shows.
		ipass("addContactList", ME, "&contactName0=Friend&contactNum0=852" + FRIEND);
		ipass("addAllowList", FRIEND, "&contactName0=Me&contactNum0=852" + ME);
	}

	/**
	 * Taps a row without a layout pass: it builds that row's view from the adapter and passes the
	 * position as both position and id, so the activity's item-click listener runs as it would for
	 * a real tap.
	 */
	static void tapRow(ListView listView, int position) {
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
	}

	/**
	 * Opens the followed list and taps row 0, the only filled row after setup, then returns the
	 * details screen that the tap started.
	 */
	FMFUFollowYouDetails details() throws Exception {
		FMFUFollowYou list = start(FMFUFollowYou.class);
		tapRow(list.listView, 0);
		return next(list, FMFUFollowYouDetails.class);
	}

	@Test
	public void theListIsPaddedToSixRowsAndAFilledRowOpensItsDetails() throws Exception {
		// With one followed contact the list still has six rows; rows 1 to 5 are padding with no
		// contact behind them, so tapping row 5 must start nothing.
		FMFUFollowYou list = start(FMFUFollowYou.class);
		assertEquals(6, list.listView.getAdapter().getCount());
		tapRow(list.listView, 5);
		assertNull(shadowOf(list).getNextStartedActivity());
		tapRow(list.listView, 0);
		FMFUFollowYouDetails details = next(list, FMFUFollowYouDetails.class);
		assertEquals("Friend " + FRIEND, details.top_centre.getText().toString());
	}

	@Test
	public void addingChecksTheFieldsAndTheNumberThenInvitesAndInserts() throws Exception {
		FMFUFollowYouAddContact add = start(FMFUFollowYouAddContact.class);
		// Seven digits: the number check runs before the name check, so this alert shows even
		// though the name is also blank.
		add.contactPhoneNumber.setText("6345678");
		add.top_right.performClick();
		assertEquals(add.getString(R.string.follow_you_add_empty_phonenumber_alertmessage), dialogMessage());
		add.contactPhoneNumber.setText("63456789");
		add.top_right.performClick();
		assertEquals(add.getString(R.string.follow_you_add_empty_name_alertmessage), dialogMessage());
		add.contactName.setText("Stranger");
		// 69999999 is the number these tests use for a user the service does not know. settle lets
		// the check request finish before the refusal dialog is read.
		add.contactPhoneNumber.setText("69999999");
		add.top_right.performClick();
		settle();
		assertEquals(add.getString(R.string.follow_you_add_3HK_user_alertmessage), dialogMessage());

		add.contactName.setText("Cousin");
		add.contactPhoneNumber.setText("63456789");
		add.top_right.performClick();
		settle();
		assertEquals(add.getString(R.string.follow_you_add_invitation_alert_message), dialogMessage());
		// press(2) on the prompt sends the invitation, which the service records as ME>63456789.
		// press(1) then dismisses the confirmation and returns to the list, and the contact is
		// stored with the 852 prefix.
		press(2);
		assertEquals("The invitation has been sent.", dialogMessage());
		assertTrue(service.getInvitations().contains(ME + ">63456789"));
		press(1);
		next(add, FMFUFollowYou.class);
		assertTrue(ipass("queryContactList", ME, "").contains("contactname=\"Cousin\" contactnum=\"85263456789\""));
	}

	@Test
	public void locatingPollsTheReferenceAndShowsTheAddress() throws Exception {
		FMFUFollowYouDetails details = details();
		details.btnSearchLocation(null);
		settle();
		// The address screen starts only after delayed work on the handler thread, so advancing it
		// by 11 seconds is needed; without it next would find no started activity.
		runHandlerThread(Duration.ofSeconds(11));
		FMFUFollowYouShowAddress address = next(details, FMFUFollowYouShowAddress.class);
		assertEquals("Location of " + FRIEND, address.showAddressTitle.getText().toString());
		assertEquals("8 Nathan Road\nTsim Sha Tsui\nKowloon", address.showAddressDetails.getText().toString());
	}

	@Test
	public void aRefusalOpensTheNoPermissionScreenWithItsMessage() throws Exception {
		// seq 2 is the allow list entry that setup added, so deleting it withdraws FRIEND's
		// permission and the lookup opens the refusal screen with an invite button.
		ipass("deleteAllowList", FRIEND, "&seq0=2");
		FMFUFollowYouDetails details = details();
		details.btnSearchLocation(null);
		settle();
		FMFUFollowYouNoPermission refused = next(details, FMFUFollowYouNoPermission.class);
		assertEquals(FRIEND + " has not allowed you to locate this number. Send an invitation?",
				refused.textView.getText().toString());
		assertEquals(View.VISIBLE, refused.btnInvite.getVisibility());

		// Permission is restored but non-disclosure is switched on. The same details screen then
		// opens a second refusal screen, whose invite button is GONE, not just invisible.
		ipass("addAllowList", FRIEND, "&contactName0=Me&contactNum0=852" + ME);
		ipass("updateNondisclose", FRIEND, "&nonDisclosure=true");
		details.btnSearchLocation(null);
		settle();
		FMFUFollowYouNoPermission hidden = next(details, FMFUFollowYouNoPermission.class);
		assertEquals(FRIEND + " does not want to disclose the location.", hidden.textView.getText().toString());
		assertEquals(View.GONE, hidden.btnInvite.getVisibility());
	}

	@Test
	public void aLocationThatNeverComesEndsInTheFailDialog() throws Exception {
		// 65678901 has ME on its allow list but never yields a location in these tests, so the
		// lookup keeps retrying until it gives up.
		String unreachable = "65678901";
		ipass("addAllowList", unreachable, "&contactName0=Me&contactNum0=852" + ME);
		FMFUContactUserObject contact = new FMFUContactUserObject();
		contact.setContactname("Away");
		contact.setContactnum(unreachable);
		// The followed contact is set on the application directly, because 65678901 is not on ME's
		// list and so cannot be reached by tapping a row.
		application.setFollowYouObj(contact);
		FMFUFollowYouDetails details = start(FMFUFollowYouDetails.class);
		details.btnSearchLocation(null);
		settle();
		runHandlerThread(Duration.ofSeconds(11));
		// the retries run on a java.util.Timer, every 5 s of real time
		for (int i = 0; i < 80 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			// The wait allows at most 80 half-second sleeps, which is 40 s of real time. Each pass
			// idles the main looper so that a dialog posted from the timer can appear, and the
			// loop stops as soon as any dialog exists.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("The location of " + unreachable + " cannot be found now. Please try again later.",
				dialogMessage());
		// Giving up shows only the fail dialog; no address screen is started.
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void theMapCentresOnTheContactAndPinsTheDevice() throws Exception {
		// The address screen is started directly with the number extra, so no lookup from the
		// details screen is needed first.
		Intent intent = new Intent(application, FMFUFollowYouShowAddress.class).putExtra("number", FRIEND);
		FMFUFollowYouShowAddress address = start(FMFUFollowYouShowAddress.class, intent);
		address.showMapBtn(null);
		settle();
		runHandlerThread(Duration.ofSeconds(11));
		FMFUFollowYouShowAddressMap map = next(address, FMFUFollowYouShowAddressMap.class);
		// The camera is centred on the contact's location, 22.2960 and 114.1722 to within 1e-4,
		// and the first marker is the contact's pin.
		assertEquals(22.2960, map.map.getCameraTarget().latitude, 1e-4);
		assertEquals(114.1722, map.map.getCameraTarget().longitude, 1e-4);
		assertEquals(R.drawable.map_pin_you, map.map.getMarkers().get(0).getIcon().resourceId);

		LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
		// Two network location updates are sent in turn, and the main looper is idled after each
		// so the location listener runs. Exactly 2 markers afterwards shows that the second update
		// moved the device pin instead of adding a third marker. The latest latitude, 22.30, is
		// where that pin ends.
		for (double latitude : new double[] { 22.28, 22.30 }) {
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(latitude);
			fix.setLongitude(114.15);
			shadowOf(locationManager).simulateLocation(fix);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<Marker> markers = map.map.getMarkers();
		assertEquals(2, markers.size());
		assertEquals(22.30, markers.get(1).getPosition().latitude, 1e-6);
		assertEquals(R.drawable.map_pin_me, markers.get(1).getIcon().resourceId);
	}

	@Test
	public void theMapLookupPollsOffTheMainThread() throws Exception {
		String away = "65678901";
		ipass("addAllowList", away, "&contactName0=Me&contactNum0=852" + ME);
		Intent intent = new Intent(application, FMFUFollowYouShowAddress.class).putExtra("number", away);
		// The screen is built through a controller rather than start, so the test can destroy the
		// activity once the counter has been checked.
		ActivityController<FMFUFollowYouShowAddress> controller = Robolectric.buildActivity(FMFUFollowYouShowAddress.class, intent).setup();
		FMFUFollowYouShowAddress address = controller.get();
		address.showMapBtn(null);
		settle();
		runHandlerThread(Duration.ofSeconds(11));
		retryTick();
		// A counter of 1 after a single retry tick shows that the retry ran once.
		assertEquals(1, address.counter);
		controller.destroy();
	}

	@Test
	public void editingUpdatesTheContactAndRemovingAsksFirst() throws Exception {
		// Only the side effect of details() is needed here: Friend becomes the selected contact
		// that the edit screen opens on.
		details();
		FMFUFollowYouEditContact edit = start(FMFUFollowYouEditContact.class);
		edit.contactName.setText("Best Friend");
		edit.top_right.performClick();
		settle();
		FMFUFollowYouDetails details = next(edit, FMFUFollowYouDetails.class);
		assertEquals("Best Friend", details.contactName.getText().toString());
		assertTrue(ipass("queryContactList", ME, "").contains("contactname=\"Best Friend\""));

		// An unknown number on the edit screen gets the same refusal as on the add screen.
		edit.contactPhoneNumber.setText("69999999");
		edit.top_right.performClick();
		settle();
		assertEquals(edit.getString(R.string.follow_you_add_3HK_user_alertmessage), dialogMessage());

		// Removal asks first. press(2) keeps the contact, while press(1) removes it and returns to
		// the list, after which the stored list has no contactuser entry at all.
		edit.btn_Onclick(null);
		assertEquals("Remove Friend " + FRIEND + " from your follow list?", dialogMessage());
		press(2);
		assertTrue(ipass("queryContactList", ME, "").contains("contactname=\"Best Friend\""));
		edit.btn_Onclick(null);
		press(1);
		next(edit, FMFUFollowYou.class);
		assertFalse(ipass("queryContactList", ME, "").contains("<contactuser"));
	}

	@Test
	public void theNoPermissionScreenSendsAnInvitation() throws Exception {
		Intent intent = new Intent(application, FMFUFollowYouNoPermission.class)
				.putExtra("number", "63456789").putExtra("message", "");
		FMFUFollowYouNoPermission screen = start(FMFUFollowYouNoPermission.class, intent);
		screen.sendInvitationBtn(null);
		press(2);
		assertEquals("The invitation has been sent.", dialogMessage());
		assertEquals("[" + ME + ">63456789]", service.getInvitations().toString());
	}

	@Test
	public void aScheduleIsSavedAndShown() throws Exception {
		FMFUFollowYouScheduleList list = start(FMFUFollowYouScheduleList.class);
		// The schedule list has 8 rows, against the 6 on the followed list.
		assertEquals(8, list.listView.getAdapter().getCount());
		tapRow(list.listView, 0);
		FMFUFollowYouScheduleSetScheduleDetails set = next(list, FMFUFollowYouScheduleSetScheduleDetails.class);
		int[][] times = { { 9, 30 }, { 12, 5 }, { 18, 45 } };
		for (int[] time : times) {
			set.timePicker.setCurrentHour(time[0]);
			set.timePicker.setCurrentMinute(time[1]);
			set.addTimeOnClick(null);
		}
		// tapping a time removes it
		set.onItemClick(null, null, 1, 1);
		// 12:05 was added second, so index 1 removes it and leaves 9:30 and 18:45, shown in
		// 12-hour form.
		assertEquals("[9:30am, 6:45pm]", set.timeStrings.toString());
		set.top_right.performClick();
		settle();
		// The saved schedule has length 2, matching the list after the removal, not the three
		// times that were added.
		assertTrue(ipass("querySchedule", ME, "").contains("schedulelength=\"2\""));

		// After saving, the schedule list's row 0 and the details screen both show the times
		// joined with " , ".
		FMFUFollowYouScheduleList again = next(set, FMFUFollowYouScheduleList.class);
		View row = again.listView.getAdapter().getView(0, null, again.listView);
		assertEquals("Schedule: 9:30am , 6:45pm",
				((TextView) row.findViewById(R.id.schedule_schedule_title)).getText().toString());
		assertEquals("Schedule: 9:30am , 6:45pm", details().scheduleTitle.getText().toString());
	}

	@Test
	public void aFailedSaveShowsTheServiceMessage() throws Exception {
		FMFUFollowYouScheduleList list = start(FMFUFollowYouScheduleList.class);
		tapRow(list.listView, 0);
		FMFUFollowYouScheduleSetScheduleDetails set = next(list, FMFUFollowYouScheduleSetScheduleDetails.class);
		// seq 1 is Friend's entry on ME's contact list, so deleting it while the set screen is
		// open makes the save fail. The screen stays open and shows the service's own message.
		ipass("deleteContactList", ME, "&seq0=1");
		set.top_right.performClick();
		settle();
		assertFalse(set.isFinishing());
		assertEquals("Contact not found", dialogMessage());
	}

	@Test
	public void theServiceChargePageComesFromTheAssets() throws Exception {
		FMFUFollowYouDetails details = details();
		details.btnServiceCharge(null);
		InAppWebWithTopBarGeneral page = next(details, InAppWebWithTopBarGeneral.class);
		// The charges page comes from the assets in the English form, matching the "en" sign-in in
		// setup.
		assertEquals("file:///android_asset/charges_en.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("Service Charge", page.top_centre.getText().toString());
	}
}
