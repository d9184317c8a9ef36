/*
 * Binds FileEntry rows of a remote file list. getView fills each row from its entry: a folder
 * icon, a per-extension type icon, or a network thumbnail for image extensions. It then shows the
 * size and sync state from favoriteState. Row buttons get fresh listener objects on each bind, and
 * these reach back into the package-visible items, selectedItems, listener and
 * itemLongClickListener fields. refreshItemView redraws one visible row in place with the same
 * icon and status rules. setEditMode switches rows between checkbox selection and the quick action
 * toggle with its operate bar. The ListView passed in maps positions to on-screen children.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.FileEntry;
import com.pelrelin.app.FileTypeIcons;
import com.pelrelin.app.R;
import com.pelrelin.app.ResultCallback;
import com.pelrelin.app.async.task.FileIconLoader;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.view.CheckableImageView;
import share.system.FileSizeFormatter;

import java.util.ArrayList;

/**
 * List adapter for file rows. Each row view keeps a RowHolder in its tag so recycled views skip
 * the findViewById lookups. Folders are rows whose type equals "folder", ignoring case.
 */
public final class RemoteFileListAdapter extends BaseAdapter {
	private Context context;
	private int fileBgColor;
	private int folderBgColor;
	private String path;
	private LayoutInflater inflater = null;
	/**
	 * Never null after construction; getView and refreshItemView cast every entry to FileEntry.
	 */
	ArrayList items = null;
	/**
	 * Non-null only while edit mode is on, so reading it outside edit mode gives null.
	 */
	ArrayList selectedItems = null;
	ResultCallback listener;
	AdapterView.OnItemLongClickListener itemLongClickListener = null;

	/**
	 * Returned by getCachedView. List rows are recycled, so this view may since have been rebound
	 * to another position.
	 */
	private View cachedView = null;

	/**
	 * Used by refreshItemView; it must be the ListView this adapter is attached to, or child
	 * indices will not match positions.
	 */
	ListView listView = null;

	private boolean showQuickAction = false;

	private boolean editMode = false;

	/**
	 * A null items list is replaced with an empty one so getCount and getView never see null. Both
	 * row colours are read once here.
	 */
	public RemoteFileListAdapter(Context context, ArrayList items, String path,
			AdapterView.OnItemLongClickListener itemLongClickListener,
			ListView listView) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = (items != null) ? items : new ArrayList();
		this.path = path;
		this.itemLongClickListener = itemLongClickListener;
		this.listView = listView;

