/*
 * Handles a checkbox change in the image picker, keeping the adapter's selectedMap in step and
 * signalling the picker through the adapter's Handler. A check is undone when the upload folder
 * path plus the file name would exceed 255 bytes. A check on a file of at least 2 MiB without
 * Wi-Fi sends message 14 before the image is added. Every accepted change ends with message 13 if
 * nothing is selected, or 12 if something is.
 */
package com.pelrelin.app.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pelrelin.app.R;
import com.pelrelin.app.util.NetworkUtils;

import java.io.File;

final class ImageCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ImageSelectorAdapter adapter;
	/**
	 * Holds the MediaStore _ID passed in by bindItem, which is used as the selectedMap key, not a
	 * list position.
	 */
	private final int position;
	private final SelectedImage image;
	private final CheckBox checkBox;
	private final String path;

	ImageCheckListener(ImageSelectorAdapter adapter,
			int position, SelectedImage image,
			CheckBox checkBox, String path)
	{
		this.adapter = adapter;
		this.position = position;
		this.image = image;
		this.checkBox = checkBox;
		this.path = path;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button,
			boolean isChecked)
	{
		int maxSize = 255;
		// Measured in bytes of the platform default charset, so multi-byte names reach the limit
		// sooner; unchecking is never blocked.
		if ((adapter.folderPath + this.image.name).getBytes().length > maxSize && isChecked)
		{
			String displayName = image.name;
			// Names over 25 characters are shortened to their first 25, trimmed, plus "..." before
			// being put into the message's "s%" slot.
			if (image.name.length() > 25)
				displayName = new StringBuilder(String.valueOf(displayName.substring(0, 25).trim())).append("...").toString();
			Toast.makeText(adapter.context,
					adapter.context.getResources()
							.getString(R.string.cannot_upload_to_path_too_long)
							.replace("s%", displayName), Toast.LENGTH_SHORT).show();
			// Unchecking the box runs this listener again with isChecked false, which removes the
			// id, if present, and sends message 13 or 12.
			checkBox.setChecked(false);
			return;
		}
		if (isChecked)
		{
			// 2097152 bytes is 2 MiB; a missing path or context skips the warning but the image is
			// still selected.
			if ((path != null) && (adapter.context != null)
					&& (new File(path).length() >= 2097152L)
					&& (!NetworkUtils.isWifiConnected(adapter.context)))
			{
				adapter.handler.sendEmptyMessage(14);
			}
			adapter.selectedMap.put(position, image);
		}
		else
		{
			// Boxed explicitly so Map.remove(Object) is called with the same Integer key that put
			// used.
			adapter.selectedMap.remove(Integer.valueOf(position));
		}
		if (adapter.selectedMap.isEmpty())
		{
			adapter.handler.sendEmptyMessage(13);
		}
		else
		{
			adapter.handler.sendEmptyMessage(12);
		}
	}
}
