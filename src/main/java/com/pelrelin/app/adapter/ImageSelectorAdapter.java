/*
 * Binds MediaStore image rows from a Cursor to picker cells, each showing a locally loaded
 * thumbnail and a checkbox. bindItem reads the id, display name and file path of the current row
 * and attaches an ImageCheckListener and an ImageToggleListener. It then restores the checkbox
 * from selectedMap, which survives scrolling because it is keyed by MediaStore id rather than by
 * row. Callers read the selection as a copy through getSelectedMap and can prune entries whose
 * files no longer exist.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelrelin.app.R;
import com.pelrelin.app.gallery.fetch.ImageLocalFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import android.view.ViewGroup;

/**
 * 图片多选控制器
 *
 */
public final class ImageSelectorAdapter extends android.support.v4.widget.CursorAdapter
{
	Context context;

	/**
	 * 图片缩略图加载器
	 */
	private ImageLocalFetcher imageLoader;

	/**
	 * 控制消息的传递，图片上载选择的时候
	 */
	Handler handler;

	private LayoutInflater inflater;

	/**
	 * 当前选中图片的集合 key: 图片id value:当前图片的相关信息
	 */
	Map selectedMap;

	private Resources resources;

	/**
	 * 上传文件夹路径
	 */
	String folderPath;

	public ImageSelectorAdapter(Context context, Cursor cursor,
			String folderPath, Handler handler, ImageLocalFetcher imageLoader)
	{
		// true asks CursorAdapter to requery automatically when the cursor's content changes.
		super(context, cursor, true);
		this.context = context;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		selectedMap = new HashMap();
		this.folderPath = folderPath;
		this.handler = handler;
		this.imageLoader = imageLoader;
	}

	/**
	 * The cursor must already be positioned on the row to bind and must contain the _ID,
	 * DISPLAY_NAME and DATA columns.
	 */
	private void bindItem(View view, Cursor cursor)
	{
		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_view);
		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.check_box);
		int id = cursor.getInt(cursor
				.getColumnIndex(MediaStore.Images.Media._ID));
		String name = cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
		String path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media.DATA));
		// The new listener is attached before setChecked below, so if this changes a recycled
		// box's state it runs for this id, re-putting or removing it and sending a handler
		// message.
		checkBox.setOnCheckedChangeListener(new ImageCheckListener(this,
				id, new SelectedImage(this, name, path), checkBox, path));
		imageView.setOnClickListener(new ImageToggleListener(this,
				checkBox));
		if (selectedMap.containsKey(Integer.valueOf(id)))
			checkBox.setChecked(true);
		else
			checkBox.setChecked(false);

		// Rows without a file path keep whatever image the recycled view had.
		if (path != null)
		{
			imageLoader.loadImage(path, imageView);
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.image_selector_item, null);
		bindItem(view, cursor);
		return view;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		bindItem(view, cursor);
	}

	public final Map getSelectedMap()
	{
		// Returns a shallow copy, so callers can change the returned map without touching the
		// adapter's selection.
		return new HashMap(selectedMap);
	}

	public final void clearSelection()
	{
		selectedMap.clear();
	}

	/**
	 * Drops selected images whose files are gone from disk. Keys are gathered first and removed
	 * after the loop, because removing entries while iterating entrySet would break the iteration.
	 * When every selected entry is missing, the map is cleared in one call.
	 */
	public final void removeMissingSelections()
	{
		ArrayList missingKeys = new ArrayList();
		for (Map.Entry entry : (Set<Map.Entry>) selectedMap.entrySet())
		{
			Integer key = (Integer) entry.getKey();
			String path = ((SelectedImage) entry.getValue()).path;
			if (!new File(path).exists())
			{
				missingKeys.add(key);
			}
		}
		if (missingKeys.size() != 0)
			if (missingKeys.size() == this.selectedMap.size())
			{
				this.selectedMap.clear();
			}
			else
			{
				for (int i = 0; i < missingKeys.size(); i++)
					this.selectedMap.remove(missingKeys.get(i));
			}
	}
}
