/*
 * Compares today's date with the last update-check date stored in the "login_info" preferences,
 * and when they differ it zeroes the stored year, month and day.
 */
package com.pelrelin.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class DateChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//周期循环升级数据
		SharedPreferences sp = context.getSharedPreferences("login_info", android.content.Context.MODE_PRIVATE);
		int year = sp.getInt("lastCheckUpdateYear", 0);
		int month = sp.getInt("lastCheckUpdateMonth", 0);
		int day = sp.getInt("lastCheckUpdateDay", 0);
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to compare months as 1 to 12.
		int currentMonth = calendar.get(Calendar.MONTH)+1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		if (currentYear == year
				&& currentMonth == month
				&& currentDay == day) {
			Log.i("DateChangeReceiver", "DATA NOT change");
			return;
		} else {
			Log.i("DateChangeReceiver", "DATA changed");
			SharedPreferences.Editor editor = sp.edit();
			// Zero never equals a real year, month or day from Calendar, so after this reset every
			// later run also takes this branch until something stores a new date.
			editor.putInt("lastCheckUpdateYear", 0);
			editor.putInt("lastCheckUpdateMonth", 0);
			editor.putInt("lastCheckUpdateDay", 0);
			editor.commit();
		}
	}

}
