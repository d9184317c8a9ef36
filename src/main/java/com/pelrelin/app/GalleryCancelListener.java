/*
 * Dialog cancel handler that stops any of four background jobs on the gallery folder: cloud
 * backup, sharing, deleting and renaming. A job is stopped only when its flag is set and its
 * thread is non-null. Stopping it clears the flag, interrupts the thread and then drops the thread
 * reference.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class GalleryCancelListener implements DialogInterface.OnCancelListener {
    final GalleryFolder folder;

    GalleryCancelListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(folder.cloudBackingUp && folder.cloudBackupTask != null){
            GalleryFolder.clearCloudBackingUp(folder, false);
            folder.cloudBackupTask.interrupt();
            GalleryFolder.clearCloudBackupTask(folder, null);
        }
        if(folder.sharing && folder.shareThread != null){
            GalleryFolder.clearSharing(folder, false);
            folder.shareThread.interrupt();
            GalleryFolder.clearShareThread(folder, null);
        }   
        if(folder.deleting && folder.deleteThread != null){
            GalleryFolder.clearDeleting(folder, false);
            folder.deleteThread.interrupt();
            GalleryFolder.clearDeleteThread(folder, null);
        }
        if(folder.renaming && folder.renameThread != null){
            GalleryFolder.clearRenaming(folder, false);
            folder.renameThread.interrupt();
            GalleryFolder.clearRenameThread(folder, null);
        }
    }
}
