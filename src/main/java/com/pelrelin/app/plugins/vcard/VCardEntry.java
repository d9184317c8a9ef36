/*
 * Wraps one parsed vCard as a contact and turns it into contacts-provider inserts. The constructor
 * reads the structured name into a ContactFilter and copies TEL and CATEGORIES values into lists.
 * Company, title, notes and e-mails are read from the card when needed. getDisplayName picks the
 * best label, and buildInsertOperations uses it to append one raw-contact insert and its data-row
 * inserts to a batch that may hold other entries.
 */
package com.pelrelin.app.plugins.vcard;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import ezvcard.VCard;
import ezvcard.parameter.EmailType;
import ezvcard.property.Categories;
import ezvcard.property.Telephone;
import ezvcard.property.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact read from a vCard: name, phones, e-mails, organization and title, notes and groups.
 */
public class VCardEntry {

    private final VCard vcard;
    private final ContactFilter name;
    /**
     * Both lists stay null until their first element is added, so a non-null list always has at
     * least one element.
     */
    private List<PhoneNumber> phoneList;
    private List<VCardProperty> groupList;

    VCardEntry(VCard vcard) {
        this.vcard = vcard;
        name = new ContactFilter(vcard.getStructuredName());
        for (Telephone telephone : vcard.getTelephoneNumbers()) {
            if (phoneList == null) {
                phoneList = new ArrayList<PhoneNumber>();
            }
            phoneList.add(new PhoneNumber(telephone));
        }
        Categories categories = vcard.getCategories();
        if (categories != null) {
            for (String title : categories.getValues()) {
                if (groupList == null) {
                    groupList = new ArrayList<VCardProperty>();
                }
                // Each category title becomes one VCardProperty, which supplies the group id used
                // for membership rows.
                groupList.add(new VCardProperty(title));
            }
        }
    }

    public ContactFilter getName() {
        return name;
    }

    /** Null when the card has no phone. */
    public List getPhoneList() {
        return phoneList;
    }

    /** Null when the card names no group. */
    public List getGroupList() {
        return groupList;
    }

    private String getCompany() {
        // The first value of the ORG property, or null when there is no ORG or it has no values.
        return vcard.getOrganization() == null || vcard.getOrganization().getValues().isEmpty() ? null
                : vcard.getOrganization().getValues().get(0);
    }

    private String getTitle() {
        List<Title> titles = vcard.getTitles();
        // The value of the first TITLE, or null when there is none.
        return titles.isEmpty() ? null : titles.get(0).getValue();
    }

    /**
     * FN, else the structured name, else the first phone or e-mail; "" when the card has none.
     */
    public String getDisplayName() {
        // An FN of "" is passed over, like a missing one: a card with an empty FN, no name parts
        // and TEL "555" gives "555".
        if (vcard.getFormattedName() != null && vcard.getFormattedName().getValue() != null
                && vcard.getFormattedName().getValue().length() > 0) {
            return vcard.getFormattedName().getValue();
        }
        if (!name.isEmpty()) {
            return name.toString();
        }
        if (phoneList != null) {
            // The list is non-null only when it holds a number, so get(0) always has an element.
            return phoneList.get(0).getNumber();
        }
        return vcard.getEmails().isEmpty() ? "" : vcard.getEmails().get(0).getValue();
    }

    private static ContentProviderOperation.Builder newData(int backReference, String mimeType) {
        // When the batch is applied, the back reference fills RAW_CONTACT_ID with the id returned
        // by the operation at that index.
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, backReference).withValue(Data.MIMETYPE, mimeType);
    }

    /**
     * Appends the inserts of this contact (one raw contact and its data rows) to operations and
     * returns it. The data rows refer back to the raw contact by its index in the list, so
     * contacts can pile up in one batch. A card with nothing to store adds nothing.
     */
    public ArrayList<ContentProviderOperation> buildInsertOperations(ArrayList<ContentProviderOperation> operations) {
        String displayName = getDisplayName();
        // The display name already falls back on name, phone and e-mail, so a card is skipped only
        // when it also has no company, title or note; a card with only CATEGORIES adds nothing.
        if (displayName.length() == 0 && getCompany() == null && getTitle() == null && vcard.getNotes().isEmpty()) {
            return operations;
        }
        // The raw contact goes at the current end: with 9 operations already queued it is
        // operation 9, and every data row below refers back to 9.
        int backReference = operations.size();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
        // The name row is always written, even when every part is null; its display name may then
        // be a phone number or an e-mail.
        operations.add(newData(backReference, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, displayName)
                .withValue(StructuredName.FAMILY_NAME, name.getFamilyName())
                .withValue(StructuredName.GIVEN_NAME, name.getGivenName())
                .withValue(StructuredName.MIDDLE_NAME, name.getMiddleName())
                .withValue(StructuredName.PREFIX, name.getPrefix())
                .withValue(StructuredName.SUFFIX, name.getSuffix()).build());
        if (phoneList != null) {
            for (PhoneNumber phone : phoneList) {
                operations.add(newData(backReference, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone.getNumber()).withValue(Phone.TYPE, phone.getType()).build());
            }
        }
        for (ezvcard.property.Email email : vcard.getEmails()) {
            // HOME wins when an address has both HOME and WORK; any other type set gives
            // TYPE_OTHER.
            int type = email.getTypes().contains(EmailType.HOME) ? Email.TYPE_HOME
                    : email.getTypes().contains(EmailType.WORK) ? Email.TYPE_WORK : Email.TYPE_OTHER;
            operations.add(newData(backReference, Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.ADDRESS, email.getValue()).withValue(Email.TYPE, type).build());
        }
        // One organization row at most, with the first company and the first title; either may be
        // null.
        if (getCompany() != null || getTitle() != null) {
            operations.add(newData(backReference, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, getCompany()).withValue(Organization.TITLE, getTitle()).build());
        }
        for (ezvcard.property.Note note : vcard.getNotes()) {
            operations.add(newData(backReference, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, note.getValue()).build());
        }
        if (groupList != null) {
            for (VCardProperty group : groupList) {
                // Groups whose id is negative get no membership row.
                if (group.getGroupId() >= 0) {
                    operations.add(newData(backReference, GroupMembership.CONTENT_ITEM_TYPE)
                            .withValue(GroupMembership.GROUP_ROW_ID, group.getGroupId()).build());
                }
            }
        }
        return operations;
    }
}
