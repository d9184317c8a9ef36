/*
 * Binds AccountInfo records to file-style ListView rows. Each row shows a name, an icon and a size
 * or transfer status, plus either a selection checkbox or a quick-action button that opens an
 * operate bar with download, share, rename, delete and cloud-backup buttons. Each record's
 * autoLogin flag holds the row's expanded state and isLoggedIn its checked state, so both survive
 * view recycling. Each operate button forwards to the click listener given at construction and
 * then collapses its row. refreshRow redraws one visible row in place instead of refreshing the
 * whole list.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.ItemCallback;
import com.pelrelin.app.R;
import com.pelrelin.app.base.AccountInfo;
import com.pelrelin.app.view.CheckableImageView;
import share.system.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:文件列表适配器
 *
 */
public final class FileListAdapter extends BaseAdapter {
    private Context context;
    ListView listView;
    private List items;
    /**
     * Rows alternate backgrounds: even positions use fileBgColor and odd positions use
     * folderBgColor.
     */
    private int folderBgColor;
    private int fileBgColor;
    private boolean selectionMode = false;
    /**
     * Created empty on entering selection mode and set to null on leaving it.
     */
    private ArrayList selectedItems;
    private int minIndex = 0;
    private int maxIndex = 0;
    /**
     * May stay null; FileCheckChangeListener checks it before calling.
     */
    ItemCallback itemActionListener;
    /**
     * Package-visible so the five operate-button listeners can forward taps through it.
     */
    AdapterView.OnItemClickListener itemClickListener;

    /**
     * Description:构造函数，初始化参数
     */
    public FileListAdapter(Context context, List list, final ListView listView, AdapterView.OnItemClickListener itemListener) {
        this.context = context;
        this.items = list;
        folderBgColor = context.getResources().getColor(R.color.file_item_bg_color);
        fileBgColor = context.getResources().getColor(R.color.folder_item_bg_color);
        this.listView = listView;
        itemClickListener = itemListener;
    }


