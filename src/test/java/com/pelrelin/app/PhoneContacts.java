/*
 * Answers contacts queries in tests from an in-memory SQLite database with raw_contacts, data and
 * groups tables, registered under the contacts authority by install. add writes one raw contact
 * plus a name row and a phone row, the data rows going through insert so they get their
 * mimetype_id. query, update and delete act on the table named by the URI's first path segment.
 * The phones path also narrows data to phone rows.
 */
package com.pelrelin.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts, as the host plays them: raw contacts, their data rows and groups in one SQLite
 * database, under the contacts authority (Robolectric has no contacts provider).
 */
public class PhoneContacts extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers a new, empty contacts provider for this test. */
	public static PhoneContacts install() {
		return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		// create(null) gives an in-memory database, so each install starts empty.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT)");
		// data1 to data10 mirror the platform's generic data columns; which kind a row holds is
		// told by mimetype.
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, mimetype_id INTEGER, data1 TEXT, data2 TEXT,"
				+ " data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT)");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, account_name TEXT, account_type TEXT,"
				+ " group_visible INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
		return true;
	}

	/** Adds a contact with a given name, a family name and one mobile number; returns its raw contact id. */
	public long add(String given, String family, String phone) {
		ContentValues raw = new ContentValues();
		// SQLite can't insert a row with no values, so an explicit null column is given.
		raw.putNull("account_name");
		long id = db.insert("raw_contacts", null, raw);
		ContentValues name = new ContentValues();
		name.put("raw_contact_id", id);
		name.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		name.put("data1", given + " " + family);
		name.put("data2", given);
		name.put("data3", family);
		// Data.CONTENT_URI ends in data, so table() picks the data table, and insert sets
		// mimetype_id 7 on this row.
		insert(ContactsContract.Data.CONTENT_URI, name);
		ContentValues number = new ContentValues();
		number.put("raw_contact_id", id);
		number.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		number.put("data1", phone);
		number.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		insert(ContactsContract.Data.CONTENT_URI, number);
		return id;
	}

	/**
	 * Counts every raw contact row, including any whose deleted flag is set.
	 */
	public int count() {
		return (int) android.database.DatabaseUtils.queryNumEntries(db, "raw_contacts");
	}

	/**
	 * The first path segment names the table: .../raw_contacts gives raw_contacts, and
	 * .../data/phones gives data.
	 */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// For .../data/phones the caller's selection is put in brackets after a phone mimetype
		// filter, so an OR in it can't widen the result; a null selection leaves just the filter.
		if (uri.getPathSegments().size() > 1 && "phones".equals(uri.getPathSegments().get(1))) {
			selection = "mimetype='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
					+ (selection == null ? "" : " AND (" + selection + ")");
		}
		return db.query(table(uri), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// the provider's own ids of the kinds: 5 phone, 7 name
		String kind = values.getAsString("mimetype");
		if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(kind)) {
			values.put("mimetype_id", 5);
		} else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
			values.put("mimetype_id", 7);
		}
		// The new row id is appended to the given URI; SQLite returns -1 when the insert fails,
		// and that ends up in the URI too.
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
