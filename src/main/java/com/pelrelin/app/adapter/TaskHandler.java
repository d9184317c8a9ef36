/*
 * For message 0 carrying an UploadRequest, finds that task in the adapter's items and redraws its
 * row. Other message codes, a null payload and tasks no longer in the list are ignored.
 */
package com.pelrelin.app.adapter;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.app.upload.UploadRequest;

final class TaskHandler extends Handler {
  final UploadListAdapter adapter;

  TaskHandler(UploadListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        if (msg.obj != null) {
          UploadRequest task = (UploadRequest) msg.obj;
          int position = -1;
          // The scan compares references, so an equal but separate request object does not match
          // and leaves position at -1.
          for (int i = 0; i < adapter.items.size(); i++) {
            if (task == ((UploadRequest) adapter.items.get(i))) {
              position = i;
              break;
            }
          }
          if (position >= 0) {
            adapter.refreshItemView(position);
          }
        }
        break;
      default:
        break;
    }
  }
}
