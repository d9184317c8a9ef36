/*
 * Starts downloading the viewed picture when the dialog button is pressed, saving it under the
 * download folder on storage using a file name derived from the picture's path.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;

import java.io.UnsupportedEncodingException;

/**
 * 下载图片
 */
final class PictureViewDownloadListener implements
		DialogInterface.OnClickListener {
	final PictureView pictureView;

	PictureViewDownloadListener(PictureView pictureView) {
		this.pictureView = pictureView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Target is the storage path, the fixed download subfolder, then the name NetworkUtils
		// gets from item.path.
		String targetPath = NetworkUtils.getStoragePath()
				+ "/pelreLin/download/"
				+ NetworkUtils
						.getFileName(pictureView.item.path);
		try {
			HttpRequest.downloadWithSizeCheck(pictureView.context,
					pictureView.item.path, targetPath,
					pictureView.item.size);
		} catch (UnsupportedEncodingException e) {
			AlertDialogs.showErrorAlert(pictureView.context,
					pictureView.getString(R.string.alt_unsupportedencodingexception),
					pictureView.dialogListener);
		}
	}
}
