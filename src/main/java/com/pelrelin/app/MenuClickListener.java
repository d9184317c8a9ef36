/*
 * Handles the image selector's menu buttons: cancel finishes the activity, and upload starts an
 * UploadTaskThread for the selected images unless one is still alive.
 */
package com.pelrelin.app;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

final class MenuClickListener implements View.OnClickListener
{
  final ImageSelector selector;

  MenuClickListener(ImageSelector selector)
  {
    this.selector = selector;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.image_selector_menu_cancel:
      this.selector.finish();
      break;
    case R.id.image_selector_menu_upload:
      Map selectedImages = this.selector.adapter.getSelectedMap();
      // With nothing selected only a toast shows, yet the analytics event below still fires with
      // file_number "0".
      if (selectedImages.isEmpty())
      {
        Toast.makeText(this.selector, R.string.image_selector_no_image_selector, Toast.LENGTH_SHORT).show();
      }
      else
      {
        // Without a connection this break skips both the upload and the analytics event.
        if (!this.selector.hasConnection())
          break;
        // Prevents two uploads at once: a new thread is made only when none exists or the previous
        // one has ended.
        if ((this.selector.pendingTask == null) || (!this.selector.pendingTask.isAlive()))
        {
          this.selector.pendingTask = new UploadTaskThread(this.selector, selectedImages);
          // The progress dialog is shown before start, so it is up when the thread begins work.
          this.selector.showProgressDialog();
          this.selector.pendingTask.start();
        }
      }
      HashMap eventParams = new HashMap();
      eventParams.put("file_number", selectedImages.size() + "");
      com.umeng.analytics.MobclickAgent.onEvent(this.selector, "upload", eventParams);
      break;
    default:
      break;
    }
  }
}
