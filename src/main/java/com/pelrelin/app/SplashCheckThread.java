/*
 * Background check run at splash time. It loads the bound equipment's info, then refreshes or
 * clears the login session depending on the equipment's version, and asks the server whether an
 * upgrade is needed. The outcome goes to the splash activity's handler as one Message, with what
 * and arg1 encoding the result. A caught failure still ends in that single send. The whole run is
 * skipped when the activity's interruptedFlag is already set.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AuthCallback;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.PreferenceHelper;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.config.EquipmentManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import com.pelrelin.account.custom.AccountPrefs;

final class SplashCheckThread extends Thread {

	/**
	 * Must be assigned before start(), because run dereferences it immediately.
	 */
	SplashActivity activity;

	@Override
	public final void run() {
		if (!activity.interruptedFlag) {
			Message lMessage = null;
			EquipmentManager lEquipmentManager = null;
			AccountHelper lAccountHelper = null;
			lMessage = new Message();
			lEquipmentManager = new EquipmentManager(activity);
			lAccountHelper = com.pelrelin.account.store.AccountHelper.getInstance(activity);
			// The account's auth token is fetched with no callback and stored in the activity's
			// password field.
			activity.password = lAccountHelper.getAuthToken((AuthCallback) null);
			try {
				// A false return is treated like a network failure: what 450500 with arg1 450508.
				if (lEquipmentManager.loadEquipmentInfo()) {
					if (EquipmentManager.hasEquipment()) {
						ItemRecord lEquipmentBase = null;
						lEquipmentBase = EquipmentManager.getEquipment();
						String lVersion = lEquipmentBase.source;
						PreferenceHelper mPreferenceHelper = new PreferenceHelper();
						// Saves the equipment's key under box_name in the equipment_info
						// preferences.
						AccountPrefs.putValue(activity, "equipment_info",
								"box_name", lEquipmentBase.key);
						// The version is the dotted string in source, and the session is refreshed
						// only for 2.3 or later: "2.3.1" and "3.0" qualify, "2.2" does not. When
						// the major part is 2 but there is no minor part, or a part is not
						// numeric, the code throws, and the generic Exception catch reports a
						// failed load.
						String lVsArr[] = lVersion.split("\\.");
						boolean lResult = false;
						if (Integer.valueOf(lVsArr[0]) > 2 || (Integer.valueOf(lVsArr[0]) == 2
								&& Integer.valueOf(lVsArr[1]) >= 3)) {
							lResult = true;
						}

						LoginHelper lLoginHelper = new LoginHelper(activity);
						if (lResult) {
							lLoginHelper.refreshSession();

						} else {
							LoginHelper.clearSession();
						}
						Log.i("SplashActivity",
								(new StringBuilder("equipmentBase.mStatus "))
										.append(lEquipmentBase.category)
										.toString());

						// An equipment whose category is "upgrading" (any letter case) reports
						// 450600 and skips the server upgrade query.
						if ("upgrading".equalsIgnoreCase(lEquipmentBase.category)) {
							lMessage.what = 450600;
						} else {
							// Default code for a normal equipment; it becomes 450601 only when the
							// server marks the upgrade as necessary.
							lMessage.what = 450500;
							String result = HttpRequest.isNeedUpgrade(activity.activityContext);
							Log.i("SplashActivity", (new StringBuilder(
									"boxIsNeedUpgreade result ")).append(result)
									.toString());
							// A null or empty server reply leaves 450500 in place, with no arg1.
							if (!TextUtils.isEmpty(result)) {
								JSONObject joRResult = null;
								joRResult = new JSONObject(result);
								int resultCode = joRResult.getInt("result");

								// Only result 0 is acted on. The isneed and isnecessary strings
								// are then copied into the equipment's status and flag before the
								// decision.
								if (resultCode == 0) {
									String isNeedUpdate = joRResult.getString("isneed");
									String isNecessaryUpdate = joRResult.getString("isnecessary");
									lEquipmentBase.flag = isNecessaryUpdate;
									lEquipmentBase.status = isNeedUpdate;
									if ("yes".equalsIgnoreCase(isNecessaryUpdate)) {
										lMessage.what = 450601;
									}
								}
							}
						}
						// Runs on both the upgrading and the normal path, after the equipment
						// record was updated.
						activity.equipmentManager.refresh(activity);
					} else {
						// Info loaded, but no equipment is present.
						lMessage.what = 450502;
					}
				} else {
					lMessage.what = 450500;
					lMessage.arg1 = 450508;
				}
			} catch (IOException e) {
				// I/O and JSON failures report the same 450500/450508 pair as a failed load.
				lMessage.what = 450500;
				lMessage.arg1 = 450508;
				e.printStackTrace();
			} catch (JSONException e) {
				lMessage.what = 450500;
				lMessage.arg1 = 450508;
				e.printStackTrace();

			} catch (ApiException ae) {
				// Error codes 9 and 3 send 450505 and wipe the user_info preferences. Any other
				// API error leaves what at 0 with no arg1, and that message is still sent.
				if (ae.getErrorCode() == 9 || ae.getErrorCode() == 3) {
					lMessage.what = 450505;
					SharedPreferences share = activity.activityContext
							.getSharedPreferences("user_info", Context.MODE_PRIVATE);
					if (share != null) {
						share.edit().clear().commit();
					}
				}
			} catch (Exception e) {
				// Catch-all, which also receives the version parsing failures above.
				lMessage.what = 450500;
				lMessage.arg1 = 450508;
				e.printStackTrace();

			}
			activity.handler.sendMessage(lMessage);
		}
	}
}
