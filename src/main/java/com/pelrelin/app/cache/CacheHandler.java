/*
 * Stores each incoming message on the shared Cache as pendingMessage and has Cache.dispatchMessage
 * process it. Any exception is logged rather than rethrown, so the handler's looper keeps running.
 */
package com.pelrelin.app.cache;

import android.os.Handler;
import android.os.Message;

import share.system.Logger;

final class CacheHandler extends Handler
{
  final Cache cache;

  CacheHandler(Cache cache)
  {
    this.cache = cache;
  }
  
  public final void handleMessage(Message message)
  {
    this.cache.pendingMessage = message;
    try
    {
      this.cache.dispatchMessage();
    }
    catch (Exception e)
    {
      Logger.log(Cache.class, "error e:" + e.getMessage());
    }
    super.handleMessage(message);
  }
}
