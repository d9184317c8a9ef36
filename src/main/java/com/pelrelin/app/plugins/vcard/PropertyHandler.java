/*
 * Implements VCardInterpreter with an onVCard that leaves the card untouched.
 */
package com.pelrelin.app.plugins.vcard;

import ezvcard.VCard;

/**
 * Interpreter the importer registers second. The vCard library already decodes every property,
 * so there is nothing left for it to do.
 */
public class PropertyHandler implements VCardInterpreter {

    @Override
    public void onVCard(VCard vcard) {
    }
}
