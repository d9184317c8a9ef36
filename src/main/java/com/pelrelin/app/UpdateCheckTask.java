/*
 * Checks in the background for a newer app version. doInBackground builds the update URL from the
 * service's package name and version string, and fetchUpdateInfo requests it on the worker thread.
 * onPostExecute then passes any parsed result back to the service on the main thread. The service
 * is held only through a weak reference, so once the service is gone each step quietly yields
 * nothing. A null result at any point means there is no update.
 */
package com.pelrelin.app;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class UpdateCheckTask extends AsyncTask {
    private WeakReference serviceRef;

    public UpdateCheckTask(final UpdateService service) {
        // to avoid memory leak use a weak reference
        this.serviceRef = new WeakReference(service);
    }

    /**
     * Returns parsed update info only when the server answers 200 with a non-empty body that
     * contains "codebase"; any other status, an empty body or any exception, timeouts included,
     * yields null.
     */
    private static UserInfo fetchUpdateInfo(final String urlStr) {
        try {
            // http get the update info
            final HttpGet getRequest = new HttpGet(urlStr);

            final HttpClient httpclient = new DefaultHttpClient();

            // execute request
            final HttpResponse response = httpclient
                    .execute(getRequest);

            // if everything's okay then get response
            if (response.getStatusLine().getStatusCode() == 200) {
                // get response body
                final String updateResonpose = EntityUtils.toString(
                        response.getEntity(), "UTF-8");
                Log.i("UpdateService", "updateResonpose =" + updateResonpose);

                // The "codebase" substring is the only test that an update is offered; turning the
                // body into a UserInfo is left to UpdateService.parseUpdateCheck.
                if (updateResonpose != null && updateResonpose.length() > 0
                        && updateResonpose.contains("codebase")) {
                    Log.i("UpdateService", "hava new version ");
                    return UpdateService.parseUpdateCheck(updateResonpose);

                }

            }

        } catch (final SocketTimeoutException e) {
            // connection timed out
        } catch (final IOException e) {
            // fetching update info error
        } catch (final Exception e) {
            // fetching update info error
        } finally {
            Log.i("UpdateService", "finally()");
        }

        // Reached after any failure, a non-200 status or a body without an update.
        return null;
    }

    @Override
    protected final Object doInBackground(final Object... arg0) {
        Log.i("UpdateService", "UpdateTask doInBackground()");

        // The service may already be collected by the time the task runs; in that case no request
        // is made.
        final UpdateService service = (UpdateService) serviceRef.get();
        // The query carries the package name, the version string resource, a fixed lang=cn and
        // os=android.
        if (service != null) {
            // get update url
            final String updateURL = "http://upgrade.example/update?appid="
                    + service.getPackageName()
                    + "&version="
                    + service.getString(R.string.version)
                    + "&lang=cn&os=android";

            Log.i("UpdateService", "update url " + updateURL);

            return fetchUpdateInfo(updateURL);
        } else {
            return null;
        }

    }

    @Override
    protected final void onPostExecute(final Object result) {
        // The cast holds because doInBackground returns only a UserInfo or null.
        final UserInfo updateInfo = (UserInfo) result;

        if (updateInfo != null) {
            // found an update

            final UpdateService service = (UpdateService) serviceRef.get();

            // The weak reference is read again here because the service may have been destroyed
            // while the request was running.
            if (service != null) {
                // store update info
                service.sendUpdateResult(updateInfo);

            }
        }
    }
}
