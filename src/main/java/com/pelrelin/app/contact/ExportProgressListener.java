package com.pelrelin.app.contact;

/**
 * 功能：导出联系人进度监听类
 * 
 */
public interface ExportProgressListener
{

    /**
     * 导出通讯录数据传递
     * @param count 通讯录数量
     */
    void onStart(int count);

    /**
     * 导出通讯录进度改变时调用此函数
     * @param progress 已导出的数量
     */
    void onProgress(int progress);
}
