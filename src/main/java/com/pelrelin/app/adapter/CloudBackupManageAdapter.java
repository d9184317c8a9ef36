/*
 * List adapter that draws cloud backup records into rows built from one layout, reusing each row's
 * view holder. In full mode every bind wires retry, delete, expand and check-box listeners to the
 * row's position. It then reads the file's status, errCode, expanded and checked flags to choose
 * what is shown. Edit mode and the selected list are switched together through setEditMode. Icons
 * come from a thumbnail loader for local photos, a folder drawable or an extension map, and any
 * pending loader on a recycled row is cancelled first.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.CloudBackupManage;
import com.pelrelin.app.CloudBackupProgressListener;
import com.pelrelin.app.CloudBackupResultListener;
import com.pelrelin.app.CloudFile;
import com.pelrelin.app.FileTypeIcons;
import com.pelrelin.app.R;
import com.pelrelin.app.async.task.FileIconLoader;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.view.CheckableImageView;

import share.system.FileSizeFormatter;
import share.system.Logger;

import java.util.ArrayList;

/**
 * Backs a list of cloud backup files. In statusOnly mode a row shows only its icon, name and size.
 * Otherwise it also shows backup status, actions and edit-mode check boxes.
 */
public final class CloudBackupManageAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * The caller's own list. getCount calls size() on it, so it must not be null.
	 */
	ArrayList files = null;
	/**
	 * Off by default; only setEditMode changes it.
	 */
	private boolean editMode = false;
	/**
	 * Non-null only while edit mode is on, as set by setEditMode; it starts null before the first
	 * call.
	 */
	ArrayList selectedFiles;
	Context context;
	/**
	 * Set through setCheckListener; stays null until then.
	 */
	CloudBackupResultListener checkListener;
	CloudBackupProgressListener actionListener;
	ListView listView;
	/**
	 * Fixed at construction; no setter changes it later.
	 */
	private boolean statusOnly = false;

	/**
	 * mode becomes statusOnly. The list is kept by reference, so the caller's later changes show
	 * after notifyDataSetChanged.
	 */
	public CloudBackupManageAdapter(Context paramContext, ArrayList paramList, ListView listView, boolean mode) {
		this.context = paramContext;
		// The inflater is taken once from the context and reused for every new row.
		this.inflater = LayoutInflater.from(paramContext);
		this.files = paramList;
		this.statusOnly = mode;
		this.listView = listView;
	}

	// 设置勾选结果监听器
	public final void setCheckListener(CloudBackupResultListener checkListener) {
		this.checkListener = checkListener;
	}

	// 设置操作按钮监听器
	public final void setActionListener(CloudBackupProgressListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Entering edit mode always starts an empty selectedFiles. Leaving it sets selectedFiles to
	 * null. Either way every row is rebound.
	 */
	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (this.editMode) {
			selectedFiles = new ArrayList();
		} else {
			selectedFiles = null;
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// An empty list gives 0 rows, and getView is then never called.
		return this.files.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the element as stored; callers cast it, as getView does to CloudFile.
		return this.files != null ? this.files.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The holder caches every child view the bind touches; all of them come from the one item
		// layout.
		CloudFileItemHolder cloudFileViewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout root's layout params are not applied.
			convertView = this.inflater.inflate(R.layout.cloud_backup_file_itemview, null);
			cloudFileViewHolder = new CloudFileItemHolder();
			cloudFileViewHolder.checkBox = ((CheckBox) convertView.findViewById(R.id.cloud_files_edit_checkBox));
			cloudFileViewHolder.iconView = ((ImageView) convertView.findViewById(R.id.filelist_icon));
			cloudFileViewHolder.nameText = ((TextView) convertView.findViewById(R.id.filelist_name));
			cloudFileViewHolder.quickActionButton = ((CheckableImageView) convertView
					.findViewById(R.id.filelist_quickaction_button));
			// operateLayout is the action panel that the expanded flag opens.
			cloudFileViewHolder.operateLayout = ((LinearLayout) convertView.findViewById(R.id.cloud_operate_lin));
			cloudFileViewHolder.statusText = ((TextView) convertView.findViewById(R.id.cloud_status_txt));
			cloudFileViewHolder.successLayout = ((LinearLayout) convertView.findViewById(R.id.cloud_success_info));
			cloudFileViewHolder.pathText = ((TextView) convertView.findViewById(R.id.cloud_path));
			cloudFileViewHolder.timeText = ((TextView) convertView.findViewById(R.id.cloud_time));
			// 编辑任务按钮
			cloudFileViewHolder.retryButton = ((Button) convertView.findViewById(R.id.operation_again_cloud_backup_button));
			// 编辑删除按钮
			cloudFileViewHolder.deleteButton = ((Button) convertView.findViewById(R.id.operation_delete_button));

			// The holder is stored in the tag so a recycled view skips findViewById.
			convertView.setTag(cloudFileViewHolder);
		} else {
			cloudFileViewHolder = (CloudFileItemHolder) convertView.getTag();
		}
		// Every element is cast to CloudFile, so the list must hold only that type.
		CloudFile cloudFile = (CloudFile) this.files.get(position);
		// The reduced row hides all controls and sets no listeners.
		if (this.statusOnly) {
			cloudFileViewHolder.quickActionButton.setVisibility(View.GONE);
			cloudFileViewHolder.operateLayout.setVisibility(View.GONE);
			cloudFileViewHolder.checkBox.setVisibility(View.GONE);
			cloudFileViewHolder.successLayout.setVisibility(View.GONE);
			// equalsIgnoreCase accepts a null fileType here and treats the row as a file.
			if ("folder".equalsIgnoreCase(cloudFile.fileType)) {
				// 文件夹样式
				cloudFileViewHolder.statusText.setVisibility(View.GONE);
			} else {
				// Only files show their formatted size here.
				cloudFileViewHolder.statusText.setText(FileSizeFormatter.format(cloudFile.size));
				cloudFileViewHolder.statusText.setVisibility(View.VISIBLE);
			}
		} else {
			// 编辑任务按钮的处理
			cloudFileViewHolder.retryButton.setOnClickListener(new RetryClickListener(this, position));
			// 编辑删除按钮的处理
			cloudFileViewHolder.deleteButton.setOnClickListener(new CloudDeleteClickListener(this, position));
			// Listeners are replaced on every bind because rows are recycled and each listener
			// keeps the position it was given.
			cloudFileViewHolder.quickActionButton.setOnClickListener(new CloudExpandClickListener(this, cloudFile,
					cloudFileViewHolder, position));
			// This is set before setChecked below, so a rebind that changes the box reports the
			// change through checkListener with this row's file.
			cloudFileViewHolder.checkBox.setOnCheckedChangeListener(new CloudBackupManageCheckChangeListener(this, position));
			// In edit mode the check box takes the place of the expand toggle, and the status
			// lines are left as they were last drawn.
			if (this.editMode) {
				cloudFileViewHolder.checkBox.setVisibility(View.VISIBLE);
				// The box shows the file's own checked flag, so the choice survives scrolling and
				// recycling.
				cloudFileViewHolder.checkBox.setChecked(cloudFile.checked);
				cloudFileViewHolder.quickActionButton.setVisibility(View.GONE);
				// Edit mode clears expanded, so panels are closed when edit mode ends.
				cloudFile.expanded = false;
				cloudFileViewHolder.operateLayout.setVisibility(View.GONE);
			} else {
				cloudFileViewHolder.checkBox.setVisibility(View.GONE);
				// Outside edit mode, expanded decides both the action panel and the toggle's
				// checked look.
				if (cloudFile.expanded) {
					cloudFileViewHolder.operateLayout.setVisibility(View.VISIBLE);
					cloudFileViewHolder.quickActionButton.setChecked(true);
				} else {
					cloudFileViewHolder.quickActionButton.setChecked(false);
					cloudFileViewHolder.operateLayout.setVisibility(View.GONE);
				}
				
				// 设置展开按钮的可见性
				cloudFileViewHolder.quickActionButton.setVisibility(View.VISIBLE);
				// 未成功（失败或等待）样式
				if (cloudFile.status != 0) {
					// Status 0 is drawn as success; any other status takes this branch.
					cloudFileViewHolder.successLayout.setVisibility(View.GONE);
					
					// statusText is made visible before the switch, so every non-zero status shows
					// some text.
					cloudFileViewHolder.statusText.setVisibility(View.VISIBLE);

					// 判断云备份状态
					switch (cloudFile.status) {
					// Only status 1 shows the retry button; statuses 2 and 3 hide it.
					case 1:
						// 失败
						cloudFileViewHolder.statusText.setText(context.getString(R.string.cloud_status_fail));
						cloudFileViewHolder.statusText.setTextColor(context.getResources().getColor(
								R.color.uploadlist_state_pause));
						// 编辑任务按钮
						cloudFileViewHolder.retryButton.setVisibility(View.VISIBLE);
						break;
					case 2:
					// Statuses 2 and 3 share one case and look the same.
					case 3:
						// 等待
						cloudFileViewHolder.statusText.setText(context.getString(R.string.cloud_status_wait));
						cloudFileViewHolder.statusText.setTextColor(context.getResources().getColor(
								R.color.uploadlist_state_wait));
						// 编辑任务按钮
						cloudFileViewHolder.retryButton.setVisibility(View.GONE);
						break;
					default:
						// 其他状态按失败显示
						cloudFileViewHolder.statusText.setText(context.getString(R.string.cloud_status_fail));
						cloudFileViewHolder.statusText.setTextColor(context.getResources().getColor(
								R.color.uploadlist_state_pause));
						break;
					}
					// 设置错误码提示信息
					if (cloudFile.errCode == 1039) {
						// Error code 1039 replaces whatever text and colour the switch set.
						cloudFileViewHolder.statusText
								.setText(context.getString(R.string.error_remote_deivice_baidu_storage_full));
						cloudFileViewHolder.statusText.setTextColor(context.getResources().getColor(
								R.color.uploadlist_state_pause));
					}

				} else {
					// 成功样式
					cloudFileViewHolder.statusText.setVisibility(View.GONE);
					cloudFileViewHolder.successLayout.setVisibility(View.VISIBLE);
					// Success rows show the retry button too, as status 1 rows do.
					cloudFileViewHolder.retryButton.setVisibility(View.VISIBLE);
					// 设置路径
					if (!TextUtils.isEmpty(cloudFile.localPath) && cloudFile.localPath.contains("/")) {
						// Shows the parent folder: "/a/b/c.jpg" gives "/a/b". A path with no "/"
						// leaves pathText unchanged.
						cloudFileViewHolder.pathText.setText(cloudFile.localPath.substring(0, cloudFile.localPath.lastIndexOf("/")));
					}
					// createTime is formatted with the pattern from cloud_date_format.
					cloudFileViewHolder.timeText.setText(DateFormat.format(context.getString(R.string.cloud_date_format), cloudFile.createTime).toString());
				}
			}
		}
		
		// Cancels the previous row's pending load so it cannot write into this reused iconView.
		if(cloudFileViewHolder.thumbnailLoader != null) {
			cloudFileViewHolder.thumbnailLoader.cancel(true);
			cloudFileViewHolder.thumbnailLoader = null;
		}
		
		// Name and icon are set in every mode, after the mode-specific parts.
		cloudFileViewHolder.nameText.setText(cloudFile.name);
		// compareToIgnoreCase throws on a null type, so type must be set here.
		if ("folder".compareToIgnoreCase(cloudFile.fileType) == 0) {
			// Folders always use the document drawable and never start a loader.
			cloudFileViewHolder.iconView.setImageResource(R.drawable.document);
		} else {
			// 是图片，显示缩略图
			String ext = cloudFile.extension;
			// Matching is case-insensitive; extension must not be null.
			boolean isPhoto = ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png")
					|| ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp");
			// A photo extension without a local path falls through to the extension icon map.
			if (isPhoto && !TextUtils.isEmpty(cloudFile.localPath)) {
				// The placeholder shows until the loader sets the thumbnail.
				cloudFileViewHolder.iconView.setImageResource(R.drawable.empty_photo);
				FileIconLoader task = new FileIconLoader(context, cloudFileViewHolder.iconView, cloudFile.extension);
				String url = null;
				// If getThumbUrl throws, url stays null and is passed to the loader as it is.
				try {
					url = HttpRequest.getThumbUrl(cloudFile.localPath, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				task.execute2(url, cloudFile.extension);
				cloudFileViewHolder.thumbnailLoader = task;
			} else {
				// The lookup uses the lowercased extension and falls back to the default icon when
				// there is no entry.
				cloudFileViewHolder.iconView.setImageResource(FileTypeIcons.extensionIcons.containsKey(cloudFile.extension
						.toLowerCase()) ? ((Integer) FileTypeIcons.extensionIcons.get(cloudFile.extension
						.toLowerCase())).intValue() : R.drawable.filetype_default);
			}
		}
		return convertView;

	}
	
    @Override
    public final void notifyDataSetChanged() {
    	// Logs under the CloudBackupManage class.
    	Logger.log(CloudBackupManage.class, "notifyDataSetChanged list.size:" + files.size());
    	// Every refresh, including the one from setEditMode, writes a log line with the list size
    	// before the rows rebind.
    	super.notifyDataSetChanged();
    }
}
