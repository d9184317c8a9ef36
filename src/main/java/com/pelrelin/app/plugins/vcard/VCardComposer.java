/*
 * Exports raw contacts from the Android contacts provider as vCard text. Calls go in order: init
 * runs the raw-contact query and keeps its cursor, createOneEntry is called while isAfterLast is
 * false, and terminate closes the cursor. Each createOneEntry reads the current raw contact id,
 * moves the cursor on, and builds the card from that contact's data rows. The group titles given
 * to setGroupTitles are used for every entry, and errorReason keeps the reason for the last failed
 * init.
 */
package com.pelrelin.app.plugins.vcard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.SparseArray;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.EmailType;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes raw contacts as vCard text, one contact per createOneEntry call: name, phones, e-mails,
 * organization and title, notes, and the titles of its groups as CATEGORIES. The version comes
 * from the low bits of the vCard type (0 = 2.1, 1 = 3.0, 2 = 4.0).
 */
public class VCardComposer {

    /**
     * The branches in createOneEntry read columns by index: 0 is the MIME type and 1 to 6 are
     * DATA1 to DATA6, so this order must not change.
     */
    private static final String[] DATA_PROJECTION = { Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4,
            Data.DATA5, Data.DATA6 };

    private final ContentResolver resolver;
    private final VCardVersion version;
    /**
     * Starts empty, so without setGroupTitles every group membership row is dropped.
     */
    private SparseArray groupTitles = new SparseArray();
    private Cursor cursor;
    private String errorReason = "No error";

    public VCardComposer(Context context, int vcardType, String charset, boolean careHandlerErrors) {
        resolver = context.getContentResolver();
        // Only the two low bits decide the version: 5 & 3 = 1 gives 3.0, 2 gives 4.0, and 3 falls
        // through to 3.0 as well.
        int versionBits = vcardType & 3;
        version = versionBits == 0 ? VCardVersion.V2_1 : versionBits == 2 ? VCardVersion.V4_0 : VCardVersion.V3_0;
    }

    /** Group id to group title, for the CATEGORIES line. */
    public void setGroupTitles(SparseArray titles) {
        groupTitles = titles;
    }

    /**
     * Selects the raw contacts to write. False, with getErrorReason set, when the query fails or
     * selects nothing.
     */
    public boolean init(Uri contentUri, String selection, String[] selectionArgs, String sortOrder, Uri dataUri) {
        // Only the raw contact _ID is fetched; createOneEntry reads it as column 0.
        cursor = resolver.query(contentUri, new String[] { RawContacts._ID }, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            errorReason = "Failed to get database information";
            return false;
        }
        // On an empty result the cursor is closed and cleared, so getCount then returns 0 and
        // isAfterLast returns true.
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            terminate();
            errorReason = "There's no exportable in the database";
            return false;
        }
        return true;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public boolean isAfterLast() {
        return cursor == null || cursor.isAfterLast();
    }

    private static String blankToNull(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    /**
     * The vCard of the current raw contact; moves on to the next one.
     */
    public String createOneEntry() {
        // Requires a successful init and isAfterLast false. The cursor moves on before the data
        // query, so after the last contact isAfterLast turns true.
        long rawContactId = cursor.getLong(0);
        cursor.moveToNext();
        VCard vcard = new VCard();
        List<String> categories = new ArrayList<String>();
        // One query per contact, selecting its data rows by raw contact id.
        Cursor data = resolver.query(Data.CONTENT_URI, DATA_PROJECTION, Data.RAW_CONTACT_ID + "=?",
                new String[] { String.valueOf(rawContactId) }, null);
        if (data != null) {
            try {
                while (data.moveToNext()) {
                    String mimeType = data.getString(0);
                    String data1 = data.getString(1);
                    // For a name row, DATA1 is the display name, DATA2 the given name, DATA3 the
                    // family name, DATA4 the prefix, DATA5 the middle name and DATA6 the suffix.
                    // Blank parts are left out, and a later name row replaces an earlier one.
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        if (data1 != null) {
                            vcard.setFormattedName(data1);
                        }
                        ezvcard.property.StructuredName name = new ezvcard.property.StructuredName();
                        name.setGiven(blankToNull(data.getString(2)));
                        name.setFamily(blankToNull(data.getString(3)));
                        if (blankToNull(data.getString(4)) != null) {
                            name.getPrefixes().add(data.getString(4));
                        }
                        if (blankToNull(data.getString(5)) != null) {
                            name.getAdditionalNames().add(data.getString(5));
                        }
                        if (blankToNull(data.getString(6)) != null) {
                            name.getSuffixes().add(data.getString(6));
                        }
                        vcard.setStructuredName(name);
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType) && data1 != null) {
                        // DATA1 is the number and DATA2 the Android type: TYPE_MOBILE is written
                        // as CELL, and a custom type as a TEL with no TYPE.
                        vcard.addTelephoneNumber(data1, PhoneNumber.toVCardTypes(data.getInt(2)));
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType) && data1 != null) {
                        // Only home and work e-mails keep a type; any other type is written
                        // without one.
                        int type = data.getInt(2);
                        vcard.addEmail(data1, type == Email.TYPE_HOME ? new EmailType[] { EmailType.HOME }
                                : type == Email.TYPE_WORK ? new EmailType[] { EmailType.WORK } : new EmailType[0]);
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // DATA1 is the company and DATA4 the job title. Each organization row
                        // replaces the ORG but adds another TITLE.
                        if (data1 != null) {
                            vcard.setOrganization(data1);
                        }
                        if (data.getString(4) != null) {
                            vcard.addTitle(data.getString(4));
                        }
                    } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType) && blankToNull(data1) != null) {
                        vcard.addNote(data1);
                    } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType) && data1 != null) {
                        // DATA1 of a membership row is the group row id; ids missing from
                        // groupTitles give null and add no category.
                        Object title = groupTitles.get(data.getInt(1));
                        if (title != null) {
                            categories.add(title.toString());
                        }
                    }
                }
            } finally {
                data.close();
            }
        }
        // A CATEGORIES line is written only when at least one group title was found.
        if (!categories.isEmpty()) {
            vcard.setCategories(categories.toArray(new String[categories.size()]));
        }
        // prodId(false) leaves out the PRODID line, and the version chosen in the constructor sets
        // the syntax.
        return Ezvcard.write(vcard).version(version).prodId(false).go();
    }

    public void terminate() {
        // Clearing the field makes a second call do nothing.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
