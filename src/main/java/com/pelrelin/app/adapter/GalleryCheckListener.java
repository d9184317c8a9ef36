/*
 * Mirrors a gallery checkbox change into the bound GalleryThumbBean's selected flag and the
 * adapter's selectedItems list, then reports the change to the adapter's selectionListener. When
 * selectedItems is null, which happens outside edit state, only the bean flag changes and the
 * listener is not called. An out-of-range position does nothing.
 */
package com.pelrelin.app.adapter;

import android.util.Log;
import android.widget.CompoundButton;

import com.pelrelin.app.base.GalleryThumbBean;

final class GalleryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GalleryAdapter adapter;
    private final int position;

    GalleryCheckListener(GalleryAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        Log.i("GalleryAdapter", "position " + position);
        if ((adapter.beans != null) && (adapter.beans.size() >= position + 1))
        {
            GalleryThumbBean bean = (GalleryThumbBean)adapter.beans.get(position);
            Log.i("GalleryAdapter", "galleryThumbBean.getThumbName " + bean.getLocalPath());
            if (isChecked)
            {
                // A null selectedItems counts as "already contained" so nothing is added;
                // otherwise the contains check keeps the same bean from being added twice.
                boolean contains = (adapter.selectedItems == null) || adapter.selectedItems.contains(bean);
                Log.i("GalleryAdapter", "isContains " + contains);
                if (!contains)
                    adapter.selectedItems.add(bean);
                bean.setSelected(true);
            }
            else
            {
                if (adapter.selectedItems != null)
                    adapter.selectedItems.remove(bean);
                bean.setSelected(false);
            }
            if ((adapter.selectionListener != null) && (adapter.selectedItems != null))
                adapter.selectionListener.onItemChecked(isChecked, bean);
        }
    }
}
