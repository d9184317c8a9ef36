/*
 * Turns RegisterTask results into dialogs on its thread: what 1 shows the obj text through
 * showMessageDialog, what 0 shows it through showNoticeDialog, and other codes are ignored.
 */
package com.pelrelin.account.register;

import android.os.Handler;
import android.os.Message;

final class RegisterMessageHandler extends Handler {

    final RegisterSecondByPhone activity;

	RegisterMessageHandler(RegisterSecondByPhone secondByPhone) {
        super();
        activity = secondByPhone;
    }

	    @Override
		public final void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				RegisterSecondByPhone.showMessageDialog(activity, (String) message.obj);

				break;
			case 0:
				RegisterSecondByPhone.showNoticeDialog(activity, (String) message.obj);
				break;
			default:
				break;
			}

		}
	}
