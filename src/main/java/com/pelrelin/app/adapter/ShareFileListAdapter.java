/*
 * Shows a list of shared files from a caller-owned list of ShareFileItem. Each row's operate bar
 * shows a share button and a delete button relabelled as cancel share. getView inflates or reuses
 * a row and keeps a ShareFileViewHolder on the view's tag. It resets every button, text and icon
 * for the item, then attaches new ShareCancelListener, ShareDismissListener and RowToggleListener
 * objects bound to the position, holder and item. Those listeners reach handler, listView and
 * popup through package access, and dismissPopup closes the popup only if one is showing.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrelin.app.R;
import com.pelrelin.app.FileTypeIcons;
import com.pelrelin.app.ShareFileItem;
import com.pelrelin.app.view.CheckableImageView;
import share.system.FileSizeFormatter;

import java.util.ArrayList;

/**
 * Lists shared files as ShareFileItem rows. Each item's selected flag decides whether its operate
 * bar is open, so the state survives view recycling.
 */
public final class ShareFileListAdapter extends BaseAdapter {
    /**
     * Holds the view most recently bound to the final position; a recycled view may later show
     * another row.
     */
    private View lastView;
    private LayoutInflater inflater;
    private Context context;
    /**
     * 文件条目信息列表
     */
    private ArrayList items;
    /**
     * Package-visible so the share, dismiss and toggle listeners can post messages, scroll the
     * list and close the popup.
     */
    Handler handler;
    ListView listView;
    /**
     * dismissPopup does nothing while this is null.
     */
    PopupWindow popup;
    /**
     * 取消分享图标
     */
    private Drawable cancelIcon;

    private int fileBgColor;
    private int folderBgColor;

    public ShareFileListAdapter(Context context, ArrayList items, Handler handler, ListView listView) {
        lastView = null;

        this.context = context;
        // The caller's list is held by reference, so changes to it show up on the next
        // notifyDataSetChanged.
        this.items = items;
        this.handler = handler;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        // The icon and both stripe colours are looked up once here, so getView does no resource
        // lookups per row.
        cancelIcon = context.getResources().getDrawable(R.drawable.ic_cancel_share);
        fileBgColor = this.context.getResources().getColor(R.color.file_item_bg_color);
        folderBgColor = this.context.getResources().getColor(R.color.folder_item_bg_color);
    }

