/*
 * Passes each message delivered to this Handler on to an ActivationSecondByBarCode that is held
 * only through a WeakReference, so queued messages do not keep that object alive.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivationHandler extends Handler {
    public ActivationHandler(ActivationSecondByBarCode xx) {
        ref = new WeakReference(xx);
    }

    @Override
    public final void handleMessage(Message message) {
        ActivationSecondByBarCode activationSecondByBarCode = (ActivationSecondByBarCode) ref
                .get();
        // The referent may already have been collected; in that case the message is dropped
        // silently.
        if (activationSecondByBarCode != null) {
            activationSecondByBarCode.handleMessage(message);
        }
    }

    WeakReference ref;
}
