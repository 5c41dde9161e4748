/*
 * Stand-in for the cloud service, a server that commands devices. It knows the one device of the
 * HCNetSDK stand-in: it reaches it with the account in that stand-in's settings and answers for it
 * by its serial number. Any other id gives VideoGoNetSDKException with DEVICE_NOT_EXIST.
 */
package com.videogo.restful;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMOUTCFG_V30;
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.videogo.pre.model.device.DeviceAlarmOutputInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

public final class CloudService {
    public static final int DEVICE_NOT_EXIST = 20002;

    /** The device's alarm outputs; this stand-in answers every query parameter alike. */
    public static ArrayList<DeviceAlarmOutputInfo> getAlarmOutputs(String deviceSerial, String queryParam)
            throws VideoGoNetSDKException {
        HCNetSDK sdk = HCNetSDK.getInstance();
        Properties settings = HCNetSDK.loadSettings();
        NET_DVR_DEVICEINFO_V30 info = new NET_DVR_DEVICEINFO_V30();
        int userId = sdk.NET_DVR_Login_V30(settings.getProperty("address"), Integer.parseInt(settings.getProperty("port")),
                settings.getProperty("userName"), settings.getProperty("password"), info);
        NET_DVR_ALARMOUTSTATUS_V30 status = new NET_DVR_ALARMOUTSTATUS_V30();
        try {
            if (userId == -1 || !text(info.sSerialNumber).equals(deviceSerial) || !sdk.NET_DVR_GetAlarmOut_V30(userId, status))
                throw new VideoGoNetSDKException(DEVICE_NOT_EXIST);
            ArrayList<DeviceAlarmOutputInfo> outputs = new ArrayList<>();
            for (int i = 0; i < info.byAlarmOutPortNum; i++) {
                NET_DVR_ALARMOUTCFG_V30 config = new NET_DVR_ALARMOUTCFG_V30();
                sdk.NET_DVR_GetDVRConfig(userId, HCNetSDK.GET_ALARMOUTCFG_V30, i, config);
                outputs.add(new DeviceAlarmOutputInfo(i, true, status.Output[i] > 0, text(config.sAlarmOutName)));
            }
            return outputs;
        } finally {
            if (userId != -1)
                sdk.NET_DVR_Logout_V30(userId);
        }
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8).trim();
    }
}
