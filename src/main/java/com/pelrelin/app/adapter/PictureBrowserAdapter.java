/*
 * Shows full-size pictures from a position-keyed map of file paths, decoding each bitmap the first
 * time its position is shown and caching it under that position. The constructor fills the cache
 * with one null slot per item, so getBitmapCount matches the item count until recycleAll empties
 * it. recycleRange and recycleAll free decoded bitmaps; a slot set back to null is decoded again
 * the next time its position is displayed.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrelin.app.R;

import java.util.HashMap;
import java.util.Map;

import share.system.BitmapLoader;

/**
 * 显示大图页的Adapter
 * 
 */
public final class PictureBrowserAdapter extends BaseAdapter {
    private Context                  context;
    /**
     * Read with the row position as key, so keys must be the Integers 0 to size-1 and values path
     * strings.
     */
    private Map                      items;
    private LayoutInflater           inflater;  
    /**
     * Maps position to a decoded Bitmap, or null when not yet loaded or already freed.
     */
    private Map                      bitmapCache = new HashMap();

    /**
     * 构造函数
     * 
     * @param context
     *            Activity上下文
     * @param items
     *            显示的图片路径
     */
    public PictureBrowserAdapter(Context context, Map items){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        // Three items give keys 0, 1 and 2, each holding null.
        for(int i = 0; i < items.size(); ++i)	{
        	bitmapCache.put(i, null);
        }
    }
    
    public final int getBitmapCount()	{
    	return bitmapCache.size();
    }
    
    public final void recycleRange(int start, int stop)	{
    	// stop is exclusive: recycleRange(2, 5) frees positions 2, 3 and 4; empty or already
    	// recycled slots are left alone.
    	for(int i = start; i < stop; ++i)	{
    		Bitmap bitmap = (Bitmap) bitmapCache.get(i);
    		if(bitmap != null && !bitmap.isRecycled())	{
    			// The slot is nulled before recycling so getView decodes a fresh bitmap instead of
    			// handing a recycled one to an ImageView.
    			bitmapCache.put(i, null);
    			bitmap.recycle();
    		}
    	}
    }
    
    public final void recycleAll()	{
    	if(bitmapCache == null || bitmapCache.size() <= 0)
    		return;
    	// count is taken before the loop because each remove shrinks the map.
    	int count = bitmapCache.size();
    	for(int i = 0; i < count; ++i)	{
    		Bitmap bitmap = (Bitmap) bitmapCache.get(i);
    		bitmapCache.remove(i);
    		if(bitmap != null)	{
    			bitmap.recycle();
    		}
    	}
    	// Drops any keys outside 0 to count-1, leaving the cache empty so getBitmapCount returns
    	// 0.
    	bitmapCache.clear();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.picturebrowser_item, null);
        }
        
        String path =(String) getItem(position);
        Bitmap bitmap = (Bitmap)bitmapCache.get(position);
        // Decodes only when nothing is cached and the path is non-empty; otherwise a null bitmap
        // leaves the ImageView blank.
        if(bitmap == null && path != null && !path.equals(""))	{
        	
        	bitmap = BitmapLoader.loadBitmap(path, false);
        	bitmapCache.put(position, bitmap);
        }
        ImageView photoView = (ImageView)convertView.findViewById(R.id.picturebrowser_item);
        photoView.setImageBitmap(bitmap);
        return convertView;
    }
}
