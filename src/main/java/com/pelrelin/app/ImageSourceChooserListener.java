/*
 * Handles the image-source choice. Item 0 launches the camera, writing into a new file from
 * createCameraFile under request code 1. Any other item opens the image picker under request code
 * 2.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class ImageSourceChooserListener implements DialogInterface.OnClickListener {

    ImageSourceChooserListener(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is kept on the shared ImageFileList before launch, so it is still reachable
            // when the result for request code 1 returns.
            fileList.cameraFile = fileList.createCameraFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileList.cameraFile));
            fileList.context
                    .startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            fileList.context.startActivityForResult(intent, 2);
        }
    }

}
