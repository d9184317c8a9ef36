/*
 * Works through the manager's waiting tasks one at a time. For each task it checks the network,
 * warns once about large files sent without Wi-Fi, and asks the server for free disk space at the
 * task's parentId, passing its userName as the token. The result either reports an error and stops
 * the queue, skips the task on a timeout, or starts an UploadThread. It then waits on cancelLock
 * until the upload signals its end before taking the next task. currentTask and transferThread are
 * shared with other threads under queueLock.
 */
package com.pelrelin.app.upload;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.R;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.common.ServerException;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class UploadQueueRunnable implements Runnable {
	
	final UploadManager manager;

	UploadQueueRunnable(UploadManager manager) {
		this.manager=manager;
	}

	// HttpRequest passes its network and server errors on unchecked, so any of those caught below can come.
	private static long getDiskSpace(Context context, String filePath, String token) throws Exception {
		return HttpRequest.getDiskSpaceSizeWithToken(context, filePath, token);
	}

	@Override
	public final void run() {
		this.manager.queueRunning = true;
		boolean showSizeWarning=true;
		while(this.manager.waitingTasks.size()>0){
			try {
				// Checking the size and removing are separate steps, so if another thread empties
				// the list in between, remove throws and the loop ends.
				this.manager.currentTask=(UploadRequest) this.manager.waitingTasks.remove(0);
			} catch (IndexOutOfBoundsException e) {
				break;
			}
			// Clears a cancel flag left from the previous task, so only a cancel made from here on
			// is seen by the checks below.
			UploadManager.cancelled=false;
			if(!NetworkUtils.isNetworkAvailable(UploadManager.context)){
				// State 3 marks the task as ended, then stopAll(false) halts the queue and the
				// loop exits.
				this.manager.taskIndex=3;
				this.manager.notifyProgress(this.manager.currentTask, this.manager.taskIndex, UploadManager.notifyMode);
				this.manager.stopAll(false);
				break;
			}
			if(UploadManager.context!=null && showSizeWarning){
				// Warn once per queue run when a file of 2 MB or more is sent without Wi-Fi
				if(new File(this.manager.currentTask.targetDir).length()>=2097152L && !NetworkUtils.isWifiConnected(UploadManager.context)){
					Message msg=new Message();
					msg.what=3;
					this.manager.handler.sendMessage(msg);
					showSizeWarning=false;
				}
			}
			// State 2 marks the task as running, and notifyMode 0 lets the progress loop keep
			// going, which stops on 100.
			this.manager.taskIndex=2;
			UploadManager.notifyMode=0;
			this.manager.notifyProgress(this.manager.currentTask, this.manager.taskIndex, UploadManager.notifyMode);
			String errorMessage=null;
			try {
				long space = 0;
				space = getDiskSpace(UploadManager.context, this.manager.currentTask.parentId, this.manager.currentTask.userName);
				// The file length is divided by 1024 before the comparison, so a 3,145,728-byte
				// file gives 3072 and fails when the reported space is below 3072.
				long fileSize = new File(this.manager.currentTask.targetDir).length()/1024;
				// An empty message means the check passed; only a non-empty one counts as an error
				// in finally.
				errorMessage = "";
				if(space<fileSize) {
					errorMessage = UploadManager.context.getString(R.string.upload_server_disc_full);
				}
			} catch(ApiException ae) {
				errorMessage = ae.getMessage();
			} catch(TimeoutException e) {
				// The marker "timeout" is matched in finally so that only this task is skipped
				// while the queue continues.
				errorMessage = "timeout";
			} catch(ConnectTimeoutException cete) {
				errorMessage = UploadManager.context.getString(R.string.alt_responce_timeout);
			} catch(SocketTimeoutException se) {
				errorMessage = UploadManager.context.getString(R.string.alt_responce_timeout);
			} catch(HttpHostConnectException ce) {
				errorMessage = UploadManager.context.getString(R.string.alt_responce_timeout);				
			} catch (ServerException ce) {
				// A ServerException leaves errorMessage null, so the upload goes ahead as if the
				// check had passed.
				this.manager.alertsEnabled = true; 
			} catch(Exception e) {
				// Any other failure stops the queue with a generic disk-space failure message.
				errorMessage = UploadManager.context.getString(R.string.upload_get_disk_space_fail);
			}
			finally{
				// An error stops the queue, a timeout only skips this task, no error starts the upload
				if (!UploadManager.cancelled){
					Log.i("mUploadQueueRunnable", "errorMessage "+errorMessage);
					if(!TextUtils.isEmpty(errorMessage)){
						this.manager.taskIndex = 3;
						this.manager.notifyProgress(this.manager.currentTask, this.manager.taskIndex, UploadManager.notifyMode);
						if (!"timeout".equals(errorMessage)) {
							// The message is sent to the handler only while a network is present,
							// but stopAll and the exit happen either way.
							if (NetworkUtils.isNetworkAvailable(UploadManager.context)) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = errorMessage;
								this.manager.handler.sendMessage(msg);
							}					
							this.manager.stopAll(false);
							break;
						}
						continue;
					}
				}else{
					// A task cancelled during the check is dropped without starting an upload.
					continue;
				}
			}
			if (!UploadManager.cancelled) {
				synchronized(this.manager.queueLock){
					// Created under queueLock, the same lock under which it is cleared once the
					// task has ended.
					this.manager.transferThread=new UploadThread(this.manager, this.manager.currentTask);
					this.manager.transferThread.setName("UploadProcessThread");
					this.manager.transferThread.start();
				}
				// paused is true while an UpdateProgressRunnable loop is running, so another one
				// is not started then.
				if(!this.manager.paused){
					this.manager.uploadThread=new Thread(this.manager.syncRunnable);
					this.manager.uploadThread.setName("UpdateProgressThread");
					this.manager.uploadThread.start();
				}
				if (!UploadManager.cancelled) {
					synchronized(this.manager.cancelLock){					
						try {
							// Waits until cancelLock is notified. Only after that is the next task
							// taken. A task already ended (state 3 or 4) has sent its wake-up
							// before this point, so it is not waited for.
							if (this.manager.taskIndex == 2) {
								this.manager.cancelLock.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Cleared under queueLock once the task has ended, before the next task is
					// taken.
					synchronized(this.manager.queueLock){	
						this.manager.currentTask=null;
						this.manager.transferThread=null;
					}
				}
			}
		}
		// Reached on every exit from the loop, and queueRunning turning false also ends the
		// progress loop.
		this.manager.currentTask = null;
		this.manager.queueRunning=false;
	}
}
