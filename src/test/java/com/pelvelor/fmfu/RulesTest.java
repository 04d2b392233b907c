/*
 * Calls FMFUConfig, FMFUAPI and CommonMethods directly against the test service. The tests check
 * how replies are read into the application object, and that failed calls leave objects and lists
 * unchanged. They also cover merge sort, the request parameter string, time formatting, phone type
 * names, the phone book comparator and the list padding rule. FMFUAbout is started only to get an
 * Activity to pass in; none of its screen behaviour is checked. contact and times build the
 * throwaway inputs.
 */
package com.pelvelor.fmfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelvelor.fmfu.object.AdvBanner;
import com.pelvelor.fmfu.object.FMFUContactUserObject;
import com.pelvelor.fmfu.object.ScheduleItemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The rules the jobs rest on: the service replies' parsers, sorting, formatting. */
public class RulesTest extends AppTestBase {

	/**
	 * The name is always Nobody, so aFailureCodeChangesNothing can check that a failed update did
	 * not rename the object.
	 */
	FMFUContactUserObject contact(String seq, String number, String status) {
		FMFUContactUserObject contact = new FMFUContactUserObject();
		contact.setSeq(seq);
		contact.setContactname("Nobody");
		contact.setContactnum(number);
		contact.setStatus(status);
		return contact;
	}

	@Test
	public void aUserTheServiceDoesNotKnowGetsNothing() throws Exception {
		signIn("en", "69999999");
		application.setPartyID(null);
		Activity activity = start(FMFUAbout.class);
		assertTrue(FMFUConfig.getPartyId(activity));
		assertNull(application.getPartyID());
		assertTrue(FMFUConfig.checkNotRegistration(activity));
		assertFalse(FMFUConfig.makeRegistration(activity));
		FMFUConfig.getContactList(activity);
		FMFUConfig.getAllowContactList(activity);
		FMFUConfig.getScheduledList(activity);
		assertNull(application.getFmfuContactUserObjectsList());
		assertNull(application.getFmfuContactUserObjectsAllowList());
		assertNull(application.getFmfuScheduleContactUserObjectsList());
		assertFalse(FMFUConfig.insertContactList(activity, FRIEND, "Friend"));
		assertFalse(FMFUConfig.insertAllowContactList(activity, FRIEND, "Friend"));
		assertEquals("", FMFUConfig.sendInvitation(activity, FRIEND));
		assertEquals("", FMFUConfig.getAddress(activity, FRIEND));
		assertEquals("User does not exist", application.getReturnMessage());
		// The subscriber check depends on the number asked about, not on who is signed in, so
		// FRIEND passes even here.
		assertFalse(FMFUConfig.checkIs3HKUser(activity, "69999999"));
		assertTrue(FMFUConfig.checkIs3HKUser(activity, FRIEND));
	}

	@Test
	public void aFailureCodeChangesNothing() throws Exception {
		signIn("en", ME);
		Activity activity = start(FMFUAbout.class);
		// seq 99 matches no stored contact, so every call below fails; the object keeps its name
		// Nobody and its status 1.
		FMFUContactUserObject gone = contact("99", FRIEND, "1");
		assertFalse(FMFUConfig.updateContactList(activity, gone, FRIEND, "New"));
		assertEquals("Nobody", gone.getContactname());
		assertEquals("", FMFUConfig.removeContactList(activity, gone));
		assertFalse(FMFUConfig.updateAllowList(activity, gone));
		assertEquals("1", gone.getStatus());
		assertFalse(FMFUConfig.updateAllowListContent(activity, gone, FRIEND, "New"));
		assertFalse(FMFUConfig.removeAllowList(activity, gone));
		assertFalse(FMFUConfig.updateSchedule(activity, gone, new String[] { "time0" }, new String[] { "930" }));
		assertEquals("Contact not found", application.getReturnMessage());
		assertFalse(FMFUConfig.getAddressByReference(activity, "1", FRIEND));
		assertFalse(FMFUConfig.getLocateByReference(activity, "1", FRIEND));
		// a refusal gives its message in place of a reference
		ipass("updateNondisclose", FRIEND, "&nonDisclosure=true");
		// A refusal message takes the place of the reference and names the number with its 852
		// prefix, while getLocate returns an empty string in the same case.
		assertEquals("85262345678 does not want to disclosure the location", FMFUConfig.getAddress(activity, FRIEND));
		assertEquals("", FMFUConfig.getLocate(activity, FRIEND));
	}

	@Test
	public void repliesAreReadIntoTheApplication() throws Exception {
		signIn("en", ME);
		// The name is sent percent-encoded and must come back decoded, with a space where the plus
		// sign was.
		ipass("addContactList", ME, "&contactName0=%E9%99%B3+%E5%A4%A7%E6%96%87&contactNum0=852" + FRIEND);
		// loop=2 with time0 and time1 gives contact seq 1 a schedule of length 2. Items keep their
		// order, so the second has time 1845 and itemrank 2.
		ipass("updateSchedule", ME, "&requestContactListUserSeq=1&loop=2&time0=930&time1=1845");
		ipass("addAllowList", ME, "&contactName0=Friend&contactNum0=852" + FRIEND);
		Activity activity = start(FMFUAbout.class);
		FMFUConfig.getContactList(activity);
		FMFUContactUserObject followed = application.getFmfuContactUserObjectsList().get(0);
		assertArrayEquals(new String[] { "陳 大文", FRIEND, "1", "1" }, new String[] { followed.getContactname(),
				followed.getContactnum(), followed.getSeq(), followed.getRank() });
		FMFUConfig.getScheduledList(activity);
		FMFUContactUserObject scheduled = application.getFmfuScheduleContactUserObjectsList().get(0);
		assertEquals("2", scheduled.getSchedulelength());
		assertEquals("1845", scheduled.getScheduleItemObjectList().get(1).getTime());
		assertEquals("2", scheduled.getScheduleItemObjectList().get(1).getItemrank());
		FMFUConfig.getAllowContactList(activity);
		assertEquals("1", application.getFmfuContactUserObjectsAllowList().get(0).getStatus());
		// Disclosure starts false for ME and reads true after updateDiscloseStatus(true).
		assertFalse(FMFUConfig.checkDiscloseStatus(activity));
		assertEquals("Disclosure status updated", FMFUConfig.updateDiscloseStatus(activity, true));
		assertTrue(FMFUConfig.checkDiscloseStatus(activity));
	}

