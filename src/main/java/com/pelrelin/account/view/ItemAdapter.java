/*
 * Adapts a list of AccountInfo records to a ListView, showing userName as each row's title and the
 * password field as its subtitle. The constructor registers the adapter as the list's item click
 * listener. A tap is not handled here; it is forwarded to the given Handler as message 4 carrying
 * the row position. Row views are recycled with a ViewHolder stored in each view's tag.
 */
package com.pelrelin.account.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.account.AccountInfo;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.ViewIds;

import java.util.ArrayList;

/**
 * 条目适配器
 */
public final class ItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener 
{
	private LayoutInflater inflater = null;
	/**外部上下文**/
	private Context context;
	/**条目数据**/
	private ArrayList items = null;
	private ListView listView;
	private Handler handler;

	public ItemAdapter(final Context context, final ArrayList items, final ListView listView, final Handler handler) 
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.listView = listView;
		// The list reacts to taps through this adapter only after this constructor has run.
		listView.setOnItemClickListener(this);
		this.handler = handler;
	}

	@Override
	public final int getCount() 
	{
		return items.size();
	}

	@Override
	public final Object getItem(final int position) 
	{
		return null;
	}

	@Override
	public final long getItemId(final int position) 
	{
		return 0;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) 
	{
		View view = convertView;
		ViewHolder itemLayout = null;
		// A fresh row inflates the layout once and caches its two TextViews in the tag. A recycled
		// row reuses the cached holder and skips findViewById.
		if (view == null) 
		{
			view = inflater.inflate(LayoutIds.itemLayout, null);
			itemLayout = new ViewHolder(this);
			itemLayout.titleView = (TextView) view.findViewById(ViewIds.titleView);
			itemLayout.subtitleView = (TextView) view.findViewById(ViewIds.subtitleView);
			view.setTag(itemLayout);
		} 
		else 
		{
			itemLayout = (ViewHolder) view.getTag();
		}
		itemLayout.titleView.setText(((AccountInfo) (items.get(position))).userName);
		itemLayout.subtitleView.setText(((AccountInfo) items.get(position)).password);
		return view;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) 
	{
		Message message = handler.obtainMessage(4);
		// The position is boxed as an Integer in obj, so the receiving handler must cast it back.
		message.obj = Integer.valueOf(position);
		handler.sendMessage(message);
	}
}
