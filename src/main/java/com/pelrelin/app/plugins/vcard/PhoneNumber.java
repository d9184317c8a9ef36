/*
 * Holds one phone number and the Android Phone type chosen from the vCard TEL types, and maps
 * Android types back to TEL types for writing.
 */
package com.pelrelin.app.plugins.vcard;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import ezvcard.parameter.TelephoneType;
import ezvcard.property.Telephone;

import java.util.List;

/**
 * A phone number with its Android phone type. Two numbers are equal when number and type are.
 */
public class PhoneNumber {

    private final String number;
    private final int type;

    PhoneNumber(Telephone telephone) {
        // The text value comes first, then the number of a tel URI, and "" when neither is set, so
        // number is never null.
        number = telephone.getText() != null ? telephone.getText()
                : telephone.getUri() != null ? telephone.getUri().getNumber() : "";
        List<TelephoneType> types = telephone.getTypes();
        // The checks run in a fixed order and the first match wins: [WORK, CELL] gives
        // TYPE_MOBILE, and PAGER beats FAX, WORK and HOME.
        if (types.contains(TelephoneType.CELL)) {
            type = Phone.TYPE_MOBILE;
        } else if (types.contains(TelephoneType.PAGER)) {
            type = Phone.TYPE_PAGER;
        } else if (types.contains(TelephoneType.FAX)) {
            // FAX with WORK gives TYPE_FAX_WORK; FAX alone or with HOME gives TYPE_FAX_HOME.
            type = types.contains(TelephoneType.WORK) ? Phone.TYPE_FAX_WORK : Phone.TYPE_FAX_HOME;
        } else if (types.contains(TelephoneType.WORK)) {
            type = Phone.TYPE_WORK;
        } else if (types.contains(TelephoneType.HOME)) {
            type = Phone.TYPE_HOME;
        } else {
            // A TEL with no known type becomes TYPE_OTHER.
            type = Phone.TYPE_OTHER;
        }
    }

    /**
     * The TEL types written for an Android phone type; types without a vCard name get none.
     */
    static TelephoneType[] toVCardTypes(int type) {
        // These arrays read back to the same type through the constructor: FAX and WORK give
        // TYPE_FAX_WORK. TYPE_OTHER and custom types get an empty array, which reads back as
        // TYPE_OTHER.
        switch (type) {
        case Phone.TYPE_HOME:
            return new TelephoneType[] { TelephoneType.HOME };
        case Phone.TYPE_MOBILE:
            return new TelephoneType[] { TelephoneType.CELL };
        case Phone.TYPE_WORK:
            return new TelephoneType[] { TelephoneType.WORK };
        case Phone.TYPE_FAX_WORK:
            return new TelephoneType[] { TelephoneType.FAX, TelephoneType.WORK };
        case Phone.TYPE_FAX_HOME:
            return new TelephoneType[] { TelephoneType.FAX, TelephoneType.HOME };
        case Phone.TYPE_PAGER:
            return new TelephoneType[] { TelephoneType.PAGER };
        default:
            return new TelephoneType[0];
        }
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // "555" as TYPE_HOME and "555" as TYPE_WORK are different numbers.
        return o instanceof PhoneNumber && ((PhoneNumber) o).type == type && ((PhoneNumber) o).number.equals(number);
    }

    @Override
    public int hashCode() {
        return number.hashCode() * 31 + type;
    }
}
