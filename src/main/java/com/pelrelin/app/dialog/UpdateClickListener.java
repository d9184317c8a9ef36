package com.pelrelin.app.dialog;

import android.view.View;

/**
 * 升级对话框出发事件监听
 */
public abstract interface UpdateClickListener {

	/**
	 * 对话框按钮事件
	 *
	 * @param view 点击的按钮
	 */
	public abstract void onUpdateButtonClick(View view);
}
