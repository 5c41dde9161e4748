/*
 * Lists a cloud device's alarm outputs, one row each with name and state, from the list carried in
 * the launching intent; the page reads no device, so the rows are a fixed snapshot.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.page;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.videogo.pre.model.device.DeviceAlarmOutputInfo;

import java.util.List;

import unnamed.R;

/**
 * The alarm outputs of a cloud device, as the OutputAlarmConfigs extra gives them.
 */
public class AlarmOutputActivity extends ListActivity {
  @Override
  @SuppressWarnings("unchecked")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
    // The cast is unchecked, so an element of the wrong type fails only when the loop reads it.
    for (DeviceAlarmOutputInfo info : (List<DeviceAlarmOutputInfo>) getIntent().getSerializableExtra("OutputAlarmConfigs"))
      adapter.add(info.name + ": " + getString(info.enable ? R.string.kOn : R.string.kOff));
    setListAdapter(adapter);
  }
}
