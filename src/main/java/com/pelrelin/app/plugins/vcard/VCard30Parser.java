/*
 * Passes VCardVersion.V3_0 to the VCardParser constructor; nothing else is added.
 */
package com.pelrelin.app.plugins.vcard;

import ezvcard.VCardVersion;

/**
 * Parser for cards without a VERSION line taken as vCard 3.0.
 */
public class VCard30Parser extends VCardParser {

    public VCard30Parser() {
        super(VCardVersion.V3_0);
    }
}
