/*
 * Clears the app's internal and external caches and the cache.db and thumb_cache.db databases off
 * the UI thread, then reports to SettingActivity's uiHandler with 8005.
 */
package com.pelrelin.app;

import android.content.Context;

import com.pelrelin.app.cache.CacheCleanManager;

final class ClearAppCacheThread extends Thread
{
	final SettingActivity activity;

    ClearAppCacheThread(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        // The four steps run in this order on this thread. 8005 is sent only after all of them
        // return.
        Context context = activity.hostContext;
		// An exception in any step ends the thread before 8005 goes out.
		CacheCleanManager.cleanInternalCache2(context);
		CacheCleanManager.cleanExternalCache2(context);
		CacheCleanManager.cleanDatabaseByName2(context, "cache.db");
		CacheCleanManager.cleanDatabaseByName2(context, "thumb_cache.db");
		
		activity.uiHandler.sendEmptyMessage(8005);
    }
}
