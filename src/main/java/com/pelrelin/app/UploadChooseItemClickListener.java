/*
 * Handles a pick in the upload popup list: it closes operatePopup, then row 0 opens FileList
 * dialog 4 and every other row shows an UploadChooseDialog wired to fileList.uploadListener.
 */
package com.pelrelin.app;

import android.view.View;
import android.widget.AdapterView;

import com.pelrelin.app.view.UploadChooseDialog;

final class UploadChooseItemClickListener implements AdapterView.OnItemClickListener {
    final FileList fileList;

    UploadChooseItemClickListener(FileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fileList.operatePopup.dismiss();
        switch (position) {
            case 0: {
                this.fileList.showDialog(4);
                break;
            }
            default: {
                // Built once and cached on FileList, so later picks reuse the same dialog.
                if ( fileList.uploadChooseDialog == null) {
                     fileList.uploadChooseDialog = new UploadChooseDialog( fileList.context,  fileList.uploadListener, R.style.upload_choose_dialog);
                }

                 fileList.uploadChooseDialog.show();
            }
        }
    }
}
