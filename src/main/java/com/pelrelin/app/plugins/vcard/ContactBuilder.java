/*
 * Builds a VCardEntry from each vCard it receives and passes it to every registered EntryHandler
 * in the order they were added; with no handlers the entry is built and dropped.
 */
package com.pelrelin.app.plugins.vcard;

import ezvcard.VCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each parsed vCard into a VCardEntry and hands it to the registered handlers.
 */
public class ContactBuilder implements VCardInterpreter {

    private final List<EntryHandler> handlers = new ArrayList<EntryHandler>();

    public void addEntryHandler(EntryHandler handler) {
        handlers.add(handler);
    }

    @Override
    public void onVCard(VCard vcard) {
        VCardEntry entry = new VCardEntry(vcard);
        for (EntryHandler handler : handlers) {
            handler.onEntryCreated(entry);
        }
    }
}
