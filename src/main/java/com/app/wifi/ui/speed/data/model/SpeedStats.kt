package com.app.wifi.ui.speed.data.model

/** Figures of one test run: delay in ms (-1 when not measured), top and average speed in bytes/s. */
class SpeedStats {
    var netDelay: Long = 0
    var maxSpeed: Long = 0
    var averageSpeed: Long = 0
}

/** One result of SpeedTestViewModel: code 3 = delay (ms), 5 = current speed (bytes/s), 6 = average speed (bytes/s), the end. */
class SpeedResult(private val code: Int, private val value: Long) {
    fun code() = code

    fun value() = value
}
