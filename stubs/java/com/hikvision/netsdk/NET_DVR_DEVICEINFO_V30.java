/* Stand-in for a struct of the device SDK (see HCNetSDK). */
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    public byte byAlarmOutPortNum;
    public byte[] sSerialNumber = new byte[48];
}
