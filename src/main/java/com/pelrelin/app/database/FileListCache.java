/*
 * Front end for the FileListDatabase singleton: each public method wraps one task object, runs it
 * through runRead or runWrite, and for reads unpacks the task's result with an empty-list
 * fallback. Replacing the disk list and saving a directory's file list are each a delete followed
 * by an insert, run as two separate transactions.
 */
package com.pelrelin.app.database;

import android.content.Context;

import com.pelrelin.app.FileEntry;

import java.util.ArrayList;

import share.system.Logger;

public final class FileListCache {
	
	private Context context ;
    /** 数据库对象 */
    private FileListDatabase database;
    
    public FileListCache(final Context context) {
        this.context = context;
        // The singleton is built on the first getInstance call, so every FileListCache shares that
        // helper whatever context it passes.
        database = FileListDatabase.getInstance(context);
    }

    /** 获取文件列表缓存 */
    public ArrayList getFileList(){
    	QueryDiskListTask operator = new QueryDiskListTask();
    	database.runRead(operator);
		// A failed or empty read yields a new empty list rather than null.
		return null != operator.result ? (ArrayList) operator.result : new ArrayList();
    }
    
    /** 保存文件 */
    public void addFile(FileEntry item){
    	if(null != item){
    		InsertFileTask operator = new InsertFileTask(item);
    		database.runWrite(operator);
    	}   	
    	
    }
    
    /** 改名缓存 */
    public void updateFile(FileEntry sourceObj, FileEntry destObj){
    	UpdateFilePathTask operator = new UpdateFilePathTask(sourceObj,destObj);
    	database.runWrite(operator);
    }
    
    /** 清除文件列表中某个文件夹下缓存 **/
	public void clearFileList(String dirPath) {

		Logger.log(getClass(), "clearFileListCacheBySpecifiedDir");

		DeleteFileListByParentTask op = new DeleteFileListByParentTask(dirPath);
		database.runWrite(op);
	}
    
    /** 清除缓存,然后保存新列表 */
    public void replaceDiskList(ArrayList diskList) {
        // Skipping null or empty input keeps the existing disk rows instead of clearing them.
        if (null == diskList || diskList.size() == 0) {
            return;
        }
        Logger.log(getClass(), "delCache");
        ClearDiskListTask operator = new ClearDiskListTask();
        database.runWrite(operator);
        DiskListInsert insertOp = new DiskListInsert(this, diskList);
        database.runWrite(insertOp);
    }
    
    /**
	 * 先删除，在插入
	 * @param fileList 保存的文件列表
	 * @param path 保存的哪个目录下的文件列表
	 */
	public void saveFileList(ArrayList fileList, String path) {
		if (null == fileList || fileList.size() == 0) {
			return;
		}
		// The delete and the insert are separate runWrite calls, so if the insert fails, the
		// earlier rows for path are already gone.
		clearFileList(path);
		InsertFileListBatchTask operator = new InsertFileListBatchTask(fileList);
		database.runWrite(operator);
	}
    
    /** 根据当前路径获取一级子节点 */
	public ArrayList getFileList(String dirPath) {
		QueryFileListTask ol = new QueryFileListTask(dirPath);
		database.runRead(ol);	
		return null != ol.result ? (ArrayList) ol.result : new ArrayList();
	}
	
	 /** 删除文件 */
    public void removeItem(FileEntry fileItem) {
    	Logger.log(getClass(), "final FileContent file");
    	DeleteFileListItemTask op = new DeleteFileListItemTask(fileItem);
    	database.runWrite(op);
    }
    
    /** 文件删除的批处理方法 */
	public void removeItems(ArrayList fileList) {
		DeleteFileListTask op = new DeleteFileListTask(fileList);
		database.runWrite(op);
	}
    
}
