package app.cache.data.store.CameraRepositoryProxy

import android.icu.util.ChineseCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * Date helpers of the schedules. Date-times are texts "y-M-d H:m" without padding (one or more
 * spaces between date and time), months from 1 to 12.
 */
object DateHelper {

    private fun parse(dateTime: String): Date =
        SimpleDateFormat("y-M-d H:m").parse(dateTime.trim().replace(Regex("\\s+"), " "))!!

    /** The moment is still ahead of now. */
    fun isAfterNow(dateTime: String) = parse(dateTime).after(Date())

    /** The moment is now or later. */
    fun isNotPassed(dateTime: String) = !parse(dateTime).before(Date())

    /** Whole days from one local midnight to another (negative when to is earlier). */
    fun daysBetween(from: Date, to: Date) = ((to.time - from.time) / 86_400_000.0).roundToInt()

    /** Today as [year, month 1-12, day]. */
    fun currentDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
    }

    /** The date-time moved by offsetSeconds (negative: earlier). */
    fun offsetDate(dateTime: String, offsetSeconds: Int) = Date(parse(dateTime).time + offsetSeconds * 1000L)

    fun parseWithOffset(dateTime: String, offsetSeconds: Int) = offsetDate(dateTime, offsetSeconds)

    /** "周一" to "周日". */
    fun getWeekday(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)
        return "周" + "日一二三四五六"[calendar[Calendar.DAY_OF_WEEK] - 1]
    }

    /** The lunar month ("4月", "闰4月") and day ("5") of a date. */
    fun toLunar(year: Int, month: Int, day: Int): Array<String> {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day, 12, 0, 0)
        val lunar = ChineseCalendar(calendar.time)
        val leap = if (lunar[ChineseCalendar.IS_LEAP_MONTH] == 1) "闰" else ""
        return arrayOf("$leap${lunar[ChineseCalendar.MONTH] + 1}月", "${lunar[ChineseCalendar.DAY_OF_MONTH]}")
    }
}
