/*
 * Clicking the result dialog always dismisses it. After a successful unbind (code 100552), it also
 * closes the open MainTabHost through the application, starts a new one and finishes the unbind
 * screen.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;

final class UnBindDoneClickListener implements android.content.DialogInterface.OnClickListener{

   final UnBindBox box;
   private final int requestCode;

   UnBindDoneClickListener(UnBindBox unbindbox, int i)
   {
       box = unbindbox;
       requestCode = i;
   }

   @Override
   public final void onClick(DialogInterface dialoginterface, int i)
   {
	   dialoginterface.dismiss();
       if(100552 == requestCode)
       {
           // The existing MainTabHost is closed before the new one is started.
           MyApplication.getInstance().finishActivity(MainTabHost.class.getName());
           Intent intent = new Intent();
           intent.setClass(box.context, MainTabHost.class);
           box.startActivity(intent);
           box.finish();
       }
   }
}
