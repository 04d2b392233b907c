/*
 * Covers the search screen and the pickers that feed it. The search screen schedules or locates
 * the number in the upper field and invites the number in the bottom field, and numbers can be
 * picked from the phone book or from the user's followed contacts. Setup matches FollowYouTest, so
 * FRIEND is followed and allows ME. In these tests 63456789 is a known subscriber who is not
 * listed, and 65678901 is a number whose lookup keeps retrying. The phone book is filled through
 * phoneBook before a picker starts, and application.setFrom chooses which screen a picked number
 * returns to.
 */
package com.pelvelor.fmfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelor.fmfu.object.FMFUContactUserObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 20 to 24: search, and picking numbers from the phone book and the user's own list. */
public class SearchTest extends AppTestBase {

	@Before
	public void signInWithAFriend() throws Exception {
		signIn("en", ME);
		ipass("addContactList", ME, "&contactName0=Friend&contactNum0=852" + FRIEND);
		ipass("addAllowList", FRIEND, "&contactName0=Me&contactNum0=852" + ME);
	}

	/**
	 * Only fills the two number fields; the caller presses the button under test.
	 */
	FMFUSearch search(String upper, String bottom) throws Exception {
		FMFUSearch search = start(FMFUSearch.class);
		search.upperEditText.setText(upper);
		search.bottomEditText.setText(bottom);
		return search;
	}

	@Test
	public void aListedNumberGetsItsScheduleAndAnUnlistedOneAnAlert() throws Exception {
		// An unlisted number is refused before any schedule screen opens.
		FMFUSearch search = search("63456789", "");
		search.setUpScheduleOnclick(null);
		settle();
		assertEquals("63456789 is not in your list.", dialogMessage());

		search.upperEditText.setText(FRIEND);
		search.setUpScheduleOnclick(null);
		settle();
		FMFUSearchSetSchedule set = next(search, FMFUSearchSetSchedule.class);
		assertEquals("Friend " + FRIEND, set.top_centre.getText().toString());
		set.timePicker.setCurrentHour(8);
		set.timePicker.setCurrentMinute(0);
		set.addTimeOnClick(null);
		set.topRight(null);
		settle();
		assertTrue(set.isFinishing());
		// One time of 8:00 is stored as time 800 with rank 1, and the set screen finishes after
		// saving.
		assertTrue(ipass("querySchedule", ME, "").contains("<schedule-item time=\"800\" itemrank=\"1\"/>"));
	}

	@Test
	public void aListedNumberIsLocatedAndShownOnTheMap() throws Exception {
		// This is the same address and map flow as from the followed list. Each step needs settle
		// and the 11-second handler advance before its screen appears.
		FMFUSearch search = search(FRIEND, "");
		search.locateOnClick(null);
		settle();
		runHandlerThread(Duration.ofSeconds(11));
		FMFUSearchShowAddress address = next(search, FMFUSearchShowAddress.class);
		assertEquals("8 Nathan Road\nTsim Sha Tsui\nKowloon", address.showAddressDetails.getText().toString());
		address.showMapBtn(null);
		settle();
		runHandlerThread(Duration.ofSeconds(11));
		FMFUSearchShowAddressMap map = next(address, FMFUSearchShowAddressMap.class);
		assertEquals(22.2960, map.map.getCameraTarget().latitude, 1e-4);
		assertEquals(R.drawable.map_pin_you, map.map.getMarkers().get(0).getIcon().resourceId);
	}

	@Test
	public void aLookupPollsOffTheMainThreadAndStopsWhenTheUserLeaves() throws Exception {
		String away = "65678901";
		ipass("addContactList", ME, "&contactName0=Away&contactNum0=852" + away);
		ipass("addAllowList", away, "&contactName0=Me&contactNum0=852" + ME);
		ActivityController<FMFUSearch> controller = Robolectric.buildActivity(FMFUSearch.class).setup();
		FMFUSearch search = controller.get();
		search.upperEditText.setText(away);
		search.locateOnClick(null);
		settle();
		runHandlerThread(Duration.ofSeconds(11));
		retryTick();
		// One retry tick makes the counter 1. After back is pressed and the activity is destroyed,
		// a further tick must leave the counter at 1, showing that the retries stopped.
		assertEquals(1, search.counter);
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().stop().destroy();
		retryTick();
		assertEquals(1, search.counter);
	}

