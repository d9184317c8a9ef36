/*
 * Binds UploadRequest items to a ListView; each row shows a request's name, token and start time,
 * a status area that switches between a status line and a progress bar, and an expandable operate
 * bar. The constructor registers an UploadStateListener for one user with the UploadManager
 * singleton and creates a TaskHandler, and both are given this adapter. Messages go either to that
 * internal handler through postToUiHandler or to the caller's Handler through postMessage. Row and
 * popup buttons get small listener objects holding this adapter and a row index.
 * notifyDataSetChanged is overridden so each data change also closes or rebuilds the quick-action
 * popup for selectedTask.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrelin.app.R;
import com.pelrelin.app.upload.UploadListener;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.app.upload.UploadRequest;
import com.pelrelin.app.view.CheckableImageView;

import java.util.ArrayList;

/**
 * items is a raw list expected to hold UploadRequest objects, since every read casts to that type.
 */
public final class UploadListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * 上下文
     */
    Context context;
    /**
     * 最后一行视图
     */
    private View lastView;
    /**
     * listView
     */
    ListView listView;
    /**
     * 适配器数据列表
     */
    ArrayList items;
    /**
     * 布局填充器
     */
    private LayoutInflater inflater;
    /**
     * 上传管理类
     */
    UploadManager uploadManager;

    /**
     * 外部消息处理器
     */
    private Handler handler;

    /**
     * 快捷操作弹窗
     */
    PopupWindow popup;
    /**
     * 内部消息处理器
     */
    private Handler uiHandler;
    /**
     * The instance the constructor registers with the UploadManager singleton for the given user
     * name; it is built around this adapter.
     */
    private UploadListener uploadListener;
    /**
     * 选中的快捷操作按钮
     */
    CheckableImageView selectedView;

    /**
     * 选择任务
     */
    UploadRequest selectedTask;
    /**
     * 取消上传图标
     */
    private Drawable cancelIcon;
    /**
     * 重新上传图标
     */
    Drawable restartIcon;
    /**
     * 暂停图标
     */
    Drawable pauseIcon;

    /**
     * Row backgrounds alternate in getView: even positions use folderBgColor and odd ones
     * fileBgColor, both read once in the constructor from color resources.
     */
    private int fileBgColor;
    private int folderBgColor;

    /**
     * 构造函数
     **/
    public UploadListAdapter(Context context, ArrayList items, String userName, Handler handler, ListView listView) {
        // The fields are first reset and then assigned from the arguments; items ends up as the
        // caller's own list, not the new empty one, so additions the caller makes to it appear
        // after notifyDataSetChanged.
        this.lastView = null;
        this.listView = null;
        this.items = new ArrayList();
        this.uploadManager = null;
        this.handler = null;
        uiHandler = new TaskHandler(this);
        uploadListener = new UploadStateListener(this);
        selectedTask = null;
        inflater = LayoutInflater.from(context);
        // cancelIcon is reused for the row's cancel button in getView and for the popup's cancel
        // button in notifyDataSetChanged.
        cancelIcon = context.getResources().getDrawable(R.drawable.ic_upload_cancel);
        restartIcon = context.getResources().getDrawable(R.drawable.ic_restart);
        pauseIcon = context.getResources().getDrawable(R.drawable.ic_pause);
        this.context = context;
        this.items = items;
        // The manager must be set before the registration two lines down, which ties
        // uploadListener to userName.
        uploadManager = UploadManager.getInstance(this.context);
        this.handler = handler;
        uploadManager.registerListener(userName, uploadListener);
        this.listView = listView;
        fileBgColor = context.getResources().getColor(R.color.file_item_bg_color);
        folderBgColor = context.getResources().getColor(R.color.folder_item_bg_color);
    }

    /**
     * 发送handle消息
     */
    final synchronized void postMessage(int what, Object obj, int arg1, int arg2) {
        // obj, arg1 and arg2 are copied only when obj is non-null; with a null obj the args are
        // dropped and the message carries just what. removeSelectedTask, for example, sends what
        // 0x4 with a user name as obj.
        Message msg = handler.obtainMessage(what);
        if (obj != null) {
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
        }
        handler.sendMessage(msg);
    }

    /**
     * 发送uiHandle消息
     */
    final synchronized void postToUiHandler(int what, Object obj, int arg1, int arg2) {
        // Same rule as postMessage, but the message goes to the internal TaskHandler instead of
        // the caller's Handler.
        Message msg = uiHandler.obtainMessage(what);
        if (obj != null) {
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
        }
        uiHandler.sendMessage(msg);
    }

    /**
     * 关闭popup
     */
    public final void dismissPopup() {
        // Does nothing when no popup has been built yet or it is already closed.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * 刷新某行视图
     */
    public final void refreshItemView(int i) {
        // Maps an adapter position to a visible child index: e.g. i 5, one header and first
        // visible position 3 give child 5+1-3=3. A row that is scrolled away gives null and is
        // left for getView to bind later.
        View view = this.listView.getChildAt(
                i + this.listView.getHeaderViewsCount() - this.listView.getFirstVisiblePosition());
        if (view != null) {
            UploadViewHolder holder = (UploadViewHolder) view.getTag();
            UploadRequest request;
            try {
                // A stale index after the list shrank throws from get; the whole list is then
                // refreshed instead of this row.
                request = (UploadRequest) this.items.get(i);
                if (request == null) {
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                notifyDataSetChanged();
                return;
            }
            // Every row gets the same jpg type icon; the name line shows filePath and the path
            // line shows token.
            holder.iconView.setImageResource(R.drawable.filetype_jpg);

            holder.nameText.setText(request.filePath);
            holder.pathText.setText(request.token);
            holder.timeText.setText(DateFormat.format(
                    context.getString(R.string.date_format), request.startTime).toString());

            // Same status layout as getView, applied to a single visible row: status 2 shows the
            // bar and a percent label and hides path and time, while the other cases show a status
            // line instead.
            switch (request.status) {
                case 3:
                    holder.statusText
                            .setText(context.getString(R.string.upload_state_pause));
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setTextColor(context.getResources().getColor(
                            R.color.uploadlist_state_pause));
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sizeText.setVisibility(View.GONE);
                    holder.pathText.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.statusText.setText(context.getString(R.string.upload_state_wait));
                    holder.statusText.setTextColor(context.getResources().getColor(
                            R.color.uploadlist_state_wait));
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sizeText.setVisibility(View.GONE);
                    holder.pathText.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.statusText.setVisibility(View.GONE);
                    // errorCode drives the progress: a value of 37 sets the bar to 37 and the
                    // label to "37%".
                    holder.progressBar.setProgress(request.errorCode);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setText(request.errorCode + "%");
                    holder.pathText.setVisibility(View.GONE);
                    holder.timeText.setVisibility(View.GONE);
                    break;
                // Unlike getView, this case only sets visibilities, so statusText keeps whatever
                // text and color it had.
                case 4:
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sizeText.setVisibility(View.GONE);
                    holder.pathText.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.VISIBLE);
                    break;
                // Any unlisted status is drawn like status 3.
                default:
                    holder.statusText
                            .setText(context.getString(R.string.upload_state_pause));
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setTextColor(context.getResources().getColor(
                            R.color.uploadlist_state_pause));
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sizeText.setVisibility(View.GONE);
                    holder.pathText.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 删除选中的任务 (the row whose cancel button was pressed)
     */
    public final synchronized void removeSelectedTask(int selected) {
        // Negative indexes are ignored.
        if (selected >= 0) {
            // The task is read before removal so that its userName is still available for the
            // empty-list message.
            UploadRequest task = (UploadRequest) items.get(selected);
            // The request is removed from the UploadManager as well as from the adapter list.
            uploadManager.remove(task);
            items.remove(selected);
            // When the last row goes, the outer handler gets message 0x4 with that task's
            // userName.
            if (items.isEmpty()) {
                postMessage(0x4, task.userName, 0, 0);
            }
            // This override also closes or moves the popup, since the removed row may have been
            // the selected one.
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it changes whenever earlier rows are removed.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        UploadViewHolder holder;
        UploadRequest task;

        //~~~~~~~~ 利用ViewHolder提升Listview性能 START
        if (view == null) {
            // Views are inflated only when the ListView has none to recycle; the holder built here
            // is stored as the view's tag and reused on later binds.
            view = this.inflater.inflate(R.layout.upload_file_itemview, null);
            holder = new UploadViewHolder(this);
            holder.iconView = (ImageView) view.findViewById(R.id.filelist_icon);
            holder.nameText = (TextView) view.findViewById(R.id.filelist_name);
            holder.quickActionButton = (CheckableImageView) view.findViewById(R.id.filelist_quickaction_button);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.uploadlist_progress_bar);
            holder.statusText = (TextView) view.findViewById(R.id.uploadlist_status);
            holder.timeText = (TextView) view.findViewById(R.id.uploadlist_time);
            holder.pathText = (TextView) view.findViewById(R.id.uploadlist_path);
            holder.infoLayout = (LinearLayout) view.findViewById(R.id.filelist_row);
            holder.pauseLayout = (LinearLayout) view.findViewById(R.id.file_operate_bar);
            // Holder fields and layout ids do not match by name: cancelButton is
            // operate_download_button, retryButton operate_share_button, deleteButton
            // operate_rename_button, resumeButton operate_delete_button, removeButton
            // operate_cloud_backup_button and pauseButton operate_upload_button.
            holder.cancelButton = (Button) view.findViewById(R.id.operate_download_button);
            holder.retryButton = (Button) view.findViewById(R.id.operate_share_button);
            holder.deleteButton = (Button) view.findViewById(R.id.operate_rename_button);
            holder.resumeButton = (Button) view.findViewById(R.id.operate_delete_button);
            holder.removeButton = (Button) view.findViewById(R.id.operate_cloud_backup_button);
            holder.pauseButton = (Button) view.findViewById(R.id.operate_upload_button);
            holder.sizeText = (TextView) view.findViewById(R.id.upload_percent_txt);
            view.setTag(holder);
        } else {
            holder = (UploadViewHolder) view.getTag();
        }
        try {
            // If position is past the end of items, the list is refreshed and no view is returned
            // for this call.
            task = (UploadRequest) items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            notifyDataSetChanged();
            return null;
        }
        // Position 0 gets folderBgColor, position 1 fileBgColor, and so on.
        if (position % 2 == 0) {
            holder.infoLayout.setBackgroundColor(this.folderBgColor);
        } else if (position % 2 != 0) {
            holder.infoLayout.setBackgroundColor(this.fileBgColor);
        }
        // Recycled views keep earlier settings, so every button's visibility is reset on each
        // bind; only pauseButton and resumeButton stay shown, and resumeButton is relabeled as an
        // upload cancel with cancelIcon.
        holder.retryButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.removeButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.VISIBLE);
        holder.resumeButton.setVisibility(View.VISIBLE);
        holder.resumeButton.setText(R.string.quickaction_upload_cancel);
        holder.resumeButton.setCompoundDrawablesWithIntrinsicBounds(null, this.cancelIcon, null, null);
        // New listeners are made on every bind so they carry this call's position, holder and task
        // rather than those of the row the view showed before.
        holder.resumeButton.setOnClickListener(new CancelClickListener(this, position, holder, task));
        holder.pauseButton.setOnClickListener(new PauseClickListener(this, position, holder, task));
        // The task's canceled flag decides whether the operate bar is expanded, the way selected
        // does in ShareFileListAdapter.
        if (task.canceled) {
            holder.quickActionButton.setChecked(true);
            holder.pauseLayout.setVisibility(View.VISIBLE);
        } else {
            holder.quickActionButton.setChecked(false);
            holder.pauseLayout.setVisibility(View.GONE);
        }
        holder.quickActionButton.setOnClickListener(new ExpandClickListener(this, task, position, holder));
        holder.iconView.setImageResource(R.drawable.filetype_jpg);
        holder.nameText.setText(task.filePath);
        holder.pathText.setText(task.token);
        holder.timeText.setText(DateFormat.format(
                this.context.getString(R.string.date_format), task.startTime).toString());

        // Same status cases as refreshItemView, except that status 4 also sets a label.
        switch (task.status) {
            case 1:
                holder.statusText.setText(this.context.getString(R.string.upload_state_wait));
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setTextColor(this.context.getResources().getColor(R.color.uploadlist_state_wait));
                holder.progressBar.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.GONE);
                holder.pathText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.statusText.setVisibility(View.GONE);
                holder.progressBar.setProgress(task.errorCode);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(task.errorCode + "%");
                holder.pathText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                break;
            case 3:
                holder.statusText.setText(this.context.getString(R.string.upload_state_pause));
                holder.statusText.setTextColor(this.context.getResources().getColor(R.color.uploadlist_state_pause));
                holder.statusText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.GONE);
                holder.pathText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                break;
            case 4:
                // This label is a literal string, not a resource, and its color is not set, so it
                // keeps the color from the view's previous binding.
                holder.statusText.setText("完成");
                holder.statusText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.GONE);
                holder.pathText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                break;
            default:
                holder.statusText.setText(this.context.getString(R.string.upload_state_pause));
                holder.statusText.setTextColor(this.context.getResources().getColor(R.color.uploadlist_state_pause));
                holder.statusText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.GONE);
                holder.pathText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                break;
        }
        // lastView remembers the view bound for the final position; since views are recycled, that
        // view may later show another row.
        if (position == getCount() - 1) {
            this.lastView = view;
        }
        return view;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    /**
     * Every data change re-checks the popup. It is closed when the selected task is gone or its
     * row is not visible, and rebuilt at the new row when the task remains and selectedView is
     * set. super always runs
     * last.
     */
    @Override
    public final void notifyDataSetChanged() {
        // indexOf compares with equals; a null selectedTask gives -1 unless the list contains a
        // null element.
        int indexOfSelectedTask = items.indexOf(selectedTask);
        View selectedRow = null;
        // The || short-circuits: selectedRow is looked up only when the task is present and
        // selectedView is set, and a null child means the row is off-screen, so the popup is
        // closed.
        if (indexOfSelectedTask < 0 || (selectedView != null && (selectedRow = this.listView.getChildAt(
                indexOfSelectedTask + this.listView.getHeaderViewsCount()
                        - this.listView.getFirstVisiblePosition())) == null)) {
            if (this.popup != null && this.popup.isShowing()) {
                this.popup.dismiss();
            }
        } else if (selectedView != null) {
            // Any open popup is closed first, because a new PopupWindow replaces the field below.
            if (this.popup != null && this.popup.isShowing()) {
                this.popup.dismiss();
            }
            // The anchor is the visible child that shows the selected task's row.
            final CheckableImageView anchor =
                    ((UploadViewHolder) selectedRow.getTag()).quickActionButton;
            // The request is looked up at its current index in items.
            UploadRequest uploadRequest = (UploadRequest)items.get(indexOfSelectedTask);
            // A fresh quickaction_bar layout is inflated on every rebuild, and only its upload and
            // delete buttons are left visible.
            LinearLayout linearLayout =
                    (LinearLayout)this.inflater.inflate(R.layout.quickaction_bar, null);
            Button shareButton =
                    (Button) linearLayout.findViewById(R.id.quickaction_share_button);
            Button Favorite =
                    (Button) linearLayout.findViewById(R.id.quickaction_favorite_button);
            Button Download =
                    (Button) linearLayout.findViewById(R.id.quickaction_download_button);

            Button renameButton =
                    (Button) linearLayout.findViewById(R.id.quickaction_rename_button);
            renameButton.setVisibility(View.GONE);
            Button cloudBackupButton =
                    (Button) linearLayout.findViewById(R.id.quickaction_cloud_backup_button);
            cloudBackupButton.setVisibility(View.GONE);
            final Button uploadButton =
                    (Button) linearLayout.findViewById(R.id.quickaction_upload_button);
            final Button deleteButton =
                    (Button) linearLayout.findViewById(R.id.quickaction_delete_button);

            // For status 3 the upload button is relabeled as regain with the restart icon; for
            // other statuses it keeps the layout's default text and icon.
            if (uploadRequest.status == 3) {
                uploadButton.setText(this.context.getString(R.string.quickaction_upload_regain));
                uploadButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        this.context.getResources().getDrawable(R.drawable.ic_restart), null, null);
            }
            shareButton.setVisibility(View.GONE);
            Favorite.setVisibility(View.GONE);
            Download.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setText(R.string.quickaction_upload_cancel);
            deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, this.cancelIcon, null, null);
            // Both popup listeners capture the index found above, so they act on the row as it
            // stood at this rebuild.
            deleteButton.setOnClickListener(new DismissClickListener(this, indexOfSelectedTask));
            uploadButton.setOnClickListener(new ActionClickListener(this, uploadRequest, indexOfSelectedTask));
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            this.popup = new PopupWindow(linearLayout, -1, -2);
            this.popup.setFocusable(true);
            this.popup.setOutsideTouchable(true);
            // A transparent background drawable is set alongside outside-touchable so that touches
            // outside the popup can dismiss it.
            this.popup.setBackgroundDrawable(new ColorDrawable(0));
            int[] location = new int[2];
            // location[1] is the anchor's top edge in screen pixels, compared below with the
            // screen height.
            anchor.getLocationOnScreen(location);
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            int screenHeight = displayMetrics.heightPixels;
            // The popup opens upward when 110dp or less remains below the anchor: with
            // heightPixels 1920, density 2 and anchor top 1750, 170 <= 220, so it is shown 208px
            // above the normal drop-down position.
            float density = displayMetrics.density;
            // 靠近屏幕底部时改为向上弹出
            if (screenHeight - location[1] <= 110.0F * density) {
                ((LinearLayout) linearLayout.findViewById(R.id.quickaction_container))
                    .setBackgroundResource(R.drawable.downmenu_down);
                // In the upward case each button gets 16/6/16/14dp padding, e.g. 32/12/32/28px at
                // density 2, including the buttons hidden above, together with the downmenu_down
                // background.
                Download.setPadding((int)(16.0F * density),
                        (int)(6.0F * density),
                        (int)(16.0F * density),
                        (int)(14.0F * density));
                shareButton.setPadding((int)(16.0F * density),
                        (int)(6.0F * density),
                        (int)(16.0F * density),
                        (int)(14.0F * density));
                Favorite.setPadding((int)(16.0F * density),
                        (int)(6.0F * density),
                        (int)(16.0F * density),
                        (int)(14.0F * density));
                uploadButton.setPadding((int)(16.0F * density),
                        (int)(6.0F * density),
                        (int)(16.0F * density),
                        (int)(14.0F * density));
                cloudBackupButton.setPadding((int)(16.0F * density),
                        (int)(6.0F * density),
                        (int)(16.0F * density),
                        (int)(14.0F * density));
                deleteButton.setPadding((int)(16.0F * density),
                        (int)(6.0F * density),
                        (int)(16.0F * density),
                        (int)(14.0F * density));
                this.popup.showAsDropDown(anchor, 0, -(int)(104.0F * density));
            } else {
                // Otherwise the popup drops down, raised by 20dp so it overlaps the anchor
                // slightly.
                this.popup.showAsDropDown(anchor, 0, -(int)(20.0F * density));
            }
            // The dismiss listener is attached after showing and also receives this adapter.
            this.popup.setOnDismissListener(new PopupDismissListener(this));
        }
        // super runs after the popup has been handled, so the ListView rebinds its rows with the
        // popup already updated.
        super.notifyDataSetChanged();
    }
}
