/*
 * Broadcast receiver bound to one UpdateService: the "com.pelrelin.app.UpdateService.UpdateTask"
 * action makes the service start its update task, and every other action is only logged.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class UpdateServiceReceiver extends BroadcastReceiver {
    final UpdateService service;

        UpdateServiceReceiver(final UpdateService service) {
            this.service = service;
        }

        @Override
        public final void onReceive(final Context context,
                final Intent intent) {

            final String action = intent.getAction();
            Log.i("UpdateService", "intent = " + action);
            if (action.equals("com.pelrelin.app.UpdateService.UpdateTask")) {
                service.startUpdateTask();
            }
        }
}