    /**
     * Does nothing when no popup was set or when it is already hidden.
     */
    public final void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for rows to redraw.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        // Reads the live list, so the count follows the caller's changes even before
        // notifyDataSetChanged.
        return items.size();
    }

    /**
     * Rows are read straight from items, and this always returns null.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so the listeners work from the position they captured instead.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ShareFileViewHolder fileViewHolder;

        //~~~~~~~~ 利用ViewHolder提升Listview性能 START
        if (convertView == null) {
            // 保存条目视图对象并记录到卷标中
            convertView = inflater.inflate(R.layout.file_itemview_1, null);
            // The byte argument only picks the package-visible constructor; its value is ignored.
            fileViewHolder = new ShareFileViewHolder(this, (byte) 0);
            // file_itemview_1 must contain all of these ids; R.id.operate_cloud_backup_button is
            // stored in backupButton.
            fileViewHolder.iconView = (ImageView) convertView.findViewById(R.id.filelist_icon);
            fileViewHolder.syncIcon = (ImageView) convertView.findViewById(R.id.filelist_sync);
            fileViewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.filelist_name);
            fileViewHolder.sizeView = (TextView) convertView
                    .findViewById(R.id.filelist_size);
            fileViewHolder.quickActionButton = (CheckableImageView) convertView
                    .findViewById(R.id.filelist_quickaction_button);
            fileViewHolder.rowLayout = ((LinearLayout) convertView
                    .findViewById(R.id.filelist_row));
            fileViewHolder.operateBar = (LinearLayout) convertView
                    .findViewById(R.id.file_operate_bar);
            fileViewHolder.downloadButton = (Button) convertView
                    .findViewById(R.id.operate_download_button);
            fileViewHolder.shareButton = (Button) convertView
                    .findViewById(R.id.operate_share_button);
            fileViewHolder.renameButton = (Button) convertView
                    .findViewById(R.id.operate_rename_button);
            fileViewHolder.deleteButton = (Button) convertView
                    .findViewById(R.id.operate_delete_button);
            fileViewHolder.backupButton = (Button) convertView
                    .findViewById(R.id.operate_cloud_backup_button);
            convertView.setTag(fileViewHolder);
        } else {
            // 从卷标中取出条目视图对象
            fileViewHolder = (ShareFileViewHolder) convertView.getTag();
        }

        // items must hold only ShareFileItem, or this cast throws.
        final ShareFileItem item = (ShareFileItem) items.get(position);
        // Every button state is reset on each bind, because a recycled convertView still carries
        // the last row's settings.
        fileViewHolder.shareButton.setVisibility(View.VISIBLE);
        // Only share and delete are shown, and download, rename and backup stay hidden for every
        // shared row.
        fileViewHolder.renameButton.setVisibility(View.GONE);
        fileViewHolder.backupButton.setVisibility(View.GONE);
        fileViewHolder.downloadButton.setVisibility(View.GONE);
        fileViewHolder.deleteButton.setVisibility(View.VISIBLE);
        // Listeners are rebuilt on every bind so they capture this row's position and item, not
        // those of a recycled row.
        fileViewHolder.shareButton.setOnClickListener(new ShareCancelListener(
                this, position, fileViewHolder, item));
        // The delete button is relabelled, given the cancel-share icon in the top drawable slot
        // above its text, and wired to ShareDismissListener.
        fileViewHolder.deleteButton.setText(R.string.quickaction_share_cancel);
        fileViewHolder.deleteButton.setCompoundDrawablesWithIntrinsicBounds(null,
                cancelIcon, null, null);
        fileViewHolder.deleteButton.setOnClickListener(new ShareDismissListener(
                this, position, fileViewHolder, item));
        // The item's flag, not the recycled view, decides the checked state and whether the bar is
        // shown.
        if (item.selected) {
            fileViewHolder.quickActionButton.setChecked(true);
            fileViewHolder.operateBar.setVisibility(View.VISIBLE);
        } else {
            fileViewHolder.quickActionButton.setChecked(false);
            fileViewHolder.operateBar.setVisibility(View.GONE);
        }
        // Stripes alternate by position, not by file type: even rows use the folder colour and odd
        // rows the file colour.
        if (position % 2 == 0) {
            // For example, positions 0 and 2 get folderBgColor, and positions 1 and 3 get
            // fileBgColor.
            fileViewHolder.rowLayout.setBackgroundColor(folderBgColor);
        } else {
            fileViewHolder.rowLayout.setBackgroundColor(fileBgColor);
        }

        // Type 1 rows get a fixed document icon and hide both the size and the sync mark.
        if (item.isDir == 1) {
            fileViewHolder.syncIcon.setVisibility(View.GONE);
            fileViewHolder.iconView.setImageResource(R.drawable.document);
            // The size view stays hidden until a non-directory row rebinds this view and makes it
            // visible again.
            fileViewHolder.sizeView.setVisibility(View.GONE);
        } else {
            // 按扩展名查找图标，未知类型使用默认图标
            String extension = item.ext;
            // The lookup is lower-cased, so the map keys must be lower case; "JPG" finds the "jpg"
            // entry. extension must not be null.
            fileViewHolder.iconView
                    .setImageResource(FileTypeIcons.extensionIcons.containsKey(extension.toLowerCase())
                            ? ((Integer) FileTypeIcons.extensionIcons.get(extension.toLowerCase())).intValue()
                            : R.drawable.filetype_default);
            // Shown again because a recycled view may come from a directory row that hid it.
            fileViewHolder.sizeView.setVisibility(View.VISIBLE);
            // States 0xa, 0x14 and 0x1e show a status text with the fail mark. 0x28 shows the size
            // with the success mark. Any other state shows the size with no mark.
            switch (item.downloadState) {
                case 0xa:
                    fileViewHolder.sizeView.setText(context
                            .getString(R.string.tab_download_run));
                    // Each case sets the mark visible again because an earlier default case or
                    // directory row may have hidden it on this view.
                    fileViewHolder.syncIcon.setImageResource(R.drawable.favorite_fail);
                    fileViewHolder.syncIcon.setVisibility(View.VISIBLE);
                    break;
                case 0x14:
                    fileViewHolder.sizeView.setText(context
                            .getString(R.string.download_wait));
                    fileViewHolder.syncIcon.setImageResource(R.drawable.favorite_fail);
                    fileViewHolder.syncIcon.setVisibility(View.VISIBLE);
                    break;
                case 0x1e:
                    fileViewHolder.sizeView.setText(context
                            .getString(R.string.download_resume));
                    fileViewHolder.syncIcon.setImageResource(R.drawable.favorite_fail);
                    fileViewHolder.syncIcon.setVisibility(View.VISIBLE);
                    break;
                case 0x28:
                    fileViewHolder.sizeView
                            .setText(FileSizeFormatter.format(item.size));
                    fileViewHolder.syncIcon.setImageResource(R.drawable.farvorite_success);
                    fileViewHolder.syncIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Hiding the mark matters here, since a recycled view may still show the
                    // previous row's mark.
                    fileViewHolder.syncIcon.setVisibility(View.GONE);
                    fileViewHolder.sizeView.setText(FileSizeFormatter
                            .format(item.size));
                    break;
            }
        }
        fileViewHolder.nameView.setText(item.name);
        // RowToggleListener receives the item whose selected flag the next bind reads back,
        // together with this view's holder and position.
        fileViewHolder.quickActionButton
                .setOnClickListener(new RowToggleListener(this, item, fileViewHolder, position));

        // Keeps the view bound to the final row.
        if (position == getCount() - 1) {
            lastView = convertView;
        }
        return convertView;
    }
}