	@Test
	public void theMapLookupPollsOffTheMainThread() throws Exception {
		String away = "65678901";
		ipass("addAllowList", away, "&contactName0=Me&contactNum0=852" + ME);
		FMFUContactUserObject contact = new FMFUContactUserObject();
		contact.setContactnum(away);
		// The number to locate is set on the application directly, since the address screen takes
		// it from there rather than from an extra.
		application.setSearchLocateObject(contact);
		ActivityController<FMFUSearchShowAddress> controller = Robolectric.buildActivity(FMFUSearchShowAddress.class).setup();
		FMFUSearchShowAddress address = controller.get();
		address.showMapBtn(null);
		settle();
		runHandlerThread(Duration.ofSeconds(11));
		retryTick();
		assertEquals(1, address.counter);
		controller.destroy();
	}

	@Test
	public void withoutPermissionTheSearchOffersAnInvitation() throws Exception {
		// seq 2 is FRIEND's allow list entry for ME from setup, so removing it makes locating
		// FRIEND give the no-permission screen.
		ipass("deleteAllowList", FRIEND, "&seq0=2");
		FMFUSearch search = search(FRIEND, "");
		search.locateOnClick(null);
		settle();
		FMFUSearchNoPermission refused = next(search, FMFUSearchNoPermission.class);
		assertEquals(FRIEND + " has not allowed you to locate this number. Send an invitation?",
				refused.textView.getText().toString());
		refused.sendInvitationBtn(null);
		press(2);
		assertEquals("The invitation has been sent.", dialogMessage());
		assertEquals("[" + ME + ">" + FRIEND + "]", service.getInvitations().toString());
	}

	@Test
	public void anInvitationGoesOnlyToAnUnlistedSubscriber() throws Exception {
		// The checks run in this order: length, then whether the service knows the number, then
		// whether it is already listed. The length check needs no settle because no request is
		// made; only 63456789 reaches the invitation prompt.
		FMFUSearch search = search("", "6999999");
		search.sendInvitationOnClick(null);
		assertEquals(search.getString(R.string.follow_you_add_empty_phonenumber_alertmessage), dialogMessage());
		search.bottomEditText.setText("69999999");
		search.sendInvitationOnClick(null);
		settle();
		assertEquals(search.getString(R.string.follow_you_add_3HK_user_alertmessage), dialogMessage());
		search.bottomEditText.setText(FRIEND);
		search.sendInvitationOnClick(null);
		settle();
		assertEquals(FRIEND + " is in your list already.", dialogMessage());

		search.bottomEditText.setText("63456789");
		search.sendInvitationOnClick(null);
		settle();
		assertEquals(search.getString(R.string.follow_you_add_invitation_alert_message), dialogMessage());
		press(2);
		assertEquals("The invitation has been sent.", dialogMessage());
		assertEquals("[" + ME + ">63456789]", service.getInvitations().toString());
	}

	@Test
	public void thePhoneBookListsSortsTagsAndFiltersContactsWithNumbers() throws Exception {
		// bob has two numbers, Nobody has none and is left out, and each other entry has one typed
		// number.
		phoneBook.add("bob", "61111111", String.valueOf(Phone.TYPE_MOBILE), "21111111", String.valueOf(Phone.TYPE_HOME));
		phoneBook.add("Alice", "63456789", String.valueOf(Phone.TYPE_MOBILE));
		phoneBook.add("Nobody");
		phoneBook.add("Ben", "64567890", String.valueOf(Phone.TYPE_WORK));
		phoneBook.add("陳大文", "65678901", String.valueOf(Phone.TYPE_MOBILE));
		application.setFrom(0);
		AddExternalContacts contacts = start(AddExternalContacts.class);
		// The non-Latin name sorts first, then Latin names without regard to case: Alice, Ben,
		// bob.
		assertEquals(Arrays.asList("陳大文", "Alice", "Ben", "bob"), contacts.showContactList);
		// A tag shows only on the first row of each group: # for the non-Latin name, then A, then
		// B. bob gets none because Ben already opened B.
		assertEquals("[#, A, B, ]", Arrays.asList(tag(contacts.listView, 0), tag(contacts.listView, 1),
				tag(contacts.listView, 2), tag(contacts.listView, 3)).toString());

		contacts.editText.setText("b");
		settle();
		// Filtering on "b" keeps Ben and bob, still in sorted order.
		assertEquals(Arrays.asList("Ben", "bob"), contacts.showContactListFiltered);
		// Row 1 of the filtered list is bob, so the details screen lists both of bob's numbers.
		// The second row is the HOME number, and because from is 0 the pick returns to the
		// follow-you add screen with name and number.
		FollowYouTest.tapRow(contacts.listView, 1);
		AddExternalContactsDetails details = next(contacts, AddExternalContactsDetails.class);
		assertEquals(2, details.contactFromPhoneContactBookObjectsNEEDList.size());
		View row = ((ViewGroup) details.findViewById(R.id.button_container)).getChildAt(1);
		assertEquals("HOME", ((TextView) row.findViewById(R.id.cell_detail_TYPE)).getText().toString());
		assertEquals(48, row.getHeight());
		row.findViewById(R.id.cell_button).performClick();
		Intent back = shadowOf(details).getNextStartedActivity();
		assertEquals(FMFUFollowYouAddContact.class.getName(), back.getComponent().getClassName());
		assertEquals("bob", back.getStringExtra("contactName"));
		assertEquals("21111111", back.getStringExtra("contactPhoneNumber"));
		FMFUFollowYouAddContact add = start(FMFUFollowYouAddContact.class, back);
		assertEquals("21111111", add.contactPhoneNumber.getText().toString());
	}

