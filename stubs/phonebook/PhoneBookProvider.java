/*
 * Plain stand-in for the phone's contacts provider (authority com.android.contacts), which the host
 * lacks: it answers the two queries AddExternalContacts makes, the contacts with HAS_PHONE_NUMBER and
 * the phone rows of one contact, from the entries it is given. Tests and the start example register
 * it with Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY).
 */
package phonebook;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookProvider extends ContentProvider {

	private final List<String[]> phones = new ArrayList<String[]>();
	private final List<String[]> contacts = new ArrayList<String[]>();

	/** Adds a contact with its numbers, each given as a number and its Phone.TYPE code. */
	public void add(String name, String... numbersAndTypes) {
		String id = String.valueOf(contacts.size() + 1);
		contacts.add(new String[] { id, name, numbersAndTypes.length > 0 ? "1" : "0" });
		for (int i = 0; i + 1 < numbersAndTypes.length; i += 2) {
			phones.add(new String[] { id, name, numbersAndTypes[i], numbersAndTypes[i + 1] });
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (uri.equals(Contacts.CONTENT_URI)) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Contacts._ID,
					Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
			for (String[] contact : contacts) {
				cursor.addRow(contact);
			}
			return cursor;
		}
		// the phone rows of the contact named by the one selection argument (CONTACT_ID = ?)
		MatrixCursor cursor = new MatrixCursor(new String[] { Phone.CONTACT_ID,
				Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE });
		for (String[] phone : phones) {
			if (phone[0].equals(selectionArgs[0])) {
				cursor.addRow(phone);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
