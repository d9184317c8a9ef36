/*
 * Background thread that takes UploadKeys from the queue and uploads each through
 * HttpRequest.uploadFile. When the queue is empty it waits on manager.waitingTasks until notified.
 * running is checked around the wait and before each upload, so stopRunning takes effect at the
 * next check, and a key with empty owner and path, or a null upload result, ends the loop
 * outright. After the queue empties it calls getAccount on the account store.
 */
package com.pelrelin.app.upload;

import android.content.Context;

import com.pelrelin.app.FileEntry;
import com.pelrelin.app.connection.HttpRequest;

import java.util.LinkedList;

public final class UploadWorker extends Thread {
    private Context context;
    UploadKey current;
    UploadManager manager;
    protected LinkedList queue;
    public boolean running;

    public final void stopRunning() {
        running = false;
    }

    @Override
    public final void run() {

        while (true) {
            if (!running) {
                break;
            }

            try {
                // peek leaves the key queued while the worker waits. It is polled just before
                // uploadFile, so a key whose upload throws is not taken again.
                UploadKey uploadkey = (UploadKey) queue.peek();

                if (!running) {
                    break;
                }

                if (uploadkey == null) {
                    // Whoever adds to the queue must notify on manager.waitingTasks to wake this
                    // thread.
                    synchronized (manager.waitingTasks) {
                        manager.waitingTasks.wait();
                    }
                }

                if (!running) {
                    break;
                }

                if (uploadkey.owner.equals("") && uploadkey.path.equals("")) {
                    break;
                }

                queue.poll();

                FileEntry fileItem = HttpRequest.uploadFile(context, uploadkey.owner, uploadkey.path);

                if (fileItem == null) {
                    break;
                }

                if (queue.size() == 0) {
                    manager.accountStore.getAccount();
                }
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Cleared after every pass, whether or not an upload happened.
            current = null;
        }
    }

}
