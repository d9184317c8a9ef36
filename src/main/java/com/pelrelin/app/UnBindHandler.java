/*
 * Main-thread handler for the unbind screen. It receives codes from the verify-code and unbind
 * request threads: 100550 and 100551 mean verify-code success and failure, and 100552 and 100553
 * mean unbind success and failure. A success shows a result dialog tagged with the same code. A
 * failure shows a non-finishing prompt with the text carried in obj, or a default string when obj
 * is null.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class UnBindHandler extends Handler{

	final UnBindBox box;

	UnBindHandler(UnBindBox unbindbox)
	{
        box = unbindbox;
	}

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;
        case 100550:
            // The resend countdown starts only for mobile accounts, and only after the server
            // accepted the request.
            if (box.isMobile) {
            	box.countDownTimer.start();
            }
            box.showResultDialog(box.getString(R.string.unbind_positive_verify_code),
                            box.getString(R.string.unbind_positive_get_verify_code_success),
                            100550);
            break;
        case 100551:
            // VerifyCodeThread leaves obj null on I/O or JSON errors, so those show the generic
            // failure text.
            if (message.obj == null) {
            	box.showPromptDialog(box.getString(R.string.unbind_positive_verify_code),
            			box.getString(R.string.unbind_positive_get_verify_code_fail), false);
            } else {
            	box.showPromptDialog(box.getString(R.string.unbind_positive_verify_code),
            			(String) message.obj, false);
            }
            break;
        case 100552:
            Intent intent = new Intent();
            // Announces the unbind to broadcast receivers, with snCode under the "sn" extra,
            // before the success dialog is shown.
            intent.setAction("com.pelrelin.box.unbind");
            intent.putExtra("sn", box.snCode);
            box.sendBroadcast(intent);
            box.showResultDialog(box.getString(R.string.unbind_dialog_title),
            		box.getString(R.string.unbind_dialog_success), 100552);
            break;
        case 100553:
            // UnbindRequestThread leaves obj null only on I/O or JSON errors.
            if (message.obj == null) {
            	box.showPromptDialog(box.getString(R.string.unbind_dialog_title),
            			box.getString(R.string.unbind_unbind_box_fail), false);
            } else {
            	box.showPromptDialog(box.getString(R.string.unbind_dialog_title),
            			(String) message.obj, false);
            }
            break;
        }
    }
}
