/*
 * Keeps one set of account maps per test application and shares it among every AccountManager
 * built under that application. Each new instance either registers its own private maps in the
 * static store or swaps them for the ones already there. Token, password and removal calls then
 * act on those shared maps, so a token cached or dropped through one manager is seen by all. The
 * store is emptied the first time a manager is built under a new application, so no test sees
 * another's accounts.
 */
package com.pelrelin.account.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountManager;
import android.accounts.NetworkErrorException;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host plays the phone's account service, which Robolectric does not run: an auth token it has not cached yet
 * comes from the app's authenticator (the one AuthenticationService binds), and is cached, as on a phone. The phone has
 * one store of accounts, while Robolectric keeps one per AccountManager (each screen a tab group starts has its own):
 * every AccountManager of a test's application shares the first one's. As the phone's, it forgets an account's cached
 * auth tokens when its password is set and when it is removed.
 * src/test/resources/robolectric.properties names it for every test.
 */
@Implements(AccountManager.class)
public class SystemAccountService extends ShadowAccountManager {

	/**
	 * Private field names of ShadowAccountManager, read and replaced by reflection; each must
	 * match a field of that class by name.
	 */
	private static final String[] STORE = { "accounts", "authTokens", "authenticators", "listeners", "userData",
			"passwords", "accountFeatures", "packageVisibleAccounts", "previousNames" };
	/**
	 * Field name to the object held by the first manager built under the current application;
	 * guarded by locking on the map itself.
	 */
	private static final Map<String, Object> store = new HashMap<>();
	/**
	 * Compared by identity: each test gets a fresh application, and a new one empties the store.
	 */
	private static Application owner;

	@Implementation
	@Override
	protected void __constructor__(Context context, IAccountManager service) {
		super.__constructor__(context, service);
		// Locking keeps two managers built at once on different threads from both registering
		// their own maps.
		synchronized (store) {
			if (owner != RuntimeEnvironment.getApplication()) {
				owner = RuntimeEnvironment.getApplication();
				store.clear();
			}
			for (String field : STORE) {
				// putIfAbsent returns null when this instance's map just became the shared one;
				// otherwise it returns the earlier map, which then replaces this instance's. For
				// example, the first manager stores its accounts map, and the second receives that
				// map back and points its own field at it.
				Object shared = store.putIfAbsent(field, ReflectionHelpers.getField(this, field));
				if (shared != null) {
					ReflectionHelpers.setField(this, field, shared);
				}
			}
		}
	}

	@Implementation
	@Override
	protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
		// Super answers from the shared token cache, or gives null on a miss.
		String token = super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
		if (token == null) {
			// The authenticator is called with null response and options; if its bundle has no
			// token, null is returned uncached, so a later call asks the authenticator again.
			token = new PopoAccountAuthenticator(RuntimeEnvironment.getApplication(), null)
					.getAuthToken(null, account, authTokenType, null).getString(AccountManager.KEY_AUTHTOKEN);
			if (token != null) {
				// Caching here means a second call for the same account and type is answered by
				// super without reaching the authenticator.
				setAuthToken(account, authTokenType, token);
			}
		}
		return token;
	}

	@Implementation
	@Override
	protected void setPassword(Account account, String password) {
		super.setPassword(account, password);
		// Runs after super, so the new password is stored before any token made with the old one
		// is dropped.
		forgetAuthTokens(account);
	}

	@Implementation
	@Override
	protected boolean removeAccountExplicitly(Account account) {
		// Tokens are dropped before super removes the account.
		forgetAuthTokens(account);
		return super.removeAccountExplicitly(account);
	}

	private void forgetAuthTokens(Account account) {
		// This is the shared map, so the removal is seen by every manager of the application.
		Map<Account, Map<String, String>> authTokens = ReflectionHelpers.getField(this, "authTokens");
		authTokens.remove(account);
	}

	/** Before it removes an account, the phone's service asks the app's authenticator whether it may (which tells the app). */
	@Implementation
	@Override
	protected AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
		try {
			// The answer is discarded and removal goes ahead either way; the checked exception is
			// wrapped because this override cannot declare it.
			new PopoAccountAuthenticator(RuntimeEnvironment.getApplication(), null).getAccountRemovalAllowed(null, account);
		} catch (NetworkErrorException e) {
			throw new IllegalStateException(e);
		}
		return super.removeAccount(account, callback, handler);
	}
}
