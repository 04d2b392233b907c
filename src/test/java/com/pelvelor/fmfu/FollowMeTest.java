/*
 * Exercises the allow-list screens against the local OperatorService. The @Before step fills ME's
 * allow list through ipass as another phone would, with Friend allowed and Cousin edited to status
 * 0, so each test starts from two contacts. Tests open screens with start or follow the last
 * click's intent with next, call settle after each action that runs background work, and check
 * both the UI and what the service then returns for queryAllowList or checkNondisclose.
 */
package com.pelvelor.fmfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

/** Jobs 15 to 19: the allow list and hiding the user's location. */
public class FollowMeTest extends AppTestBase {

	@Before
	public void signInWithTwoAllowed() throws Exception {
		signIn("en", ME);
		ipass("addAllowList", ME, "&contactName0=Friend&contactNum0=852" + FRIEND);
		ipass("addAllowList", ME, "&contactName0=Cousin&contactNum0=85263456789");
		// Status 0 is the blocked state, which is why row 1 shows the block icon below.
		ipass("editAllowList", ME, "&seq0=2&status0=0&contactName0=Cousin&contactNum0=85263456789");
	}

	/**
	 * Opens the list, taps the given row and follows it into the details screen.
	 */
	FMFUFollowMeDetails details(int row) throws Exception {
		FMFUFollowMe list = start(FMFUFollowMe.class);
		FollowYouTest.tapRow(list.listView, row);
		return next(list, FMFUFollowMeDetails.class);
	}

	@Test
	public void theListMarksBlockedContactsAndOpensTheirDetails() throws Exception {
		FMFUFollowMe list = start(FMFUFollowMe.class);
		// Six rows for two contacts; rows 2 to 5 hold no contact.
		assertEquals(6, list.listView.getAdapter().getCount());
		View allowed = list.listView.getAdapter().getView(0, null, list.listView);
		View blocked = list.listView.getAdapter().getView(1, null, list.listView);
		assertEquals(View.INVISIBLE, allowed.findViewById(R.id.cell_block_icon).getVisibility());
		assertEquals(View.VISIBLE, blocked.findViewById(R.id.cell_block_icon).getVisibility());
		FollowYouTest.tapRow(list.listView, 1);
		FMFUFollowMeDetails details = next(list, FMFUFollowMeDetails.class);
		assertEquals("Blocked", details.onOfftv.getText().toString());
	}

	@Test
	public void addingChecksTheNumberAndInsertsIntoTheAllowList() throws Exception {
		FMFUFollowMeAddContact add = start(FMFUFollowMeAddContact.class);
		add.contactName.setText("Stranger");
		add.contactPhoneNumber.setText("69999999");
		add.top_right.performClick();
		settle();
		// The service's check rejects 69999999, so no contact is added.
		assertEquals(add.getString(R.string.follow_you_add_3HK_user_alertmessage), dialogMessage());
		// A 7-digit number is rejected on the device, with no background call and so no settle
		// before reading the dialog.
		add.contactPhoneNumber.setText("1234567");
		add.top_right.performClick();
		assertEquals(add.getString(R.string.follow_you_add_empty_phonenumber_alertmessage), dialogMessage());

		add.contactName.setText("Neighbour");
		add.contactPhoneNumber.setText("64567890");
		add.top_right.performClick();
		settle();
		next(add, FMFUFollowMe.class);
		// The service stores the number with 852 in front.
		assertTrue(ipass("queryAllowList", ME, "").contains("contactname=\"Neighbour\" contactnum=\"85264567890\""));
	}

	@Test
	public void theStatusButtonFlipsAllowAndBlock() throws Exception {
		FMFUFollowMeDetails details = details(0);
		assertEquals("Allowed", details.onOfftv.getText().toString());
		details.btn_DisCloseStatusOnClick(null);
		settle();
		assertEquals("Blocked", details.onOfftv.getText().toString());
		assertEquals(View.VISIBLE, details.un_imageView.getVisibility());
		// Blocking sends status 0 for seq 1 and keeps rank 1.
		assertTrue(ipass("queryAllowList", ME, "").contains("seq=\"1\" rank=\"1\" status=\"0\""));
		details.btn_DisCloseStatusOnClick(null);
		settle();
		assertEquals("Allowed", details.onOfftv.getText().toString());
	}

	@Test
	public void editingSavesAndRemovingAsksFirstAndReportsAFailure() throws Exception {
		details(0);
		// Started with no extras; the edit screen works on the contact left by opening details(0).
		FMFUFollowMeEditContact edit = start(FMFUFollowMeEditContact.class);
		edit.contactName.setText("Old Friend");
		edit.top_right.performClick();
		settle();
		next(edit, FMFUFollowMeDetails.class);
		assertTrue(ipass("queryAllowList", ME, "").contains("contactname=\"Old Friend\""));
		// the followed contact of the other part stays as it was
		assertNull(application.getFollowYouObj());

		edit.btn_Onclick(null);
		assertEquals("Remove Friend " + FRIEND + " from your allow list?", dialogMessage());
		press(1);
		next(edit, FMFUFollowMe.class);
		assertFalse(ipass("queryAllowList", ME, "").contains("Old Friend"));

		// Removing the same contact a second time gets the service's "Contact not found" answer.
		edit.btn_Onclick(null);
		press(1);
		assertEquals("Contact not found", dialogMessage());
	}

	@Test
	public void leavingTheSettingSendsTheChangedDisclosure() throws Exception {
		FMFUFollowMe list = start(FMFUFollowMe.class);
		ArrayList<View> found = new ArrayList<View>();
		list.getWindow().getDecorView().findViewsWithText(found, "Settings", View.FIND_VIEWS_WITH_TEXT);
		// A height above 0 shows the Settings entry was laid out on screen.
		assertTrue(found.get(0).getHeight() > 0);
		found.get(0).performClick();
		FMFUFollowMeSetting setting = next(list, FMFUFollowMeSetting.class);
		assertFalse(setting.toggleButton.isChecked());
		setting.toggleButton.setChecked(true);
		// Leaving through top_left sends the changed setting; after the toggle is checked, the
		// service reports status "0".
		setting.top_left.performClick();
		settle();
		assertTrue(setting.isFinishing());
		assertTrue(ipass("checkNondisclose", ME, "").contains("<ndisclosurelist status=\"0\"/>"));

		// A fresh settings screen reads the saved state back from the service.
		FMFUFollowMeSetting again = start(FMFUFollowMeSetting.class);
		assertTrue(again.toggleButton.isChecked());
	}
}
