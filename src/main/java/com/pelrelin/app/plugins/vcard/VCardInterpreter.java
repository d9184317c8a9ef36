/*
 * Callback that receives every card the parser reads, once per card.
 */
package com.pelrelin.app.plugins.vcard;

import ezvcard.VCard;

/**
 * Gets each vCard a parser reads.
 */
public interface VCardInterpreter {

    void onVCard(VCard vcard);
}
