/*
 * One group membership of a contact being imported. The title never changes; the group id is
 * filled in later. Equality and hashing use only the title, so a set or map holds one membership
 * per title.
 */
package com.pelrelin.app.plugins.vcard;

/**
 * A contact's membership of a group, known by the group title (a CATEGORIES value). The local
 * group id is set before the contact is inserted; -1 means none. Two memberships are equal when
 * their titles are.
 */
public class VCardProperty {

    private final String title;
    private long groupId = -1;

    VCardProperty(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    long getGroupId() {
        return groupId;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null title into text, so a null title on either side compares
        // without a NullPointerException.
        return o instanceof VCardProperty && String.valueOf(title).equals(String.valueOf(((VCardProperty) o).title));
    }

    @Override
    public int hashCode() {
        return String.valueOf(title).hashCode();
    }
}
