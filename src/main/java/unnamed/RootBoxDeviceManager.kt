/*
 * Builds a DataRequest whose remote step fetches a device's alarm outputs from CloudService.
 */
package unnamed

import com.ezviz.ezdatasource.DataRequest
import com.videogo.pre.model.device.DeviceAlarmOutputInfo
import com.videogo.restful.CloudService

/**
 * The cloud's requests for a device's configuration.
 */
object RootBoxDeviceManager {
    fun getAlarmOutConfig(deviceId: String, alarmOutQueryParam: String?) =
        object : DataRequest<ArrayList<DeviceAlarmOutputInfo>, Exception>() {
            // Nothing is fetched until the request runs; the query parameter may be null.
            override fun remote() = CloudService.getAlarmOutputs(deviceId, alarmOutQueryParam)
        }
}
