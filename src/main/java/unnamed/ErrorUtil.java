/*
 * Shares one error code across threads: a failing call writes it and the page reads it right
 * after. getErrorString then turns the code into text from the application's resources.
 */
package unnamed;

import android.content.res.Resources;

import com.hikvision.netsdk.HCNetSDK;
import com.mcu.iVMS.app.CustomApplication;

/**
 * Holds the last error code of the business calls and gives the text shown for a code.
 */
public final class ErrorUtil {
  private static ErrorUtil instance = null;
  /**
   * volatile, so a code written on a worker thread is seen where it is read; 0 until a failure is
   * stored.
   */
  private volatile int lastErrorCode = 0;

  public static synchronized ErrorUtil getInstance() {
    if (instance == null)
      instance = new ErrorUtil();
    return instance;
  }

  private ErrorUtil() {
  }

  public void setLastErrorCode(int code) {
    this.lastErrorCode = code;
  }

  public int getLastErrorCode() {
    return this.lastErrorCode;
  }

  /**
   * 5600 is "no network"; a code with no text of its own gives the generic failure text with the
   * code appended.
   */
  public String getErrorString(int code) {
    Resources resources = CustomApplication.getInstance().getResources();
    switch (code) {
    case 5600:
      return resources.getString(R.string.kNetworkUnavailable);
    case HCNetSDK.ERROR_USER_PASSWORD:
      return resources.getString(R.string.kUserPasswordError);
    case HCNetSDK.ERROR_CONNECT:
      return resources.getString(R.string.kConnectFailed);
    default:
      // Example: code 20002 gives the generic text followed by " (20002)", which the cloud test
      // expects as "Operation failed (20002)".
      return resources.getString(R.string.hc_public_operational_fail) + " (" + code + ")";
    }
  }
}
