/*
 * Opens and closes SDK sessions for LocalDevice objects, keeping the session id in each device's
 * LoginInfo. Both methods are synchronized on the one instance, so no two threads log in or out at
 * once.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.mcu.iVMS.entity.LocalDevice;

public final class DeviceLoginManager {
  private static DeviceLoginManager instance = null;

  public static synchronized DeviceLoginManager getInstance() {
    if (instance == null)
      instance = new DeviceLoginManager();
    return instance;
  }

  private DeviceLoginManager() {
  }

  /**
   * A device that holds a session is logged in already. Otherwise the login keeps the user id and
   * the device's alarm output count; a refused login stores the SDK's error.
   */
  public synchronized boolean login(LocalDevice device) {
    if (device.getLoginInfo().userId != -1)
      return true;
    NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
    int userId = HCNetSDK.getInstance().NET_DVR_Login_V30(device.address, device.port, device.userName, device.password, deviceInfo);
    // -1 is a refusal: userId stays -1 and the SDK's error goes to ErrorUtil for pages to show.
    if (userId == -1) {
      ErrorUtil.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
      return false;
    }
    device.getLoginInfo().userId = userId;
    // The count comes from the device info that the login call filled.
    device.alarmOutputCount = deviceInfo.byAlarmOutPortNum;
    return true;
  }

  public synchronized void logout(LocalDevice device) {
    HCNetSDK.getInstance().NET_DVR_Logout_V30(device.getLoginInfo().userId);
    // Cleared after the SDK call, so the next login opens a new session.
    device.getLoginInfo().userId = -1;
  }
}
