/*
 * Keeps the selected cloud device ("equipment") in the "equipment_1" preferences and derives
 * process-wide relay state from it. saveEquipment and loadEquipment map ItemRecord fields to and
 * from preference keys, and both rebuild webMessageKey and HttpRequest.baseUrl from the device key
 * plus the account uid. clearEquipment wipes the preferences and resets both values.
 * restoreSelectedBox reapplies the saved selection at startup, pushes it into the Cache and
 * MainTabHost statics and refreshes the per-device nickname map in "equipment_info". All state is
 * static, so the last of these calls wins for every caller.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.EquipmentCache;

import java.util.ArrayList;

import share.prefs.SharePrefsReset;

public final class AppConstants {
	/**
	 * Set true only by restoreSelectedBox when the device list is non-empty; nothing here sets it
	 * back to false.
	 */
	private static boolean hasBoxLoaded = false;
	/**
	 * Relay key of the form "<device key>.<account uid>", for example key "box7" with uid "42"
	 * gives "box7.42"; it is empty after clearEquipment.
	 */
	public static String webMessageKey = "";
	/**
	 * Index of the saved device in the equipment list, or -1 until restoreSelectedBox finds a
	 * match.
	 */
	private static int currentBoxIndex = -1;

	public static String getEquipmentName(final Context context) {
		return new SharePrefsReset(context, "equipment_1").getString("name", "");
	}

	public static void saveEquipment(final Context context, final ItemRecord record) {
		// Fields are stored under different key names: type goes to "uid", sortOrder to "type",
		// key to "name" and title to "nickname"; loadEquipment must read the same pairs back.
		SharePrefsReset prefhelper = new SharePrefsReset(context, "equipment_1");
		prefhelper.putInt("uid", record.type);
		prefhelper.putInt("type", record.sortOrder);
		prefhelper.putString("name", record.key);
		prefhelper.putString("nickname", record.title);
		prefhelper.putString("host", record.subtitle);
		prefhelper.putInt("port", record.level);
		prefhelper.putString("nathost", record.summary);
		prefhelper.putInt("natport", record.version);
		prefhelper.putString("versionCode", record.source);
		prefhelper.putString("hardwareVersion", record.owner);
		prefhelper.putString("status", record.category);
		// The base URL is rebuilt here so that requests made after a device is chosen go through
		// that device's relay path.
		String uid = AccountHelper.getInstance(context).getAccountUid();
		AppConstants.webMessageKey = record.key + "." + uid;
		HttpRequest.baseUrl = "http://mr.cloudrelay.example/webMessageRelayService/" + webMessageKey + "/";
	}

	public static String getHost(final Context context) {
		return new SharePrefsReset(context, "equipment_1").getString("host", "");
	}

	public static int getPort(final Context context) {
		// Defaults to 80 when no port is saved, whereas loadEquipment reports a missing port as
		// -1.
		return new SharePrefsReset(context, "equipment_1").getInt("port", 80);
	}

	public static String getNatHost(final Context context) {
		return new SharePrefsReset(context, "equipment_1").getString("nathost", "");
	}

	public static int getNatPort(final Context context) {
		return new SharePrefsReset(context, "equipment_1").getInt("natport", 80);
	}

	public static ItemRecord loadEquipment(final Context context) {
		ItemRecord cloudEquipment = new ItemRecord();

		SharePrefsReset prefhelper = new SharePrefsReset(context, "equipment_1");
		// "uid" holds record.type; -1 means nothing was saved, so the method returns null and
		// leaves the relay state untouched.
		cloudEquipment.type = prefhelper.getInt("uid", -1);

		if (cloudEquipment.type == -1) {
			cloudEquipment = null;
		} else {
			// saveEquipment writes no "online" key, so enabled is false unless that key is
			// present.
			cloudEquipment.enabled = prefhelper.preferences.getBoolean("online", false);
			cloudEquipment.key = prefhelper.getString("name", "");
			cloudEquipment.title = prefhelper.getString("nickname", "");
			cloudEquipment.sortOrder = prefhelper.getInt("type", -1);
			cloudEquipment.subtitle = prefhelper.getString("host", "");
			cloudEquipment.level = prefhelper.getInt("port", -1);
			cloudEquipment.summary = prefhelper.getString("nathost", "");
			cloudEquipment.version = prefhelper.getInt("natport", -1);
			cloudEquipment.source = prefhelper.getString("versionCode", "");
			cloudEquipment.owner = prefhelper.getString("hardwareVersion", "");
			cloudEquipment.category = prefhelper.getString("status", "");
			String uid = AccountHelper.getInstance(context).getAccountUid();
			AppConstants.webMessageKey = cloudEquipment.key + "." + uid;
			HttpRequest.baseUrl = "http://mr.cloudrelay.example/webMessageRelayService/" + webMessageKey + "/";
		}
		return cloudEquipment;
	}

	public static void clearEquipment(final Context context) {
		new SharePrefsReset(context, "equipment_1");
		// The static clear wipes the stored device; the relay key then goes back to empty and the
		// base URL back to the plain service host.
		SharePrefsReset.clear(context);
		AppConstants.webMessageKey = "";
		HttpRequest.baseUrl = "http://my.cloudrelay.example/";
	}

	/**
	 * Returns true only when a device name is saved and the cached equipment list is non-empty;
	 * with no saved name it changes nothing and returns false.
	 */
	public static boolean restoreSelectedBox(final Context context) {
		boolean retVal = false;
		AccountHelper account = AccountHelper.getInstance(context);
		String name = AppConstants.getEquipmentName(context);
		final String nickname = new SharePrefsReset(context, "equipment_1").getString("nickname", "");
		final int type = new SharePrefsReset(context, "equipment_1").getInt("type", 0);
		String accountUid;
		SharedPreferences sp;
		ArrayList<ItemRecord> equipments;
		ItemRecord equip;
		if (name != null && name.length() > 0) {
			EquipmentCache equipmentDb = new EquipmentCache(context);
			equipmentDb.isOnline(name);
			accountUid = account.getAccountUid();
			// Uses the same key format as saveEquipment, built from the saved name instead of from
			// an ItemRecord.
			HttpRequest.baseUrl = "http://mr.cloudrelay.example/webMessageRelayService/" + name + "." + accountUid + "/";
			AppConstants.webMessageKey = name + "." + accountUid;
			Cache.userDir = name;
			MainTabHost.currentAccount = nickname;
			MainTabHost.groupId = type;
			sp = context.getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
			equipments = equipmentDb.getEquipmentList();
			// For each cached device, stores its nickname in "equipment_info" under its key, and
			// commits only when the stored value differs.
			for (int i = 0; i < equipments.size(); ++i) {
				equip = equipments.get(i);
				String string = sp.getString(equip.key, "");
				if (!string.equals(equip.title)) {
					sp.edit().putString(equip.key, equip.title).commit();
				}

				// With three devices and the saved one second in the list, currentBoxIndex becomes
				// 1 and "1" is stored as this account's "currentBox".
				if (equip.key.equals(name)) {
					currentBoxIndex = i;
					AccountPrefs.putValue(context, accountUid, "currentBox", String.valueOf(i));
				}
			}

			if (equipments.size() > 0) {
				// The committed "hasbox" flag is the key DownloadHasBoxPreferenceListener watches
				// to update DownLoadManage.loggedIn.
				sp.edit().putBoolean("hasbox", true).commit();
				hasBoxLoaded = true;
				retVal = true;
			} else {
				sp.edit().putBoolean("hasbox", false).commit();
			}
		}

		return retVal;
	}

}
