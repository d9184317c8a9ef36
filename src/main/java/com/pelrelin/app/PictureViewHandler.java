/*
 * Applies PictureView UI changes on the handler's thread, chosen by message code: 0 shows the
 * error stored in pictureView.text, 1 hides the progress dialog, 2 clears the loading flag, 3
 * finishes the screen, and 0x0FFFFFFE loads and shows a new picture.
 */
package com.pelrelin.app;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Map;

import share.system.BitmapLoader;

/**
 * 消息处理函数
 */
final class PictureViewHandler extends Handler {
	final PictureView pictureView;

	PictureViewHandler(PictureView pictureView) {
		this.pictureView = pictureView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// 报错
		case 0:
			AlertDialogs.showErrorAlert(pictureView.context, pictureView.text,
					pictureView.dialogListener);
			break;
		// 结束progressdialog
		case 1:
			if (pictureView.progressDialog != null
					&& pictureView.progressDialog.isShowing()) {
				pictureView.progressDialog.dismiss();
			}
			break;
		// 设置为不忙
		case 2:
			pictureView.loading = false;
			break;
		// 退出
		case 3:
			pictureView.finish();
			break;
		// 设置图片
		case 0x0FFFFFFE:
			// obj must be a Map with the image path under "filepath"; any other type throws
			// ClassCastException.
			Map map = (Map) message.obj;
			String filePath = (String) map.get("filepath");

			// The previous bitmap is recycled before the next loads, so one decoded picture is
			// held at a time.
			if (pictureView.bitmap != null) {
				pictureView.bitmap.recycle();
				pictureView.bitmap = null;
			}
			pictureView.bitmap = BitmapLoader.loadBitmap(filePath, true);
			// A null load falls back to the placeholder drawable and shows the picture_view_oom
			// toast.
			if (pictureView.bitmap == null) {
				pictureView.bitmap = BitmapFactory.decodeResource(
						pictureView.getResources(), R.drawable.gallery_photobg);
				Toast.makeText(pictureView, R.string.picture_view_oom, Toast.LENGTH_SHORT).show();
			}
			pictureView.pictureImage.setImageBitmap(pictureView.bitmap);
			// direction 2 advances the flipper, 1 moves back, and any other value keeps the
			// current child.
			if (pictureView.direction == 2)
				pictureView.viewFlipper.showNext();
			else if (pictureView.direction == 1)
				pictureView.viewFlipper.showPrevious();
			break;
		}
		super.handleMessage(message);
	}
}
