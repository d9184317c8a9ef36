package com.pelrelin.account.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The host plays the phone's account service, which Robolectric does not run: an auth token it has not cached yet
 * comes from the app's authenticator (the one AuthenticationService binds), and is cached, as on a phone.
 * src/test/resources/robolectric.properties names it for every test.
 */
@Implements(AccountManager.class)
public class SystemAccountService extends ShadowAccountManager {

	@Implementation
	@Override
	protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
		String token = super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
		if (token == null) {
			token = new PopoAccountAuthenticator(RuntimeEnvironment.getApplication(), null)
					.getAuthToken(null, account, authTokenType, null).getString(AccountManager.KEY_AUTHTOKEN);
			if (token != null) {
				setAuthToken(account, authTokenType, token);
			}
		}
		return token;
	}
}
