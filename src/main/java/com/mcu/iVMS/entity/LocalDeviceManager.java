/*
 * Keeps one registry of LocalDevice objects keyed by dbId, so a page opened by intent can find a
 * device from its id alone.
 */
package com.mcu.iVMS.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local devices in memory, by their dbId.
 */
public final class LocalDeviceManager {
  private static LocalDeviceManager instance = null;
  private final Map<Long, LocalDevice> devices = new ConcurrentHashMap<>();

  public static synchronized LocalDeviceManager getInstance() {
    if (instance == null)
      instance = new LocalDeviceManager();
    return instance;
  }

  private LocalDeviceManager() {
  }

  public void addDevice(LocalDevice device) {
    // A later device with the same dbId replaces the earlier one.
    devices.put(device.dbId, device);
  }

  public LocalDevice getDevice(long dbId) {
    // null for an unknown dbId.
    return devices.get(dbId);
  }
}
