/*
 * HandlerThread that posts, delays and removes Runnables on its own looper, creating the Handler
 * lazily on first use.
 */
package com.jd.aips.uems;

import android.os.Handler;
import android.os.HandlerThread;

public class UemsWorkerThread extends HandlerThread{

  private Handler handler;

  public UemsWorkerThread(String name){
    super(name);
  }

  Handler getHandler() {
    return handler;
  }

  void post(Runnable runnable){
    waitForInitialization();
    this.handler.post(runnable);
  }

  void postDelayed(Runnable runnable, long delayMillis){
    waitForInitialization();
    this.handler.postDelayed(runnable, delayMillis);
  }

  void removeCallbacks(Runnable runnable){
    waitForInitialization();
    this.handler.removeCallbacks(runnable);
  }

  /**
   * Synchronized so concurrent first calls build one Handler; start() must run first, since
   * getLooper needs a started thread.
   */
  synchronized private void waitForInitialization(){
    if(handler==null){
      handler = new Handler(getLooper());
    }
  }
}
