/*
 * Keeps all records as one JSON array under one key. save reads the whole list, puts the new
 * record first and writes everything back.
 */
package shared.data.lib.common.storage

import com.app.wifi.ui.speed.NetSpeedBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core.common.util.helper.PrefsStore

/** The saved speed-test records, newest first, kept as JSON in the app's preferences. */
object SpeedRecords {
    private const val KEY = "net_speed_records"

    fun save(bean: NetSpeedBean) {
        val records = list().toMutableList()
        records.add(0, bean)
        PrefsStore.put(KEY, Gson().toJson(records))
    }

    fun list(): List<NetSpeedBean> {
        val json = PrefsStore.getString(KEY)
        // A missing key reads as an empty string, which gives an empty list.
        if (json.isEmpty()) return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<NetSpeedBean>>() {}.type)
    }
}
