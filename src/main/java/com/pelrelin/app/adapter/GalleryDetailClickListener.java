/*
 * Opens ImageDetailActivity for a tapped thumbnail when a network connection is available, and
 * does nothing otherwise. The adapter's whole bean list is handed over through ObjectRegistry, not
 * the intent, with the registry key also sent as the deliver_id extra. The group type, folder name
 * and tapped position go as intent extras.
 */
package com.pelrelin.app.adapter;

import android.content.Intent;
import android.view.View;

import com.pelrelin.app.ImageDetailActivity;
import com.pelrelin.app.ObjectRegistry;
import com.pelrelin.app.util.NetworkUtils;

import share.system.Logger;

final class GalleryDetailClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;
    private final int position;

    GalleryDetailClickListener(GalleryAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        Logger.log(GalleryAdapter.class, "mIsEditState:" + adapter.editState + ",onClick position:" + position);
        if (NetworkUtils.isNetworkAvailable(adapter.context))
        {
            Intent intent = new Intent();
            intent.setClass(adapter.context, ImageDetailActivity.class);
            intent.putExtra("imageGroupType", adapter.imageGroupType);
            intent.putExtra("folderName", adapter.folderName);
            intent.putExtra("list_position", position);
            intent.putExtra("deliver_id", "thumb_list_to_image");
            // Registered under the same string sent as deliver_id above, so the receiver can find
            // the list by that id.
            ObjectRegistry.put("thumb_list_to_image", adapter.beans);
            adapter.context.startActivity(intent);
        }
    }
}
