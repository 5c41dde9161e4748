/*
 * Carries what a page's actions need: the context, the panel view, and an optional Model that
 * holds a cloud device, its camera and a device object typed Any?.
 */
package unnamed

import android.content.Context
import com.videogo.camera.CameraInfoEx
import com.videogo.device.DeviceInfoEx

/**
 * Joins a page's actions to its devices (the model) and to the view they report to.
 */
class ComponentPresenter(val context: Context, val panelView: PanelView, val model: Model?) {
    /**
     * LiveViewActivity puts its LocalDevice in device, and the tests cast it back.
     */
    class Model(val deviceInfo: DeviceInfoEx, val cameraInfo: CameraInfoEx, val device: Any?)

    interface PanelView {
        fun showWaitingDialog()
        fun dismissWaitingDialog()
        fun showToast(text: String)
        fun showToast(resId: Int)
    }
}