    /**
     * Description:刷新item
     */
    public final void refreshRow(int position) {
        // The list position is mapped to a child index by subtracting the first visible position;
        // for example, first visible 5 and position 7 give child 2. Rows above the window return
        // early, and a null from getChildAt covers rows below it.
        int firstVisiblePos;
        int wantedChild;
        View v;
        AccountInfo listItem;
        firstVisiblePos = listView.getFirstVisiblePosition();
        if (position - firstVisiblePos < 0) {
            return;
        }
        wantedChild = position - firstVisiblePos;
        v = this.listView.getChildAt(wantedChild);
        if (v == null) {
            return;
        }
        RowHolder holder = (RowHolder) v.getTag();
        // The child's tag must be the RowHolder that getView stored, or the cast fails.
        listItem = (AccountInfo) this.items.get(position);

        if (listItem != null) {
            // An empty avatar path marks a folder-style row, with no size or sync icon.
            if (listItem.getAvatarPath().equals("")) {
                holder.iconView.setImageResource(R.drawable.document);
                holder.nameText.setText(listItem.getEmail());
                holder.sizeText.setVisibility(View.GONE);
                holder.syncIcon.setVisibility(View.GONE);

            } else {
                holder.nameText.setText(listItem.getEmail());
                holder.iconView.setImageResource(RemoteFileListAdapter.getIconResource(listItem
                        .getAvatarPath()));
                // userType 0 shows the size without a sync icon. Otherwise 20 shows the
                // download_wait text, 10 the tab_download_run text, 30 the size with the fail
                // icon, and any other value the size with the success icon.
                if(listItem.userType == 0){
                    holder.syncIcon.setVisibility(View.GONE);
                    holder.sizeText.setText(FileSizeFormatter.format(listItem
                            .getLastLoginTime()));
                }else{
                    switch (listItem.userType){
                        case 20:

                            holder.sizeText.setText(context.getString(R.string.download_wait));
                            holder.syncIcon.setImageResource(R.drawable.favorite_fail);
                            break;
                        case 10:

                            holder.sizeText.setText(context.getString(R.string.tab_download_run));
                            holder.syncIcon.setImageResource(R.drawable.favorite_fail);
                            break;
                        case 30:

                            holder.sizeText.setText(FileSizeFormatter.format(listItem
                                    .getLastLoginTime()));
                            holder.syncIcon.setImageResource(R.drawable.favorite_fail);
                            break;
                        default:
                            holder.sizeText.setText(FileSizeFormatter.format(listItem
                                    .getLastLoginTime()));
                            holder.syncIcon.setImageResource(R.drawable.farvorite_success);
                            break;
                    }
                    holder.syncIcon.setVisibility(View.VISIBLE);

                }


                holder.sizeText.setVisibility(View.VISIBLE);

            }


            // Forces the row visible in case it was hidden.
            holder.rowLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setItemActionListener(ItemCallback listener) {
        itemActionListener = listener;
    }

    /**
     * Each call replaces selectedItems, then redraws all rows to show or hide checkboxes.
     */
    public final void setSelectionMode(boolean inSelectionMode) {
        selectionMode = inSelectionMode;
        if (selectionMode) {
            selectedItems = new ArrayList();
        } else {
            selectedItems = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // An empty list yields 0, the same result as size().
        if (items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public final Object getItem(int position) {

        // An empty list returns null instead of letting get() throw.
        if (items.size() > 0) {
            return items.get(position);
        } else {
            return null;
        }

    }

    @Override
    public final long getItemId(int position) {

        if (items.size() > 0) {
            return position;
        } else {

            return 0;
        }

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // A new row has its child views looked up once and cached in the tag. A recycled row
        // reuses that holder, so every view below is reset for the current item.
        RowHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.file_itemview_1, null);
            holder = new RowHolder();
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.files_edit_checkBox);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.filelist_icon);
            holder.syncIcon = (ImageView) convertView
                    .findViewById(R.id.filelist_sync);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.filelist_name);
            holder.sizeText = (TextView) convertView
                    .findViewById(R.id.filelist_size);
            holder.quickActionButton = (CheckableImageView) convertView
                    .findViewById(R.id.filelist_quickaction_button);
            holder.rowLayout = (LinearLayout) convertView
                    .findViewById(R.id.filelist_row);
            holder.operateBar = (LinearLayout) convertView
                    .findViewById(R.id.file_operate_bar);
            holder.downloadButton = (Button) convertView
                    .findViewById(R.id.operate_download_button);
            holder.shareButton=(Button)convertView
                    .findViewById(R.id.operate_share_button);
            holder.renameButton = (Button) convertView
                    .findViewById(R.id.operate_rename_button);
            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.operate_delete_button);
            holder.cloudBackupButton = (Button) convertView
                    .findViewById(R.id.operate_cloud_backup_button);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        if (position >= items.size()) {
            convertView=null;
        } else {
            AccountInfo listItem = (AccountInfo) items.get(position);

            // The name is chosen in order: if token and mobile are both non-null, it is
            // gallery_folder_name formatted with both. Otherwise it is sessionId when that is not
            // empty, and email when it is.
            String name = listItem.getToken() != null && listItem.getMobile() != null ? String.format(context.getString(R.string.gallery_folder_name), listItem.getToken(), listItem.getMobile()) : !TextUtils.isEmpty(listItem.getSessionId()) ? listItem.getSessionId() : listItem.getEmail();

            // Position 0 gets fileBgColor, position 1 gets folderBgColor, and so on.
            if (position % 2 == 0) {
                holder.rowLayout.setBackgroundColor(fileBgColor);
            } else {
                holder.rowLayout.setBackgroundColor(folderBgColor);
            }
            holder.nameText.setText(name);

            // New listeners on every bind capture this row's position, holder and item, not those
            // of the view's previous item.
            holder.downloadButton.setOnClickListener(new DownloadClickListener(this,position,holder,listItem));
            holder.shareButton.setOnClickListener(new ShareClickListener(this,position,holder,listItem));
            holder.renameButton.setOnClickListener(new RenameClickListener(this,position,holder,listItem));
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this,position,holder,listItem));
            holder.cloudBackupButton.setOnClickListener(new CloudBackupClickListener(this,position,holder,listItem));
            if (selectionMode) {
                // Detaching the listener before setChecked keeps the programmatic check from
                // firing FileCheckChangeListener and reporting a change the user did not make.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(listItem.isLoggedIn());
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.quickActionButton.setVisibility(View.GONE);
                holder.checkBox.setOnCheckedChangeListener(new FileCheckChangeListener(this,listItem));
            } else {
                holder.checkBox.setVisibility(View.GONE);
                // Restores the expanded state kept on the item, since the recycled view may have
                // shown an open bar for another item.
                if (listItem.autoLogin) {
                    holder.quickActionButton.setChecked(true);
                    holder.operateBar.setVisibility(View.VISIBLE);
                } else {
                    holder.quickActionButton.setChecked(false);
                    holder.operateBar.setVisibility(View.GONE);
                }

                holder.quickActionButton.setVisibility(View.VISIBLE);
            }
            // This runs after the selection-mode branch, so for folder-style rows it hides the
            // quick-action button regardless of the mode.
            if (TextUtils.isEmpty(listItem.getAvatarPath())) {
                holder.iconView.setImageResource(R.drawable.document);
                holder.sizeText.setVisibility(View.GONE);
                holder.quickActionButton.setVisibility(View.GONE);
                holder.syncIcon.setVisibility(View.GONE);
            } else {
                holder.iconView.setImageResource(RemoteFileListAdapter.getIconResource(listItem.getAvatarPath()));
                holder.sizeText.setVisibility(View.VISIBLE);
                // Uses the same userType mapping as refreshRow, so a partial redraw and a full
                // bind show the same text and icon.
                if(listItem.userType == 0){
                    holder.syncIcon.setVisibility(View.GONE);
                    holder.sizeText.setText(FileSizeFormatter.format(listItem
                            .getLastLoginTime()));
                }else{
                    switch (listItem.userType){
                        case 20:

                            holder.sizeText.setText(context.getString(R.string.download_wait));
                            holder.syncIcon.setImageResource(R.drawable.favorite_fail);
                            break;
                        case 10:

                            holder.sizeText.setText(context.getString(R.string.tab_download_run));
                            holder.syncIcon.setImageResource(R.drawable.favorite_fail);
                            break;
                        case 30:

                            holder.sizeText.setText(FileSizeFormatter.format(listItem
                                    .getLastLoginTime()));
                            holder.syncIcon.setImageResource(R.drawable.favorite_fail);
                            break;
                        default:
                            holder.sizeText.setText(FileSizeFormatter.format(listItem
                                    .getLastLoginTime()));
                            holder.syncIcon.setImageResource(R.drawable.farvorite_success);
                            break;
                    }
                    holder.syncIcon.setVisibility(View.VISIBLE);
                }

            }
            holder.quickActionButton.setOnClickListener(new FileMoreToggleClickListener(this,listItem,holder,position));
        }
        return convertView;
    }
}
