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

  /**
   * Only key codes 12 to 18 reach the device, each passed through unchanged. Any other code sends
   * nothing and returns false, storing the SDK's current last error. A failed login also stores
   * the SDK error.
   */
  @Override
  public final boolean clickKey(LocalDevice paramLocalDevice, int paramInt)
  {
    if (!DeviceLoginManager.getInstance().login(paramLocalDevice)) {
      ErrorUtil.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
      return false;
    }
    boolean flag = false;
    switch (paramInt) {
    case 12:
      flag = HCNetSDK.getInstance().NET_DVR_ClickKey(paramLocalDevice.getLoginInfo().userId, 12);
      break;
    case 15:
      flag = HCNetSDK.getInstance().NET_DVR_ClickKey(paramLocalDevice.getLoginInfo().userId, 15);
      break;
    case 13:
      flag = HCNetSDK.getInstance().NET_DVR_ClickKey(paramLocalDevice.getLoginInfo().userId, 13);
      break;
    case 16:
      flag = HCNetSDK.getInstance().NET_DVR_ClickKey(paramLocalDevice.getLoginInfo().userId, 16);
      break;
    case 14:
      flag = HCNetSDK.getInstance().NET_DVR_ClickKey(paramLocalDevice.getLoginInfo().userId, 14);
      break;
    case 17:
      flag = HCNetSDK.getInstance().NET_DVR_ClickKey(paramLocalDevice.getLoginInfo().userId, 17);
      break;
    case 18:
      flag = HCNetSDK.getInstance().NET_DVR_ClickKey(paramLocalDevice.getLoginInfo().userId, 18);
      break;
    }
    if (!flag) {
      ErrorUtil.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
    }
    return flag;
  }
}
