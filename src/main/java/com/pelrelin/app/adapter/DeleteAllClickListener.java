/*
 * Asks for confirmation before deleting everything in a CloudFileAdapter list. onClick builds an
 * AlertDialog on the adapter's context, and only its OK button passes control on, to a
 * DialogConfirmListener that carries this listener and the row position.
 */
package com.pelrelin.app.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelrelin.app.R;

/**
 * 实现删除全部弹出确认对话框的点击回调
 */
final class DeleteAllClickListener implements View.OnClickListener {
    /**
     * 所属列表适配器
     */
    final CloudFileAdapter owner;
    /**
     * 条目索引位置
     */
    private final int position;

    /**
     * Constructor.
     * 构造函数
     *
     * @param cloudFileAdapter 所属列表适配器
     * @param index      条目索引
     */
    DeleteAllClickListener(final CloudFileAdapter cloudFileAdapter, final int index) {
        owner = cloudFileAdapter;
        this.position = index;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
        // Cancel gets a null listener, so it just closes the dialog.
        builder.setTitle(R.string.setting_delete_prompt_title).setMessage(
                this.owner.context.getString(R.string.confire_delete_all_msg)).setNegativeButton(
                android.R.string.cancel, null).setPositiveButton(android.R.string.ok,
                new DialogConfirmListener(this, this.position));
        builder.show();
    }
}
