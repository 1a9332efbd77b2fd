/*
 * Lazily creates one shared background HandlerThread and a Handler on its looper. Each static
 * accessor takes the class lock before calling ensureThreadLocked, so concurrent first calls still
 * start the thread and bind the Handler once.
 */
package com.ralrebex.sipua;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandlerThread extends HandlerThread {
  private static BackgroundHandlerThread sInstance;
  private static Handler sHandler;

  public BackgroundHandlerThread() {
    super("BackgroundThread", 0);
  }

  /**
   * The caller must hold the class lock. The Handler is created only after start(), because
   * getLooper waits for the running thread's looper.
   */
  private static void ensureThreadLocked() {
    if (sInstance == null) {
      sInstance = new BackgroundHandlerThread();
      sInstance.start();
      sHandler = new Handler(sInstance.getLooper());
    }
  }

  public static BackgroundHandlerThread get() {
    synchronized (BackgroundHandlerThread.class) {
      ensureThreadLocked();
      return sInstance;
    }
  }

  public static Handler getHandler() {
    synchronized (BackgroundHandlerThread.class) {
      ensureThreadLocked();
      return sHandler;
    }
  }

  public static void post(Runnable runnable) {
    synchronized (BackgroundHandlerThread.class) {
      ensureThreadLocked();
      sHandler.post(runnable);
    }
  }
}
