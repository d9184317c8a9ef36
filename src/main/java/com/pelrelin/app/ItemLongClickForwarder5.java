/*
 * Routes each click to onItemLongClick with the position captured at construction, a null parent
 * and id 0, so the long-press handling runs.
 */
package com.pelrelin.app;

import android.view.View;

final class ItemLongClickForwarder5 implements View.OnClickListener {

    ItemLongClickForwarder5(ImageFileList fileList, int pos) {
        this.fileList = fileList;
        position = pos;
    }

    final ImageFileList fileList;

    private final int position;

    @Override
    public final void onClick(View v) {
        fileList.onItemLongClick(null, v, position, 0);
    }

}