	@Test
	public void typingWhileThePhoneBookLoadsWaitsForIt() throws Exception {
		phoneBook.add("Alice", "63456789", String.valueOf(Phone.TYPE_MOBILE));
		final CountDownLatch loading = new CountDownLatch(1);
		// This task holds AsyncTask's serial executor until the latch is released, so any
		// AsyncTask the activity queues must wait while text is typed.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				loading.await();
			} catch (InterruptedException e) {
			}
		});
		AddExternalContacts contacts = Robolectric.buildActivity(AddExternalContacts.class).setup().get();
		try {
			contacts.editText.setText("A");
		} finally {
			// The latch is released in finally so the executor is freed even if setText throws;
			// after settle the loaded list must still contain Alice.
			loading.countDown();
		}
		settle();
		assertEquals(Arrays.asList("Alice"), contacts.showContactList);
	}

	/**
	 * Returns the letter tag of a row, or an empty string when the row has no tag view.
	 */
	static String tag(ListView listView, int position) {
		TextView tag = (TextView) listView.getAdapter().getView(position, null, listView)
				.findViewById(R.id.cell_external_contact_TAG);
		return tag == null ? "" : tag.getText().toString();
	}

	@Test
	public void aPickedNumberGoesBackToTheScreenThatAskedForIt() throws Exception {
		phoneBook.add("Alice", "63456789", String.valueOf(Phone.TYPE_MOBILE));
		Class<?>[] screens = { FMFUFollowYouAddContact.class, FMFUFollowYouEditContact.class,
				FMFUFollowMeAddContact.class, FMFUFollowMeEditContact.class, FMFUSearch.class, FMFUSearch.class };
		start(AddExternalContacts.class);
		Intent intent = new Intent(application, AddExternalContactsDetails.class).putExtra("contactName", "Alice");
		AddExternalContactsDetails details = start(AddExternalContactsDetails.class, intent);
		Intent back = null;
		// from values 0 to 3 return to the follow-you and follow-me add and edit screens, which
		// also get the name. Values 4 and 5 return to the search screen, which gets no name. The
		// intent for 5 is kept for the check below.
		for (int from = 0; from < screens.length; from++) {
			application.setFrom(from);
			details.findViewById(R.id.cell_button).performClick();
			back = shadowOf(details).getNextStartedActivity();
			assertEquals(screens[from].getName(), back.getComponent().getClassName());
			assertEquals(from < 4 ? "Alice" : null, back.getStringExtra("contactName"));
		}
		// 5 fills the bottom field and restores the upper one
		application.setUpperNumberSaved(FRIEND);
		// setUpperNumberSaved is called before the search screen starts, because the upper field
		// is expected to be refilled from it.
		FMFUSearch search = start(FMFUSearch.class, back);
		assertEquals("63456789", search.bottomEditText.getText().toString());
		assertEquals(FRIEND, search.upperEditText.getText().toString());
	}

	@Test
	public void theUserPicksOneOfTheirFollowedContactsForTheUpperField() throws Exception {
		ipass("addContactList", ME, "&contactName0=Away&contactNum0=85264567890");
		FMFUSearch search = search("", "63456789");
		search.upperExternalContactOnClick(null);
		AddInternalContacts mine = next(search, AddInternalContacts.class);
		// Only followed contacts are offered, in list order.
		assertEquals(Arrays.asList("Friend", "Away"), mine.showContactListFiltered);
		mine.editText.setText("A");
		settle();
		assertEquals(Arrays.asList("Away"), mine.showContactListFiltered);
		FollowYouTest.tapRow(mine.listView, 0);
		FMFUSearch back = next(mine, FMFUSearch.class);
		// The upper field gets Away's number without the 852 prefix, and the bottom field keeps
		// what was typed before picking.
		assertEquals("64567890", back.upperEditText.getText().toString());
		assertEquals("63456789", back.bottomEditText.getText().toString());
	}
}
