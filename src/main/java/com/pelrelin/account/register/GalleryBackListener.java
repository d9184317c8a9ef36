/*
 * Click listener that closes the GalleryIntroduction page by finishing that activity; it holds the
 * activity it was built with and does nothing else.
 */
package com.pelrelin.account.register;

import android.view.View;

/**
 * 关闭介绍页面的点击监听
 * 
 */
final class GalleryBackListener implements View.OnClickListener {

	/**
	 * GalleryIntroduction类对象
	 */
	final GalleryIntroduction gallery;

	/**
	 * 构造方法
	 * 
	 * @param gallery
	 *            :GalleryIntroduction类对象
	 */
	GalleryBackListener(GalleryIntroduction gallery) {
		this.gallery = gallery;
	}

	/**
	 * 点击后关闭当前页面
	 */
	public final void onClick(View v) {
		gallery.finish();
	}
}
