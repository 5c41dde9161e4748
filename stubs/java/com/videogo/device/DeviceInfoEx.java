/*
 * Stand-in for the cloud SDK's device: a cloud device with its local address and account. Its
 * local login goes through the HCNetSDK stand-in.
 */
package com.videogo.device;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.videogo.exception.HCNetSDKException;

public class DeviceInfoEx {
    public String deviceId;
    public String deviceName;
    public String localAddress;
    public int localPort;
    public String localUserName;
    public String localPassword;
    public boolean isLocalLoginEnabled;
    public String alarmOutQueryParam;
    public int loginId = -1;
    public NET_DVR_DEVICEINFO_V30 netDeviceInfo = new NET_DVR_DEVICEINFO_V30();

    /** Logs in with the local account; throws with the SDK's error when it is refused. */
    public int loginDevice() throws HCNetSDKException {
        loginId = HCNetSDK.getInstance().NET_DVR_Login_V30(localAddress, localPort, localUserName, localPassword, netDeviceInfo);
        if (loginId == -1)
            throw new HCNetSDKException(HCNetSDK.getInstance().NET_DVR_GetLastError());
        return loginId;
    }

    public void logoutDevice() {
        if (loginId != -1)
            HCNetSDK.getInstance().NET_DVR_Logout_V30(loginId);
        loginId = -1;
    }
}
