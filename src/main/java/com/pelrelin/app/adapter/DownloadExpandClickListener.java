/*
 * Opens and closes the operate bar under a download row. Opening sets the download button from the
 * task's state, shows the bar, and may scroll the list so the bar is not cut off at the bottom.
 * Closing only hides the bar. The open state is kept on the DownloadTask rather than the view, so
 * it outlasts recycling. The listener reads the adapter's pauseIcon, resumeIcon and listView.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.R;
import com.pelrelin.app.base.DownloadTask;

/**
 * Expand toggle of one row. It edits the row's views directly, so it must keep them consistent
 * with what getView would draw for this task.
 */
final class DownloadExpandClickListener implements View.OnClickListener {
	final DownloadAdapter adapter;
	private final DownloadTask item;
	private final DownloadItemHolder holder;
	private final int position;
	
	DownloadExpandClickListener(DownloadAdapter adapter, DownloadTask item, DownloadItemHolder holder, int position) {
		
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
		this.position = position;
	}

    @Override
    public final void onClick(final View view) {
    	// Task states other than 10, 20, 30 and 40 leave the download button's visibility, icon
    	// and text as they were.
    	if(!item.expanded){
    		// The same status rules as getView, because this view is not rebound before it is
    		// shown.
    		if (item.state == 10) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null,  adapter.pauseIcon, null, null);
		        holder.downloadButton.setText(R.string.quickaction_download_pause);
			} else if (item.state == 30) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null,  adapter.resumeIcon, null, null);
		        holder.downloadButton.setText(R.string.quickaction_download_goon);
			} else if (item.state == 40 || item.state == 20) {
				holder.downloadButton.setVisibility(View.GONE);
			}
    		
    		holder.operateBar.setVisibility(View.VISIBLE);
    		
    		// scroll so the expanded operate bar stays visible near the bottom of the list
    		int lastVisible = this.adapter.listView.getLastVisiblePosition() - this.position;
    		// Scrolls only when this row is the last or second-to-last visible one. For example,
    		// first 10, last 17 and position 17 give lastVisible 0 and selection 13, a shift of
    		// three rows so the operate bar shows.
    		if(lastVisible <= 1)
			{
    			// The shift is 3 - lastVisible rows, which is 3 when the row is the last visible
    			// one and 2 when it is second-to-last.
    			final int firstPosition = this.adapter.listView.getFirstVisiblePosition();
    			this.adapter.listView.setSelection(firstPosition + 3 - lastVisible);
			}
    	}else {
    		// Collapsing never scrolls and never touches the download button.
    		holder.operateBar.setVisibility(View.GONE);
    	}
    	// Flipped last so both branches above test the state from before the click.
    	this.item.expanded = !this.item.expanded;

    }
}
