/*
 * Turns messages posted by PopoAccountAuthenticator into toasts shown through the service. Code 1
 * shows the account-exists text; all other codes are ignored.
 */
package com.pelrelin.account.authenticator;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.account.StringRes;

final class ServiceMessageHandler extends Handler {

	final AuthenticationService service;
	
	/**
	 * The service creates this with the no-argument Handler constructor while it is initialised,
	 * so it is tied to that thread's looper.
	 */
	ServiceMessageHandler(AuthenticationService authenticationService) {
		this.service = authenticationService;
	}

	public final void dispatchMessage(Message msg) {
		switch(msg.what) {
			case 1:
				String message = service.getResources().getString(StringRes.accountExists);
				service.showToast(message);
				break;
			default:
		}
	}
}
