package com.pelrelin.account.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.NetworkErrorException;
import android.os.Handler;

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

	/** Before it removes an account, the phone's service asks the app's authenticator whether it may (which tells the app). */
	@Implementation
	@Override
	protected AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
		try {
			new PopoAccountAuthenticator(RuntimeEnvironment.getApplication(), null).getAccountRemovalAllowed(null, account);
		} catch (NetworkErrorException e) {
			throw new IllegalStateException(e);
		}
		return super.removeAccount(account, callback, handler);
	}
}
