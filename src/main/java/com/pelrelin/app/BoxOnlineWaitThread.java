/*
 * Background poller that waits for the box to come back online after a system update. Each pass
 * reloads equipment info through EquipmentManager and compares it with the record that was stored
 * before that pass's load. The wait succeeds once the key is unchanged, the record is enabled and
 * its category is not "upgrading"; the thread then starts SystemVersionThread. A pass that is not
 * ready sleeps a minute and adds 60000 to waitTime. A non-timeout error or an interrupted sleep
 * ends the loop. If the network is still up at the end, the activity gets what 0 on success, or
 * what 1 with the error text.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.config.EquipmentManager;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

final class BoxOnlineWaitThread extends Thread {

    final BoxSystemUpdateActivity activity;

    BoxOnlineWaitThread(BoxSystemUpdateActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        super.run();
		String errorMessage = "";
		ItemRecord newEquipmentBase;
        boolean result = false;
		int waitTime = 0;

		// The bound is 900000 ms. Each waiting pass adds 60000, so after 15 waiting passes (15 ×
		// 60000 = 900000) the loop stops with result false.
		while (waitTime < 90 * 10000) {
		    boolean network = false;
		    boolean isLoadEquipmentInfoSuccess = false;
		    // The message is cleared each pass, so a timeout text left by a `continue` does not
		    // end the next pass.
		    errorMessage = "";
		    // Losing the network returns at once, so neither message 0 nor message 1 is sent.
		    if (!NetworkUtils.isNetworkAvailable(activity.context)) {
		        return;
		    }
    		EquipmentManager equipmentInfo = new EquipmentManager(activity);
    		// The record is read before loadEquipmentInfo, so the comparison at the key check is
    		// between the pre-load and the post-load equipment.
    		ItemRecord oldEquipment = EquipmentManager.getEquipment();
			try {
			    isLoadEquipmentInfoSuccess = equipmentInfo.loadEquipmentInfo();
                Log.d("BoxSystemUpdateActivity", "BoxSystemUpgreadeThread isLoadEquipmentInfoSuccess "+isLoadEquipmentInfoSuccess);
			} catch (ApiException ex) {
				ex.printStackTrace();
				// Error code 9 also wipes the "user_info" preferences. Both branches set the
				// message, which ends the loop at the isEmpty check.
				if(ex.getErrorCode() == 9){
					SharedPreferences settings = activity.context.getSharedPreferences(
	    					"user_info", Context.MODE_PRIVATE);
	    			if(settings != null){
	    				settings.edit().clear().commit();
	    			}
					errorMessage = ex.getMessage();
				}else{
					errorMessage = ex.getMessage();
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				errorMessage = activity.context.getString(R.string.alt_responce_timeout);
				try {
					sleep(60000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					errorMessage = activity.context.getString(R.string.restart_box_fail);
					break;
				}
				waitTime += 60000;
				Log.i("BoxSystemUpdateActivity", "waitTime " + waitTime);
				continue;
			} catch (SocketTimeoutException e) {
			    errorMessage = activity.getString(R.string.alt_responce_timeout);
			    e.printStackTrace();
			    try {
			        sleep(60000);
			    } catch (InterruptedException e1) {
			        e1.printStackTrace();
			        errorMessage = activity.context.getString(R.string.restart_box_fail);
			        break;
			    }
			    waitTime += 60000;
			    Log.i("BoxSystemUpdateActivity", "waitTime " + waitTime);
			    continue;
			} catch (Exception e) {
			    e.printStackTrace();
			    errorMessage = activity.context.getString(R.string.restart_box_fail);
			}
			if (!TextUtils.isEmpty(errorMessage)) {
				break;
			}else{
			    network = isLoadEquipmentInfoSuccess;
			}
			
			// If the load succeeds but no equipment is stored, the pass waits a minute and
			// increases waitTime before the next pass.
			if(network == true){
				boolean hasEquipment = EquipmentManager.hasEquipment();
				if(hasEquipment){
					newEquipmentBase = EquipmentManager.getEquipment();
					
					Log.i("BoxSystemUpdateActivity", "newEquipmentBase.mName " + newEquipmentBase.key);
					Log.i("BoxSystemUpdateActivity", "newEquipmentBase.mHardwareVersion " + newEquipmentBase.owner);
					// All three must hold: same key as before the load, enabled, and not in the
					// "upgrading" category.
					if(oldEquipment.key.equals(newEquipmentBase.key) && newEquipmentBase.enabled && !"upgrading".equals(newEquipmentBase.category)){
						Log.i("BoxSystemUpdateActivity", "BOX oNLline");
						new SystemVersionThread(activity).start();
						result = true;
						break;
					}else{
						try {
							sleep(60000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							errorMessage = activity.context.getString(R.string.restart_box_fail);
							break;
						}
						Log.i("BoxSystemUpdateActivity", "BOX not oNLline");
						waitTime += 60000;
						Log.i("BoxSystemUpdateActivity", " waitTime " + waitTime);
					}
				}else{
					try {
						sleep(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						errorMessage = activity.context.getString(R.string.restart_box_fail);
						break;
					}
					waitTime += 60000;
					Log.i("BoxSystemUpdateActivity", " waitTime " + waitTime);
				}
			}else{
				try {
					sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					errorMessage = activity.context.getString(R.string.restart_box_fail);
					break;
				}
				Log.i("BoxSystemUpdateActivity", "BOX not oNLline");
				waitTime += 60000;
				Log.i("BoxSystemUpdateActivity", " waitTime " + waitTime);
			}
		}
		// The final report also depends on the network, so a connection lost during the last sleep
		// suppresses it.
		if(NetworkUtils.isNetworkAvailable(activity.context)){
    		if (result) {
                BoxSystemUpdateActivity.sendHandlerMessage(activity, 0, "");
            } else {
                BoxSystemUpdateActivity.sendHandlerMessage(activity, 1, errorMessage);
            }
    	}
    }
}
