/*
 * AsyncTask that loads equipment info in the background for the splash activity. doInBackground
 * calls fetchAccount, which builds an EquipmentManager and calls loadEquipmentInfo. It ignores the
 * boolean result, and any exception is only printed. The task result is always null, and no
 * post-execute step is defined here.
 */
package com.pelrelin.app;

import android.os.AsyncTask;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.config.EquipmentManager;

public final class SplashLoadTask extends AsyncTask{

    final SplashActivity activity;

    public SplashLoadTask(SplashActivity splashactivity)
    {
        activity = splashactivity;
    }

    private String fetchAccount()
    {
        EquipmentManager equipmentmanager;
        equipmentmanager = new EquipmentManager(activity);
        try
        {
            equipmentmanager.loadEquipmentInfo();
        }
        catch (ApiException apiException)
        {
            apiException.printStackTrace();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return fetchAccount();
    }
}
