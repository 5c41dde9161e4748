package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.hikvision.netsdk.HCNetSDK;
import com.mcu.iVMS.entity.LocalDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OutputAlarmBusinessTest {
  private final OutputAlarmApi business = OutputAlarmBusiness.getInstance();
  private final LocalDevice device = KeyClickBusinessTest.device("stand1n");

  private void switchAndReload(boolean siren, boolean doorLock) {
    assertTrue(business.loadOutputAlarms(device));
    device.outputAlarmConfigs.get(0).enabled = siren;
    device.outputAlarmConfigs.get(1).enabled = doorLock;
    assertTrue(business.setOutputAlarm(device, device.outputAlarmConfigs.get(0)));
    assertTrue(business.setOutputAlarm(device, device.outputAlarmConfigs.get(1)));
    // Without this clear, the reload could pass by keeping the flags set locally instead of
    // reading what the device stored.
    device.outputAlarmConfigs.clear();
    assertTrue(business.loadOutputAlarms(device));
    assertEquals(2, device.outputAlarmConfigs.size());
    assertEquals("Siren", device.outputAlarmConfigs.get(0).name);
    assertEquals("Door lock", device.outputAlarmConfigs.get(1).name);
    assertEquals(siren, device.outputAlarmConfigs.get(0).enabled);
    assertEquals(doorLock, device.outputAlarmConfigs.get(1).enabled);
    // A userId of -1 after the loads and sets shows that no login session was left open
    // afterwards.
    assertEquals(-1, device.getLoginInfo().userId);
  }

  @Test
  public void loadReadsTheOutputsThatSetSwitched() {
    // Running twice with opposite flags makes each reload show a real change of both outputs, not
    // a value left over from before.
    switchAndReload(true, false);
    switchAndReload(false, true);
  }

  @Test
  public void aFailedSetTurnsTheFlagBackAndNoNetworkGives5600() {
    // The device reports two outputs, so number 9 is out of range and the set is refused with
    // ERROR_PARAMETER.
    LocalDevice.OutputAlarmConfig missing = new LocalDevice.OutputAlarmConfig(9, true, "none");
    assertFalse(business.setOutputAlarm(device, missing));
    // The flag was handed in as true and comes back false, so a refused set restores the earlier
    // state instead of keeping the request.
    assertFalse(missing.enabled);
    assertEquals(HCNetSDK.ERROR_PARAMETER, ErrorUtil.getInstance().getLastErrorCode());

    Context context = RuntimeEnvironment.getApplication();
    // Robolectric's shadow reports no active network, so the load fails with 5600 ("No network")
    // before the device is reached.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertFalse(business.loadOutputAlarms(device));
    assertEquals(5600, ErrorUtil.getInstance().getLastErrorCode());
    assertEquals("No network", ErrorUtil.getInstance().getErrorString(5600));
  }
}