		fileBgColor = this.context.getResources().getColor(
				R.color.file_item_bg_color);
		folderBgColor = this.context.getResources().getColor(
				R.color.folder_item_bg_color);

	}

	/**
	 * Keys are lower-cased before lookup, so "PDF" and "pdf" map to the same icon. Unknown
	 * extensions fall back to filetype_default.
	 */
	public static int getIconResource(String extension) {

		// A null extension throws. The lookup casts the map's value to Integer, so
		// FileTypeIcons.extensionIcons must hold Integer values.
		return FileTypeIcons.extensionIcons.containsKey(extension
				.toLowerCase()) ? ((Integer) FileTypeIcons.extensionIcons.get(extension
				.toLowerCase())).intValue() : R.drawable.filetype_default;
	}

	/**
	 * These extensions get a network thumbnail instead of a static type icon. Matching ignores
	 * case.
	 */
	private static boolean isImageFile(String extension) {
		// A null extension throws here, because equalsIgnoreCase is called on it, and both bind
		// paths pass item.ext straight in.
		return (extension.equalsIgnoreCase("jpg")
				|| extension.equalsIgnoreCase("jpeg")
				|| extension.equalsIgnoreCase("png")
				|| extension.equalsIgnoreCase("gif") || extension
				.equalsIgnoreCase("bmp"));
	}

	public final View getCachedView() {
		return cachedView;
	}

	/**
	 * Rebinds one row in place without notifyDataSetChanged. The child index is the adapter
	 * position minus the first visible position, so position 12 with first visible 10 is child 2.
	 * Rows above the screen give a negative index and are skipped, and getChildAt returns null for
	 * rows past the last child.
	 */
	public final void refreshItemView(int position) {
		// The subtraction below treats adapter positions and ListView positions as equal, which
		// holds only when the ListView has no header views.
		int curId = listView.getFirstVisiblePosition();

		FileEntry item = null;
		int viewPosition = position - curId;
		if (viewPosition >= 0) {
			View view = listView.getChildAt(viewPosition);
			if (view != null) {
				RowHolder holder = (RowHolder) view.getTag();
				// Only the icon, name, size, sync icon and row visibility are redrawn. Background,
				// button listeners, download button, checkbox, quick action and operate bar keep
				// their previous state.
				item = (FileEntry) items.get(position);
				// Cancel the loader from the row's previous binding so a late thumbnail cannot
				// land on this row.
				if (holder.thumbnailLoader != null) {
					holder.thumbnailLoader.cancel(true);
					holder.thumbnailLoader = null;
				}
				if (item.type.compareToIgnoreCase("folder") == 0) {
					holder.iconView.setImageResource(R.drawable.document);
					holder.nameText.setText(item.name);
					holder.sizeText.setVisibility(View.GONE);
					holder.syncIcon.setVisibility(View.GONE);
				} else {
					holder.nameText.setText(item.name);

					// No placeholder is set before the loader starts here, unlike getView.
					if (isImageFile(item.ext)) {
						FileIconLoader fileIcon = new FileIconLoader(context,
								holder.iconView, item.ext);
						String thumbUrl = null;
						try {
							// If building the URL throws, execute2 still runs with a null URL.
							thumbUrl = HttpRequest.getThumbUrl(item.path, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						fileIcon.execute2(thumbUrl, item.ext);
						holder.thumbnailLoader = fileIcon;
					} else {
						holder.iconView.setImageResource(getIconResource(item.ext));
					}

					// Zero hides the sync icon and shows only the size. Any non-zero value other
					// than 10, 20 and 30 takes the default branch, which shows the size and the
					// success icon.
					if (item.favoriteState != 0) {
						switch (item.favoriteState) {
						case 30:
							holder.sizeText.setText(FileSizeFormatter
									.format(item.size));
							holder.syncIcon
									.setImageResource(R.drawable.favorite_fail);
							break;
						// For example, state 10 shows the tab_download_run text in place of the
						// size, with the favorite_fail icon. State 40 falls to default and shows
						// the size with farvorite_success.
						case 10:
							holder.sizeText.setText(context
									.getString(R.string.tab_download_run));
							holder.syncIcon
									.setImageResource(R.drawable.favorite_fail);
							break;
						case 20:
							holder.sizeText.setText(context
									.getString(R.string.download_wait));
							holder.syncIcon
									.setImageResource(R.drawable.favorite_fail);
							break;
						default:
							holder.sizeText.setText(FileSizeFormatter
									.format(item.size));
							holder.syncIcon
									.setImageResource(R.drawable.farvorite_success);
						}
						holder.syncIcon.setVisibility(View.VISIBLE);
					} else {
						holder.syncIcon.setVisibility(View.GONE);
						holder.sizeText.setText(FileSizeFormatter
								.format(item.size));
					}
					// Shown for every non-folder row, because an earlier folder binding of this
					// view may have hidden it.
					holder.sizeText.setVisibility(View.VISIBLE);

				}

				// Forced visible on every refresh, the same as getView does.
				holder.rowLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Replaces any earlier callback; passing null clears it.
	 */
	public final void setOnOperateListener(ResultCallback callback) {
		this.listener = callback;
	}

	private boolean showOperateBar = false;

	public final void setShowOperateBar(boolean show) {
		this.showOperateBar = show;
	}

	public final void setShowQuickAction(boolean show) {
		this.showQuickAction = show;
	}

	/**
	 * Entering edit mode starts an empty selection and leaving it sets selectedItems to null. The
	 * list is redrawn in both cases so checkboxes appear or disappear.
	 */
	public final void setEditMode(boolean editMode) {
		// Calling with true again still replaces selectedItems, so entering edit mode twice
		// discards the current selection.
		this.editMode = editMode;
		if (this.editMode) {
			selectedItems = new ArrayList();
		} else {
			selectedItems = null;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return editMode ? items.size() : items.size();
	}

	@Override
	public final Object getItem(int position) {
		Object obj = null;
		// An out-of-range position throws from the list.
		if (items != null) {
			obj = items.get(position);
		}
		return obj;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they shift when rows are inserted or removed.
		return position;
	}

	/**
	 * Child views are looked up only when no recycled view is passed in. Every button listener is
	 * rebuilt on each bind because a recycled holder may have served another position.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileEntry item = null;
		RowHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root's XML layout attributes are dropped and the
			// ListView's defaults apply.
			convertView = inflater.inflate(R.layout.file_itemview_1, null);
			holder = new RowHolder();

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.files_edit_checkBox);

			holder.iconView = (ImageView) convertView
					.findViewById(R.id.filelist_icon);
			holder.syncIcon = (ImageView) convertView
					.findViewById(R.id.filelist_sync);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.filelist_name);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.filelist_size);
			holder.quickActionButton = (CheckableImageView) convertView
					.findViewById(R.id.filelist_quickaction_button);
			holder.rowLayout = (LinearLayout) convertView
					.findViewById(R.id.filelist_row);

			holder.operateBar = (LinearLayout) convertView
					.findViewById(R.id.file_operate_bar);
			holder.downloadButton = (Button) convertView
					.findViewById(R.id.operate_download_button);
			holder.shareButton = (Button) convertView
					.findViewById(R.id.operate_share_button);
			holder.renameButton = (Button) convertView
					.findViewById(R.id.operate_rename_button);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.operate_delete_button);
			holder.cloudBackupButton = (Button) convertView
					.findViewById(R.id.operate_cloud_backup_button);
			// The holder is stored only on freshly inflated views. A recycled view must have come
			// from this adapter for the cast below to work.
			convertView.setTag(holder);

		} else {
			holder = (RowHolder) convertView.getTag();
		}
		// Throws past the end of items, and on the cast if the element is not a FileEntry.
		item = (FileEntry) items.get(position);

		// Each listener captures this binding's position, holder and item.
		holder.downloadButton.setOnClickListener(new RowOperateClickListener(this,position,holder,item));

		holder.shareButton.setOnClickListener(new RowCancelClickListener(this,position,holder,item));
		holder.renameButton
				.setOnClickListener(new LongPressDismissClickListener(this,position,holder,item));
		holder.deleteButton
				.setOnClickListener(new LongPressDismissClickListenerB(this,position,holder,item));
		holder.cloudBackupButton
				.setOnClickListener(new LongPressDismissClickListenerC(this,position,holder,item));

		// In edit mode the checkbox replaces the quick action button and the operate bar stays
		// hidden. Otherwise item.selected decides whether the bar is open.
		if (editMode) {
			holder.operateBar.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			// This listener is attached before setChecked further down. Restoring item.checked on
			// a recycled box whose state differs therefore reaches this listener for the current
			// position.
			holder.checkBox
					.setOnCheckedChangeListener(new CloudCheckChangeListener(this,position));
			holder.quickActionButton.setVisibility(View.GONE);

		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.quickActionButton.setVisibility(View.VISIBLE);

			if (item.selected) {
				// The toggle's checked state and the bar's visibility are always set together, so
				// they cannot disagree after recycling.
				holder.quickActionButton.setChecked(true);
				holder.operateBar.setVisibility(View.VISIBLE);
			} else {
				holder.quickActionButton.setChecked(false);
				holder.operateBar.setVisibility(View.GONE);
			}
		}

		// Cancelled after the mode branch but before the icon is chosen, so folder and non-image
		// rows also stop a thumbnail left from the previous binding.
		if (holder.thumbnailLoader != null) {
			holder.thumbnailLoader.cancel(true);
			holder.thumbnailLoader = null;
		}
		// Background alternates by position parity, not by type. Even rows use folderBgColor and
		// odd rows use fileBgColor.
		if ((position % 2) == 0) {
			holder.rowLayout.setBackgroundColor(folderBgColor);
		} else {
			holder.rowLayout.setBackgroundColor(fileBgColor);
		}
		// Folders get no download button, size or sync icon.
		if ("folder".compareToIgnoreCase(item.type) == 0) {
			// The download button is hidden here and shown in the else branch, so a recycled row
			// never carries it over from its last binding.
			holder.downloadButton.setVisibility(View.GONE);
			holder.iconView.setImageResource(R.drawable.document);
			holder.nameText.setText(item.name);
			holder.sizeText.setVisibility(View.GONE);
			holder.syncIcon.setVisibility(View.GONE);
		} else {
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.nameText.setText(item.name);

			if (isImageFile(item.ext)) {
				// The placeholder is set first so a recycled row does not show the previous file's
				// image while the thumbnail loads.
				holder.iconView.setImageResource(R.drawable.empty_photo);

				FileIconLoader fileIcon = new FileIconLoader(context,
						holder.iconView, item.ext);
				String thumbUrl = null;
				try {
					thumbUrl = HttpRequest.getThumbUrl(item.path, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Kept on the holder so refreshItemView or the next getView can cancel it.
				fileIcon.execute2(thumbUrl, item.ext);
				holder.thumbnailLoader = fileIcon;
			} else {
				holder.iconView.setImageResource(getIconResource(item.ext));
			}

			// This is the same favoriteState mapping as refreshItemView; change both together or
			// the two redraw paths will disagree.
			if (item.favoriteState != 0) {
				switch (item.favoriteState) {
				case 30:
					holder.sizeText.setText(FileSizeFormatter
							.format(item.size));
					holder.syncIcon
							.setImageResource(R.drawable.favorite_fail);
					break;
				case 10:
					holder.sizeText.setText(context
							.getString(R.string.tab_download_run));
					holder.syncIcon
							.setImageResource(R.drawable.favorite_fail);
					break;
				case 20:
					holder.sizeText.setText(context
							.getString(R.string.download_wait));
					holder.syncIcon
							.setImageResource(R.drawable.favorite_fail);
					break;
				default:
					holder.sizeText.setText(FileSizeFormatter
							.format(item.size));
					holder.syncIcon
							.setImageResource(R.drawable.farvorite_success);
				}
				holder.syncIcon.setVisibility(View.VISIBLE);
			} else {
				holder.syncIcon.setVisibility(View.GONE);
				holder.sizeText.setText(FileSizeFormatter.format(item.size));
			}
			holder.sizeText.setVisibility(View.VISIBLE);

		}

		holder.rowLayout.setVisibility(View.VISIBLE);

		// Attached on every bind in both modes, even though the button is hidden in edit mode.
		holder.quickActionButton.setOnClickListener(new CloudMoreToggleClickListener(this,item,holder,position));

		// In edit mode cachedView is updated on every bind. Otherwise it only holds the view bound
		// for the last position.
		if (editMode) {
			// Applied only in edit mode; outside it the hidden box keeps whatever checked state it
			// last had.
			holder.checkBox.setChecked(item.checked);
			this.cachedView = convertView;
		} else if (position == (getCount() - 1)) {
			this.cachedView = convertView;
		}

		return convertView;
	}
}
