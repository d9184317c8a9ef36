/*
 * Deletes one item on a worker thread and reports the outcome to the Search screen's handler. The
 * thread calls HttpRequest.deleteImage2 with the stored target path and maps each failure type to
 * a message string. The finally block then chooses by that string: non-empty text is sent as what
 * 7, an empty string means no exception and sends what 8 with the path, and null sends nothing.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class BackgroundTaskThread extends Thread {
   private final String target;
   final Search search;

   public BackgroundTaskThread(Search searchActivity, String str) {
      super();
      this.search = searchActivity;
      this.target = str;
   }

   @Override
   public final void run() {
      // Starts empty so that a call that throws nothing reaches the success branch in the finally
      // block.
      String str = "";

      try {
         HttpRequest.deleteImage2(this.search.searchActivity, this.target);
      } catch (ConnectTimeoutException e) {
         str = this.search.getString(R.string.alt_responce_timeout);
      } catch (SocketTimeoutException e) {
         str = this.search.getString(R.string.alt_responce_timeout);
      } catch (HttpHostConnectException e) {
         str = this.search.searchActivity.getString(R.string.alt_responce_timeout);
      } catch (HttpException e) {
         str = this.search.getString(R.string.alt_httpException);
      } catch (ApiException e) {
         str = e.getMessage();
      } catch (ServerException e) {
         // neither an error message nor a removal
         str = null;
      } catch (Exception e) {
         str = this.search.getString(R.string.alt_network_unavailable);
      } finally {
         if(!TextUtils.isEmpty(str)) {
            Message message = new Message();
            message.what = 7;
            message.obj = str;
            if(this.search.handler != null) {
               this.search.handler.sendMessage(message);
            }
         } else if(this.search.handler != null && str != null) {
            Message message = new Message();
            message.what = 8;
            message.obj = this.target;
            this.search.resultStore.deleteByPath(this.target);
            this.search.handler.sendMessage(message);
         }
      }
   }
}
