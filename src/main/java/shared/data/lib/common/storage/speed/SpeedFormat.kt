package shared.data.lib.common.storage.speed

import java.util.Locale

/** Speed figures for display: bytes per second as megabytes per second, shown with two decimals. */
object SpeedFormat {
    class SizeEntry(val bytes: Long) {
        val value: Double get() = bytes / (1024.0 * 1024.0)
    }

    fun toSizeEntry(bytes: Long) = SizeEntry(bytes)

    fun formatDouble(value: Double): String = String.format(Locale.US, "%.2f", value)
}
