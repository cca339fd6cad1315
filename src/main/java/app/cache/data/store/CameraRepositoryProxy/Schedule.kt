package app.cache.data.store.CameraRepositoryProxy

import com.alvolin.rqrdfxx.okmjshgds.schedule.ReminderItem
import java.io.Serializable

/**
 * One schedule, stored as JSON (Gson) in the preferences. Months run from 1 to 12; an end of all
 * zeros means no end time. date is "y年M月d日", time the start in minutes since midnight,
 * repeatFlags the weekday bits (bit 0 Monday .. bit 6 Sunday; -1 later today, -2 tomorrow).
 */
class Schedule(
    var date: String,
    var id: Int,
    var time: Int,
    var repeatFlags: Int,
    var content: String,
    var beginYear: Int,
    var beginMonth: Int,
    var beginDay: Int,
    var beginHour: Int,
    var beginMinute: Int,
    var endYear: Int,
    var endMonth: Int,
    var endDay: Int,
    var endHour: Int,
    var endMinute: Int,
    var remindList: MutableList<ReminderItem>?,
    var repeatType: Int,
    var categoryId: Int,
    var categoryName: String,
    var remarks: String
) : Serializable {

    /** Marked done on the details screen: no more reminders. */
    var done: Boolean = false

    // The alarm helper, the list and the popup name the same fields otherwise.
    val year get() = beginYear
    val month get() = beginMonth
    val day get() = beginDay
    val hour get() = beginHour
    val minute get() = beginMinute
    val items get() = remindList
    val reminders get() = remindList
    val repeatDays get() = repeatFlags
    val timeMinutes get() = time
    val isDisabled get() = done
    val isExpired get() = done

    fun startHour() = beginHour
    fun startMinute() = beginMinute
    fun message() = content
}
