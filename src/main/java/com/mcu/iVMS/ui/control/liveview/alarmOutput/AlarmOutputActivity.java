/*
 * Shows a local device's alarm outputs and switches one on tap. onCreate finds the device in
 * LocalDeviceManager and copies its list under outputAlarmLock. A tap flips the entry on the main
 * thread and sends it from a new thread through OutputAlarmBusiness, then redraws and shows any
 * error on the main thread.
 */
package com.mcu.iVMS.ui.control.liveview.alarmOutput;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mcu.iVMS.entity.LocalDevice;
import com.mcu.iVMS.entity.LocalDeviceManager;

import java.util.ArrayList;

import unnamed.ErrorUtil;
import unnamed.OutputAlarmBusiness;
import unnamed.R;

/**
 * The alarm outputs of the local device whose dbId is the device_db_id extra. A tap switches that
 * output on the device.
 */
public class AlarmOutputActivity extends ListActivity {
  private LocalDevice device = null;
  private final ArrayList<LocalDevice.OutputAlarmConfig> configs = new ArrayList<>();
  private ArrayAdapter<String> adapter = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The device must be registered under that dbId before the page opens; -1 is read when the
    // extra is absent.
    device = LocalDeviceManager.getInstance().getDevice(getIntent().getLongExtra("device_db_id", -1));
    synchronized (device.outputAlarmLock) {
      // Copies the references, so flipping a row's enabled flag also changes the object in the
      // device's own list.
      configs.addAll(device.outputAlarmConfigs);
    }
    adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
    setListAdapter(adapter);
    showConfigs();
  }

  private void showConfigs() {
    adapter.clear();
    for (LocalDevice.OutputAlarmConfig config : configs)
      adapter.add(config.name + ": " + getString(config.enabled ? R.string.kOn : R.string.kOff));
  }

  @Override
  protected void onListItemClick(ListView listView, View view, int position, long id) {
    final LocalDevice.OutputAlarmConfig config = configs.get(position);
    // Flipped before the request, so the device is sent the new value.
    config.enabled = !config.enabled;
    new Thread(() -> {
      final boolean done = OutputAlarmBusiness.getInstance().setOutputAlarm(device, config);
      final int error = ErrorUtil.getInstance().getLastErrorCode();
      runOnUiThread(() -> {
        showConfigs();
        if (!done)
          Toast.makeText(this, ErrorUtil.getInstance().getErrorString(error), Toast.LENGTH_SHORT).show();
      });
    }).start();
  }
}
