/*
 * Account authenticator that the system reaches through AuthenticationService's binder. It allows
 * only one account of this type, and answers token requests by re-checking the stored password
 * with the server. When it can't answer directly, it returns an intent that opens
 * AuthenticatorActivity so the user can sign in. Refusals are shown as a toast through the service
 * handler, or returned as an error bundle.
 */
package com.pelrelin.account.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.api.ServerApi;

final class PopoAccountAuthenticator extends AbstractAccountAuthenticator {
	private final Context context;
    public AccountManager accountManager;
    /**
     * The service's ServiceMessageHandler; what-code 1 makes it show the account-exists toast.
     */
    private Handler handler;

    public PopoAccountAuthenticator(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.accountManager = AccountManager.get(context);
    }
    
    @Override
    public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        Bundle reply;
        //如果当前的用户大于等于1,默认不允许添加帐号
        Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.account");
        if(accounts.length>0){
        	handler.sendEmptyMessage(1);
        	reply = new Bundle();
        } else {
        	Log.v("Authenticator", "Authenticator addAccount...");
            final Intent intent = new Intent(context, AuthenticatorActivity.class);
            intent.putExtra("accountAuthenticatorResponse", response);
            reply = new Bundle();
            reply.putParcelable("intent", intent); 
        }
        
        return reply;
    }

    @Override
    public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        Log.v("Authenticator", "confirmCredentials()");
        return null;
    }

    @Override
    public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        Log.v("Authenticator", "editProperties()");
        // Property editing isn't supported, so callers always get this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) throws NetworkErrorException {
    	// For accounts of this type, broadcasts the com.pelrelin.account.remove action before the
    	// decision. The decision itself is left to the default implementation.
    	if(account.type.equals("com.pelrelin.android.account")){
			Intent intent = new Intent();
			intent.setAction("com.pelrelin.account.remove");
			context.sendBroadcast(intent);
		}
    	return super.getAccountRemovalAllowed(response, account);
    }

    @Override
    public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        Log.v("Authenticator", "getAuthToken()");
        final Bundle reply = new Bundle();
        if (!authTokenType.equals("com.pelrelin.android.authtoken")) {
            reply.putString("errorMessage", "invalid authTokenType");
            return reply;
        }
        // The stored password is the MD5 hash saved by AuthenticatorActivity, so that hash itself
        // is handed out as the auth token.
        String authtoken = accountManager.getPassword(account);
        if(authtoken != null) {
        	// 先用保存的密码向服务器验证一次,失败则需要用户重新登陆
        	String response2 = ServerApi.checkLogin(account.name,authtoken);
        	try {
				JSONObject json = new JSONObject(response2);
				if(json.getInt("result") == 0) {
					reply.putString("authAccount", account.name);
					reply.putString("accountType", "com.pelrelin.android.account");
					reply.putString("authtoken", authtoken);
					return reply;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        final Intent intent = new Intent(context, AuthenticatorActivity.class);
        // A non-empty username makes AuthenticatorActivity treat this as a re-login of the
        // existing account rather than adding a new one.
        intent.putExtra("username", account.name);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra("accountAuthenticatorResponse", response);
        reply.putParcelable("intent", intent);
        return reply;
    }

    @Override
    public final String getAuthTokenLabel(String authTokenType) {
        Log.v("Authenticator", "getAuthTokenLabel()");
        return null;
    }

    @Override
    public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Log.v("Authenticator", "hasFeatures()");
        final Bundle result = new Bundle();
        // No features are supported, so every query answers false.
        result.putBoolean("booleanResult", false);
        return result;
    }

    @Override
    public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        Log.v("Authenticator", "updateCredentials()");
        final Bundle reply = new Bundle();
        final Intent i = new Intent();
        i.setClass(context, AuthenticatorActivity.class);
        i.putExtra("username", account.name);
        i.putExtra("accountAuthenticatorResponse", response);
        reply.putParcelable("intent", i);
        return reply;
    }
}
