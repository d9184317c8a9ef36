/*
 * Plain per-row store of a search row's views. SearchResultAdapter.bindView fills it on a view's
 * first bind and reads it back from the view's tag on later binds.
 */
package com.pelrelin.app.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.app.view.CheckableImageView;

/**
 * Holds the child views of one file row, kept on the row view's tag. The button and check
 * listeners keep it to toggle that view's checkbox and operations bar.
 */
final class SearchResultViewHolder   {
    public ImageView         icon                = null;
    public ImageView         syncIcon            = null;
    public TextView          name                = null;
    public TextView          size                = null;

    public CheckableImageView checkBox            = null;
    public TextView          upFolderText        = null;
    public LinearLayout      rowLayout           = null;

    /**
     * The operations bar is shown only while the row is checked.
     */
    public LinearLayout      operateBar          = null;
    public Button            downloadButton      = null;
    public Button            shareButton         = null;
    public Button            renameButton        = null;
    public Button            deleteButton        = null;
    public Button            cloudBackupButton   = null;

    /**
     * The adapter that built this holder.
     */
    final SearchResultAdapter adapter;

    /**
     * Nulls the view fields, which their initialisers already left null; bindView fills them right
     * after construction.
     */
    SearchResultViewHolder(SearchResultAdapter adapter){
    	this.adapter = adapter;
        icon = null;
        syncIcon = null;
        name = null;
        size = null;

        checkBox = null;
        upFolderText = null;
    }
}
