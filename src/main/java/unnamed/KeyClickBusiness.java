/*
 * Sends one key click to a device through the network SDK after logging the device in. When the
 * login or the click fails, the SDK's last error code is stored in ErrorUtil. The class is a
 * lazily created singleton behind a synchronized getter.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.mcu.iVMS.entity.LocalDevice;

public final class KeyClickBusiness
  implements KeyClickApi
{
  private static KeyClickApi instance = null;

  public static synchronized KeyClickApi getInstance() {
    if (instance == null)
      instance = new KeyClickBusiness();
    return instance;
  }

  private KeyClickBusiness() {
  }

  @Override
  public final boolean clickKey(LocalDevice device, int keyCode)
  {
    // A failed login returns false before any click is tried.
    if (!DeviceLoginManager.getInstance().login(device)) {
      ErrorUtil.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
      return false;
    }
    boolean sent = false;
    // Only key codes 12 through 18 reach NET_DVR_ClickKey, each passed through unchanged. Any
    // other code leaves sent false, so the method returns false and records whatever error the SDK
    // last reported.
    switch (keyCode) {
    case 12:
      sent = HCNetSDK.getInstance().NET_DVR_ClickKey(device.getLoginInfo().userId, 12);
      break;
    case 15:
      sent = HCNetSDK.getInstance().NET_DVR_ClickKey(device.getLoginInfo().userId, 15);
      break;
    case 13:
      sent = HCNetSDK.getInstance().NET_DVR_ClickKey(device.getLoginInfo().userId, 13);
      break;
    case 16:
      sent = HCNetSDK.getInstance().NET_DVR_ClickKey(device.getLoginInfo().userId, 16);
      break;
    case 14:
      sent = HCNetSDK.getInstance().NET_DVR_ClickKey(device.getLoginInfo().userId, 14);
      break;
    case 17:
      sent = HCNetSDK.getInstance().NET_DVR_ClickKey(device.getLoginInfo().userId, 17);
      break;
    case 18:
      sent = HCNetSDK.getInstance().NET_DVR_ClickKey(device.getLoginInfo().userId, 18);
      break;
    }
    if (!sent) {
      ErrorUtil.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
    }
    return sent;
  }
}
