/*
 * Binder wrapping a ContactSyncService so whoever holds it can reach the service instance through
 * getService.
 */
package com.pelrelin.app.service;

import android.os.Binder;

public final class SyncBinder extends Binder
{
	final ContactSyncService service;
	
	public  SyncBinder(ContactSyncService service)
	{
		this.service = service;
	}
	
	public final ContactSyncService getService()
	{
		return service;
	}

}
