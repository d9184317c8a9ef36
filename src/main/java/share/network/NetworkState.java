/*
 * Reads the active network from ConnectivityManager and sorts it first by type, then by the APN
 * name in its extra info.
 */
package share.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the active connection: 0 none, 1 mobile through a WAP proxy (cmwap, uniwap, 3gwap),
 * 2 mobile, 3 Wi-Fi, 4 mobile through the ctwap proxy. Types 1 and 4 need the carrier proxy.
 */
public final class NetworkState {
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 3;
		}
		// The name is lowercased, so "CMWAP" still matches, and a missing name counts as a plain
		// mobile network.
		String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
		// ctwap is tested first because it also contains "wap" and would otherwise give 1.
		if (apn.contains("ctwap")) {
			return 4;
		}
		if (apn.contains("wap")) {
			return 1;
		}
		return 2;
	}
}
