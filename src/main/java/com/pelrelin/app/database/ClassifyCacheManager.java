/*
 * Routes reads and writes for the classify-file cache and the month-picture cache through the
 * ClassifyCacheDatabase obtained from getInstance. Each request is wrapped in an operation object
 * that gets this manager, and that object is handed to executeRead or executeWrite. Reads take the
 * operation's result field after executeRead returns, so they rely on that call filling it before
 * returning. Replacing data is always two writes in a row: a delete operation, then an insert
 * operation. clearCache drops the month picture table itself.
 */
package com.pelrelin.app.database;

import android.content.Context;

import com.pelrelin.app.base.AccountInfo;

import share.system.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Wraps ClassifyCacheDatabase. Getters return an empty list rather than null when a read fails.
 */
public class ClassifyCacheManager
{
	private Context context;
	private ClassifyCacheDatabase database;
	
	public ClassifyCacheManager(Context context)
	{
		this.context = context;
		 // The database comes from getInstance with the stored context, not from a constructor, so
		 // every read and write below goes through that returned object.
		 database = ClassifyCacheDatabase.getInstance(this.context);
	}
	
	
	/**
	 * 获取有图片的月份，降序排列
	 * @return 月份的list
	 */
	public final ArrayList getMonthList()
	{
		// The result field is read right after executeRead returns. A null result means the caller
		// gets a fresh empty list, never null.
		final ReadOperation readOperation=new QueryMonthList(this);
		database.executeRead(readOperation);
		if(readOperation.result!=null)
			return (ArrayList)readOperation.result;
		return new ArrayList();
	}
	
	/**
	 * 获取当前月份的图片，降序排列
	 * @param currentMonth 当前月份
	 * @return 图片的list
	 */
	public final ArrayList getMonthPictures(String currentMonth)
	{
		final ReadOperation readOperation=new QueryMonthPictures(this,currentMonth);
		database.executeRead(readOperation);
		if(readOperation.result!=null)
			return (ArrayList)readOperation.result;
		return new ArrayList();
	}
	
	
	/**
	 * 获取分类文件
	 */
	public final ArrayList getClassifyFiles(String classifyType,String action)
	{
		// classifyType and action are passed to ClassifyFileQuery unchanged. A null result gives a
		// new empty list on every call.
		ReadOperation readOperation = new ClassifyFileQuery(this,classifyType, action);
		database.executeRead(readOperation);
		if(readOperation.result != null)
			return (ArrayList)readOperation.result;
		else
			return new ArrayList();
	}
	
	/**
	 * 替换指定类型分类的所有文件 
	 * @param classifyFiles 指定类型分类的所有文件 
	 */
	public final void classifyList(ArrayList classifyFiles)
	{
		// A null or empty list returns before anything is deleted, so the cached files for that
		// type stay as they were.
		if(classifyFiles == null || classifyFiles.size() == 0)
			return;
		// All entries are taken to share the first entry's classify type, which is held in
		// avatarUrl.
		String classifyType = ((AccountInfo)classifyFiles.get(0)).avatarUrl;
		Logger.log(getClass(),new StringBuilder("clearSpecifiedClassifyAllFileCache classifyType:").append(classifyType).toString());
		//先删除指定类型文件缓存
		WriteOperation writeOperation = new ClassifyFileDelete(this,classifyType);
		// Delete and insert are separate transactions with ignored results, so a failed insert
		// leaves this type empty.
		database.executeWrite(writeOperation);
		//循环插入文件缓存
		writeOperation = new InsertClassifyFiles(this,classifyFiles);
		// This insert runs only after the delete write has been issued, so the new list replaces
		// the old files for that type and is never merged with them.
		database.executeWrite(writeOperation);
	}
	
	/**
	 * 替换缓存  
	 */
	public final void setLabelMap(LinkedHashMap monthMap)
	{
		// A null or empty map keeps the existing pictures.
		if(monthMap!=null&&monthMap.size()!=0)
		{
			// Only a non-empty map reaches here, so "delCache" is logged only when a real replace
			// happens.
			Logger.log(getClass(),"delCache");
			WriteOperation writeOperation=new DeleteAllMonthPictures(this);
			database.executeWrite(writeOperation);
			// Every month's pictures are deleted first, whichever months the new map holds, so
			// months missing from monthMap drop out of the cache.
			writeOperation=new InsertMonthPictures(this,monthMap);
			database.executeWrite(writeOperation);
		}
	}
	/**
	 * 删除月份图片表
	 */
	public final void clearCache()
	{
		// After the drop, month reads and inserts fail inside executeRead and executeWrite until
		// the table is created again.
		WriteOperation writeOperation=new DropMonthPictureTable(this);
		// Unlike setLabelMap, this also removes the table rather than only its rows.
		database.executeWrite(writeOperation);
	}	
}
