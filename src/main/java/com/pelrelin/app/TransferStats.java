/*
 * Mutable snapshot of one transfer's byte counts, state, speed and timing. The constructor zeroes
 * every number and sets title and URL to empty strings.
 */
package com.pelrelin.app;

/**
 * 传输状态值对象
 */
public final class TransferStats {
	public long totalBytes;
	// 需要下载的总字节数
	public long doneBytes;
	// 已完成的总字节数
	public long sentBytes;
	// 发送的量
	public long receivedBytes;
	// 接受的量
	public int state;
	// 状态
	public long startTime;
	// 开始时间
	public String title;
	// 标题
	public String url;
	// 链接
	public long speed;
	// 速度
	public long remaining;

	// 剩余时间
	public TransferStats(){
		totalBytes = 0;
		doneBytes = 0;
		sentBytes = 0;
		receivedBytes = 0;
		state = 0;
		startTime = 0;
		title = "";
		url = "";
		speed = 0;
		remaining = 0;
	}
}
