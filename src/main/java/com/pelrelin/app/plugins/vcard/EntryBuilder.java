/*
 * Implements VCardInterpreter with an onVCard that leaves the card untouched.
 */
package com.pelrelin.app.plugins.vcard;

import ezvcard.VCard;

/**
 * Interpreter the importer registers first. The vCard library already builds the whole card, so
 * there is nothing left for it to do.
 */
public class EntryBuilder implements VCardInterpreter {

    @Override
    public void onVCard(VCard vcard) {
    }
}
