/*
 * Callback reporting an item's new checked state together with that item.
 */
package com.pelrelin.app;

import com.pelrelin.app.base.GalleryThumbBean;

public interface ItemCheckListener {
    void onItemChecked(boolean isChecked, GalleryThumbBean item);
}
