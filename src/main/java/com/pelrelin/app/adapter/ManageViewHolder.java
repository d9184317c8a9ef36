/*
 * Holds the three views of a management menu row so ManageListAdapter can rebind a recycled row
 * without repeating findViewById lookups.
 */
package com.pelrelin.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView的ViewHolder,持有组件的引用
 * 
 */
final class ManageViewHolder    {
    public ImageView icon    = null;
    public TextView  name    = null;
    public TextView  uploadNum = null;
    
    
    final ManageListAdapter adapter;

    ManageViewHolder(ManageListAdapter adapter){
    	this.adapter = adapter;
        icon = null;
        name = null;
        uploadNum = null;
    }
}
