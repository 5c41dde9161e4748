/*
 * Stand-in for the device QR library: writes the shared devices into one text, a line for each
 * device with its fields separated by tabs (this project's own plain format).
 */
package com.hik.mobileutility;

import java.util.List;

public final class MobileUtility {
    private static MobileUtility instance = null;

    public static synchronized MobileUtility getInstance() {
        if (instance == null)
            instance = new MobileUtility();
        return instance;
    }

    public String getDeviceQRString(List<DeviceInfo> devices) {
        StringBuilder text = new StringBuilder();
        for (DeviceInfo device : devices)
            text.append(device.name).append('\t').append(device.address).append('\t').append(device.port)
                    .append('\t').append(device.userName).append('\t').append(device.password).append('\n');
        return text.toString();
    }

    public static class DeviceInfo {
        public final String name, address, userName, password;
        public final int port;

        public DeviceInfo(String name, String address, int port, String userName, String password) {
            this.name = name;
            this.address = address;
            this.port = port;
            this.userName = userName;
            this.password = password;
        }
    }
}
