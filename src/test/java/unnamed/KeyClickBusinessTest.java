/*
 * Checks KeyClickBusiness against the test device: keys 12 through 18 are sent, 11 and 19 fail,
 * and a wrong password fails with the SDK's user-password code left in ErrorUtil.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hikvision.netsdk.HCNetSDK;
import com.mcu.iVMS.entity.LocalDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyClickBusinessTest {
  /**
   * Shared with AlarmOutputPagesTest; always dbId 7, with the password the caller gives.
   */
  static LocalDevice device(String password) {
    return new LocalDevice(7, "NVR", "127.0.0.1", 8000, "admin", password);
  }

  @Test
  public void keysTwelveToEighteenReachTheDeviceAndOthersDoNot() {
    LocalDevice device = device("stand1n");
    for (int key = 12; key <= 18; key++)
      assertTrue("key " + key, KeyClickBusiness.getInstance().clickKey(device, key));
    // The keys just outside the range, one on each side.
    assertFalse(KeyClickBusiness.getInstance().clickKey(device, 11));
    assertFalse(KeyClickBusiness.getInstance().clickKey(device, 19));
  }

  @Test
  public void aWrongAccountFailsWithTheSdkError() {
    assertFalse(KeyClickBusiness.getInstance().clickKey(device("wrong"), 12));
    assertEquals(HCNetSDK.ERROR_USER_PASSWORD, ErrorUtil.getInstance().getLastErrorCode());
  }
}
