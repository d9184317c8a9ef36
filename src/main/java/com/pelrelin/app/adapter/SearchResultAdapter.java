/*
 * Binds cursor rows of a search result to reusable row views. Each row shows a folder or extension
 * icon, a size or sync status, and an operate bar when the row is checked. bindView builds a
 * SearchResultViewHolder on the view's tag, or reuses the one already there, and fills it from
 * fixed cursor columns. It then restores the check state from checkedPositions and attaches fresh
 * button and checkbox listeners that hold this adapter, the cursor position and the holder.
 * SearchResultCheckListener updates checkedPositions and scrolls listView, so the check state
 * outlives view recycling.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pelrelin.app.FileTypeIcons;
import com.pelrelin.app.R;
import com.pelrelin.app.view.CheckableImageView;

import java.util.ArrayList;

import share.system.FileSizeFormatter;

/**
 * Cursor-backed file list. Checking a row reveals an operations bar whose buttons report back
 * through the long-click listener.
 */
public class SearchResultAdapter extends SimpleCursorAdapter {
    /**
     * Used to read the status strings that replace the size for sync statuses 10 and 20.
     */
    Context       context                   = null;

    /**
     * Stored from the constructor; bindView passes only this adapter to the button listeners,
     * which can reach it through this package-visible field.
     */
    AdapterView.OnItemLongClickListener longClickListener = null;
    /**
     * Read by SearchResultCheckListener to find the visible range and scroll so that a newly
     * checked row's operate bar can be seen.
     */
    ListView      listView                  = null;

    /**
     * Checked rows are stored as String.valueOf(cursor position), and every lookup uses that same
     * string form, so Integer entries would never match.
     */
    ArrayList     checkedPositions          = new ArrayList();

    /**
     * 构造函数，需要通过编程方式，显示当前目录下的文件列表
     * 
     * @param context
     *            上下文
     * @param c
     *            游标，包含当前目录下的文件列表
     */
    public SearchResultAdapter(Context context, int style, Cursor c, String[] arg2, int[] arg3,
            AdapterView.OnItemLongClickListener l, ListView listView){
        // The parent inflates row views from file_itemview and receives the from-column and
        // to-view mappings.
        super(context, R.layout.file_itemview, c, arg2, arg3);
        this.context = context;
        this.longClickListener = l;
        this.listView = listView;
    }

