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
			ErrorUtil.getInstance().setLastErrorCode(5600);
			return false;
		}
		// 设备上线
		if (!DeviceLoginManager.getInstance().login(localDevice)) {
			return false;
		}
		NET_DVR_ALARMOUTSTATUS_V30 net_dvr_alarmoutstatus_v30 = new NET_DVR_ALARMOUTSTATUS_V30();
		if (!HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(localDevice.getLoginInfo().userId, net_dvr_alarmoutstatus_v30)) {
			int error = HCNetSDK.getInstance().NET_DVR_GetLastError();
			ErrorUtil.getInstance().setLastErrorCode(error);
			DeviceLoginManager.getInstance().logout(localDevice);
			return false;
		}
		AppLogger.debug("OutputAlarmBusiness", "OutputAlarm count " + localDevice.alarmOutputCount);
		int length = localDevice.alarmOutputCount;
		// With no outputs configured, this logs out, returns true and leaves the existing list untouched.
		if (length <= 0) {
			DeviceLoginManager.getInstance().logout(localDevice);
			return true;
		}
		ArrayList arraylist = null;
		arraylist = new ArrayList();
		for (int i = 0; i < length; i++) {
			// The default name is the alarm output text plus the index, and channels count from 0.
			// This name stays if the name read below fails.
			String s = CustomApplication.getInstance().getResources().getString(R.string.kAlarmOutput) + " " + i;
			LocalDevice.OutputAlarmConfig outputalarmconfig = new LocalDevice.OutputAlarmConfig(
					i, net_dvr_alarmoutstatus_v30.Output[i] > 0, s);
			arraylist.add(outputalarmconfig);
		}

		for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
			LocalDevice.OutputAlarmConfig outputalarmconfig1 = (LocalDevice.OutputAlarmConfig) iterator
					.next();
			NET_DVR_ALARMOUTCFG_V30 net_dvr_alarmoutcfg_v30 = new NET_DVR_ALARMOUTCFG_V30();
			// 1026：获取报警输出参数
			if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(
					localDevice.getLoginInfo().userId, 1026, outputalarmconfig1.channel,
					net_dvr_alarmoutcfg_v30)) {
				AppLogger.debug("OutputAlarmBusiness", "OutputAlarmBusiness 数组长度： "
						+ net_dvr_alarmoutcfg_v30.sAlarmOutName.length
						+ " outputname: "
						+ ByteArrayUtil
								.bytesToString(net_dvr_alarmoutcfg_v30.sAlarmOutName));
				for (int j = 0; j < net_dvr_alarmoutcfg_v30.sAlarmOutName.length; j++) {
					AppLogger.debug("OutputAlarmBusiness",
							"OutputAlarmBusiness byte: "
									+ (int) net_dvr_alarmoutcfg_v30.sAlarmOutName[j]);
				}

				outputalarmconfig1.name = ByteArrayUtil
						.bytesToString(net_dvr_alarmoutcfg_v30.sAlarmOutName);
			}
		}

		// The list is built outside the lock and swapped in one step, so readers holding
		// outputAlarmLock never see it half filled.
		synchronized (localDevice.outputAlarmLock) {
			localDevice.outputAlarmConfigs.clear();
			localDevice.outputAlarmConfigs.addAll(arraylist);
		}
		DeviceLoginManager.getInstance().logout(localDevice);
		return true;
	}

	@Override
	public final boolean setOutputAlarm(LocalDevice localDevice,
			LocalDevice.OutputAlarmConfig outputalarmconfig) {
		// 判断网络
		if (!NetStatusUtil.isNetworkAvailable()) {
			ErrorUtil.getInstance().setLastErrorCode(5600);
			return false;
		}
		// 设备上线
		if (!DeviceLoginManager.getInstance().login(localDevice)) {
			return false;
		}
		// enabled already holds the wanted state and is sent as 1 or 0.
		boolean flag = HCNetSDK.getInstance().NET_DVR_SetAlarmOut(
				localDevice.getLoginInfo().userId, outputalarmconfig.channel,
				!outputalarmconfig.enabled ? 0 : 1);
		if (!flag) {
			// 设置失败，还原本地状态
			outputalarmconfig.enabled = !outputalarmconfig.enabled;
			int i = HCNetSDK.getInstance().NET_DVR_GetLastError();
			ErrorUtil.getInstance().setLastErrorCode(i);
		}
		DeviceLoginManager.getInstance().logout(localDevice);
		return flag;
	}

}
