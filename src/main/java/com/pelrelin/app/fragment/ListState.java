package com.pelrelin.app.fragment;

/* list的状态*/
public enum ListState {
	/** 正常*/
	NORMAL, 
	/** 文件列表获取失败*/
	FILE_LIST_FAIL, 
	/** 文件列表为空*/
	FILE_LIST_EMPTY, 
	/** 没盒子*/
	NO_BOX
}
