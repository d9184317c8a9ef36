/*
 * Applies upload-list events to UploadManageFragment, chosen by msg.what. 1 rebuilds the groups or
 * shows the empty view. 2 with arg1 4 removes one request. 3 opens the cancel dialog. 4 removes a
 * whole group, and 5 shows the empty view.
 */
package com.pelrelin.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelrelin.app.adapter.UploadListAdapter;
import com.pelrelin.app.upload.UploadRequest;

import java.util.ArrayList;

final class UploadMessageHandler extends Handler {
    final UploadManageFragment owner;

	UploadMessageHandler(UploadManageFragment uploadsfragment) {
        super();
        owner = uploadsfragment;
    }

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
            if (owner.uploadFiles.size() != 0) {
                owner.noResourcesView.setVisibility(View.GONE);
                // Old views go first so buildGroupViews does not show groups twice.
                owner.container.removeAllViews();
                owner.buildGroupViews();
            } else {
                owner.noResourcesView.setVisibility(View.VISIBLE);
            }
			break;
		case 2:
			if (msg.obj != null) {
                switch (msg.arg1) {
                case 4:
                    UploadRequest uploadFile = (UploadRequest) msg.obj;
                    // The request is found by fileName within its user's group, and only the first
                    // match is removed. An emptied group goes through removeGroup; otherwise the
                    // group's adapter is refreshed.
                    ArrayList uploadList = (ArrayList) owner.groupedUploads.get(uploadFile.userName);
                    if (uploadList != null) {
                        int idx = -1;
                        for (int i = 0; i < uploadList.size(); ++i) {
                            if (uploadFile.fileName.equals(((UploadRequest) uploadList.get(i)).fileName)) {
                                idx = i;
                                break;
                            }
                        }
                        if (idx >= 0) {
                            uploadList.remove(idx);
                            if (uploadList.isEmpty()) {
                                owner.removeGroup(uploadFile.userName);
                            } else {
                                ((UploadListAdapter) owner.adapters.get(uploadFile.userName)).notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
			}
			break;
		case 3:
			if (msg.obj != null) {
                UploadListAdapter adapter = (UploadListAdapter) msg.obj;
                // arg1 carries the row index within that adapter.
                int idx = msg.arg1;
                owner.showCancelDialog(adapter, idx);
			}
			break;
		case 4:
			if (msg.obj != null) {
                String name = (String) msg.obj;
                owner.removeGroup(name);
			}
			break;
		case 5:
			owner.noResourcesView.setVisibility(View.VISIBLE);
			break;
		}
	}

}
