/*
 * Callback that receives one VCardEntry per contact.
 */
package com.pelrelin.app.plugins.vcard;

/**
 * Gets each contact of a parsed vCard file, in file order.
 */
public interface EntryHandler {

    void onEntryCreated(VCardEntry entry);
}
