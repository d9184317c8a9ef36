/*
 * Abstract base for a labelled list of download tasks that can be marked active; updateTask copies
 * a task's new state and progress onto the matching entry.
 */
package com.pelrelin.app.base;

import java.util.ArrayList;

import share.system.Logger;

public abstract class TransferList {
	public String label;
	
	public ArrayList tasks;
	
	public boolean active;
	
	public TransferList() {
		this.active = true;
		this.tasks = new ArrayList();
		this.label = "";
	}
	
	public final void updateTask(DownloadTask task) {
		Logger.log(TransferList.class,task.id+":"+task.state);
		// An id of 0 is ignored. Otherwise only the first entry with the same id is updated, and
		// an unknown id changes nothing.
		if(task.id == 0) {
			return;
		}
		for(int i = 0; i < tasks.size(); i++) {
			if(((DownloadTask)tasks.get(i)).id == task.id) {
				((DownloadTask)tasks.get(i)).state = task.state;
				((DownloadTask)tasks.get(i)).progress = task.progress;
				break;
			}
		}
	}
}
