/*
 * Runs one upgrade query off the main thread. When EquipmentManager has a current box, it calls
 * HttpRequest.isNeedUpgrade. If the JSON reply has result 0, it copies isnecessary into flag and
 * isneed into status on that box record. With no box, nothing is sent; any error is only logged.
 */
package com.pelrelin.app.task;

import android.content.Context;
import android.text.TextUtils;

import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.config.EquipmentManager;

import org.json.JSONObject;

/**
 * Started when the app goes to the background: asks the box whether it needs an upgrade and notes
 * the answer on the current box (flag "yes" = upgrade necessary), so that the screen coming back
 * can open the box upgrade screen.
 */
public final class BackgroundCheckThread extends Thread {
	private final Context context;

	public BackgroundCheckThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		ItemRecord equipment = EquipmentManager.getEquipment();
		if (equipment == null) {
			return;
		}
		try {
			String result = HttpRequest.isNeedUpgrade(context);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				if (json.getInt("result") == 0) {
					equipment.flag = json.getString("isnecessary");
					equipment.status = json.getString("isneed");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
