/* Stand-in for a struct of the device SDK (see HCNetSDK). */
package com.hikvision.netsdk;

public class NET_DVR_ALARMOUTCFG_V30 {
    public byte[] sAlarmOutName = new byte[32];
}
