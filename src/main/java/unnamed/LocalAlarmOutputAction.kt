/*
 * Opens the local alarm output screen for a LocalDevice after OutputAlarmBusiness loads its alarm
 * outputs in the background. perform starts LocalAlarmOutputCheckTask, which shows a waiting
 * dialog and runs the load off the main thread. It then opens AlarmOutputActivity, shows a
 * no-output toast, or shows the device name with an error text.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import com.mcu.iVMS.entity.LocalDevice
import com.mcu.iVMS.ui.control.liveview.alarmOutput.AlarmOutputActivity

internal class LocalAlarmOutputAction(presenter: ComponentPresenter): BaseAction(presenter) {
    override fun perform() {
        // Without a model the task would have no device, so nothing starts.
        model?: return
        LocalAlarmOutputCheckTask(context).execute()
    }

    private inner class LocalAlarmOutputCheckTask(private val context: Context): AsyncTask<Void, Void, Boolean>() {

        /**
         * Set only when the load fails, and read in onPostExecute for the error toast.
         */
        private var errorCode: Int = 0

        override fun onPreExecute() {
            panelView.showWaitingDialog()
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            val ret: Boolean

            if (OutputAlarmBusiness.getInstance().loadOutputAlarms(model!!.device as LocalDevice)) {
                ret = true
            } else {
                ret = false
                // The reason for the failed load is taken from ErrorUtil's last error code right
                // after the call, before anything else can overwrite it.
                errorCode = ErrorUtil.getInstance().lastErrorCode
            }

            return ret
        }

        override fun onPostExecute(success: Boolean) {
            panelView.dismissWaitingDialog()

            val device = model!!.device as LocalDevice
            if (success) {
                // A successful load can still leave alarmOutputCount at zero or below, which shows a
                // toast instead.
                if (device.alarmOutputCount <= 0) {
                    panelView.showToast(R.string.kZeroAlarmOutput)
                } else {
                    val intent = Intent(context, AlarmOutputActivity::class.java)
                    // Only the device's database id is passed, unlike the list and IDs sent by
                    // AlarmOutputAction.
                    intent.putExtra("device_db_id", device.dbId)
                    context.startActivity(intent)
                    // Landscape uses the side-slide animations and portrait the popup ones, as in
                    // AlarmOutputAction.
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
                }
            } else {
                // Failure text has the form "name: [error text]", built from the code saved in
                // doInBackground.
                panelView.showToast(device.name + ": [" + ErrorUtil.getInstance().getErrorString(errorCode) + "]")
            }
        }
    }
}
