/*
 * Reads the app version name, the device maker and model, the Android ID and Android system
 * properties through the shared application context or through reflection. A missing version or ID
 * comes back as an empty string.
 */
package app.utils.common.helper

import android.os.Build
import com.shared.core.context.AppContext

object AppInfo {
    fun appVersionName(): String {
        val context = AppContext.context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun versionName() = appVersionName()
    val appVersion: String get() = appVersionName()
}

object Device {
    fun manufacturer(): String = Build.MANUFACTURER

    fun deviceName(): String = Build.MODEL
    val deviceId: String get() = android.provider.Settings.Secure.getString(AppContext.context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""
}

/** Reads an Android system property; null when it is not set. */
object SystemProps {
    fun get(key: String): String? = try {
        // The hidden SystemProperties class is reached by reflection. A failure to find or call it
        // gives null, and so does an empty value.
        val value = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String?
        if (value.isNullOrEmpty()) null else value
    } catch (e: Exception) {
        null
    }
}
