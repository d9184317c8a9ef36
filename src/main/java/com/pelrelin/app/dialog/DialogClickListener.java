package com.pelrelin.app.dialog;

import android.view.View;

/**
 * 对话框按钮点击事件监听器
 */
public abstract interface DialogClickListener {
	/**
	 * 确定、取消按钮
	 *
	 * @param view 单击按钮
	 */
	public abstract void onButtonClick(View view);
}