    /**
     * 在列表页需要构造、刷新Item时被调用
     * 
     * @param view
     *            列表页需要构造、显示的View
     * @param context
     *            上下文
     * @param cursor
     *            游标，指向当前位置
     */
    public void bindView(View view, Context context, Cursor cursor) {

        SearchResultViewHolder viewHolder = null;
        // The first bind of a row view creates its holder; later binds reuse it from the tag.
        if (view.getTag() == null) {
            viewHolder = new SearchResultViewHolder(this);

            // Every id must exist in file_itemview; findViewById returns null for a missing one,
            // and the first bind that touches that field throws.
            viewHolder.icon = (ImageView) view.findViewById(R.id.filelist_icon);
            viewHolder.syncIcon = (ImageView) view.findViewById(R.id.filelist_sync);
            viewHolder.name = (TextView) view.findViewById(R.id.filelist_name);
            viewHolder.size = (TextView) view.findViewById(R.id.filelist_size);
            viewHolder.checkBox = (CheckableImageView) view.findViewById(R.id.filelist_quickaction_button);
            viewHolder.upFolderText = (TextView) view.findViewById(R.id.up_folder_text);
            viewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.filelist_row);
            viewHolder.operateBar = (LinearLayout) view.findViewById(R.id.file_operate_bar);
            
            // The five operate-bar buttons are found only once here, while their click listeners
            // are replaced on every bind below.
            viewHolder.downloadButton = (Button) view.findViewById(R.id.operate_download_button);
            viewHolder.shareButton = (Button) view.findViewById(R.id.operate_share_button);
            viewHolder.renameButton = (Button) view.findViewById(R.id.operate_rename_button);
            viewHolder.deleteButton = (Button) view.findViewById(R.id.operate_delete_button);
            viewHolder.cloudBackupButton = (Button) view.findViewById(R.id.operate_cloud_backup_button);
            
            
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchResultViewHolder) view.getTag();
        }
        // The listeners below capture this cursor position. They are rebuilt on every bind, so it
        // always matches the row this view now shows.
        int position = cursor.getPosition();
        
		
        // Fixed column indexes: 3 type, 4 name, 5 size, 6 extension, 7 sync status. The cursor's
        // projection must keep this order.
        String type = cursor.getString(3);
        String name = cursor.getString(4);
        long size = cursor.getLong(5);
        String extension = cursor.getString(6);

        // 根据扩展名显示图标
        if (type.compareToIgnoreCase("folder") == 0) {
            // Folders get a fixed icon and no size or sync mark, whatever the sync column holds;
            // type must not be null, and "Folder" also matches because case is ignored.
            viewHolder.icon.setImageResource(R.drawable.document);
            viewHolder.name.setText(name);
            viewHolder.size.setVisibility(View.GONE);
            viewHolder.syncIcon.setVisibility(View.GONE);
        } else {
            // Icons are looked up by the lower-cased extension, falling back to the default icon,
            // so a non-folder row needs a non-null extension.
            viewHolder.icon.setImageResource(FileTypeIcons.extensionIcons.containsKey(extension.toLowerCase())
                    ? ((Integer) FileTypeIcons.extensionIcons.get(extension.toLowerCase())).intValue()
                    : R.drawable.filetype_default);

            viewHolder.name.setText(name);
            // Column 7 is read only for non-folder rows.
            int syncerStatus = cursor.getInt(7);
            // Status 0 hides the sync icon. Statuses 10 and 20 replace the size with a status
            // text; 10, 20 and 30 use the fail icon, and any other non-zero value uses the success
            // icon.
            if (syncerStatus != 0) {
                // Every branch of the switch below sets the icon again, so this success icon only
                // ever shows briefly.
                viewHolder.syncIcon.setImageResource(R.drawable.farvorite_success);
                viewHolder.syncIcon.setVisibility(View.VISIBLE);
                switch (syncerStatus) {
                case 10:
                    viewHolder.size.setText(this.context.getString(R.string.tab_download_run));
                    viewHolder.syncIcon.setImageResource(R.drawable.favorite_fail);
                    break;
                case 20:
                    viewHolder.size.setText(this.context.getString(R.string.download_wait));
                    viewHolder.syncIcon.setImageResource(R.drawable.favorite_fail);
                    break;
                case 30:
                    // Unlike statuses 10 and 20, status 30 keeps the formatted size and changes
                    // only the icon.
                    viewHolder.size.setText(FileSizeFormatter.format(cursor.getLong(5)));
                    viewHolder.syncIcon.setImageResource(R.drawable.favorite_fail);
                    break;
                default:
                    viewHolder.size.setText(FileSizeFormatter.format(cursor.getLong(5)));
                    viewHolder.syncIcon.setImageResource(R.drawable.farvorite_success);
                    break;
                }
            } else {
                viewHolder.syncIcon.setVisibility(View.GONE);
                viewHolder.size.setText(FileSizeFormatter.format(cursor.getLong(5)));
            }
            // The size is shown again because a recycled view may come from a folder row that hid
            // it.
            viewHolder.size.setVisibility(View.VISIBLE);

        }
        // Shown on every bind, so a recycled view whose row layout was hidden elsewhere is shown
        // again.
        viewHolder.rowLayout.setVisibility(View.VISIBLE);

        // The check state and bar are restored from checkedPositions on every bind, since a
        // recycled view keeps the previous row's state.
        if (checkedPositions.contains(String.valueOf(position))) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.operateBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setChecked(false);
            viewHolder.operateBar.setVisibility(View.GONE);
        }
        
        // 操作按钮栏
        viewHolder.downloadButton.setOnClickListener(new DownloadButtonListener(this, position, viewHolder));
        // setOnClickListener keeps one listener per view, so each new listener replaces the one
        // holding the old position rather than adding to it.
        viewHolder.shareButton.setOnClickListener(new ShareButtonListener(this, position, viewHolder));
        viewHolder.renameButton.setOnClickListener(new RenameButtonListener(this, position, viewHolder));
        viewHolder.deleteButton.setOnClickListener(new DeleteButtonListener(this, position, viewHolder));
        viewHolder.cloudBackupButton.setOnClickListener(new CloudBackupButtonListener(this, position, viewHolder));
        
        // 是否被勾选
        viewHolder.checkBox.setOnClickListener(new SearchResultCheckListener(this, viewHolder, position));
    }
}
