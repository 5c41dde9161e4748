/*
 * Tells whether an active network is connected, asking the application's ConnectivityManager.
 */
package com.mcu.iVMS.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mcu.iVMS.app.CustomApplication;

public final class NetStatusUtil {
  private NetStatusUtil() {
  }

  public static boolean isNetworkAvailable() {
    ConnectivityManager manager = (ConnectivityManager) CustomApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    // No active network gives null and counts as unavailable, as does one that is still
    // connecting.
    return info != null && info.isConnected();
  }
}
