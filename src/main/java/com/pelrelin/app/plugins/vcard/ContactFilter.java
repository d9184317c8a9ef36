/*
 * Reads the family, given, additional, prefix and suffix parts of a structured name into five
 * strings. Lists of parts are joined with spaces, and empty results are stored as null. equals,
 * hashCode and toString all work from those five strings, so names that print alike hash alike.
 */
package com.pelrelin.app.plugins.vcard;

import ezvcard.property.StructuredName;

import java.util.List;

/**
 * The structured name of a contact. Empty parts are null. Two names are equal when every part is.
 */
public class ContactFilter {

    private final String familyName;
    private final String givenName;
    private final String middleName;
    private final String prefix;
    private final String suffix;

    ContactFilter(StructuredName name) {
        // A null name leaves every part null, so isEmpty is true and toString gives "".
        familyName = name == null ? null : text(name.getFamily());
        givenName = name == null ? null : text(name.getGiven());
        middleName = name == null ? null : join(name.getAdditionalNames());
        prefix = name == null ? null : join(name.getPrefixes());
        suffix = name == null ? null : join(name.getSuffixes());
    }

    private static String text(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    /**
     * Skips null and empty parts and puts one space between the rest: ["Anne", "", "Marie"] gives
     * "Anne Marie", and a list with no text gives null.
     */
    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return text(sb.toString());
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isEmpty() {
        return familyName == null && givenName == null && middleName == null && prefix == null && suffix == null;
    }

    private static boolean same(String a, String b) {
        // Two null parts count as equal; a null and a non-null part do not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactFilter)) {
            return false;
        }
        ContactFilter other = (ContactFilter) o;
        return same(familyName, other.familyName) && same(givenName, other.givenName)
                && same(middleName, other.middleName) && same(prefix, other.prefix) && same(suffix, other.suffix);
    }

    @Override
    public int hashCode() {
        // Equal names have equal parts and therefore equal printed forms, so hashing the printed
        // form keeps hashCode in line with equals.
        return toString().hashCode();
    }

    /**
     * The printable name: prefix, given, middle, family and suffix, with single spaces.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints in reading order and skips null parts: prefix "Dr.", given "Ann" and family "Lee"
        // give "Dr. Ann Lee".
        for (String part : new String[] { prefix, givenName, middleName, familyName, suffix }) {
            if (part != null) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
