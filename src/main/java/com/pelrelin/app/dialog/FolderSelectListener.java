package com.pelrelin.app.dialog;

/**
 * 选择文件夹事件监听
 */
public abstract interface FolderSelectListener {
    /**
     * 选中指定索引文件夹
     *
     * @param index 文件夹索引
     */
    public abstract void onFolderSelected(int index);

    /**
     * 取消操作
     */
    public abstract void onCancel();

}
