/*
 * Loads a local device's alarm output settings, or writes one back; true on success.
 */
package unnamed;

import com.mcu.iVMS.entity.LocalDevice;

public interface OutputAlarmApi {
  boolean loadOutputAlarms(LocalDevice localDevice);

  boolean setOutputAlarm(LocalDevice localDevice, LocalDevice.OutputAlarmConfig outputAlarmConfig);
}
