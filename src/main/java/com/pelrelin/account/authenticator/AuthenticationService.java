/*
 * Bound service that gives the system the binder of a PopoAccountAuthenticator. The authenticator
 * is created in onCreate with this service's ServiceMessageHandler, so it can ask the service to
 * show toasts. onBind needs onCreate to have run first, which the service lifecycle ensures.
 */
package com.pelrelin.account.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class AuthenticationService extends Service{

    private PopoAccountAuthenticator authenticator;
	/**
	 * Built during field initialisation, before onCreate, so it already exists when the
	 * authenticator is constructed.
	 */
	public Handler handler = new ServiceMessageHandler(this);  
	
	public final void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);	
		toast.setGravity(25, 0, 0);
		toast.show();
    }

    @Override
    public void onCreate() {
        Log.v("AuthenticationService", "PopoAccount Authentication Service started.");
        authenticator = new PopoAccountAuthenticator(this, handler);
    }

    @Override
    public void onDestroy() {
        Log.v("AuthenticationService", "PopoAccount Authentication Service stopped.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("AuthenticationService", "getBinder()...  returning the AccountAuthenticator binder for intent "
            + intent);
        return authenticator.getIBinder();
    }
}
