/*
 * Runs one upload on its own thread and turns each exception from the HTTP call into a message
 * string. It then reports the result to the UploadManager while holding queueLock. Only the thread
 * the manager holds as transferThread reports; any other exits without touching the manager.
 * Success removes the task and reports progress 4. Failure reports 3, and a non-timeout failure
 * also posts the message and stops all uploads unless taskIndex was already 3. Waiters on
 * cancelLock are woken while the queue runs, except after stopAll.
 */
package com.pelrelin.app.upload;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.R;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.common.ServerException;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

final class UploadThread extends Thread {

    /**
     * The job this thread uploads and reports on, fixed at construction.
     */
    private UploadRequest task;

    final UploadManager manager;

    public UploadThread(UploadManager manager, UploadRequest uploadRequest) {
        this.manager = manager;
        this.task = uploadRequest;
    }

    // HttpRequest passes its network and server errors on unchecked, so any of those caught below can come.
    private static Object uploadFile(Context context, String dstPath, String srcPath, String token) throws Exception {
        return HttpRequest.uploadFileWithToken(context, dstPath, srcPath, token);
    }

    @Override
    public final void run()
    {
        // Stays null on success. A ServerException or ClientProtocolException sets a failure
        // message, so the finally block handles those as a failed upload.
        String errorMessage = null;

		try
        {
            String fileName = task.fileName;
            String targetDir = task.targetDir;

            Object attJson = uploadFile(UploadManager.context, fileName, targetDir, task.userName);
            // A null result counts as a failure even though nothing was thrown.
            if(null==attJson)
            {
            	errorMessage = UploadManager.context.getString(R.string.filelist_upload_picture_failed);
            }
        }
        catch(ConnectTimeoutException ct)
        {
            // Both timeout kinds share the response-timeout message and take the full failure
            // path, not the "timeout" path.
            errorMessage = UploadManager.context.getString(R.string.alt_responce_timeout);
        }
        catch(SocketTimeoutException s)
        {
            errorMessage =UploadManager.context.getString(R.string.alt_responce_timeout);
        }
        catch(HttpException h)
        {
            errorMessage = UploadManager.context.getString(R.string.alt_httpException);
        }
        catch(ApiException a)
        {
            errorMessage =a.getMessage();
        }
		catch (FileNotFoundException localFileNotFoundException)
		{
			errorMessage = UploadManager.context.getString(R.string.upload_file_not_exists);
		}
        catch(TimeoutException tx)
        {
            // This literal is matched in the finally block to take the lighter path: progress 3 is
            // reported without a handler message or stopAll.
            errorMessage = "timeout";
        }
        catch (ServerException localServerException)
        {
        	// A server error also enables the manager's alerts before using the generic
        	// upload-failed message.
        	manager.alertsEnabled = true;
        	errorMessage = UploadManager.context.getString(R.string.filelist_upload_picture_failed);
        }
        catch (ClientProtocolException cp)
        {
        	errorMessage = UploadManager.context.getString(R.string.filelist_upload_picture_failed);
        }
        catch (Exception i)
        {
            // Any exception not caught above is reported as the network being unavailable.
            errorMessage = UploadManager.context.getString(R.string.alt_upload_network_unavailable);
        }
        finally
        {
        		Log.i("UploadProcessThread", "errorMessage " + errorMessage);

        		// Holding the lock across the whole report keeps the transferThread check and the
        		// taskIndex updates from interleaving with other queue changes.
        		synchronized (manager.queueLock)
        		{
        			final Thread t = manager.transferThread;
        			final UploadThread thisOne = UploadThread.this;
		            // only the current transfer thread may report its result
		            if(thisOne != t)
		            {
		                // Returning here drops this thread's result, so no progress, message or
		                // wake-up is sent.
		                return;
		            }

		            // Every report from this thread uses notifyMode 100.
		            UploadManager.notifyMode = 100;
		            if(!TextUtils.isEmpty(errorMessage))
		            {
		                // If taskIndex is already 3, any failure only reports progress 3 again,
		                // with no handler message and no stopAll.
		                if(manager.taskIndex!= 3)
                        {

                            if(!errorMessage.equals("timeout"))
                            {
                                manager.taskIndex = 3;
                                manager.notifyProgress(task, manager.taskIndex, UploadManager.notifyMode);
                                // The handler message, what = 1 with the error text as obj, is
                                // sent only while the network is available.
                                if(NetworkUtils.isNetworkAvailable(UploadManager.context))
                                {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj  = errorMessage;
                                    manager.handler.sendMessage(msg);
                                }
                                // The return after stopAll skips the cancelLock wake-up below.
                                manager.stopAll(true);
                                return;
                            }
                            else
                            {
                                manager.taskIndex = 3;
                                manager.notifyProgress(task, manager.taskIndex, UploadManager.notifyMode);
                            }
                        }
                        else
                        {
                            manager.taskIndex = 3;
                            manager.notifyProgress(task, manager.taskIndex, UploadManager.notifyMode);
                        }
		            }
		            else // there is really no error
		            {
		                // On success the task leaves the list before progress 4 is reported.
		                manager.removeFromList(task);
			            manager.taskIndex = 4;
			            manager.notifyProgress(task, manager.taskIndex, UploadManager.notifyMode);
		            }

		            // This is reached on success and on failures that did not stop all, so a queue
		            // waiting on cancelLock can continue with its next step.
		            if(manager.queueRunning)
		            {
		            	synchronized (manager.cancelLock)
                        {
                            manager.cancelLock.notifyAll();
                        }
		            }
        		}
        }
    }
}
