/*
 * Plain holder for one FolderListAdapter row: public widget fields, the row position and a
 * FileIconLoader, filled in by outside code and tied to its owning adapter.
 */
package com.pelrelin.app.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.app.async.task.FileIconLoader;

public final class ItemHolder {

    final FolderListAdapter owner;

    public LinearLayout rowLayout;
    public TextView nameView;
    public TextView sizeView;
    public ImageView iconView;
    public CheckBox checkBox;
    public int position;
    public FileIconLoader info;

    public ItemHolder(FolderListAdapter owner) {
        this.owner = owner;
    }
}
