/*
 * Broadcast receiver that closes its GalleryThumb screen when it gets the
 * "action_delete_all_month_picture" broadcast and ignores every other action.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GalleryFinishReceiver extends BroadcastReceiver
{
    final GalleryThumb activity;

    GalleryFinishReceiver(GalleryThumb galleryThumb)
    {
        activity = galleryThumb;
    }

    /**
     * 收到删除全部月份图片的广播时关闭页面
     */
    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        // getAction() is dereferenced without a null check, so a broadcast with no action would
        // throw here.
        String str = paramIntent.getAction();
        if (!str.equals("PelreLin_Configuration_Change")
                && str.equals("action_delete_all_month_picture"))
        {
            activity.finish();
        }
    }

}
