/*
 * Queries the account's equipment in the background through HttpRequest.getEquipment and reports
 * to Equipment's handler. An ApiException sends 8003 with its code and message; any other failure,
 * or a false result, sends 8001; success broadcasts the Equipment.Reload intent. Every path ends
 * with 8000 so the reload dialog closes.
 */
package com.pelrelin.app;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import org.apache.http.HttpException;

final class EquipmentQueryThread extends Thread {
	final Equipment equipment;
	EquipmentQueryThread(Equipment equipment) {
		this.equipment = equipment;
	}
	@Override
	public final void run() {
		boolean bIsBox = false;
		try {
			bIsBox = HttpRequest.getEquipment(this.equipment);
		} catch (ApiException e1) {
			int errid = e1.getErrorCode();
			String errMsg = e1.getMessage();
			Equipment.sendQueryResult(equipment, 8003, errid, 0, errMsg);
			equipment.handler.sendEmptyMessage(8000);
			return;
		}  catch (HttpException e2) {
		} catch (Exception ex) {
		}

		// Swallowed HTTP and other exceptions leave bIsBox false, so they are reported as 8001.
		if (!bIsBox) {
			equipment.handler.sendEmptyMessage(8001);
		} else {
			equipment.sendBroadcast(new android.content.Intent(equipment.getPackageName() + ".Equipment.Reload"));
		}
		equipment.handler.sendEmptyMessage(8000);
	}
}
