/*
 * A single shared instance holds the last measured speed, which only setSpeed changes, and reads
 * the current Wi-Fi SSID from WifiManager.
 */
package shared.core.lib.common

import android.content.Context
import android.net.wifi.WifiManager
import com.shared.core.context.AppContext

/** The current Wi-Fi's name and the last measured speed (MB/s). */
class SpeedInfo private constructor() {
    var speed = 0f
        private set

    @Suppress("DEPRECATION")
    fun wifiName(): String {
        val manager = AppContext.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val ssid = manager?.connectionInfo?.ssid?.trim('"')
        // The SSID comes wrapped in double quotes, which trim removes. A null, empty or unknown
        // SSID returns the fallback label instead.
        return if (ssid.isNullOrEmpty() || ssid == WifiManager.UNKNOWN_SSID) "未知网络" else ssid
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    companion object {
        private val instance = SpeedInfo()

        @JvmStatic
        fun getInstance() = instance
    }
}
