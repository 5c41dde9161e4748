/*
 * Opens the alarm output screen for the current device after loading its alarm output list by one
 * of two routes. When the device lacks a local user name or password, or local login is disabled,
 * the list comes from a remote query through RootBoxDeviceManager. Otherwise AlarmOutputLoadTask
 * logs into the device over HCNetSDK, reads each output's state and name, and logs out. Both
 * routes show a waiting dialog, then either start AlarmOutputActivity with the same extras or show
 * a toast for no outputs or an error.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import android.text.TextUtils
import com.ezviz.ezdatasource.AsyncListener
import com.ezviz.ezdatasource.From
import com.hikvision.hikconnect.liveplay.base.component.alarm.page.AlarmOutputActivity
import com.hikvision.netsdk.HCNetSDK
import com.hikvision.netsdk.NET_DVR_ALARMOUTCFG_V30
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30
import com.mcu.iVMS.app.CustomApplication
import com.mcu.iVMS.base.ByteArrayUtil
import com.mcu.iVMS.base.NetStatusUtil
import com.videogo.camera.CameraInfoEx
import com.videogo.device.DeviceInfoEx
import com.videogo.exception.HCNetSDKException
import com.videogo.pre.model.device.DeviceAlarmOutputInfo
import com.videogo.restful.exception.VideoGoNetSDKException
import com.videogo.util.Utils

internal class AlarmOutputAction(presenter: ComponentPresenter): BaseAction(presenter) {
    override fun perform() {
        // Without a model there is no device to query, so the action does nothing.
        model ?: return

        // Direct login needs both stored credentials and the local-login flag; if any of the three
        // is missing, the remote route is used instead.
        if (TextUtils.isEmpty(model!!.deviceInfo.localUserName) || TextUtils.isEmpty(model!!.deviceInfo.localPassword) || !model!!.deviceInfo.isLocalLoginEnabled) {
            panelView.showWaitingDialog()

            val asyncTask = RootBoxDeviceManager.getAlarmOutConfig(model!!.deviceInfo.deviceId, model!!.deviceInfo.alarmOutQueryParam)
            // Both callbacks dismiss the waiting dialog shown above before any toast or screen
            // change.
            asyncTask.asyncRemote(object : AsyncListener<ArrayList<DeviceAlarmOutputInfo>, Exception> {
                override fun onError(exception: Exception?) {
                    panelView.dismissWaitingDialog()
                    // Errors are told apart by type: a VideoGoNetSDKException shows the generic
                    // failure text with its code appended, an HCNetSDKException is turned into
                    // text by ErrorUtil, and anything else gets only the generic text.
                    if (exception is VideoGoNetSDKException) {
                        panelView.showToast(context.getString(R.string.hc_public_operational_fail) + " (" + exception.errorCode + ")")
                    } else if (exception is HCNetSDKException) {
                        panelView.showToast(ErrorUtil.getInstance().getErrorString(exception.errorCode))
                    } else {
                        panelView.showToast(R.string.hc_public_operational_fail)
                    }
                }

                override fun onResult(outputConfigs: ArrayList<DeviceAlarmOutputInfo>?, from: From?) {
                    panelView.dismissWaitingDialog()

                    // An empty list means the device reports no alarm outputs, which gives a toast
                    // instead of opening the screen.
                    if (outputConfigs!!.size > 0) {
                        val intent = Intent(context, AlarmOutputActivity::class.java)
                        intent.putExtra("OutputAlarmConfigs", outputConfigs)
                                .putExtra("com.videogo.EXTRA_DEVICE_ID", model!!.deviceInfo.deviceId)
                                .putExtra("com.videogo.EXTRA_CHANNEL_NO", model!!.cameraInfo.channelNo)
                                .putExtra("com.videogo.EXTRA_DEVICE_TYPE", 1)
                        context.startActivity(intent)
                        // Overriding the transition needs an Activity; landscape slides in from
                        // the side, while portrait uses the popup animations.
                        if (context is Activity) {
                            val config = context.resources.configuration
                            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                context.overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out)
                            } else {
                                context.overridePendingTransition(R.anim.popup_show,
                                        R.anim.popup_dismiss)
                            }
                        }
                    } else {
                        panelView.showToast(R.string.kZeroAlarmOutput)
                    }
                }
            })
        } else {
            // Local route: the task runs login, queries and logout off the main thread.
            AlarmOutputLoadTask(context, model!!.deviceInfo, model!!.cameraInfo).execute()
        }
    }

    /**
     * Results pass from doInBackground to onPostExecute through errorCode and outputConfigs;
     * AsyncTask runs onPostExecute only after doInBackground returns, so the list is complete when
     * it is read.
     */
    inner class AlarmOutputLoadTask(private val context: Context, private val deviceInfo: DeviceInfoEx, private val cameraInfo: CameraInfoEx): AsyncTask<Void, Void, Boolean>() {

        /**
         * The code shown when the task fails.
         */
        private var errorCode: Int = 0
        private val outputConfigs = ArrayList<DeviceAlarmOutputInfo>()

        override fun onPreExecute() {
            panelView.showWaitingDialog()
        }

        override fun doInBackground(vararg params: Void): Boolean? {
            if (!NetStatusUtil.isNetworkAvailable()) {
                // error code for "no network"
                ErrorUtil.getInstance().setLastErrorCode(5600)
                // errorCode stays 0 unless a failure path sets it; onPostExecute reads it only
                // when the task returned false.
                errorCode = 5600
                return false
            }

            var loaded = true

            // The outer finally logs out on every exit after the network check, including the
            // early returns when login fails.
            try {
                try {
                    // A login result of -1 marks failure; the reason is read from HCNetSDK's last
                    // error right away, before another SDK call can replace it.
                    if (deviceInfo.loginDevice() == -1) {
                        errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError()
                        return false
                    }
                } catch (e: HCNetSDKException) {
                    e.printStackTrace()
                    errorCode = e.errorCode
                    return false
                }


                val status = NET_DVR_ALARMOUTSTATUS_V30()

                if (HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(deviceInfo.loginId, status)) {
                    val alarmOutPortNum = deviceInfo.netDeviceInfo.byAlarmOutPortNum

                    // Each port gets one entry, indexed from 0, with a default name of the output
                    // label plus the index; with two ports the entries are 0 and 1, and port 1
                    // counts as on when status.Output[1] is above 0. With zero ports the list
                    // stays empty.
                    for (i in 0..alarmOutPortNum - 1) {
                        val deviceAlarmOutputInfo = DeviceAlarmOutputInfo(
                                i, true, status.Output[i] > 0,
                                CustomApplication.getInstance().resources.getString(R.string.kAlarmOutput) + " " + i)
                        outputConfigs.add(deviceAlarmOutputInfo)
                    }
                    // Names are fetched per output by its alarm number; when a query fails, the
                    // default name is kept and the load still counts as a success.
                    for (outputInfo in outputConfigs) {
                        val outputCfg = NET_DVR_ALARMOUTCFG_V30()
                        // 1026: get alarm output configuration (V30)
                        if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(deviceInfo.loginId,
                                        HCNetSDK.GET_ALARMOUTCFG_V30, outputInfo.alarmNumber,
                                        outputCfg)) {
                            outputInfo.setName(ByteArrayUtil.bytesToString(outputCfg.sAlarmOutName))
                        }

                    }

                } else {
                    // After login, only a failed status query makes the task fail; the error is
                    // also stored in ErrorUtil.
                    loaded = false
                    errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError()
                    ErrorUtil.getInstance().setLastErrorCode(errorCode)
                }
            } finally {
                deviceInfo.logoutDevice()
            }

            return loaded
        }

        override fun onPostExecute(success: Boolean?) {
            panelView.dismissWaitingDialog()
            if (success!!) {
                // The port count, not the list size, decides the no-output toast; both come from
                // the same field, so they agree.
                if (deviceInfo.netDeviceInfo.byAlarmOutPortNum <= 0) {
                    Utils.showToast(context, context.resources.getString(R.string.kZeroAlarmOutput))
                } else {
                    val intent = Intent(this@AlarmOutputAction.context, AlarmOutputActivity::class.java)
                    // The extras match the remote route's, but the IDs come from model rather than
                    // the task's own deviceInfo.
                    intent.putExtra("OutputAlarmConfigs", outputConfigs)
                            .putExtra("com.videogo.EXTRA_DEVICE_ID", model!!.deviceInfo.deviceId)
                            .putExtra("com.videogo.EXTRA_CHANNEL_NO", model!!.cameraInfo.channelNo)
                            .putExtra("com.videogo.EXTRA_DEVICE_TYPE", 1)
                    this@AlarmOutputAction.context.startActivity(intent)
                    if (this@AlarmOutputAction.context is Activity) {
                        val config = this@AlarmOutputAction.context.resources.configuration
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            this@AlarmOutputAction.context.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out)
                        } else {
                            this@AlarmOutputAction.context.overridePendingTransition(R.anim.popup_show,
                                    R.anim.popup_dismiss)
                        }
                    }
                }
            } else {
                // Failure text has the form "deviceName: [error text]".
                val info = StringBuffer()
                info.append(deviceInfo.deviceName)
                        .append(":").append(" [")
                        .append(ErrorUtil.getInstance().getErrorString(errorCode))
                        .append("]")
                Utils.showToast(context, info.toString())
            }
        }
    }
}
