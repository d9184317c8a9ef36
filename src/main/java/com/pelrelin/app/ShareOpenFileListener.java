/*
 * Positive-button handler of the "open file" prompt. It prepares a cache download for the file
 * item it was created with, passing the item's location, extension and size and the share's
 * uiHandler.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.cache.Cache;

/**
 * 功能：打开新文件对话框并打开的确定事件
 */
final class ShareOpenFileListener implements DialogInterface.OnClickListener {
	final ShareMessageHandler handler;

	private final ShareFileItem item;

	ShareOpenFileListener(ShareMessageHandler paramShareMessageHandler,
			ShareFileItem paramFileItem) {
		this.handler = paramShareMessageHandler;
		this.item = paramFileItem;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Unlike the direct download path in ShareMessageHandler, this Cache constructor receives
		// no modify time.
		Cache cacheDown = new Cache(
				handler.share.activityContext, this.item.location,
				this.item.ext, this.item.size,
				this.handler.share.uiHandler, 0, this.handler.share.activityContext);
		cacheDown.prepareDownload();
	}
}
