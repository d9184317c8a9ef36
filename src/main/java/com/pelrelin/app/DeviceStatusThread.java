/*
 * Runs HttpRequest.shutdownDisk in the background and reports the outcome to DeviceManageActivity
 * through sendHandlerMessage: 5 on success, 6 with an error text on failure. When the activity's
 * pending flag is already set, it skips the request, clears the flag and sends 2 instead.
 */
package com.pelrelin.app;

import com.pelrelin.app.connection.HttpRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

final class DeviceStatusThread extends Thread {
	final DeviceManageActivity activity;
	DeviceStatusThread(final DeviceManageActivity a) {
		this.activity = a;
	}

	@Override
	public final void run() {
		if (this.activity.pending) {
			this.activity.pending = false;
			activity.sendHandlerMessage(2, null);
		} else {
			boolean bResult = false;
			int nResult = 0;
			String string = "";
			try {
				String info = HttpRequest.shutdownDisk(activity.activityContext);
				// Success requires the reply's "result" field to be 0; any other value falls
				// through to message 6 with an empty text.
				nResult = new JSONObject(info).getInt("result");

				if (info != null && nResult == 0) {
					bResult = true;
					activity.sendHandlerMessage(5, null);
				}
			} catch (ConnectTimeoutException e1) {
				// Both timeout types extend IOException, so they must be caught before it to get
				// the timeout message.
				string = activity.getString(R.string.alt_responce_timeout);
			} catch (SocketTimeoutException e2) {
				string = activity.getString(R.string.alt_responce_timeout);
			} catch (JSONException e3) {
				// an unparsable reply is reported with an empty message
			} catch (IOException e4) {
				string = activity.getString(R.string.alt_network_unavailable);
			} catch (Exception e5) {
				string = activity.getString(R.string.alt_network_unavailable);
			}
			finally {
				// Runs on every path, so a failure of any kind still sends message 6.
				this.activity.pending = false;
				if (!bResult) {
					activity.sendHandlerMessage(6, string);
				}
			}
			super.run();
		}
	}
}
