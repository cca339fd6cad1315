/*
 * Asks ConnectivityManager for the active network and reports whether it is connected.
 */
package core.common.util.helper

import android.content.Context
import android.net.ConnectivityManager
import com.shared.core.context.AppContext

/** Whether the device has a connected network. */
object NetworkUtil {
    @Suppress("DEPRECATION")
    fun hasNetwork(): Boolean {
        val manager = AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo is null and the comparison gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isNetworkAvailable() = hasNetwork()
}
