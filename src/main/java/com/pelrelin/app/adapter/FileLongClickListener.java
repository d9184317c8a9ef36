package com.pelrelin.app.adapter;

import android.view.View;

/**
 * Routes a quick-action button click to the adapter's long-click handler, passing a null
 * AdapterView, the clicked view, the row position and id 0; longClickListener must be set before
 * the button is clicked.
 */
final class FileLongClickListener implements View.OnClickListener {
    final FileListAdapter2 adapter;
    private final int position;

    FileLongClickListener(FileListAdapter2 adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.longClickListener.onItemLongClick(null, view, position, 0L);
    }
}
