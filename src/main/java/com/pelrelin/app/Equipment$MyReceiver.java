/*
 * Receives the equipment reload broadcast and queues message 0 on a new EquipmentListHandler,
 * unless the owning screen asked to skip one reload.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Equipment$MyReceiver extends BroadcastReceiver
{
  final Equipment owner;

  public Equipment$MyReceiver(Equipment paramEquipment)
  {
    this.owner = paramEquipment;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // The flag is cleared here, so only one broadcast is dropped for each time it is set.
    if (this.owner.ignoreNextReload)
    {
      this.owner.ignoreNextReload = false;
      return;
    }
    if (paramIntent != null)
    {
      EquipmentListHandler localEquipmentListHandler = new EquipmentListHandler(this, paramContext);
      localEquipmentListHandler.sendEmptyMessage(0);
    }
  }
}
