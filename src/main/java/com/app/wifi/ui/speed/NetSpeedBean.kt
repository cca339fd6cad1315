package com.app.wifi.ui.speed

import java.io.Serializable

/** One saved speed-test record, as the test screen showed it. */
data class NetSpeedBean(
    var wifiName: String = "",
    var downSpeed: String = "",
    var upSpeed: String = "",
    var nds: String = "",
    var deviceName: String = "",
    var createTime: String = ""
) : Serializable
