/*
 * Does the browser's UI work for codes posted by background threads, on the thread whose looper
 * the handler was created on. The codes show or dismiss the progress dialogs, refresh the cache,
 * show an error alert from currentPath, finish the activity, or merge loaded paths into the grid.
 * Any other code does nothing here and goes straight on to the base handler.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

/**
 * 处理Loading/Scan结果信息的Handler
 */
final class MessageHandler extends Handler {
    final PictureBrowser browser;

    MessageHandler(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                if (this.browser.progressDialog != null && this.browser.progressDialog.isShowing()) {
                    this.browser.progressDialog.dismiss();
                    PictureBrowser.clearProgressDialog(this.browser, null);
                    break;
                }
                break;
            case 1:
                PictureBrowser.showProgressDialog(this.browser, this.browser.getString(R.string.picturebrowser_loading));
                break;
            case 2:
                PictureBrowser.refreshCache(this.browser, false);
                break;
            case 3:
                // currentPath holds the error text set by the load threads; when it is null (after
                // a ServerException) or empty, no alert is shown.
                if (!TextUtils.isEmpty(this.browser.currentPath)) {
                    AlertDialogs.showErrorAlert(this.browser.context, this.browser.currentPath, this.browser.dialogClickListener);
                    break;
                }
                break;
            case 4:
                if (this.browser.loadingDialog != null && this.browser.loadingDialog.isShowing()) {
                    this.browser.loadingDialog.dismiss();
                    break;
                }
                break;
            case 5:
                PictureBrowser.clearDownloadInProgress(this.browser, false);
                break;
            case 6:
                this.browser.finish();
                break;
            case 7:
                PictureBrowser.refreshCache(this.browser, true);
                break;
            case 268435454:
                // The sender must put a Map of index to path in obj. Each entry is stored under
                // its index, so a path for item 5 goes to index 5 in pathByIndex.
                Map<Integer, String> pathMap = (Map) msg.obj;
                for (Map.Entry<Integer, String> current : pathMap.entrySet()) {
                    int id = current.getKey().intValue();
                    String path = current.getValue();
                    this.browser.pathByIndex.put(id, path);
                }
                // The grid adapter is built only while isVisible is set, and clearVisible is then
                // called with false.
                if (this.browser.isVisible) {
                    this.browser.initGridAdapter();
                    PictureBrowser.clearVisible(this.browser, false);
                }
                // While returning from the viewer, the grid is not refreshed and the progress
                // dialog stays open. Otherwise the dialog is dismissed only when the grid reports
                // a first visible position of zero or more.
                if (!this.browser.returningFromViewer) {
                    this.browser.gridAdapter.notifyDataSetChanged();
                    if (this.browser.gridView.getFirstVisiblePosition() >= 0 && this.browser.progressDialog != null && this.browser.progressDialog.isShowing()) {
                        this.browser.progressDialog.dismiss();
                        PictureBrowser.clearProgressDialog(this.browser, null);
                        break;
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
