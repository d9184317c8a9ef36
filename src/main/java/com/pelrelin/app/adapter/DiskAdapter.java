/*
 * Shows each RecordInfo in a ListView as a disk row. A row holds its path, two sizes formatted
 * into the space_declare string, a progress bar, a low-space alert and a background color. Rows
 * are recycled through a DiskViewHolder kept as the view's tag. The ratio of modifyTime to
 * createTime drives both the alert and the bar. Background colors are drawn at random on each
 * getView call, and lastPosition and colorIndex carry over between calls so that neighbouring rows
 * differ.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrelin.app.R;
import com.pelrelin.app.RecordInfo;

import share.system.FileSizeFormatter;

import java.util.ArrayList;

public final class DiskAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;

	private ArrayList disks = null;
	
	private int lastColorIndex = -1;
	private int colorIndex = -1;
	private int[] colors = new int[]{R.color.disk_item_bg_orange, R.color.disk_item_bg_green, R.color.disk_item_bg_blue};
	private ListView listView;
	
	/**
	 * Starts at -2 so that position 0, the first row drawn, is two away and never counts as a
	 * neighbour of an earlier row.
	 */
	private int lastPosition = -2;

	public DiskAdapter(Context paramContext, ArrayList paramList, ListView listView) {
		context = paramContext;
		this.disks = paramList;
		this.listView = listView;
		inflater = LayoutInflater.from(paramContext);
	}

	@Override
	public final int getCount() {
		return this.disks.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return disks.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup paramViewGroup) {
		DiskViewHolder diskViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.disk_itemview, null);
			diskViewHolder = new DiskViewHolder();
			diskViewHolder.infoLayout = ((LinearLayout) convertView.findViewById(R.id.disk_info_lin));
			diskViewHolder.nameText = ((TextView) convertView.findViewById(R.id.disk_itemview_name));
			diskViewHolder.sizeText = ((TextView) convertView.findViewById(R.id.disk_itemview_size));
			diskViewHolder.alertText = ((TextView) convertView.findViewById(R.id.disk_space_alert));
			diskViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.disk_progress_bar);
			convertView.setTag(diskViewHolder);
		} else {
			diskViewHolder = (DiskViewHolder) convertView.getTag();
		}
		RecordInfo diskInfo = (RecordInfo) this.disks.get(position);
		diskViewHolder.nameText.setText(diskInfo.path);
		// modifyTime fills the first size slot of the format string and createTime the second.
		String accountSpace = String.format(context.getString(R.string.space_declare), FileSizeFormatter.format(diskInfo.modifyTime), FileSizeFormatter.format(diskInfo.createTime));
		diskViewHolder.sizeText.setText(accountSpace);
		
		// 判断空间是否不足
		if (((float) diskInfo.modifyTime / diskInfo.createTime) <= 0.05) {
			diskViewHolder.alertText.setVisibility(View.VISIBLE);
			// 空间不足标红
			diskViewHolder.alertText.setTextColor(Color.RED);
		} else {
			// 空间足够隐藏起来
			diskViewHolder.alertText.setVisibility(View.GONE);
		}
		
		diskViewHolder.sizeText.setVisibility(View.VISIBLE);
		// Continuing the example, 0.03 becomes 3, so the bar is set to 97.
		int progressValue = (int) (((float) diskInfo.modifyTime / diskInfo.createTime) * 100);
		// 设置进度条显示
		diskViewHolder.progressBar.setProgress(100 - progressValue);
		
		// 颜色随机变化，位置不冲突原则
		while(true) {
			// random is 0, 1 or 2, which indexes colors. When this row is next to the one drawn
			// last, draws repeat until the result differs from that row's colorIndex. There are
			// three colors, so a different one always exists.
			int random = (int) (Math.random() * 3);
			if(Math.abs(position - lastPosition) == 1) {
				if(random != colorIndex) {
					colorIndex = random;
					break;
				} else {
					continue;
				}
			} else {
				colorIndex = random;
				break;
			}
		}
		// The color depends on the order of getView calls, so a row that is scrolled away and
		// drawn again may get a different color.
		lastPosition = position;
		diskViewHolder.infoLayout.setBackgroundColor(context.getResources().getColor(colors[colorIndex]));
		return convertView;
	}
}
