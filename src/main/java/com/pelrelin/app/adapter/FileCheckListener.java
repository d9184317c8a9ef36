/*
 * Keeps a file row's checkbox and its FileEntry in step: each check change writes the new state
 * into the entry at the bound position of the adapter's items, then passes the state and entry to
 * the adapter's selectionListener if one is set.
 */
package com.pelrelin.app.adapter;

import android.widget.CompoundButton;

import com.pelrelin.app.FileEntry;

final class FileCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final FileListAdapter2 adapter;
	private final int position;

	FileCheckListener(FileListAdapter2 adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compbutton,
			boolean isChecked)
	{
		// The position is fixed when getView creates this listener, so it must still index the
		// same entry in items when the box is toggled.
		FileEntry entry = (FileEntry) adapter.items.get(position);
		if (isChecked)
		{
			entry.checked = true;
		}
		else
		{
			entry.checked = false;
		}
		if (adapter.selectionListener != null)
		{
			adapter.selectionListener.onResult(isChecked, entry);
		}
	}
}
