/*
 * Used in edit state to let a tap on the thumbnail flip the cell's checkbox; the resulting state
 * change runs the GalleryCheckListener attached to that checkbox, which updates selection.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import share.system.Logger;

final class GalleryThumbClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;
    private final GalleryViewHolder holder;
    private final int position;

    GalleryThumbClickListener(GalleryAdapter adapter, int position, GalleryViewHolder holder)
    {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view)
    {
        Logger.log(GalleryAdapter.class, "1111111mIsEditState:" + adapter.editState + ",onClick position:" + position);
        // The early return keeps the two branches exclusive: a checked box is only unchecked, an
        // unchecked box only checked.
        if (holder.checkBox.isChecked())
        {
            holder.checkBox.setChecked(false);
            return;
        }
        holder.checkBox.setChecked(true);
    }
}
