/*
 * Callback a list row uses to report that a file's checkbox was checked or unchecked.
 */
package com.pelrelin.app.fragment;

import com.pelrelin.app.CloudFile;

/**
 * 列表项勾选状态变化回调
 */  
public interface ItemSelectionListener {

	public void onSelectionChanged(boolean isChecked, CloudFile file);
}
