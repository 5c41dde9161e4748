/*
 * Wraps a LocalDevice for QR sharing and converts a list of them into MobileUtility.DeviceInfo
 * records for the QR string.
 */
package com.mcu.iVMS.entity;

import com.hik.mobileutility.MobileUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * What a local device shares in a QR code: its name, address, port and account.
 */
public class LocalDeviceQRCodeInfo {
  private final LocalDevice device;

  public LocalDeviceQRCodeInfo(LocalDevice device) {
    this.device = device;
  }

  public static List<MobileUtility.DeviceInfo> switchToQrDeviceInfos(List<LocalDeviceQRCodeInfo> infos) {
    List<MobileUtility.DeviceInfo> deviceInfos = new ArrayList<>();
    for (LocalDeviceQRCodeInfo info : infos) {
      LocalDevice device = info.device;
      // Field order is name, address, port, user name, password; the output follows the input
      // order, and an empty list gives an empty one.
      deviceInfos.add(new MobileUtility.DeviceInfo(device.name, device.address, device.port, device.userName, device.password));
    }
    return deviceInfos;
  }
}
