/*
 * Lists OperationItem entries as icon-and-text rows, recycling inflated rows through an
 * IconTextViewHolder stored in the view tag. Each item's code field is used as a drawable resource
 * id and its message as the row text.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelin.app.R;
import com.pelrelin.app.OperationItem;

import java.util.ArrayList;

public final class IconTextAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList items = null;

    public IconTextAdapter(final Context context, final ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        // The list must be non-null; there is no null check here.
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        // Always null, so callers must read the items themselves rather than go through getItem.
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        return 0L;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        IconTextViewHolder viewHolder;
        // Only a new row is inflated and looked up; a recycled row reuses the holder found in its
        // tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.icon_text_itemview, (ViewGroup)null);
            viewHolder = new IconTextViewHolder(this);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon_text_itemview_icon);
            viewHolder.text = (TextView)convertView.findViewById(R.id.icon_text_itemview_txt);
            convertView.setTag((Object)viewHolder);
        }
        else {
            viewHolder = (IconTextViewHolder)convertView.getTag();
        }
        // code must be a valid drawable resource id, since it goes straight to setImageResource.
        viewHolder.icon.setImageResource(((OperationItem)this.items.get(position)).code);
        viewHolder.text.setText(((OperationItem)this.items.get(position)).message);
        return convertView;
    }
}
