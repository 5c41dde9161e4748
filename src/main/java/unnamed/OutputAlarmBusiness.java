/*
 * Reads and sets a device's alarm outputs through the network SDK. Each public call follows the
 * same order: check the network, log the device in, do the SDK work, then log out on the paths
 * that follow a successful login. Failures are recorded in ErrorUtil. loadOutputAlarms builds one
 * config per output from the status array and the per-channel names, then swaps them into the
 * device's list under outputAlarmLock. setOutputAlarm pushes one config's enabled flag to the
 * device and inverts the flag again if the device rejects it. The instance is created on the first
 * getInstance call.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMOUTCFG_V30;
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30;
import com.mcu.iVMS.app.CustomApplication;
import com.mcu.iVMS.base.ByteArrayUtil;
import com.mcu.iVMS.base.NetStatusUtil;
import com.mcu.iVMS.entity.LocalDevice;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 产品：IVMS
 * 模块：设备配置
 * 用途：获取/设置输出报警
 * 
 */
public final class OutputAlarmBusiness implements OutputAlarmApi {
	private static OutputAlarmApi instance = null;

	public static OutputAlarmApi getInstance() {
		if (instance == null) {
			instance = new OutputAlarmBusiness();
		}
		return instance;
	}

	private OutputAlarmBusiness() {
	}

	/**
	 * Reads the on/off state and name of every alarm output and replaces
	 * localDevice.outputAlarmConfigs with them. Returns false when the network, login or state
	 * query fails; the error is stored in ErrorUtil, except that a failed login stores nothing
	 * here.
	 */
	@Override
	public final boolean loadOutputAlarms(LocalDevice localDevice) {
		// 判断网络
		if (!NetStatusUtil.isNetworkAvailable()) {
			// No SDK call has been made yet, so the fixed code 5600 is recorded instead of an SDK
			// error.
			ErrorUtil.getInstance().setLastErrorCode(5600);
			return false;
		}
		// 设备上线
		if (!DeviceLoginManager.getInstance().login(localDevice)) {
			return false;
		}
		NET_DVR_ALARMOUTSTATUS_V30 status = new NET_DVR_ALARMOUTSTATUS_V30();
		if (!HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(localDevice.getLoginInfo().userId, status)) {
			ErrorUtil.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
			DeviceLoginManager.getInstance().logout(localDevice);
			return false;
		}
		AppLogger.debug("OutputAlarmBusiness", "OutputAlarm count " + localDevice.alarmOutputCount);
		// The count comes from the device's alarmOutputCount, not from the status structure.
		// Output[i] is read for i from 0 to length-1, so the count must not exceed the size of
		// that array.
		int length = localDevice.alarmOutputCount;
		// With no outputs configured, this logs out, returns true and leaves the existing list untouched.
		if (length <= 0) {
			DeviceLoginManager.getInstance().logout(localDevice);
			return true;
		}
		ArrayList<LocalDevice.OutputAlarmConfig> configs = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			// The default name is the localized label, a space and the 0-based index, so channel 2
			// gets "<label> 2". It stays only when that channel's name query fails.
			String defaultName = CustomApplication.getInstance().getResources().getString(R.string.kAlarmOutput) + " " + i;
			LocalDevice.OutputAlarmConfig config = new LocalDevice.OutputAlarmConfig(
					i, status.Output[i] > 0, defaultName);
			configs.add(config);
		}

		for (Iterator<LocalDevice.OutputAlarmConfig> iterator = configs.iterator(); iterator.hasNext();) {
			LocalDevice.OutputAlarmConfig config = iterator
					.next();
			// A failed name query for one channel is not an error. That config keeps its default
			// name and the loop moves on, so the method can still return true.
			NET_DVR_ALARMOUTCFG_V30 outputCfg = new NET_DVR_ALARMOUTCFG_V30();
			// 1026：获取报警输出参数
			if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(
					localDevice.getLoginInfo().userId, HCNetSDK.GET_ALARMOUTCFG_V30, config.channel,
					outputCfg)) {
				AppLogger.debug("OutputAlarmBusiness", "OutputAlarmBusiness 数组长度： "
						+ outputCfg.sAlarmOutName.length
						+ " outputname: "
						+ ByteArrayUtil
								.bytesToString(outputCfg.sAlarmOutName));
				// The name bytes are only logged here; the name actually stored is the converted
				// string below.
				for (int j = 0; j < outputCfg.sAlarmOutName.length; j++) {
					AppLogger.debug("OutputAlarmBusiness",
							"OutputAlarmBusiness byte: "
									+ outputCfg.sAlarmOutName[j]);
				}

				config.name = ByteArrayUtil
						.bytesToString(outputCfg.sAlarmOutName);
			}
		}

		// The clear and the refill happen inside one lock, so readers that hold outputAlarmLock
		// never see a half-filled list.
		synchronized (localDevice.outputAlarmLock) {
			localDevice.outputAlarmConfigs.clear();
			localDevice.outputAlarmConfigs.addAll(configs);
		}
		DeviceLoginManager.getInstance().logout(localDevice);
		return true;
	}

	@Override
	public final boolean setOutputAlarm(LocalDevice localDevice,
			LocalDevice.OutputAlarmConfig config) {
		// 判断网络
		if (!NetStatusUtil.isNetworkAvailable()) {
			ErrorUtil.getInstance().setLastErrorCode(5600);
			return false;
		}
		// 设备上线
		if (!DeviceLoginManager.getInstance().login(localDevice)) {
			return false;
		}
		// enabled true is sent as 1 and false as 0, on the config's channel index.
		boolean done = HCNetSDK.getInstance().NET_DVR_SetAlarmOut(
				localDevice.getLoginInfo().userId, config.channel,
				!config.enabled ? 0 : 1);
		if (!done) {
			// 设置失败，还原本地状态
			config.enabled = !config.enabled;
			ErrorUtil.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
		}
		DeviceLoginManager.getInstance().logout(localDevice);
		return done;
	}

}
