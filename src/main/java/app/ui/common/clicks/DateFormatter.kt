/*
 * Formats a Date with a pattern, building a new SimpleDateFormat per call.
 */
package app.ui.common.clicks

import java.text.SimpleDateFormat
import java.util.Date

object DateFormatter {

    fun format(date: Date, pattern: String): String =
        SimpleDateFormat(pattern).format(date)

}
