/*
 * Caches the icon and text views of one IconTextAdapter row.
 */
package com.pelrelin.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class IconTextViewHolder {
    final IconTextAdapter owner;
    public ImageView icon;
    public TextView text;

    IconTextViewHolder(IconTextAdapter adapter)
    {
        owner = adapter;
        icon = null;
        text = null;
    }
}
