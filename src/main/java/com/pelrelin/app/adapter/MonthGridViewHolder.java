/*
 * Holds a grid cell's views and its pending thumbnail load. MonthGridAdapter.getView stores it in
 * the cell's tag and reads it back when the view is recycled.
 */
package com.pelrelin.app.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrelin.app.async.task.FileIconLoader;

/**
 * 界面缩略图的ViewHolder，持有组件的引用
 * 
 */
public final class MonthGridViewHolder {
    public RelativeLayout  itemLayout;
    public ImageView       imageView;
    /**
     * Holds the load running for this cell, so the next bind can cancel it before starting
     * another.
     */
    public FileIconLoader  imageLoadTask;
    
    final MonthGridAdapter adapter;
    
    public MonthGridViewHolder(MonthGridAdapter adapter){
    	this.adapter = adapter;
    }
}
