/*
 * Base class for activity groups that keep an internal back stack of child screens. pushActivity
 * records an id and Intent, starts the child through the LocalActivityManager and shows the
 * child's decor view as the group's content. goBack pops the top entry and restarts the one
 * beneath it, or closes the group when only one entry is left. The back key, through onBackPressed
 * or its key-up event, is routed into goBack.
 */
package com.pelrelin.app;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 简述：Activity 组件基类(需要栈返回的页面)
 * 1，维护控件View的跳转过程
 * 2，监听返回键和回退键
 */
public abstract class AbstractActivityGroup extends ActivityGroup 
{
	public List entries;
	
	/** 历史View列表，每项为 Map<String, Intent> **/
	protected ArrayList history = new ArrayList();
	
	/** 回退的方法 **/
	public void goBack() 
	{
		// 如果当前的View大于1的话则可以回退，否则直接退出该Activity
		if (history.size() > 1) 
		{ 
			// 移除当前View
			history.remove(history.size() - 1);
			
			/**
			 * 得到回退界面，并转换为HashMap格式
			 */
			HashMap hashMap = (HashMap) history.get(history.size() - 1); 
			Iterator it = hashMap.entrySet().iterator();
			if (it.hasNext()) 
			{
				Map.Entry entity = (Map.Entry) it.next();
				String key = (String) entity.getKey(); // 得到回退View的key值
				Intent value = (Intent) entity.getValue();
				value.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				// activity管理
				Window window = getLocalActivityManager().startActivity(key, value);
				
				setContentView(window.getDecorView());
			}
		} 
		else 
		{
			history.clear();
			super.finish();
		}
	}

	/**
	 * 内部跳转的方法，主要用于内部界面之间的跳转
	 *  
	 * @param id id字符串
	 * @param intent 跳转的Intent
	 */
	public void pushActivity(String id, Intent intent) 
	{
		HashMap hashMap = new HashMap();
		hashMap.put(id, intent);
		history.add(hashMap);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// activity管理
		Window window = getLocalActivityManager().startActivity(id, intent);
		setContentView(window.getDecorView()); // 显示intent的视图
	}
	
	/**
	 * A plain finish() call on the group does nothing; only goBack closes it.
	 */
	@Override
	public void finish() 
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return false;
	}
	
	/** 监听回退键 **/
	@Override
	public void onBackPressed()
	{
		goBack();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) 
		{
			return super.dispatchKeyEvent(event);
		} 
		else 
		{
			// Only the key-up event triggers goBack, so one press pops one screen. The key-down
			// event still goes to the default dispatch.
			if (event.getAction() == KeyEvent.ACTION_UP) 
			{
				goBack();
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
	}
	
	/** 将结果转发给当前的 FileList **/
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LocalActivityManager localActivityManager = getLocalActivityManager();
		// A current FileList child gets the result first, then the default handling runs.
		if(localActivityManager.getCurrentActivity() instanceof FileList)
		{
			((FileList)localActivityManager.getCurrentActivity()).onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
