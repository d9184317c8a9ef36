/*
 * Callback for a long press on a list item, given the pressed view and its position.
 */
package com.pelrelin.app;

import android.view.View;

public interface ItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
