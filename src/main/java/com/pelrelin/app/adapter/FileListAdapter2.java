/*
 * Binds a list of FileEntry objects to recycled ListView rows, showing a folder icon, a type icon
 * looked up by extension, or an asynchronously loaded thumbnail for image extensions, plus a size
 * or favorite-status line. getView builds or reuses a FileViewHolder2 for each row and attaches
 * FileCheckListener and FileLongClickListener, which read the package-visible items,
 * selectionListener and longClickListener fields. refreshItemView redraws one visible row in place
 * with the same rules, without rebinding the whole list. setEditState switches rows between
 * checkbox mode and quick-action mode and rebinds every row.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.R;
import com.pelrelin.app.ResultCallback;
import com.pelrelin.app.FileTypeIcons;
import com.pelrelin.app.FileEntry;
import com.pelrelin.app.async.task.FileIconLoader;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.view.CheckableImageView;

import java.util.ArrayList;

import share.system.FileSizeFormatter;

public final class FileListAdapter2 extends BaseAdapter
{

	private boolean allowQuickAction;
	/**
	 * Row view remembered by getView: in edit state the most recently bound row, otherwise the row
	 * for the last position.
	 */
	private View currentView;
	private Context context;
	/**
	 * Elements are cast to FileEntry wherever they are read; the list is shared with the caller,
	 * not copied.
	 */
	ArrayList items;
	/**
	 * Invoked by FileLongClickListener when a row's quick-action button is clicked, so it must be
	 * set before quick-action buttons can be tapped.
	 */
	AdapterView.OnItemLongClickListener longClickListener;

	private LayoutInflater inflater;

	private ListView listView;
	private boolean multiSelect;
	/**
	 * A fresh empty list on entering edit state and null outside it.
	 */
	ArrayList selectedItems;
	ResultCallback selectionListener;
	private boolean editState;

	public FileListAdapter2(Context context, ArrayList items,
			AdapterView.OnItemLongClickListener longClickListener,
			ListView listView)
	{
		this.inflater = null;
		this.items = null;
		this.currentView = null;
		this.multiSelect = false;
		this.allowQuickAction = false;
		this.listView = null;
		this.editState = false;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.longClickListener = longClickListener;
		this.listView = listView;
	}

	/**
	 * The argument is a lower-cased lookup key into FileTypeIcons.extensionIcons; callers pass
	 * FileEntry.ext, and an unknown key falls back to the default file-type drawable.
	 */
	private static int getFileIconRes(String fileName)
	{
		if (FileTypeIcons.extensionIcons.containsKey(fileName.toLowerCase()))
		{
			return ((Integer) FileTypeIcons.extensionIcons.get(fileName
					.toLowerCase())).intValue();
		}
		return R.drawable.filetype_default;
	}

	/**
	 * Matches bare extensions without a dot, ignoring case, so "JPG" passes but ".jpg" does not.
	 */
	private static boolean isImageFile(String fileName)
	{
		return (fileName.equalsIgnoreCase("jpg"))
				|| (fileName.equalsIgnoreCase("jpeg"))
				|| (fileName.equalsIgnoreCase("png"))
				|| (fileName.equalsIgnoreCase("gif"))
				|| (fileName.equalsIgnoreCase("bmp"));
	}

	public final View getCurrentView()
	{
		return this.currentView;
	}

	/**
	 * Rebinds only the row for this adapter position if it is on screen. Example: first visible
	 * position 10 and position 12 give child index 2; position 8 gives a negative index and
	 * nothing happens, and an index past the last child makes getChildAt return null, which is
	 * also skipped.
	 */
	public final void refreshItemView(int position)
	{
		int visiblePostion = listView.getFirstVisiblePosition();
		if (position - visiblePostion >= 0)
		{
			View currentView = listView.getChildAt(position - visiblePostion);
			if (currentView != null)
			{
				FileViewHolder2 holder = (FileViewHolder2) currentView.getTag();
				FileEntry item = (FileEntry) this.items.get(position);
				// Cancel the loader this recycled row started earlier so that it cannot finish
				// later and overwrite the icon with another entry's thumbnail.
				if (holder.imageTask != null)
				{
					holder.imageTask.cancel(true);
					holder.imageTask = null;
				}
				if (item.type.compareToIgnoreCase("folder") == 0)
				{
					holder.icon.setImageResource(R.drawable.document);
					holder.name.setText(item.name);
					holder.size.setVisibility(View.GONE);
					holder.syncStatus.setVisibility(View.GONE);
				}
				else
				{
					holder.name.setText(item.name);
					String fileName = item.ext;
					// Unlike getView, the empty_photo placeholder is not set here, so the row
					// keeps its current icon until the loader changes it.
					if (isImageFile(fileName))
					{
						FileIconLoader iconLoader = new FileIconLoader(
								this.context, holder.icon, item.ext);
						String imagePath = null;
						try
						{
							// If building the URL throws, imagePath stays null and is still handed
							// to the loader.
							imagePath = HttpRequest.getThumbUrl(item.path, true);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						iconLoader.execute2(imagePath, item.ext);
						holder.imageTask = iconLoader;
					}
					else
					{
						holder.icon.setImageResource(FileListAdapter2
								.getFileIconRes(fileName));
					}

					// favoriteState 0 shows only the formatted size. 10 and 20 replace the size
					// with a status string, 30 shows the size, and all three use the fail badge.
					// Any other non-zero value shows the size with the success badge.
					if (item.favoriteState != 0)
					{
						switch (item.favoriteState)
						{
						case 10:
							holder.size
									.setText(this.context
											.getString(R.string.tab_download_run));
							holder.syncStatus.setImageResource(R.drawable.favorite_fail);
							break;
						case 20:
							holder.size
									.setText(this.context
											.getString(R.string.download_wait));
							holder.syncStatus.setImageResource(R.drawable.favorite_fail);
							break;
						case 30:
							holder.size.setText(FileSizeFormatter
									.format(item.size));
							holder.syncStatus.setImageResource(R.drawable.favorite_fail);
							break;
						default:
							holder.size.setText(FileSizeFormatter
									.format(item.size));
							holder.syncStatus
									.setImageResource(R.drawable.farvorite_success);
							break;
						}
						holder.syncStatus.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.syncStatus.setVisibility(View.GONE);
						holder.size.setText(FileSizeFormatter.format(item.size));
					}
					holder.size.setVisibility(View.VISIBLE);
				}
				holder.row.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void setSelectionListener(
			ResultCallback selectionListener)
	{
		this.selectionListener = selectionListener;
	}

	public final void setMultiSelect(boolean multiSelect)
	{
		this.multiSelect = multiSelect;
	}

	public final void setAllowQuickAction(boolean allowQuickAction)
	{
		this.allowQuickAction = allowQuickAction;
	}

	/**
	 * Entering edit state always starts with an empty selectedItems list; leaving drops it.
	 * notifyDataSetChanged makes getView run again so checkboxes appear or disappear on every row.
	 */
	public final void setEditState(boolean editState)
	{
		this.editState = editState;
		if (this.editState)
		{
			selectedItems = new ArrayList();
		}
		else
		{
			selectedItems = null;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return (this.editState ? this.items.size() : this.items.size());
	}

	@Override
	public final Object getItem(int pos)
	{
		// Returns null rather than throwing when no list was supplied.
		Object object = null;
		if (this.items != null)
		{
			object = this.items.get(pos);
		}
		return object;
	}

	@Override
	public final long getItemId(int param)
	{
		// The position doubles as the row id.
		return param;
	}

	@Override
	public final View getView(int pos, View item, ViewGroup group)
	{
		FileViewHolder2 holder = null;
		// A new row is inflated and its child views looked up once, then cached in a
		// FileViewHolder2 stored as the view's tag so recycled rows skip findViewById.
		if (item == null)
		{
			View view = this.inflater.inflate(R.layout.file_itemview_1,
					null);
			holder = new FileViewHolder2();
			holder.checkBox = ((CheckBox) view
					.findViewById(R.id.files_edit_checkBox));
			holder.icon = ((ImageView) view
					.findViewById(R.id.filelist_icon));
			holder.syncStatus = ((ImageView) view
					.findViewById(R.id.filelist_sync));
			holder.name = ((TextView) view
					.findViewById(R.id.filelist_name));
			holder.size = ((TextView) view
					.findViewById(R.id.filelist_size));
			holder.quickActionButton = ((CheckableImageView) view
					.findViewById(R.id.filelist_quickaction_button));
			holder.upFolderText = ((TextView) view
					.findViewById(R.id.up_folder_text));
			holder.row = ((LinearLayout) view
					.findViewById(R.id.filelist_row));
			view.setTag(holder);
			item = view;
		}
		else
		{
			holder = (FileViewHolder2) item.getTag();
		}
		// Edit state shows the checkbox and hides the quick-action button. Otherwise the checkbox
		// is hidden, and the button is shown only when allowQuickAction is set (0 is View.VISIBLE,
		// 8 is View.GONE) and made non-focusable.
		if (this.editState)
		{
			holder.checkBox.setVisibility(View.VISIBLE);
			// A fresh listener is bound on every call because a recycled checkbox would otherwise
			// still refer to the position it was last bound to.
			holder.checkBox.setOnCheckedChangeListener(new FileCheckListener(
					this, pos));
			holder.quickActionButton.setVisibility(View.GONE);

		}
		else
		{
			holder.checkBox.setVisibility(View.GONE);
			holder.quickActionButton.setFocusable(false);
			holder.quickActionButton.setVisibility(this.allowQuickAction ? 0 : 8);
		}
		FileEntry item1 = (FileEntry) this.items.get(pos);
		if (holder.imageTask != null)
		{
			holder.imageTask.cancel(true);
			holder.imageTask = null;
		}
		if (item1.type.compareToIgnoreCase("folder") == 0)
		{

			holder.icon.setImageResource(R.drawable.document);
			holder.name.setText(item1.name);
			holder.size.setVisibility(View.GONE);
			holder.syncStatus.setVisibility(View.GONE);

		}
		else
		{

			String name = item1.ext;
			holder.name.setText(item1.name);
			if (FileListAdapter2.isImageFile(name))
			{
				// Shows the placeholder right away so a recycled row does not display the previous
				// entry's thumbnail while the new one loads.
				holder.icon.setImageResource(R.drawable.empty_photo);
				FileIconLoader iconLoader = new FileIconLoader(
						this.context, holder.icon,
						item1.ext);

				String imagePath = null;
				try
				{
					imagePath = HttpRequest.getThumbUrl(item1.path, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				iconLoader.execute2(imagePath, item1.ext);
				holder.imageTask = iconLoader;
			}
			else
			{
				holder.icon.setImageResource(FileListAdapter2
						.getFileIconRes(name));
			}

			if (item1.favoriteState != 0)
			{
				switch (item1.favoriteState)
				{
				case 10:
					holder.size
							.setText(this.context
									.getString(R.string.tab_download_run));
					holder.syncStatus.setImageResource(R.drawable.favorite_fail);
					break;
				case 20:
					holder.size
							.setText(this.context
									.getString(R.string.download_wait));
					holder.syncStatus.setImageResource(R.drawable.favorite_fail);
					break;
				case 30:
					holder.size.setText(FileSizeFormatter
							.format(item1.size));
					holder.syncStatus.setImageResource(R.drawable.favorite_fail);
					break;
				default:
					holder.size.setText(FileSizeFormatter
							.format(item1.size));
					holder.syncStatus
							.setImageResource(R.drawable.farvorite_success);
					break;
				}
				holder.syncStatus.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.syncStatus.setVisibility(View.GONE);
				holder.size.setText(FileSizeFormatter
						.format(item1.size));
			}
			holder.size.setVisibility(View.VISIBLE);
		}
		holder.row.setVisibility(View.VISIBLE);
		// Rebound on each call so the click reports this row's current position to
		// longClickListener.
		holder.quickActionButton.setOnClickListener(new FileLongClickListener(
				this, pos));
		if (this.editState)
		{
			// The checkbox listener is already attached, so if this changes the box's state the
			// listener runs for pos, writes the same value back into the entry and notifies
			// selectionListener.
			holder.checkBox.setChecked(item1.checked);
			this.currentView = item;
		}

		else if (pos == -1 + this.getCount())
		{
			this.currentView = item;
		}

		return item;
	}
}
