/* Stand-in for the cloud SDK's alarm output: its number, the flag its callers pass, on or off, and its name. */
package com.videogo.pre.model.device;

import java.io.Serializable;

public class DeviceAlarmOutputInfo implements Serializable {
    public final int alarmNumber;
    public final boolean valid;
    public final boolean enable;
    public String name;

    public DeviceAlarmOutputInfo(int alarmNumber, boolean valid, boolean enable, String name) {
        this.alarmNumber = alarmNumber;
        this.valid = valid;
        this.enable = enable;
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
