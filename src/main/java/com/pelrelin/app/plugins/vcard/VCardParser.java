/*
 * Reads vCards one at a time from UTF-8 input with ez-vcard's VCardReader, set to the version the
 * subclass passes in, and hands each card to every registered interpreter in the order they were
 * added. Interpreters are added before parse is called. cancel only sets a volatile flag, which
 * parse checks between cards.
 */
package com.pelrelin.app.plugins.vcard;

import com.pelrelin.app.plugins.vcard.exception.VCardException;

import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads UTF-8 vCard text with the ez-vcard reader and passes each card to the interpreters in
 * the order they were added. cancel() may come from another thread and stops after the current
 * card.
 */
public abstract class VCardParser {

    private final VCardVersion version;
    private final List<VCardInterpreter> interpreters = new ArrayList<VCardInterpreter>();
    private volatile boolean cancelled = false;

    protected VCardParser(VCardVersion version) {
        this.version = version;
    }

    public void addInterpreter(VCardInterpreter interpreter) {
        interpreters.add(interpreter);
    }

    public void parse(InputStream is) throws IOException, VCardException {
        VCardReader reader = new VCardReader(new InputStreamReader(is, "UTF-8"), version);
        VCard vcard;
        // The flag is read before each readNext, so a cancel stops at the next card boundary. A
        // null from readNext marks the end of the stream.
        while (!cancelled && (vcard = reader.readNext()) != null) {
            for (VCardInterpreter interpreter : interpreters) {
                interpreter.onVCard(vcard);
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
