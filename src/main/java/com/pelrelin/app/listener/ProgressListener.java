package com.pelrelin.app.listener;

/**
 * 跟踪下载进度的回调闭包
 */
public abstract interface ProgressListener {

	/**
	 * 文件传输进度
	 *
	 * @param originPath 操作文件全路径
	 * @param targetPath 目标文件全路径
	 * @param current    当前已传输字节数
	 * @param total      当前文件总字节数
	 */
	void onProgress(String originPath, String targetPath, long current, long total);
}
