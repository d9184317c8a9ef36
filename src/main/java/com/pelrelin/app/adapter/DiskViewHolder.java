/*
 * Caches the child views of one disk row. DiskAdapter.getView sets it once and reuses it through
 * the row's tag.
 */
package com.pelrelin.app.adapter;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DiskViewHolder {
	public TextView alertText;
	public LinearLayout infoLayout;
	public TextView nameText;
	public TextView sizeText;
	public ProgressBar progressBar;
}
