/*
 * Checked exception that carries only a message, used by the vCard code.
 */
package com.pelrelin.app.plugins.vcard.exception;

/**
 * A vCard could not be written or read.
 */
public class VCardException extends Exception {

    public VCardException(String message) {
        super(message);
    }
}
