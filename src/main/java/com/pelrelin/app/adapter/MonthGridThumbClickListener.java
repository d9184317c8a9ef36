/*
 * Opens the image detail screen for a tapped thumbnail when a network is available. The group
 * type, folder name and list position go as extras, and the whole bean list goes through
 * ObjectRegistry. With no network the tap does nothing.
 */
package com.pelrelin.app.adapter;

import android.content.Intent;
import android.view.View;

import com.pelrelin.app.ImageDetailActivity;
import com.pelrelin.app.ObjectRegistry;
import com.pelrelin.app.util.NetworkUtils;

/**
 * 界面缩略图的单击响应事件
 * 
 */
final class MonthGridThumbClickListener implements View.OnClickListener {
    /**
     * The position is fixed when getView binds the cell. A new listener is made on each bind, so
     * it matches the row the recycled view now shows.
     */
    private final int	position;
    
    final MonthGridAdapter adapter;

    /**
     * 构造函数
     * 
     * @param position
     *            图片索引
     */
    MonthGridThumbClickListener(MonthGridAdapter adapter, int position){
    	this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // 先判断是否有网络
        if (NetworkUtils.isNetworkAvailable(this.adapter.context)) {
            Intent intent = new Intent();
            intent.setClass(adapter.context, ImageDetailActivity.class);
            intent.putExtra("imageGroupType", adapter.imageGroupType);
            intent.putExtra("folderName", adapter.folderName);
            // list_position is an index into the same bean list registered below, so the detail
            // screen's lookup works only if both come from this adapter.
            intent.putExtra("list_position", position);

            intent.putExtra("deliver_id", "thumb_list_to_image");
            // The bean list is handed over by reference through the registry. Its key must match
            // the deliver_id extra so the detail screen can find it.
            ObjectRegistry.put("thumb_list_to_image", adapter.beans);

            // The registry entry is written before startActivity, so it is already there when the
            // detail screen starts.
            adapter.context.startActivity(intent);

        }
    }
}
