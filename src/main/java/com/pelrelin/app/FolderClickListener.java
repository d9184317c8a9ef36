/*
 * Opens the PictureBrowser activity from Pictures for a tapped folder, passing that folder view's
 * name as the "name" extra.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.pelrelin.app.view.FolderItemView;

final class FolderClickListener implements View.OnClickListener {
	final Pictures pictures;

	FolderClickListener(Pictures pictures) {
		this.pictures = pictures;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// A click on any view that is not a FolderItemView throws ClassCastException here.
		FolderItemView view = (FolderItemView) v;
		intent.putExtra("name", view.getName());
		intent.setComponent(new ComponentName("com.pelrelin.app",
				"com.pelrelin.app.PictureBrowser"));
		pictures.startActivity(intent);
	}
}
