/*
 * Applies results posted by background work to the GalleryFolder screen. msg.what picks the case.
 * msg.obj carries error text, a removed item, a JSON reply or a file map, and msg.arg2 flags the
 * backup result. Cases 0 and 5 rebuild the list, cases 1 and 6 show an empty or failed state, and
 * the rest close progress dialogs, show toasts or reload data. Fields of the folder are read and
 * written directly, so the views touched by a case must already exist when its message arrives.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.app.adapter.FileListAdapter;
import com.pelrelin.app.connection.RemoteErrorMapper;
import com.pelrelin.app.util.NetworkUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GalleryMessageHandler extends Handler {

    GalleryMessageHandler(GalleryFolder f) {
        folder = f;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Data loaded. Month grouping (0) redraws the month grid. Any other type gets a fresh
            // FileListAdapter over fileList, hides the month views and search title bar, and shows
            // the list.
            case 0:
                folder.progressBar.setVisibility(View.GONE);
                folder.noFolderView.setVisibility(View.GONE);
                folder.pullRefresh.setVisibility(View.VISIBLE);
                if (folder.groupType == 0) {
                    folder.refreshMonthGrid();
                } else {
                    folder.adapter = new FileListAdapter(folder.activity, folder.fileList, folder.listView, folder);
                    folder.listView.setAdapter(folder.adapter);
                    folder.adapter.notifyDataSetChanged();
                    folder.monthScroll.setVisibility(View.GONE);
                    folder.monthContainer.setVisibility(View.GONE);
                    folder.listView.setVisibility(View.VISIBLE);
                    folder.pullRefresh.setVisibility(View.VISIBLE);
                    folder.searchTitleBar.setVisibility(View.GONE);
                }

                // The search box shows only when at least one item loaded; a null or empty list
                // hides it.
                if (folder.fileList != null && folder.fileList.size() > 0)
                    folder.searchEditBar.setVisibility(View.VISIBLE);
                else
                    folder.searchEditBar.setVisibility(View.GONE);

                // Label grouping (2) also registers the tab edit listener and sends message 72 to
                // the secondary handler.
                if (2 == folder.groupType) {
                    MainTabHost.setEditListener(folder.tabReceiver);
                    MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(72);
                }
                break;
            // Load failed. The search title bar stays for group types 0 to 2. The page state
            // follows the group type: 1 means folder list empty, 2 means label list empty, and
            // anything else means file list failed.
            case 1:
                folder.progressBar.setVisibility(View.GONE);
                if (folder.groupType <= 2)
                    folder.searchTitleBar.setVisibility(View.VISIBLE);
                else
                    folder.searchTitleBar.setVisibility(View.GONE);

                if (folder.adapter != null)
                    folder.adapter.notifyDataSetChanged();
                if (folder.groupType == 1)
                    GalleryFolder.updateListState(folder, PageState.FOLDER_LIST_EMPTY);
                else if (folder.groupType == 2)
                    GalleryFolder.updateListState(folder, PageState.LABEL_lIST_EMPTY);
                else
                    GalleryFolder.updateListState(folder, PageState.FILE_LIST_FAIL);
                folder.noFolderView.setVisibility(View.VISIBLE);
                if (msg.obj != null) {
                    String errorMsg = msg.obj.toString();
                    // The error text is toasted unless it equals, ignoring case, the
                    // pictures_get_picture_folder_list_failed string.
                    if (errorMsg != null && !folder.getString(R.string.pictures_get_picture_folder_list_failed).equalsIgnoreCase(errorMsg))
                        Toast.makeText(folder, errorMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                folder.adapter.notifyDataSetChanged();
                break;
            // Delete succeeded. The handler leaves select mode, toasts success and re-requests the
            // current group's data.
            case 3:
                if (folder.progressDialog != null)
                    folder.progressDialog.dismiss();
                // 删除全部文件
                if (folder.fileList.size() == folder.selectedList.size())
                    folder.fileList.clear();

                GalleryFolder.changeSelectMode(folder, false);

                Toast.makeText(folder, folder.getString(R.string.gallery_delete_image_label_success), Toast.LENGTH_SHORT).show();
                GalleryFolder.requestGroupData(folder, folder.groupType);
                break;
            case 4:
                if (folder.progressDialog != null) {
                    folder.progressDialog.dismiss();
                }
                GalleryFolder.changeSelectMode(folder, false);
                String message = (String) msg.obj;
                // A null or empty message falls back to the label-delete failure string.
                if (TextUtils.isEmpty(message))
                    message = folder.activity.getString(R.string.gallery_delete_image_label_failed);
                Toast.makeText(folder, message, Toast.LENGTH_SHORT).show();
                break;
            // Same rebuild as the list path of case 0, without the month, search-box or title-bar
            // handling.
            case 5:
                folder.progressBar.setVisibility(View.GONE);
                folder.noFolderView.setVisibility(View.GONE);
                folder.pullRefresh.setVisibility(View.VISIBLE);
                folder.adapter = new FileListAdapter(folder.activity, folder.fileList, folder.listView, folder);
                folder.listView.setAdapter(folder.adapter);
                folder.adapter.notifyDataSetChanged();

                if (2 == folder.groupType) {
                    MainTabHost.setEditListener(folder.tabReceiver);
                    MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(72);
                }

                break;
            // Like case 1, but it leaves the search title bar alone and shows no toast.
            case 6:
                folder.progressBar.setVisibility(View.GONE);
                if (folder.adapter != null)
                    folder.adapter.notifyDataSetChanged();
                if (folder.groupType == 1)
                    GalleryFolder.updateListState(folder, PageState.FOLDER_LIST_EMPTY);
                else if (folder.groupType == 2)
                    GalleryFolder.updateListState(folder, PageState.LABEL_lIST_EMPTY);
                else
                    GalleryFolder.updateListState(folder, PageState.FILE_LIST_FAIL);
                folder.noFolderView.setVisibility(View.VISIBLE);
                break;
            // Only hides the progress bar, with a guard against the bar being null.
            case 7:
                if (folder.progressBar != null)
                    folder.progressBar.setVisibility(View.GONE);
                break;
            // Cases 8 and 11 close the progress dialog and show msg.obj as a toast only when it is
            // a String.
            case 8:
                GalleryFolder.dismissProgressDialog(folder);
                if (msg.obj instanceof String) {
                    String exception = (String) msg.obj;
                    Toast.makeText(folder.activity, exception, Toast.LENGTH_LONG).show();
                }
                break;
            case 9:
                GalleryFolder.dismissProgressDialog(folder);
                Toast.makeText(folder.activity, R.string.gallery_delete_seccuss, Toast.LENGTH_LONG).show();
                // msg.obj is the deleted item. List.remove(Object) matches it with equals and
                // drops only the first match; showFileListState then refreshes the page state.
                folder.fileList.remove(msg.obj);
                if (folder.adapter != null)
                    folder.adapter.notifyDataSetChanged();
                GalleryFolder.showFileListState(folder);
                break;
            // 10: msg.obj must be non-null. GalleryShareLinkThread posts its error text here.
            case 10:
                GalleryFolder.dismissProgressDialog(folder);
                String errorMessage = msg.obj.toString();
                Toast.makeText(folder, errorMessage, Toast.LENGTH_LONG).show();
                break;
            case 11:
                GalleryFolder.dismissProgressDialog(folder);
                if (msg.obj instanceof String) {
                    String e = (String) msg.obj;
                    Toast.makeText(folder.activity, e, Toast.LENGTH_LONG).show();
                }
                break;
            // Same as case 11, plus an adapter refresh so changed rows redraw.
            case 12:
                GalleryFolder.dismissProgressDialog(folder);
                if (msg.obj instanceof String) {
                    String e = (String) msg.obj;
                    Toast.makeText(folder.activity, e, Toast.LENGTH_LONG).show();
                }
                if (folder.adapter != null)
                    folder.adapter.notifyDataSetChanged();
                break;
            case 13:
                GalleryFolder.dismissProgressDialog(folder);
                // arg2 of 0 means the backup succeeded. Otherwise msg.obj is a JSON string whose
                // failed array's first entry supplies errCode. For {"failed":[{"errCode":N}]} the
                // toast shows the string RemoteErrorMapper maps N to. A malformed reply only
                // prints its JSONException and shows no toast.
                if (msg.arg2 == 0) {
                    Toast.makeText(folder.activity, folder.getString(R.string.cloud_backup_sucess_by_toast), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONArray failedJsons = new JSONObject((String) msg.obj).getJSONArray("failed");
                        JSONObject jsonObject = (JSONObject) failedJsons.get(0);
                        int errCode = jsonObject.getInt("errCode");
                        Toast.makeText(folder.activity, folder.getString(RemoteErrorMapper.getErrorMessageId(errCode)),
                                Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 14:
                String msgCloud = (String) msg.obj;
                GalleryFolder.dismissProgressDialog(folder);
                // The toast appears only for non-empty text; the dialog closes either way.
                if (!TextUtils.isEmpty(msgCloud)) {
                    Toast.makeText(folder.activity, msgCloud, Toast.LENGTH_SHORT).show();
                }
                break;
            // Cases 15 and 16 behave alike: each closes the progress dialog and shows the
            // account-bind alert wired to folder.dialogListener.
            case 15:
                GalleryFolder.dismissProgressDialog(folder);
                AlertDialogs.showBindAlert(folder.activity,
                        folder.getString(R.string.cloud_account_not_bind_dialog_msg), folder.dialogListener, null);
                break;
            case 16:
                GalleryFolder.dismissProgressDialog(folder);
                AlertDialogs.showBindAlert(folder.activity,
                        folder.getString(R.string.cloud_account_not_bind_dialog_msg), folder.dialogListener, null);
                break;
            case 268435454:
                // msg.obj must be a Map holding String values under filepath and ext, which
                // NetworkUtils.openFile uses to open the file.
                Map<?, ?> map = (Map<?, ?>) msg.obj;
                NetworkUtils.openFile(folder.activity,
                    (String) map.get("filepath"),
                    (String) map.get("ext"));
                break;
        }
    }

    private final GalleryFolder folder;
}
