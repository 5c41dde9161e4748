/*
 * Holds a local device's address and account, its login session and its alarm output settings.
 * DeviceLoginManager fills userId and alarmOutputCount on login; the alarm output page copies
 * outputAlarmConfigs while holding outputAlarmLock.
 */
package com.mcu.iVMS.entity;

import java.util.ArrayList;

/**
 * A device reached on the local network with its own account. The user id is -1 while logged out.
 */
public class LocalDevice {
  public final long dbId;
  public final String name;
  public final String address;
  public final int port;
  /**
   * Mutable, so the account can change on an existing device; the next login uses the new values.
   */
  public String userName;
  public String password;
  public volatile int alarmOutputCount = 0;
  public final Object outputAlarmLock = new Object();
  public final ArrayList<OutputAlarmConfig> outputAlarmConfigs = new ArrayList<>();
  /**
   * One LoginInfo lasts as long as the device, so every holder sees the same userId.
   */
  private final LoginInfo loginInfo = new LoginInfo();

  public LocalDevice(long dbId, String name, String address, int port, String userName, String password) {
    this.dbId = dbId;
    this.name = name;
    this.address = address;
    this.port = port;
    this.userName = userName;
    this.password = password;
  }

  public LoginInfo getLoginInfo() {
    return loginInfo;
  }

  public static class LoginInfo {
    public volatile int userId = -1;
  }

  public static class OutputAlarmConfig {
    public int channel;
    public boolean enabled;
    public String name;

    public OutputAlarmConfig(int channel, boolean enabled, String name) {
      this.channel = channel;
      this.enabled = enabled;
      this.name = name;
    }
  }
}
