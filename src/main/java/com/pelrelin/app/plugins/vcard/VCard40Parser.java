/*
 * Passes VCardVersion.V4_0 to the VCardParser constructor; nothing else is added.
 */
package com.pelrelin.app.plugins.vcard;

import ezvcard.VCardVersion;

/**
 * Parser for cards without a VERSION line taken as vCard 4.0.
 */
public class VCard40Parser extends VCardParser {

    public VCard40Parser() {
        super(VCardVersion.V4_0);
    }
}
