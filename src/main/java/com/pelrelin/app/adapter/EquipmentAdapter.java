/*
 * Supplies rows for a single-choice equipment list: each ItemRecord becomes a row with an icon, an
 * HTML-formatted title and a radio button. The checked radio follows
 * Equipment.getSelectedPosition(), read on every bind, and the record's enabled flag and sortOrder
 * pick the icon and whether the label and radio are enabled. setItems swaps the backing list
 * without notifying observers, so the caller must call notifyDataSetChanged to redraw.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrelin.app.Equipment;
import com.pelrelin.app.R;
import com.pelrelin.app.base.ItemRecord;

import java.util.ArrayList;

/**
 * Item Adapter for the equipment list
 */
public final class EquipmentAdapter
        extends BaseAdapter
{
    private LayoutInflater inflater = null;
    /**
     * Holds ItemRecord objects and must be non-null before the list view first calls getCount.
     */
    private ArrayList items = null;

    public final void setItems(ArrayList items)
    {
        this.items = items;
    }

    /**
     * Create a new EquipmentAdapter for the provided items
     */
    public EquipmentAdapter(final Context context, final ArrayList items)
    {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public final int getCount()
    {
        return items.size();
    }

    /**
     * Get individual items from this Adapter
     */
    public final Object getItem(final int position)
    {
        // Returns null for every position; getView reads records from items directly.
        return null;
    }

    /**
     * Get item IDs from this Adapter
     */
    public final long getItemId(final int position)
    {
        // Every position reports id 0.
        return 0;
    }

    /**
     * Build the row view for the equipment at the given position
     */
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View rowView;

        EquipmentItemHolder holder ;
        //on the first time display view for this row of the list adapter so inflate it
        if (convertView == null)
        {
            rowView = inflater.inflate(R.layout.equipment_item, null);
            holder = new EquipmentItemHolder(this);
            holder.icon = (ImageView) rowView.findViewById(R.id.equipment_item_icon);
            holder.label = (TextView) rowView.findViewById(R.id.icon_text_itemview_txt);
            holder.radio = (RadioButton) rowView.findViewById(R.id.list_item_radio);

            rowView.setTag(holder);
        }else
        {
            rowView = convertView;
            holder = (EquipmentItemHolder) rowView.getTag();
        }

        // Set selected state
        if (position == Equipment.getSelectedPosition()) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }

        ItemRecord ir = (ItemRecord) items.get(position);

       
        if(ir.enabled){
        	holder.label.setEnabled(true);
            holder.radio.setEnabled(true);
            // sortOrder 1 picks the computer icon and any other value the equipment icon; enabled
            // picks the active or the default variant.
            if(ir.sortOrder == 1)
            	holder.icon.setImageResource(R.drawable.computer_active);
            else
            	holder.icon.setImageResource(R.drawable.equipment_active);
        }else{
        	holder.label.setEnabled(false);
            holder.radio.setEnabled(false);
            if(ir.sortOrder == 1)
            	holder.icon.setImageResource(R.drawable.computer_default);
            	else
            	holder.icon.setImageResource(R.drawable.equipment_default);
        }
       
        String equipmentString = ((ItemRecord) items.get(position)).title;
        // The title is parsed as HTML, so tags in it render as formatting rather than as text.
        holder.label.setText(Html.fromHtml(equipmentString));

        return rowView;
    }
}
