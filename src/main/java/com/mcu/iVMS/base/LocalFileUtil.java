/*
 * Gives the place saved pictures go, the app's external Pictures directory, and a file name made
 * from the current time.
 */
package com.mcu.iVMS.base;

import android.os.Environment;

import com.mcu.iVMS.app.CustomApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LocalFileUtil {
  private LocalFileUtil() {
  }

  public static String getPictureDirPath() {
    return CustomApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
  }

  public static String createPictureFileName() {
    // Millisecond precision keeps two saves in the same second apart; Locale.US keeps the digits
    // ASCII in any locale.
    return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
  }
}
