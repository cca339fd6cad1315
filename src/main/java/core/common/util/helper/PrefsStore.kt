/*
 * Stores Boolean, String and Int values in the private app_prefs file. The putX names and the
 * String.put extension all forward to put.
 */
package core.common.util.helper

import android.content.Context
import android.content.SharedPreferences
import com.shared.core.context.AppContext

/** The app's key-value store, one SharedPreferences file. */
object PrefsStore {
    private val prefs: SharedPreferences
        get() = AppContext.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun get() = this

    /**
     * apply() changes the in-memory values at once and writes the file in the background, so a
     * later get already sees the new value.
     */
    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun putBoolean(key: String, value: Boolean) = put(key, value)
    fun putString(key: String, value: String) = put(key, value)
    fun putInt(key: String, value: Int) = put(key, value)

    fun getBoolean(key: String, def: Boolean = false) = prefs.getBoolean(key, def)
    /**
     * A missing key reads as an empty string.
     */
    fun getString(key: String): String = prefs.getString(key, "") ?: ""
    fun getInt(key: String, def: Int = 0) = prefs.getInt(key, def)
}

fun String.put(value: Boolean) = PrefsStore.put(this, value)
