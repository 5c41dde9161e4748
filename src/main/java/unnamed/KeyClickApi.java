/*
 * Sends one key code to a local device; true if it was sent.
 */
package unnamed;

import com.mcu.iVMS.entity.LocalDevice;

public interface KeyClickApi {
  boolean clickKey(LocalDevice device, int keyCode);
}
