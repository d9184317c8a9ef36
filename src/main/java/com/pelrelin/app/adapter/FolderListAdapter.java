/*
 * Shows a list of SyncInfo entries as checkable rows, reusing row views through an ItemHolder kept
 * in the view tag. Entries whose file name is "folder" get a visible checkbox wired to
 * FolderCheckListener; other entries hide the checkbox and start a FileIconLoader for a thumbnail.
 * Each box's checked state mirrors the entry's status string, and a tap anywhere on the row
 * toggles the box through FolderRowClickListener, which for folder rows updates the status in
 * turn.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.app.R;
import com.pelrelin.app.async.task.FileIconLoader;
import com.pelrelin.app.base.SyncInfo;
import com.pelrelin.app.connection.HttpRequest;

import java.util.ArrayList;

public final class FolderListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    /**
     * Holds SyncInfo objects; FolderCheckListener reads it by row position, so its order must
     * match the displayed rows.
     */
    ArrayList              items;

    private Context        context;

    public FolderListAdapter(Context context, ArrayList items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final SyncInfo info = (SyncInfo) items.get(position);

        ItemHolder itemHolder = null;
        // A holder is created only when a new view is inflated; recycled views bring theirs back
        // through the tag.
        if (convertView == null) {
            itemHolder = new ItemHolder(this);
            convertView = inflater.inflate(R.layout.set_folder_list_item_entry, null);
            itemHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.checkBoxLayout);
            itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.files_edit_checkBox);
            itemHolder.iconView = (ImageView) convertView.findViewById(R.id.filelist_icon);
            itemHolder.nameView = (TextView) convertView.findViewById(R.id.filelist_name);
            itemHolder.sizeView = (TextView) convertView.findViewById(R.id.filelist_size);
            itemHolder.position = position;
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // Cancels the icon task started for whatever item this recycled view showed before, ahead
        // of rebinding it.
        if (itemHolder.info != null) {
            itemHolder.info.cancel(true);
            itemHolder.info = null;
        }
        // Case-insensitive, so "Folder" and "FOLDER" also count as folders.
        if ("folder".compareToIgnoreCase(info.getFileName()) == 0) {
            itemHolder.checkBox.setVisibility(View.VISIBLE);
            itemHolder.iconView.setImageResource(R.drawable.document);
            itemHolder.nameView.setText(info.getDownloadUrl());

            // Set before the setChecked call below, so any state change there writes to this item
            // rather than the view's previous one.
            itemHolder.checkBox.setOnCheckedChangeListener(new FolderCheckListener(this, position));
        } else {
            itemHolder.checkBox.setVisibility(View.GONE);

            // Clearing the listener keeps the setChecked call below from firing a listener left
            // over from an earlier folder row.
            itemHolder.checkBox.setOnCheckedChangeListener(null);

            itemHolder.nameView.setText(info.getDownloadUrl());

            // Placeholder shown until the loader supplies a thumbnail.
            itemHolder.iconView.setImageResource(R.drawable.empty_photo);
            FileIconLoader task = new FileIconLoader(context, itemHolder.iconView, info.getFileHash());
            String url = null;
            try {
                // If building the URL throws, url stays null and the task is still executed with
                // it.
                url = HttpRequest.getThumbUrl(info.getSavePath(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            task.execute2(url, info.getFileHash());
            // Kept so the next rebind of this view can cancel the task.
            itemHolder.info = task;
        }
        itemHolder.sizeView.setVisibility(View.GONE);

        // Status must be non-null; only "1" checks the box, any other value unchecks it.
        if (info.getStatus().equals("1")) {
            itemHolder.checkBox.setChecked(true);
        } else {
            itemHolder.checkBox.setChecked(false);
        }
        // A fresh click listener per bind, tied to this holder's checkbox.
        itemHolder.rowLayout.setOnClickListener(new FolderRowClickListener(this, itemHolder));
        return convertView;
    }
}
