/* Stand-in for a struct of the device SDK (see HCNetSDK). */
package com.hikvision.netsdk;

public class NET_DVR_ALARMOUTSTATUS_V30 {
    public byte[] Output = new byte[64];
}