	@Test
	@Config(qualifiers = "w700dp-h1000dp")
	public void aWideScreenTakesOnlyTheWideBanners() throws Exception {
		signIn(Locale.TRADITIONAL_CHINESE.toString(), ME);
		Activity activity = start(FMFUAbout.class);
		FMFUConfig.getAdvBanner(activity);
		ArrayList<AdvBanner> banners = application.getAdvBannerList();
		assertEquals(1, banners.size());
		assertEquals("wide.png", banners.get(0).getFileNameTC());
	}

	@Test
	public void mergeSortOrdersRanks() {
		int[] ranks = { 5, 1, 4, 2, 3, 0 };
		// Both bounds are inclusive, so the last index passed is length - 1; the array is sorted
		// in place.
		FMFUConfig.mergeSort(ranks, 0, ranks.length - 1);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, ranks);
	}

	@Test
	public void paramStringsJoinTheParameters() {
		// Null and empty maps both give an empty string, not a lone "?".
		assertEquals("", FMFUAPI.makeParamString(null));
		assertEquals("", FMFUAPI.makeParamString(new HashMap<String, String>()));
		// A LinkedHashMap keeps insertion order, so the joined string can be compared exactly: "?"
		// first, then "&" between the pairs.
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sid", "FMFU_GetConList");
		params.put("msisdn", "85261234567");
		assertEquals("?sid=FMFU_GetConList&msisdn=85261234567", FMFUAPI.makeParamString(params));
	}

	ArrayList<ScheduleItemObject> times(String... values) {
		ArrayList<ScheduleItemObject> list = new ArrayList<ScheduleItemObject>();
		for (String value : values) {
			ScheduleItemObject item = new ScheduleItemObject();
			item.setTime(value);
			list.add(item);
		}
		return list;
	}

	@Test
	public void timesReadAsTwelveHourClockInTheChosenLanguage() {
		application.getPreferences().putString("locale", "en");
		application.resetLocale();
		// Times are hour and minute numbers without leading zeros. 930 reads as 9:30am, 1200 and
		// 1259 as pm, 1300 as 1:00pm and 2345 as 11:45pm. 5 reads as 0:05am, so the midnight hour
		// prints as 0, not 12, and entries are joined with " , ".
		assertEquals("9:30am , 12:00pm , 12:59pm , 1:00pm , 0:05am , 11:45pm",
				CommonMethods.getTimeStringFromNumbers(times("930", "1200", "1259", "1300", "5", "2345"), application));
		assertEquals("", CommonMethods.getTimeStringFromNumbers(null, application));
		application.getPreferences().putString("locale", Locale.TRADITIONAL_CHINESE.toString());
		application.resetLocale();
		// In Traditional Chinese the morning or afternoon marker comes before the time.
		assertEquals("上午9:30 , 下午10:15", CommonMethods.getTimeStringFromNumbers(times("930", "2215"), application));
	}

	@Test
	public void phoneTypesAreNamed() {
		// Type codes are passed as strings; 1, 2 and 3 name HOME, MOBILE and WORK, and any other
		// code gets the fallback text.
		assertEquals("MOBILE", CommonMethods.phoneNumberType("2"));
		assertEquals("HOME", CommonMethods.phoneNumberType("1"));
		assertEquals("WORK", CommonMethods.phoneNumberType("3"));
		assertEquals("Cannot find reference", CommonMethods.phoneNumberType("99"));
	}

	@Test
	public void namesSortByLetterAndOthersByTheirBytes() throws Exception {
		AddExternalContacts contacts = start(AddExternalContacts.class);
		AddExternalContacts.byAlpha byAlpha = contacts.new byAlpha();
		// Latin names compare without regard to case, so amy comes before Bob.
		assertTrue(byAlpha.compare("amy", "Bob") < 0);
		assertTrue(byAlpha.compare("Bob", "amy") > 0);
		// A name starting with a non-Latin character sorts before Latin names, which is why the
		// phone book list puts the Chinese name first under the # tag.
		assertTrue(byAlpha.compare("陳", "Amy") < 0);
		// whatever its bytes add up to
		assertTrue(byAlpha.compare("陳Smith", "B") < 0);
		// Names that differ only in case compare as equal.
		assertEquals(0, byAlpha.compare("Amy", "amy"));
	}

	@Test
	public void anEmptyListGetsNoPaddingRows() throws Exception {
		signIn("en", ME);
		// With no contacts, neither list adds padding rows, unlike the six rows shown when one
		// contact is followed.
		assertEquals(0, start(FMFUFollowYou.class).listView.getAdapter().getCount());
		assertEquals(0, start(FMFUFollowMe.class).listView.getAdapter().getCount());
	}
}
