/*
 * Writes every GalleryThumbBean held in a month-keyed LinkedHashMap into tabel_month_picture, one
 * insert per bean, walking the months in the map's insertion order; QueryMonthPictures reads these
 * rows back.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.GalleryThumbBean;

import share.system.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 批量增加图片
 */
final class InsertMonthPictures implements WriteOperation
{
	final ClassifyCacheManager manager;
	private final LinkedHashMap monthMap;
	
	InsertMonthPictures(ClassifyCacheManager aManager, LinkedHashMap aMonthMap)
	{
		manager=aManager;
		monthMap=aMonthMap;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		GalleryThumbBean bean;
		String sql="insert into tabel_month_picture (server_path , name , modifytime , month_time , hash , size) values (?,?,?,?,?,?)";
		for (Iterator iterator = monthMap.entrySet().iterator(); iterator.hasNext();)
		{
			final Map.Entry item=(Map.Entry)iterator.next();
			// Each map value is cast to ArrayList and each element to GalleryThumbBean; the map
			// key is never written, so month_time takes its value from the bean.
			for (Iterator iterator2 = ((ArrayList)item.getValue()).iterator(); iterator2.hasNext();)
			{
				bean = (GalleryThumbBean)iterator2.next(); 
				// The columns take name, localPath, fileSize, fileType, albumName and dateAdded in
				// that order; QueryMonthPictures reads with this exact pairing, so change both
				// together.
				database.execSQL(sql
							, new Object[] { bean.getName(),
							bean.getLocalPath(),
							bean.getFileSize(),
							bean.fileType,
							bean.getAlbumName(),
							bean.getDateAdded() });
				}
		}
		Logger.log(getClass(), "addMonthList is OK");
	}
}
