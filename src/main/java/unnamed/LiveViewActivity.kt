/*
 * Builds the page's devices from resources: a LocalDevice registered under dbId 1, a cloud
 * DeviceInfoEx that reuses its address and account, and a ComponentPresenter joining both to this
 * activity as the panel view. The alarm output buttons run actions, the key button sends from a
 * new thread, play and stop go through the PlayManager singleton, and the QR buttons use
 * QrCodeBusiness. Results return on the main thread as toasts, the status text or the image views.
 */
package unnamed

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.mcu.iVMS.business.play.command.PCCmd
import com.mcu.iVMS.entity.LocalDevice
import com.mcu.iVMS.entity.LocalDeviceManager
import com.mcu.iVMS.entity.LocalDeviceQRCodeInfo
import com.videogo.camera.CameraInfoEx
import com.videogo.device.DeviceInfoEx
import kotlin.concurrent.thread

/**
 * The live view page: the local device and the cloud device of res/values/devices.xml, their alarm
 * outputs, a key to send, the local device's live stream and its QR code.
 */
class LiveViewActivity : Activity(), ComponentPresenter.PanelView {
    lateinit var presenter: ComponentPresenter
    private lateinit var localDevice: LocalDevice
    private var waitingDialog: ProgressDialog? = null
    /**
     * The last QR code shown; null until share is tapped.
     */
    private var qrBitmap: Bitmap? = null
    private val qrCode = QrCodeBusiness.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_view_page)
        // dbId 1 lets the local alarm output page, given that id, find this same object.
        localDevice = LocalDevice(1, getString(R.string.local_device_name), getString(R.string.local_device_address),
                resources.getInteger(R.integer.local_device_port), getString(R.string.local_device_user),
                getString(R.string.local_device_password))
        LocalDeviceManager.getInstance().addDevice(localDevice)
        val deviceInfo = DeviceInfoEx()
        deviceInfo.deviceId = getString(R.string.cloud_device_serial)
        deviceInfo.deviceName = getString(R.string.cloud_device_name)
        // The strings are copied now, so later changes to localDevice's account don't reach
        // deviceInfo, nor the reverse.
        deviceInfo.localAddress = localDevice.address
        deviceInfo.localPort = localDevice.port
        deviceInfo.localUserName = localDevice.userName
        deviceInfo.localPassword = localDevice.password
        // The tests turn this off so that the cloud answers instead of a local login.
        deviceInfo.isLocalLoginEnabled = resources.getBoolean(R.bool.cloud_device_local_login)
        val cameraInfo = CameraInfoEx()
        cameraInfo.channelNo = resources.getInteger(R.integer.device_channel)
        presenter = ComponentPresenter(this, this, ComponentPresenter.Model(deviceInfo, cameraInfo, localDevice))

        requireViewById<View>(R.id.local_alarm_output).setOnClickListener { LocalAlarmOutputAction(presenter).perform() }
        requireViewById<View>(R.id.cloud_alarm_output).setOnClickListener { AlarmOutputAction(presenter).perform() }
        requireViewById<View>(R.id.send_key).setOnClickListener {
            // Text that isn't a whole number becomes -1 and is passed on as is.
            val keyCode = requireViewById<EditText>(R.id.key_code).text.toString().toIntOrNull() ?: -1
            thread {
                val sent = KeyClickBusiness.getInstance().clickKey(localDevice, keyCode)
                // Read on the sending thread right after the call, before the toast is posted to
                // the main thread.
                val error = ErrorUtil.getInstance().lastErrorCode
                runOnUiThread {
                    showToast(if (sent) getString(R.string.key_sent)
                            else getString(R.string.key_failed, ErrorUtil.getInstance().getErrorString(error)))
                }
            }
        }

        val playView = requireViewById<ImageView>(R.id.play_view)
        val playStatus = requireViewById<TextView>(R.id.play_status)
        val playManager = PlayManager.getInstance()
        playManager.listener = object : PlayManagerApi.PlayManagerListener {
            override fun onStateChanged(success: Boolean, errorCode: Int) {
                // errorCode comes from the command's failed start, and getErrorString turns it
                // into the text shown.
                playStatus.text = if (success) getString(R.string.play_playing)
                        else getString(R.string.play_failed, ErrorUtil.getInstance().getErrorString(errorCode))
            }

            override fun onStop() {
                playStatus.setText(R.string.play_stopped)
                // Clears the last frame so the view is empty after a stop.
                playView.setImageDrawable(null)
            }

            override fun onPlayFinished() {}
            override fun onQueueEmpty() {}
            override fun onEnd() {}
        }
        // On each data event, shows the frame the manager returns for that event's target.
        playManager.frameListener = PlayEvent.PlayDataListener { playView.setImageBitmap(playManager.getFrame(it.target)) }
        requireViewById<View>(R.id.play).setOnClickListener {
            val command = PCCmd(playView, localDevice, cameraInfo.channelNo)
            // The relays are set before startPlay, because PCCmd calls them from its posted
            // results.
            command.stopListener = playManager.stopListener
            command.dataListener = playManager.dataListener
            playManager.startPlay(command)
        }
        // Stop names the same playView that the command targets.
        requireViewById<View>(R.id.stop).setOnClickListener { playManager.popCommand(playView) }

        val qrImage = requireViewById<ImageView>(R.id.qr_image)
        requireViewById<View>(R.id.share).setOnClickListener {
            // Width and height are both the small width, so the code is square.
            val width = qrCode.computeQrWidth(true)
            qrBitmap = qrCode.createQrBitmap(qrCode.generateQrString(listOf(LocalDeviceQRCodeInfo(localDevice))), width, width, false)
            qrImage.setImageBitmap(qrBitmap)
        }
        requireViewById<View>(R.id.save).setOnClickListener {
            // The business recycles what it saves, so it gets a copy of the shown code.
            val path = qrCode.saveBitmapToGallery(qrBitmap?.copy(Bitmap.Config.ARGB_8888, false))
            // A null path shows the generic failure text; the test reads the path back from the
            // "Saved to" toast.
            showToast(if (path != null) getString(R.string.saved, path) else getString(R.string.hc_public_operational_fail))
        }
        requireViewById<View>(R.id.scan).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Another request, a cancel or a missing Uri ends here with no toast.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || uri == null) return
        // Maps the content Uri to a file path through the DATA column; a null or empty cursor
        // gives null, and use closes the cursor.
        val path = contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        // Shows the decoded text, or the failure text when decoding gives null.
        showToast(qrCode.decodeQrCode(path)?.text ?: getString(R.string.hc_public_operational_fail))
    }

    override fun showWaitingDialog() {
        waitingDialog = ProgressDialog.show(this, null, getString(R.string.waiting))
    }

    override fun dismissWaitingDialog() {
        waitingDialog?.dismiss()
    }

    override fun showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    override fun showToast(resId: Int) = showToast(getString(resId))

    private companion object {
        const val PICK_PICTURE = 1
    }
}
