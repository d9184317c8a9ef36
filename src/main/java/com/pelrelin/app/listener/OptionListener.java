package com.pelrelin.app.listener;

/**
 * 用于选项触发事件的的监听
 */
public abstract interface OptionListener {

	/**
	 * 返回选项索引
	 *
	 * @param option 选项索引
	 */
	public abstract void onOptionSelected(int option);
}
