/*
 * Backs the download manager list: each DownloadTask in the items list becomes a row whose icon,
 * name, progress, size and action buttons are chosen from the task's numeric state and byte
 * counts. The constructor registers the adapter as the list view's click and long-click listener,
 * so taps reach onItemClick, which opens finished files or shows a toast otherwise. getView wires
 * each row's download button to an OperateClickListener that calls back into operateItem, which
 * calls stopTask for a running task and startTask for a waiting or paused one through
 * DownloadQueueManager, or opens a finished file. Both click paths end with notifyDataSetChanged
 * so getView redraws the rows from the tasks' current fields.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.FileTypeIcons;
import com.pelrelin.app.ItemLongClickListener;
import com.pelrelin.app.R;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.CheckableImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import share.system.ApkIconLoader;
import share.system.FileSizeFormatter;

/**
 * Item Adapter for the download manager list
 */
public final class  DownloadAdapter
extends BaseAdapter
implements android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener
{
    // Task status codes: 10 downloading, 20 waiting, 30 paused, 40 finished

    private LayoutInflater inflater = null;
    /**
     * Held to open files, fetch resources and reach the DownloadQueueManager singleton; the list
     * view's listeners stay bound to this adapter.
     */
    private Context context;
    /**
     * Holds DownloadTask objects; the constructor stores the caller's list itself here, not a
     * copy, so the caller's later changes show after notifyDataSetChanged.
     */
    private ArrayList items = new ArrayList();
    /**
     * Maps a file path to a SoftReference around its icon, so the garbage collector may clear
     * icons under memory pressure and getFileIcon then rebuilds them.
     */
    private HashMap iconCache = new HashMap();

    /** save the last view */
    private View lastView = null;
    /** list view we're operating on */
    ListView listView;
    ItemLongClickListener callback;
	
	/**
	 * Loaded once and shared by every row's download button; also read by DownloadExpandClickListener.
	 */
	Drawable resumeIcon, pauseIcon;
    private Drawable favoriteCancelIcon;

    /**
     * Even positions use folderBgColor and odd positions use fileBgColor, which gives the list
     * alternating stripes.
     */
    private int fileBgColor;
    private int folderBgColor;


    /**
     * Create a new DownloadAdapter and assign the provided listView to it
     */
    public DownloadAdapter(final Context context, final ListView listView, final java.util.ArrayList items,
                           final ItemLongClickListener callback)
    {
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.context = context;
        this.items = items;
        // From here on, the list view's taps and long presses are delivered to this adapter.
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
         this.callback = callback;
        // Drawables and colours are resolved once here rather than on every getView call.
        this.favoriteCancelIcon = context.getResources().getDrawable(R.drawable.ic_cancel_favorite);
        resumeIcon = context.getResources().getDrawable(R.drawable.ic_download_goon);
		pauseIcon = context.getResources().getDrawable(R.drawable.ic_download_pause);
        this.fileBgColor = context.getResources().getColor(R.color.file_item_bg_color);
        this.folderBgColor = context.getResources().getColor(R.color.folder_item_bg_color);
    }

    /**
     * Called when the item is clicked
     */
    public final void onItemClick(final android.widget.AdapterView adapterView, final View view, final int position, final long id)
    {
        final DownloadQueueManager downloadManager = DownloadQueueManager.getInstance(this.context);
        // A null view or a position at or past items.size() is ignored, and then no refresh
        // happens.
        if (view != null && position < items.size())
        {
            final DownloadTask item = (DownloadTask) items.get(position);
            // A task with id 0 gets no action, though the list is still refreshed below.
            if (item.id != 0)
            {
                if (item.state == 40)
                {
                	String filePath = item.path;
                    File file = new File(filePath);
                    // The file opens only if it exists and its length equals the task size; for
                    // example, a 1000-byte task whose file holds 900 bytes shows the open-error
                    // toast instead.
                    if(file.exists() && file.length() == item.size){
                        // For /sdcard/a.pdf, dotPosition is 9 and pdf is passed on as the
                        // extension; a path with no dot is neither opened nor given a toast.
                        final int dotPosition = filePath.lastIndexOf('.');
                        if (dotPosition != -1 && dotPosition < filePath.length()) {
                            final String extension = filePath.substring(dotPosition + 1);
                            NetworkUtils.openFile(context, filePath, extension);
                            
                            HashMap<String, String> eventValue = new HashMap<String, String>();
                            eventValue.put("file_type", filePath.substring(dotPosition + 1));
                            // Records an analytics event with the extension as file_type, and only
                            // after the open call.
                            MobclickAgent.onEvent(context, "favour_view", eventValue);
                        }
                    } else {
                        Toast.makeText(context, R.string.download_manage_open_file_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else if (item.state == 10)
                {
                    // States 10, 20 and 30 all show the same message, so the split into two
                    // branches changes nothing the user sees.
                    Toast.makeText(context, context.getString(R.string.file_progress_down_open_error), Toast.LENGTH_SHORT).show();
                }
                else if (item.state == 20 || item.state == 30)
                {
                    Toast.makeText(context, context.getString(R.string.file_progress_down_open_error), Toast.LENGTH_SHORT).show();
                }
            }

            // The refresh runs for any in-range position, even when no state changed.
            notifyDataSetChanged();
        }

    }
    
    /**
     * Runs the row download button's action: state 10 calls stopTask, 40 opens the file with the
     * same size check as onItemClick but without the analytics event, 20 or 30 calls startTask,
     * and any other state does nothing before the refresh.
     */
    public final void operateItem(final View view, final int position)
    {
        final DownloadQueueManager downloadManager = DownloadQueueManager.getInstance(this.context);
        if (view != null && position < items.size())
        {
            final DownloadTask item = (DownloadTask) items.get(position);
            if (item.id != 0)
            {
                if (item.state != 20 && item.state != 30) 
                {
                	if (item.state == 10)
                	{
                		downloadManager.stopTask(item);
                	}
                	else if (item.state == 40)
                	{
                		String filePath = item.path;
                        File file = new File(filePath);
                        if(file.exists() && file.length() == item.size){
                            final int dotPosition = filePath.lastIndexOf('.');
                            if (dotPosition != -1 && dotPosition < filePath.length()) {
                                final String extension = filePath.substring(dotPosition + 1);
                                NetworkUtils.openFile(context, filePath, extension);
                            }
                        } else {
                            Toast.makeText(context, R.string.download_manage_open_file_error, Toast.LENGTH_SHORT).show();
                        }
                	}
                }
                else
                {
                    downloadManager.startTask(item);
                }
            }

            notifyDataSetChanged();
        }

    }




    public final int getCount()
    {
        return items.size();
    }

    /**
     * Get individual items from this Adapter
     */
    public final Object getItem(final int position)
    {
        return items.get(position);
    }

    /**
     * Get item IDs from this Adapter
     */
    public final long getItemId(final int position)
    {
        // The position doubles as the id, so an id stops matching its task once the list is
        // reordered or shrinks.
        return position;
    }
    
    /**
     * Get the icons matching the items from this Adapter
     */
    private Drawable getFileIcon(String currentFilePath)
    {
        // Lookup order is the cached soft reference, then the extension table, then for .apk files
        // the archive's own icon, with filetype_default as the fallback; the result for a
        // non-empty path is cached under that full path.
        Drawable icon;
        if(currentFilePath != null && currentFilePath.length() > 0){
            if(iconCache.containsKey(currentFilePath)){
                SoftReference iconReference = (SoftReference)iconCache.get(currentFilePath);
                // An entry holding null gets the default icon with no rebuild; a reference the
                // collector has cleared falls through and the icon is built again.
                if(iconReference == null){
                    return context.getResources().getDrawable(R.drawable.filetype_default);
                }
                icon = (Drawable)iconReference.get();
                if(icon != null){
                    return icon;
                }
            }
            icon = null;
            //set file icon according to it's extension
            String extension;
            final int lastDot = currentFilePath.lastIndexOf('.');
            // The test is lastDot > 0 rather than >= 0, so a path whose only dot is its first
            // character gets the default icon.
            if(lastDot > 0){
                extension = currentFilePath.substring(lastDot + 1);
                // Matching ignores case: DOC and doc look up the same lower-case table key.
                if(!extension.toLowerCase().equals("apk")){
                    if(FileTypeIcons.extensionIcons.containsKey(extension.toLowerCase())){
                        icon = context.getResources().getDrawable(((Integer) FileTypeIcons.extensionIcons.get(extension.toLowerCase())).intValue());
                    }else{
                        icon = this.context.getResources().getDrawable(R.drawable.filetype_default);
                    }
                }else{
                    // Reading an APK's icon parses the archive; an exception or a null PackageInfo
                    // leaves icon null, and the default is used.
                    try{
                        PackageManager manager = context.getPackageManager();
                        PackageInfo packageInfo = manager.getPackageArchiveInfo(currentFilePath, PackageManager.GET_PERMISSIONS);
                        if(packageInfo != null){
                            icon = ApkIconLoader.loadIcon(manager, packageInfo.applicationInfo, context, currentFilePath);
                        }
                    }catch(Exception e){

                    }
                    if(icon == null){
                        icon = context.getResources().getDrawable(R.drawable.filetype_default);
                    }
                }
            }else{
                icon = context.getResources().getDrawable(R.drawable.filetype_default);
            }
            // Default icons are cached too, so an unknown extension or an unreadable APK is not
            // looked up again until its reference is cleared.
            iconCache.put(currentFilePath, new SoftReference(icon));
        }else{
            // A null or empty path skips the cache and always gets a fresh default drawable.
            icon = context.getResources().getDrawable(R.drawable.filetype_default);
        }
        return icon;
    }

    /**
     * Build the row view for the download item at the given position
     */
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View rowView;
        DownloadItemHolder holder ;
        //on the first time display view for this row of the list adapter so inflate it
        if (convertView == null)
        {
            // With a null parent, layout parameters on the XML root are dropped.
            rowView = inflater.inflate(R.layout.download_manage_item_1, null);
            holder = new DownloadItemHolder(this);
            holder.icon = 				(ImageView)         rowView.findViewById(R.id.filelist_icon);
        	holder.syncIcon = 			(ImageView)        	rowView.findViewById(R.id.filelist_sync);
            holder.nameText = 			(TextView)          rowView.findViewById(R.id.filelist_name);
        	holder.sizeText = 			(TextView)          rowView.findViewById(R.id.filelist_size);
        	holder.quickActionButton = 	(CheckableImageView)rowView.findViewById(R.id.filelist_quickaction_button);
			holder.fileRow = 			(LinearLayout)      rowView.findViewById(R.id.filelist_row);
			holder.progressBarLayout = 	(LinearLayout)      rowView.findViewById(R.id.progress_bar_ll);
			holder.progressBar = 		(ProgressBar)      	rowView.findViewById(R.id.download_progress_bar);
            holder.percentText = 		(TextView)          rowView.findViewById(R.id.download_percentage);
            holder.timeText = 		    (TextView)          rowView.findViewById(R.id.filelist_time);

            holder.operateBar = 		(LinearLayout)      rowView.findViewById(R.id.file_operate_bar);
            holder.downloadButton = 	(Button)            rowView.findViewById(R.id.operate_download_button);
            holder.shareButton = 		(Button)            rowView.findViewById(R.id.operate_share_button);
            holder.renameButton = 		(Button)            rowView.findViewById(R.id.operate_rename_button);
            holder.deleteButton = 		(Button)            rowView.findViewById(R.id.operate_delete_button);
            holder.cloudBackupButton = 	(Button)            rowView.findViewById(R.id.operate_cloud_backup_button);
            // The holder is stored as the row's tag, so a recycled convertView skips the
            // findViewById lookups.
            rowView.setTag(holder);
        }
        else
        {
            rowView = convertView;
            holder = (DownloadItemHolder) rowView.getTag();
        }
        
        // The stripe depends only on position: 0 and 2 get folderBgColor, 1 gets fileBgColor.
        if(position % 2 == 0){
    		holder.fileRow.setBackgroundColor(folderBgColor);
    	}else{
    		holder.fileRow.setBackgroundColor(fileBgColor);
    	}

        DownloadTask item = (DownloadTask) items.get(position);
        // A recycled row keeps whatever visibility it had before, so each button's visibility is
        // reset on every bind.
        holder.shareButton.setVisibility(View.GONE);
        holder.renameButton.setVisibility(View.GONE);
        holder.cloudBackupButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.VISIBLE);
		// New listeners are made on every bind with the current position and task, replacing those
		// left from the row's earlier use.
		holder.deleteButton.setOnClickListener(new DownloadRowDeleteClickListener(this, position, holder, item));
	
		holder.downloadButton.setOnClickListener(new OperateClickListener(this, position, holder, item));
	
	   
        if(item.expanded){
        	holder.quickActionButton.setChecked(true);
        	holder.operateBar.setVisibility(View.VISIBLE);
        }else{
        	holder.quickActionButton.setChecked(false);
        	holder.operateBar.setVisibility(View.GONE);
        }
		
		// Finished and waiting tasks hide the download button; later checks set its icon and label
		// for states 10 and 30.
		if(item.state == 40 || item.state == 20){
			holder.downloadButton.setVisibility(View.GONE);
		} else {
			holder.downloadButton.setVisibility(View.VISIBLE);
		}
      	
		holder.quickActionButton.setOnClickListener(new DownloadExpandClickListener(this, item, holder, position));
		
        if(item.expanded){
        	holder.quickActionButton.setChecked(true);
        	holder.operateBar.setVisibility(View.VISIBLE);
        }else{
        	holder.quickActionButton.setChecked(false);
        	holder.operateBar.setVisibility(View.GONE);
        }
        holder.fileRow.setVisibility(View.VISIBLE);
        
        // When the task has no name, the text, icon, size and progress views keep their content
        // from the row's earlier use; only the stripe, buttons and expand state are updated.
        if (item.name != null && item.name.length() > 0) {
	        // Set the file name
	        holder.nameText.setText(item.name);
	       
	        // Set the file icon
	        Drawable fileicon = getFileIcon(item.path);
	        // The icon is set as the background drawable, not the image source.
	        holder.icon.setBackgroundDrawable(fileicon);
	        
	        
	        if(item.state == 40)
	        {
	        	holder.syncIcon.setImageResource(R.drawable.farvorite_success);
	        }
	        else
	        {
	        	holder.syncIcon.setImageResource(R.drawable.favorite_fail);
	        }
			// Status 10 offers pause and status 30 offers resume; DownloadExpandClickListener repeats
			// these rules when it changes the row without a rebind.
			if (item.state == 10) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null,  pauseIcon, null, null);
		        holder.downloadButton.setText(R.string.quickaction_download_pause);
			} else if (item.state == 30) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null,  resumeIcon, null, null);
		        holder.downloadButton.setText(R.string.quickaction_download_goon);
			} else if (item.state == 40 || item.state == 20) {
				holder.downloadButton.setVisibility(View.GONE);
			}
	        // Set the file size text
	        if (item.curSize >= item.size) {
	        	holder.sizeText.setVisibility(View.VISIBLE);
	        	holder.sizeText.setText(FileSizeFormatter.format(item.size));
	            holder.timeText.setText(DateFormat.format(context.getString(R.string.date_format), item.date).toString());
	            holder.timeText.setVisibility(View.VISIBLE);
	            holder.progressBarLayout.setVisibility(View.GONE);
	        } else {
	        	holder.timeText.setVisibility(View.GONE);
	        	holder.progressBarLayout.setVisibility(View.VISIBLE);
	        	holder.sizeText.setText("");
	        	// The 100L literal keeps the multiply in long arithmetic: 450 of 1000 bytes gives
	        	// 45. This branch runs only while curSize is below size.
	        	int percent = (int) (item.curSize * 100L / item.size);
	            // State 10 shows the percentage beside the bar; states 30 and 20 hide the bar and
	            // show a resume or wait label in the size field.
	            if (item.state == 10) {
	            	holder.sizeText.setVisibility(View.GONE);
	                holder.percentText.setText(percent + "%");
				} else if (item.state == 30) {
					holder.progressBarLayout.setVisibility(View.GONE);
					holder.sizeText.setVisibility(View.VISIBLE);
	                holder.sizeText.setText(R.string.download_resume);
				} else if (item.state == 20) {
					holder.sizeText.setVisibility(View.VISIBLE);
	                holder.progressBarLayout.setVisibility(View.GONE);
	                holder.sizeText.setText(R.string.download_wait);
				}
	            // The bar gets the percent even while hidden, so it holds the right value when it
	            // is shown again.
	            holder.progressBar.setProgress(percent);
	        }
	    }
        //track the last view
        if (position == getCount() - 1)
        {
            // Only the row for the final position is recorded.
            lastView = rowView;
        }
        return rowView;
    }
    
    //implement the onItemLongClick() 实现AdapterView.OnItemLongClickListener里的抽象方法

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    	// Every long press is consumed here with no further action.
    	return true;
    	//返回true将不会有点击事件，false将都会有点击事件
    }
}
