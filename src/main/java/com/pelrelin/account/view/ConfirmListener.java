/*
 * Callback that receives confirmed text together with the caller's request code.
 */
package com.pelrelin.account.view;

/**
 * 确认信息接口
 */
public interface ConfirmListener 
{
	public void onConfirm(String text, int requestCode);
}
