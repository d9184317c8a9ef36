package com.pelrelin.app;

import android.content.DialogInterface;

final class GalleryCancelListener implements DialogInterface.OnCancelListener {
    final GalleryFolder folder;

    GalleryCancelListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling the dialog stops every running job: its flag is cleared, its thread
        // interrupted, then its accessor gets null. A job with its flag set but a null thread is
        // left as is.
        if(folder.cloudBackingUp && folder.cloudBackupTask != null){
            GalleryFolder.access$4900(folder, false);
            folder.cloudBackupTask.interrupt();
            GalleryFolder.access$2600(folder, null);
        }
        if(folder.sharing && folder.shareThread != null){
            GalleryFolder.access$5100(folder, false);
            folder.shareThread.interrupt();
            GalleryFolder.access$3400(folder, null);
        }   
        if(folder.deleting && folder.deleteThread != null){
            GalleryFolder.access$4300(folder, false);
            folder.deleteThread.interrupt();
            GalleryFolder.access$2700(folder, null);
        }
        if(folder.renaming && folder.renameThread != null){
            GalleryFolder.access$4600(folder, false);
            folder.renameThread.interrupt();
            GalleryFolder.access$2900(folder, null);
        }
    }
}
