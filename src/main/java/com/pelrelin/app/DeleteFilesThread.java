/*
 * Deletes a batch of remote files on a worker thread and reports the outcome to fileList.handler.
 * run joins the entries' paths into a JSON-style string array and asks HttpRequest.operateFile2 to
 * start a "remove" operation, which returns an operation id. It then polls getOperateFileStatus
 * with that id until the status says finished or a request fails. Failures are posted with what
 * 145309 and error text; a finished, successful operation is posted as 145310 with operated and
 * remaining counts, and when every file was operated the local database rows are removed too.
 * clearOperateFile is called with the id at the end unless the first request failed.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class DeleteFilesThread extends Thread
{
        /**
         * Raw list whose elements are cast to FileEntry; only each entry's path is sent to the
         * server, and the same list is handed to removeItems after a full success.
         */
        ArrayList files;
        final FileList fileList;

        public DeleteFilesThread(FileList filelist, ArrayList arraylist) {
            super();
            fileList = filelist;
            files = arraylist;
        }

        public final void run() {
            Message msg;
            super.run();
            Log.d("FileList", (new StringBuilder("deleteFilelist.size() ")).append(files.size()).toString());
            if(files == null || files.size() <= 0)
                return;
            StringBuffer path = new StringBuffer();
            path.append("[");
            // Builds a quoted, comma-separated array with no comma after the last element; for
            // paths /a and /b the result is ["/a","/b"].
            for(int i = 0; i < files.size(); i++)
            {
                if(i != -1 + files.size())
                    path.append((new StringBuilder()).append("\"").append(((FileEntry)files.get(i)).path).append("\",").toString());
                else
                    path.append((new StringBuilder()).append("\"").append(((FileEntry)files.get(i)).path).append("\"").toString());
            }
            path.append("]");
            Log.d("FileList", (new StringBuilder("path ")).append(path.toString()).toString());
            String s = null;
            String s1 = null;
            try
            {
                // Starts the server-side remove operation; the returned string is the id used for
                // polling and for clearOperateFile below.
                s1 = HttpRequest.operateFile2(fileList.context, path.toString(), "remove");
                Log.d("FileList", (new StringBuilder("id ")).append(s1).toString());
            } catch (SocketTimeoutException sockettimeoutexception) {
                s = fileList.getString(R.string.alt_responce_timeout);
            } catch (HttpHostConnectException httphostconnectexception) {
                s = fileList.getString(R.string.alt_responce_timeout);
            } catch (ConnectTimeoutException connecttimeoutexception) {
                s = fileList.getString(R.string.alt_responce_timeout);
            } catch (HttpException httpexception) {
                s = fileList.getString(R.string.alt_httpException);
            } catch (ApiException apiexception) {
                s = apiexception.getMessage();
            } catch (Exception exception) {
                s = fileList.getString(R.string.alt_network_unavailable);
            } finally {
                Log.d("FileList", (new StringBuilder("errorMessage ")).append(s).toString());
                // Any error from the start request ends run here with a 145309 message, so polling
                // and clearOperateFile are skipped; the message is dropped if no handler is set.
                if(!TextUtils.isEmpty(s))
                {
                    Message message = new Message();
                    message.what = 145309;
                    message.obj = s;
                    if(fileList.handler != null)
                        fileList.handler.sendMessage(message);
                    return;
                }
            }
            // s is always empty at this point because the finally block returned otherwise, so in
            // practice this only checks that the server returned an id.
            if(!TextUtils.isEmpty(s1) && TextUtils.isEmpty(s))
            {
                FileOperationStatus filestatus = null;
                // poll until the server reports the operation as finished
                for(boolean flag = true; flag;)
                    try {
                        FileOperationStatus filestatus1 = HttpRequest.getOperateFileStatus(fileList.context, s1);
                        filestatus = filestatus1;
                        // Besides finished == 1, any request that throws also ends the loop, with
                        // its message recorded in s.
                        if(filestatus.finished == 1)
                        {
                            flag = false;
                        }
                    } catch (SocketTimeoutException sockettimeoutexception1) {
                        s = fileList.getString(R.string.alt_responce_timeout);
                        flag = false;
                    } catch (ConnectTimeoutException connecttimeoutexception1) {
                        s = fileList.getString(R.string.alt_responce_timeout);
                        flag = false;
                    } catch (HttpException httpexception1) {
                        s = fileList.getString(R.string.alt_httpException);
                        flag = false;
                    } catch (ApiException apiexception1) {
                        s = apiexception1.getMessage();
                        flag = false;
                    } catch (Exception exception1) {
                        s = fileList.getString(R.string.alt_network_unavailable);
                        flag = false;
                    }
                Log.d("FileList", (new StringBuilder("errorMessage ")).append(s).toString());
                msg = new Message();
                // A failed poll is reported in the same 145309 form as a failed start request.
                if(!TextUtils.isEmpty(s))
                {
                    msg.what = 145309;
                    msg.obj = s;
                } else
                {
                    Log.d("FileList", (new StringBuilder("fileStatus.finished ")).append(filestatus.finished).toString());
                    Log.d("FileList", (new StringBuilder("fileStatus.operated ")).append(filestatus.operated).toString());
                    Log.d("FileList", (new StringBuilder("fileStatus.totalCount ")).append(filestatus.totalCount).toString());
                    Log.d("FileList", (new StringBuilder("fileStatus.success ")).append(filestatus.success).toString());
                    if(filestatus.finished == 1)
                    {
                        if(filestatus.success == 1)
                        {
                            // Encodes operated and remaining counts as "operated-remaining"; with
                            // 5 files of which 3 were operated, obj becomes "3-2".
                            String s2 = (new StringBuilder(String.valueOf(String.valueOf(filestatus.operated)))).append("-").append(String.valueOf(filestatus.totalCount - filestatus.operated)).toString();
                            msg.what = 145310;
                            msg.obj = s2;
                            // arg1 tells the handler how complete the deletion was: 1 when all
                            // files were operated, 2 when none were, 0 for a partial result.
                            if(filestatus.totalCount == filestatus.operated)
                            {
                                // Only a full success removes the rows from the local database and
                                // reloads fileList.fileList for the current path; this runs on the
                                // worker thread.
                                fileList.fileListDb.removeItems(files);
                                fileList.fileList = fileList.fileListDb.getFileList(fileList.path);
                                msg.arg1 = 1;
                            } else
                            if(filestatus.operated == 0)
                            {
                                msg.arg1 = 2;
                            } else
                            {
                                msg.arg1 = 0;
                            }
                        } else
                        {
                            // A finished but unsuccessful operation is reported with the generic
                            // delete-failure text.
                            msg.what = 145309;
                            msg.obj = fileList.getString(R.string.gallery_delete_fail);
                        }
                    } else
                    {
                        msg.what = 145309;
                        msg.obj = fileList.getString(R.string.gallery_delete_fail);
                    }
                }
                if(fileList.handler != null)
                    fileList.handler.sendMessage(msg);
            }
            // Reached whenever the start request did not throw, after success or failed polling
            // alike, and even when s1 was empty; errors here are only printed.
            try
            {
                HttpRequest.clearOperateFile(fileList.context, s1);
            } catch (Exception exception2) {                   
                exception2.printStackTrace();
            }
        }
    }
