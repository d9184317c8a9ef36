/*
 * Tracks live activities keyed by class name so they can all be finished together, and sends the
 * lock-screen close broadcast. Activities call registerActivity in onCreate and unregisterActivity
 * in onDestroy. closeLockScreen broadcasts first and then finishes everything registered.
 */
package com.pelrelin.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyApplication extends Application
{

    private static MyApplication instance = null;
    /**
     * One entry per class name, so registering a second instance of the same activity class
     * replaces the first.
     */
    private Map activities;

    public MyApplication()
    {
        activities = new HashMap();
    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static MyApplication getInstance()
    {
        if(instance == null)
            instance = new MyApplication();
        return instance;
    }

    public final void registerActivity(Activity activity)
    {
        activities.put(activity.getClass().getName(), activity);
    }

    public final void closeLockScreen(Context context)
    {
        Intent intent = new Intent();
        intent.setAction("com.pelrelin.account.lock_screen.close");
        context.sendBroadcast(intent);
        finishAllActivities();
    }

    public final void finishAllActivities()
    {
        // Iterates over a copy, so a call to unregisterActivity cannot change the map being
        // walked.
        HashMap hashmap = new HashMap(activities);
        java.util.Map.Entry entry;
        Activity activity;
        for(Iterator iterator = hashmap.entrySet().iterator(); iterator.hasNext();)
        {
            entry = (java.util.Map.Entry)iterator.next();
            activity = (Activity)entry.getValue();
            if(activity != null)
                activity.finish();
        }

        // Cleared afterwards, so later unregister calls from the finished activities find nothing
        // and simply return.
        activities.clear();
    }

    public final void unregisterActivity(Activity activity)
    {
        String s = activity.getClass().getName();
        Activity activity1 = (Activity)activities.get(s);
        // Removes the entry only if it is this exact instance, so destroying an older instance
        // never drops a newer one of the same class.
        if(activity1 == null || activity1 != activity)
            return;
        else
            activities.remove(activity.getClass().getName());
    }
}
