/*
 * Passes VCardVersion.V2_1 to the VCardParser constructor; nothing else is added.
 */
package com.pelrelin.app.plugins.vcard;

import ezvcard.VCardVersion;

/**
 * Parser for cards without a VERSION line taken as vCard 2.1.
 */
public class VCard21Parser extends VCardParser {

    public VCard21Parser() {
        super(VCardVersion.V2_1);
    }
}
