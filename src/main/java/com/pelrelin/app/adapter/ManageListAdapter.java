/*
 * Builds a fixed four-row management menu and opens a screen when a row is tapped. The constructor
 * registers the adapter as the ListView's item click listener and obtains the upload manager and a
 * download DAO. getView picks icon and label by position and shows the badge for uploads and
 * downloads only when they have entries; onItemClick maps the same positions to activities by
 * explicit component name and logs analytics events for two of them.
 */
package com.pelrelin.app.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.R;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.upload.UploadManager;
import com.umeng.analytics.MobclickAgent;

import share.system.Logger;

/**
 * 列表页面的适配器
 * 
 */
public class ManageListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater inflater  = null;
    private Context        context   = null;
    private ListView       listView  = null;
    /**
     * Queried each time row 1 is bound, so its badge reflects the upload count when the row is
     * drawn.
     */
    private UploadManager   uploadManager = null;
    /**
     * countFiles is called on each bind of row 2.
     */
    private FileDownloadDao downloadManager = null;

    /**
     * 构造函数
     * 
     * @param context
     *            列表所在的上下文
     * @param listView
     *            列表控件
     */
    public ManageListAdapter(Context context, ListView listView){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listView = listView;
        // Row taps go to onItemClick below; a ListView holds one such listener, so setting another
        // later would replace this.
        listView.setOnItemClickListener(this);
        uploadManager = UploadManager.getInstance(context);
        downloadManager = new FileDownloadDao(context);
    }
    
    @Override
	public int getCount() {
		// Fixed at four: positions 0 to 3 are share, upload, download and cloud backup, matched in
		// both getView and onItemClick.
		return 4;
	}

	@Override
	public Object getItem(int arg0) {
		// No data objects back the rows; they are identified by position alone.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

    /**
     * 在列表页需要构造、刷新Item时被调用
     * 
     * @param position
     *            位置
     * @param convertView
     *            列表页需要构造、显示的View
     * @param parent
     *            父控件
     * @return 构造好的显示View
     */
    public View getView (final int position, View convertView, ViewGroup parent) {
        ManageViewHolder viewHolder = null;
        // The holder is built once per inflated view and stored in its tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.manage_item, null);
            viewHolder = new ManageViewHolder(this);

            viewHolder.icon = (ImageView)convertView.findViewById(R.id.iv_manage_img);
            viewHolder.name = (TextView)convertView.findViewById(R.id.tv_manage_name);
            viewHolder.uploadNum = (TextView)convertView.findViewById(R.id.upload_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ManageViewHolder)convertView.getTag();
        }
        
		//分享
		if (position == 0) {
			// Every branch sets the badge visibility, because a recycled view may carry a badge
			// shown for another row.
			viewHolder.icon.setImageResource(R.drawable.list_share);
			viewHolder.name.setText(R.string.mainlist_share);
			viewHolder.uploadNum.setVisibility(View.GONE);
		}

		//上传管理
		if (position == 1) {
			viewHolder.icon.setImageResource(R.drawable.list_up);
			viewHolder.name.setText(R.string.manage_list_upload);			
			// Only the badge's visibility changes here, never its text; with two pending uploads
			// it shows, with none it hides.
			if (uploadManager.size() == 0) {
				viewHolder.uploadNum.setVisibility(View.GONE);
			} else {
				viewHolder.uploadNum.setVisibility(View.VISIBLE);
			}
		}
        
		//下载管理
        if (position == 2) {
            viewHolder.icon.setImageResource(R.drawable.list_down);
            viewHolder.name.setText(R.string.manage_list_down);
            // Hidden first, then shown again only if the DAO counts at least one file.
            viewHolder.uploadNum.setVisibility(View.GONE);
            if (downloadManager.countFiles() == 0) {
            	viewHolder.uploadNum.setVisibility(View.GONE);
            } else {
            	viewHolder.uploadNum.setVisibility(View.VISIBLE);
            }            
        }
        
        //云备份
        if (position == 3) {
            viewHolder.icon.setImageResource(R.drawable.list_cloud_backup);
            viewHolder.name.setText(R.string.mainlist_cloud_backup);
            viewHolder.uploadNum.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    @Override
    /**
     * 响应列表栏点击
     */
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        Logger.log(ManageListAdapter.class, "position:" + arg2);
        
        //分享列表
        if (arg1 != null && arg2 == 0) {
            Intent intent = new Intent();
            // Explicit component names in the app's own package, so these activities must exist
            // under these exact class names.
            intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Share"));
            context.startActivity(intent);
            // Analytics event recorded after the activity is started.
            MobclickAgent.onEvent(context, "share_manager");
            return;
        }
        
		//上传管理
		if (arg1 != null && arg2 == 1) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.pelrelin.app",
					"com.pelrelin.app.UploadManageAcivity"));
			context.startActivity(intent);
			MobclickAgent.onEvent(context, "upload_manager");
			return;
		}
		
        //下载管理
        if (arg1 != null && arg2 == 2) {
            Intent intent = new Intent();
            // Download and cloud backup taps start their screens without an analytics event.
            intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.DownLoadManage"));
            context.startActivity(intent);
            return;
        }
        
        //云备份
        if (arg1 != null && arg2 == 3) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.CloudBackupManage"));
            context.startActivity(intent);
            return;
        }
    }
}
