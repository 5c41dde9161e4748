/*
 * Runs both alarm output pages under Robolectric. The local test loads the device's outputs, opens
 * the page by dbId, taps the first row and waits for it to flip, then loads again to check that
 * the device kept the value. The cloud test passes two configs in the intent and checks the rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.mcu.iVMS.entity.LocalDevice;
import com.mcu.iVMS.entity.LocalDeviceManager;
import com.mcu.iVMS.ui.control.liveview.alarmOutput.AlarmOutputActivity;
import com.videogo.pre.model.device.DeviceAlarmOutputInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmOutputPagesTest {
  @Test
  public void theLocalPageListsTheOutputsAndATapSwitchesOne() {
    LocalDevice device = KeyClickBusinessTest.device("stand1n");
    // Registered first, because the page finds its device by dbId.
    LocalDeviceManager.getInstance().addDevice(device);
    assertTrue(OutputAlarmBusiness.getInstance().loadOutputAlarms(device));
    // Read rather than assumed, so the test holds from either starting state.
    boolean sirenWasOn = device.outputAlarmConfigs.get(0).enabled;
    AlarmOutputActivity page = Robolectric.buildActivity(AlarmOutputActivity.class,
        new Intent().putExtra("device_db_id", device.dbId)).setup().get();
    ListAdapter rows = page.getListView().getAdapter();
    assertEquals(sirenWasOn ? "Siren: On" : "Siren: Off", rows.getItem(0));
    assertEquals(device.outputAlarmConfigs.get(1).enabled ? "Door lock: On" : "Door lock: Off", rows.getItem(1));

    shadowOf(page.getListView()).performItemClick(0);
    // The write runs on a new thread, so the row is awaited instead of read at once.
    TestHelper.waitUntil(() -> rows.getItem(0).equals(sirenWasOn ? "Siren: Off" : "Siren: On"));
    assertTrue(OutputAlarmBusiness.getInstance().loadOutputAlarms(device));
    assertEquals(!sirenWasOn, device.outputAlarmConfigs.get(0).enabled);
  }

  @Test
  public void theCloudPageListsTheConfigsItIsGiven() {
    // Gate and Light differ only in the third argument, and their rows read On and Off.
    ArrayList<DeviceAlarmOutputInfo> configs = new ArrayList<>(List.of(
        new DeviceAlarmOutputInfo(0, true, true, "Gate"), new DeviceAlarmOutputInfo(1, true, false, "Light")));
    ListAdapter rows = Robolectric.buildActivity(
        com.hikvision.hikconnect.liveplay.base.component.alarm.page.AlarmOutputActivity.class,
        new Intent().putExtra("OutputAlarmConfigs", configs)).setup().get().getListView().getAdapter();
    assertEquals(2, rows.getCount());
    assertEquals("Gate: On", rows.getItem(0));
    assertEquals("Light: Off", rows.getItem(1));
  }
}
