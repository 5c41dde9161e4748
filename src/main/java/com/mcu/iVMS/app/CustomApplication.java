/*
 * Keeps the single Application object reachable from code that has no context, and creates in
 * onCreate a Handler on the main looper and a ContextHolder for this application. Until onCreate
 * runs, getInstance and both fields are null.
 */
package com.mcu.iVMS.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CustomApplication extends Application {
  private static CustomApplication instance = null;
  public Handler mainHandler = null;
  public ContextHolder contextHolder = null;

  public static CustomApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // PCCmd posts its results through this handler, so they run on the main thread.
    mainHandler = new Handler(Looper.getMainLooper());
    contextHolder = new ContextHolder(this);
  }

  /**
   * Hands the application's context to the parts that have none of their own.
   */
  public static final class ContextHolder {
    public final Context context;

    ContextHolder(Context context) {
      this.context = context;
    }
  }
}
