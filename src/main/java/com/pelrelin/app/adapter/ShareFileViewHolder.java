/*
 * Holds the child views of one shared-file row. ShareFileListAdapter.getView finds the views once
 * and then reuses the holder from the view's tag. Construction goes through the package-visible
 * overload with an ignored byte, which delegates to the private constructor that records the
 * adapter.
 */
package com.pelrelin.app.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.app.view.CheckableImageView;

/**
 * 文件节点视图的holder
 */
final class ShareFileViewHolder {
    /**
     * 文件列表节点适配器
     */
    final ShareFileListAdapter adapter;
    /**
     * 文件图标视图
     */
    public ImageView iconView;
    /**
     * 下载标志视图
     */
    public ImageView syncIcon;
    /**
     * 文件名视图
     */
    public TextView nameView;
    /**
     * 文件尺寸视图
     */
    public TextView sizeView;
    /**
     * 快捷操作按钮
     */
    public CheckableImageView quickActionButton;
    /**
     * 包含文件信息的线性布局
     */
    public LinearLayout rowLayout;
    /**
     * 操作布局
     */
    public LinearLayout operateBar;
    /**
     * 分享按钮
     */
    public Button shareButton;
    /**
     * 删除按钮
     */
    public Button deleteButton;
    /**
     * 下载按钮
     */
    public Button downloadButton;
    /**
     * 备份按钮
     */
    public Button backupButton;
    /**
     * 重命名按钮
     */
    public Button renameButton;

    /**
     * Private, so code in the package builds holders through the byte overload. Fields not nulled
     * here still start as null by Java defaults.
     */
    private ShareFileViewHolder(ShareFileListAdapter fileListAdapter) {
        // The adapter is the only field given a real value here; getView fills every view field
        // after construction.
        adapter = fileListAdapter;
        iconView = null;
        syncIcon = null;
        nameView = null;
        sizeView = null;
        quickActionButton = null;
        rowLayout = null;
    }

    /**
     * byte0 is ignored; this overload only makes construction reachable from the adapter.
     */
    ShareFileViewHolder(ShareFileListAdapter fileListAdapter, byte byte0) {
        this(fileListAdapter);
    }
}
