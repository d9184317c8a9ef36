/*
 * Loads equipment info in the background, decides how to handle the session from the equipment's
 * source version, and reports to LoginActivity.messageHandler. With equipment present, version 2.3
 * or newer refreshes the session and older versions clear it; after either, the connection manager
 * is refreshed. The thread sends 1001202 when loading returns true, and 1001204 when it returns
 * false or anything throws.
 */
package com.pelrelin.app;

import android.os.Message;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.common.ServerException;
import com.pelrelin.config.EquipmentManager;

import java.io.IOException;

import org.json.JSONException;

final class VersionCheckThread extends Thread {

	final LoginActivity activity;

	private VersionCheckThread(LoginActivity activity) {
		this.activity = activity;
	}

	VersionCheckThread(LoginActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void run() {
		final Message msg = new Message();
		final EquipmentManager equipmentManager = new EquipmentManager(
				activity);
		try {
			if (equipmentManager.loadEquipmentInfo()) {
				if (EquipmentManager.hasEquipment()) {
					final String version = EquipmentManager.getEquipment().source;
					// For example, "2.1.5" splits into ["2","1","5"]: major is 2 and minor 1 is
					// below 3, so isChanged becomes false and the session is cleared, while "3.0"
					// keeps isChanged true.
					final String[] versions = version.split("\\.");
					boolean isChanged = true;
					final int majorVersion = Integer.valueOf(versions[0])
							.intValue();
					// versions older than 2.3 use the old behaviour
					if ((majorVersion < 2) || (majorVersion == 2
							&& Integer.valueOf(versions[1]).intValue() < 3)) {
						isChanged = false;
					}
					final LoginHelper loginHelper = new LoginHelper(
							activity);
					if (isChanged) {
						loginHelper.refreshSession();
					} else {
						LoginHelper.clearSession();
					}
					activity.connectionManager
							.refresh(activity);
				}
				msg.what = 1001202;
			} else {
				msg.what = 1001204;
			}
		} catch (final IOException e1) {
			e1.printStackTrace();
			msg.what = 1001204;
			return;
		} catch (final JSONException e1) {
			e1.printStackTrace();
			msg.what = 1001204;
			return;
		} catch (final ApiException e1) {
			e1.printStackTrace();
			msg.what = 1001204;
			return;
		} catch (final ServerException e1) {
			msg.what = 1001204;
			return;
		} catch (final Exception e1) {
			e1.printStackTrace();
			msg.what = 1001204;
			return;
		} finally {
			// Sending in finally means the early returns in the catch blocks still deliver
			// 1001204.
			activity.messageHandler.sendMessage(msg);
		}
	}
}
