/*
 * Binds a list of CloudFile records to ListView rows, in one of two layouts. In backup mode a row
 * shows only the name, the icon and, for non-folders, the formatted size. Otherwise a row shows a
 * checkbox in selection mode, or an expandable operate area plus either an upload status or the
 * success path and time. Per-row state (checked, expanded) lives on each CloudFile, so every
 * getView rebuilds a recycled row from the data. Image rows start an async thumbnail load, which
 * is cancelled when the row's view is bound again.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.CloudFile;
import com.pelrelin.app.FileTypeIcons;
import com.pelrelin.app.ManageActivity;
import com.pelrelin.app.R;
import com.pelrelin.app.async.task.FileIconLoader;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.fragment.BackupRecordOperateCallback;
import com.pelrelin.app.fragment.ItemSelectionListener;
import com.pelrelin.app.view.CheckableImageView;
import share.system.FileSizeFormatter;
import share.system.Logger;

import java.util.ArrayList;

public final class CloudFileAdapter extends BaseAdapter {
    /**
     * Created empty when selection mode turns on and set to null when it turns off; nothing in
     * this class adds to it.
     */
    ArrayList selectedItems;
    /**
     * Both callbacks stay null until their setters are called.
     */
    ItemSelectionListener checkListener;
    BackupRecordOperateCallback moreListener;
    private LayoutInflater inflater = null;
    /**
     * The caller's list itself, not a copy; getView casts every element to CloudFile, and getCount
     * calls size() on it unguarded.
     */
    ArrayList items = null;
    private boolean selectionMode = false;
    /**
     * Fixed at construction; it decides which of the two row layouts getView produces.
     */
    private boolean backupMode = false;
    Context context;
    ListView listView;

    public CloudFileAdapter(Context context, ArrayList list, ListView listView, boolean backupMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = list;
        this.backupMode = backupMode;
        this.listView = listView;
    }

    public final void setCheckListener(ItemSelectionListener itemSelectionListener) {
        this.checkListener = itemSelectionListener;
    }

    public final void setMoreListener(BackupRecordOperateCallback backupRecordOperateCallback) {
        this.moreListener = backupRecordOperateCallback;
    }

    /**
     * Each call replaces selectedItems with a fresh list or null, so turning selection on twice
     * drops the earlier list. The refresh then redraws every row with or without checkboxes.
     */
    public final void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
        if (this.selectionMode) {
            this.selectedItems = new ArrayList();
        } else {
            this.selectedItems = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetChanged() {
        Logger.log(ManageActivity.class, "notifyDataSetChanged list.size:" + this.items.size());
        super.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        if (this.items != null) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The id is simply the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        CloudFileViewHolder holder;
        // A new row is inflated and its child views looked up once, then cached in the tag. A
        // recycled row reuses that holder, so everything set below must be reset for the new item.
        if (view == null) {
            view = this.inflater.inflate(R.layout.cloud_backup_file_itemview, null);
            holder = new CloudFileViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.cloud_files_edit_checkBox);
            holder.iconView = (ImageView) view.findViewById(R.id.filelist_icon);
            holder.nameText = (TextView) view.findViewById(R.id.filelist_name);
            holder.quickActionButton = (CheckableImageView) view.findViewById(R.id.filelist_quickaction_button);
            holder.operateLayout = (LinearLayout) view.findViewById(R.id.cloud_operate_lin);
            holder.statusText = (TextView) view.findViewById(R.id.cloud_status_txt);
            holder.successLayout = (LinearLayout) view.findViewById(R.id.cloud_success_info);
            holder.pathText = (TextView) view.findViewById(R.id.cloud_path);
            holder.timeText = (TextView) view.findViewById(R.id.cloud_time);
            holder.retryButton = (Button) view.findViewById(R.id.operation_again_cloud_backup_button);
            holder.deleteButton = (Button) view.findViewById(R.id.operation_delete_button);
            view.setTag(holder);
        } else {
            holder = (CloudFileViewHolder) view.getTag();
        }
        // file.fileType and file.extension must be non-null here. The icon code calls
        // compareToIgnoreCase and equalsIgnoreCase on them.
        CloudFile file = (CloudFile) this.items.get(position);
        // Backup mode hides every interactive part, and the status text is reused to show the file
        // size.
        if (this.backupMode) {
            holder.quickActionButton.setVisibility(View.GONE);
            holder.operateLayout.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.successLayout.setVisibility(View.GONE);
            if ("folder".equalsIgnoreCase(file.fileType)) {
                holder.statusText.setVisibility(View.GONE);
            } else {
                holder.statusText.setText(FileSizeFormatter.format(file.size));
                holder.statusText.setVisibility(View.VISIBLE);
            }
        } else {
            // Listeners are replaced on every bind so they capture this row's position and file,
            // not those of the item the recycled view showed before.
            holder.retryButton.setOnClickListener(new GridItemClickListener(this, position));
            holder.deleteButton.setOnClickListener(new DeleteAllClickListener(this, position));
            holder.quickActionButton.setOnClickListener(new ExpandToggleListener(this, file, holder, position));
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
            if (this.selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(file.checked);
                holder.quickActionButton.setVisibility(View.GONE);
                // Clearing expanded means rows come back collapsed when selection mode is
                // turned off.
                file.expanded = false;
                holder.operateLayout.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                // expanded lives on the CloudFile, so the expanded state survives scrolling
                // and recycling.
                if (file.expanded) {
                    holder.operateLayout.setVisibility(View.VISIBLE);
                    holder.quickActionButton.setChecked(true);
                } else {
                    holder.quickActionButton.setChecked(false);
                    holder.operateLayout.setVisibility(View.GONE);
                }
                holder.quickActionButton.setVisibility(View.VISIBLE);
                // Status 0 takes the success branch below. In the switch, 1 shows the fail text
                // with retry visible, 2 and 3 show the wait text with retry hidden, and any other
                // value shows the fail text without touching retry's visibility.
                if (file.status != 0) {
                    holder.successLayout.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    switch (file.status) {
                        case 1:
                            holder.statusText.setText(this.context.getString(R.string.cloud_status_fail));
                            holder.statusText.setTextColor(this.context.getResources().getColor(R.color.uploadlist_state_pause));
                            holder.retryButton.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                        case 3:
                            holder.statusText.setText(this.context.getString(R.string.cloud_status_wait));
                            holder.statusText.setTextColor(this.context.getResources().getColor(R.color.uploadlist_state_wait));
                            holder.retryButton.setVisibility(View.GONE);
                            break;
                        default:
                            holder.statusText.setText(this.context.getString(R.string.cloud_status_fail));
                            holder.statusText.setTextColor(this.context.getResources().getColor(R.color.uploadlist_state_pause));
                            break;
                    }
                    // This errCode overrides whatever text the switch chose, in the pause color.
                    if (file.errCode == 1039) {
                        holder.statusText.setText(this.context.getString(R.string.error_remote_deivice_baidu_storage_full));
                        holder.statusText.setTextColor(this.context.getResources().getColor(R.color.uploadlist_state_pause));
                    }
                } else {
                    holder.statusText.setVisibility(View.GONE);
                    holder.successLayout.setVisibility(View.VISIBLE);
                    holder.retryButton.setVisibility(View.VISIBLE);
                    // Shows the parent directory only; for example "/sdcard/DCIM/a.jpg" gives
                    // "/sdcard/DCIM".
                    if (!TextUtils.isEmpty(file.localPath) && file.localPath.contains("/")) {
                        holder.pathText.setText(file.localPath.substring(0, file.localPath.lastIndexOf("/")));
                    }
                    // createTime is formatted with the pattern stored in the cloud_date_format
                    // string resource.
                    holder.timeText.setText(DateFormat.format(this.context.getString(R.string.cloud_date_format), file.createTime).toString());
                }
            }
        }
        // Cancelling the loader left by this view's previous item keeps its late result from
        // landing in the reused icon view.
        if (holder.thumbnailLoader != null) {
            holder.thumbnailLoader.cancel(true);
            holder.thumbnailLoader = null;
        }
        holder.nameText.setText(file.name);
        if ("folder".compareToIgnoreCase(file.fileType) == 0) {
            holder.iconView.setImageResource(R.drawable.document);
        } else {
            String extension = file.extension;
            // Only these five extensions, compared case-insensitively, count as images that get a
            // thumbnail.
            boolean isImage = extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp");
            // Non-images, and images without a local path, get a static icon keyed by the
            // lowercased extension; for example "PDF" looks up "pdf", and an unknown extension
            // falls back to filetype_default.
            if (!isImage || TextUtils.isEmpty(file.localPath)) {
                String iconExtension = file.extension;
                holder.iconView.setImageResource(FileTypeIcons.extensionIcons.containsKey(iconExtension.toLowerCase()) ? ((Integer) FileTypeIcons.extensionIcons.get(iconExtension.toLowerCase())).intValue() : R.drawable.filetype_default);
            } else {
                // A placeholder is shown at once, and the loader replaces it when the thumbnail
                // arrives.
                holder.iconView.setImageResource(R.drawable.empty_photo);
                FileIconLoader loader = new FileIconLoader(this.context, holder.iconView, file.extension);
                String thumbUrl = null;
                // If building the URL throws, thumbUrl stays null and is still passed to the
                // loader.
                try {
                    thumbUrl = HttpRequest.getThumbUrl(file.localPath, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loader.execute2(thumbUrl, file.extension);
                // Kept on the holder so the next bind of this view can cancel it.
                holder.thumbnailLoader = loader;
            }
        }
        return view;
    }
}
